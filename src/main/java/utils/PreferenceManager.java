/*
 * Application subclass that sets up app-wide services at launch and exposes stored player settings
 * and counters as static accessors. onCreate keeps the application context, opens one private
 * SharedPreferences file with a single shared editor and creates the NumberFormatter singleton. It
 * also registers lifecycle callbacks that cancel the app's notifications whenever an activity is
 * destroyed. The preference getters read prefs with a fixed default, and the setters write through
 * the shared editor and commit at once. All of them need onCreate to have run first, or they fail
 * with NullPointerException.
 */
package utils;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import p0.BaseApplication;

import helper.JsonKeys;
import helper.Logger;

public class PreferenceManager extends BaseApplication{

    /**
     * Mirror the last values passed to setEmail and setPlayerName. After a restart they are empty
     * again, while getEmail and getPlayerName still return the stored values.
     */
    public static String email="",playerName="";
    public static Context appContext;
    public static boolean initialized = false;
    /**
     * Assigned only in onCreate; the one editor is reused by every setter instead of creating a
     * new one per write.
     */
    static SharedPreferences prefs;
    static SharedPreferences.Editor prefsEditor;

    /**
     * Creates the singleton before the getInstance call below, so that call returns the existing
     * object.
     */
    protected void initHelper(){
        NumberFormatter.createInstance();
    }

    @Override
    public void onCreate(){
        super.onCreate();

        // The application context outlives activities, which makes it the one kept for getContext
        // and isNetworkConnected.
        appContext= getApplicationContext();

        // MODE_PRIVATE keeps the file readable only by this app.
        prefs=getSharedPreferences("myGamePreferences",MODE_PRIVATE);//create preference
        prefsEditor=prefs.edit();//will edit shared preference

        initHelper();
        Logger.setDebugMode(true);
        NumberFormatter.getInstance();
        try {
            // If registration fails, the error is printed and onCreate still completes.
            this.registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                }

                @Override
                public void onActivityStarted(Activity activity) {
                }

                @Override
                public void onActivityResumed(Activity activity) {
                }

                @Override
                public void onActivityPaused(Activity activity) {
                }

                @Override
                public void onActivityStopped(Activity activity) {
                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                    // Runs for every destroyed activity, including one torn down for a
                    // configuration change such as rotation, and removes all notifications this
                    // app has shown; errors are printed and ignored.
                    try {
                        NotificationManager mNotificationManager = (NotificationManager)
                                getSystemService(Context.NOTIFICATION_SERVICE);
                        mNotificationManager.cancelAll();
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                }
            });
        }catch(Exception e){e.printStackTrace();}
    }

    public static int getProfilePic() {//profile picture
        return prefs.getInt("profilepic", 0);
    }

    public static void setProfilePic(int profilePic) {
        // commit writes to disk synchronously on the calling thread; its boolean result is
        // discarded here and in the other setters.
        prefsEditor.putInt("profilepic",profilePic).commit();
    }

    /**
     * Counters and day values read back as 0 until their setter has run once.
     */
    public static int getGamePlayed(){
        return prefs.getInt("gameplayed",0);
    }
    public static void setGamePlayed(int i){
        prefsEditor.putInt("gameplayed",i).commit();
    }

    public static boolean isPlayGamesSignedIn(){
        return prefs.getBoolean("playgamesign",false);

    }
    public static void setPlayGamesSignedIn(boolean b){
        prefsEditor.putBoolean("playgamesign",b).commit();
    }

    public static boolean isMuted(){//mute for all sound
        return prefs.getBoolean("Mute",false);
    }
    public static void setMuted(boolean b){
        prefsEditor.putBoolean("Mute",b).commit();
    }

    public static boolean isNotificationEnabled(){
        // Notifications and vibration default to on, while mute, sign-in and ads default to off.
        return prefs.getBoolean("Notification",true);
    }
    public static void setNotificationEnabled(boolean b){
        prefsEditor.putBoolean("Notification",b).commit();
    }

    public static int getOpenCounter(){
        return prefs.getInt("openCounter",0);
    }
    public static void setOpenCounter(int i){
        prefsEditor.putInt("openCounter",i).commit();
    }

    public static int getDbCount(){
        return prefs.getInt("DB_COUNT",0);
    }
    public static void setDbCount(int i){
        prefsEditor.putInt("DB_COUNT",i).commit();
    }

    public static int getDbDate(){
        return prefs.getInt("DB_DATE",0);
    }
    public static void setDbDate(int i){
        prefsEditor.putInt("DB_DATE",i).commit();
    }

    public static void setPlayerName(String _playerName){//setter for player name
        PreferenceManager.playerName =_playerName;
        prefsEditor.putString(JsonKeys.PLAYER_NAME,_playerName).commit();
    }
    public static String getPlayerName(){//getter for player name

        // Falls back to "Guest" when no name has been stored.
        return prefs.getString(JsonKeys.PLAYER_NAME,"Guest");
    }

    public static boolean isVibrateEnabled(){
        return prefs.getBoolean("Vibrate",true);
    }
    public static void setVibrateEnabled(boolean b){
        prefsEditor.putBoolean("Vibrate",b).commit();
    }

    public static int getDbCollectDay(){
        return prefs.getInt("DB_COLLECT_DAY",0);
    }
    public static void setDbCollectDay(int i){
        prefsEditor.putInt("DB_COLLECT_DAY",i).commit();
    }

    /**
     * Returns a boxed value. setSyncEnabled unboxes its argument, so passing null throws
     * NullPointerException.
     */
    public static Boolean getSyncEnabled() {
        return prefs.getBoolean(JsonKeys.SYNC_ENABLED, true);
    }

    public static void setSyncEnabled(Boolean sync) {
        prefsEditor.putBoolean(JsonKeys.SYNC_ENABLED, sync);
        prefsEditor.commit();
    }


    public static String getEmail() {
        return prefs.getString(JsonKeys.EMAIL,"");
    }

    public static boolean isDbCollected(){
        return prefs.getBoolean("SetDBcollected",false);
    }
    public static void setDbCollected(boolean b){
        prefsEditor.putBoolean("SetDBcollected",b).commit();
    }

    public static String getPickPath() {
        return prefs.getString("pickPathc","");
    }

    /**
     * scene is only written to the log; just the path is stored.
     */
    public static void setPickPath(String pickPathc,String scene) {
        Logger.log("<<<<<<< screen NAme:"+scene);
        prefsEditor.putString("pickPathc", pickPathc).commit();
    }

    public static int getDate(){
        return prefs.getInt("DATE",0);
    }
    public static void setDate(int i){
        prefsEditor.putInt("DATE",i).commit();
    }

    public static void setEmail(String _email) {
        PreferenceManager.email = _email ;
        prefsEditor.putString(JsonKeys.EMAIL, _email).commit();
    }

    public static int getInstallDay(){
        return prefs.getInt("INSTALL_DAY",0);
    }
    public static void setInstallDay(int i){
        prefsEditor.putInt("INSTALL_DAY",i).commit();
    }

    /**
     * Writes the key "Controlls" that isControlsEnabled reads.
     */
    public static void setControl(boolean sync) {
        // Writes the same key as setControlsEnabled, which does the put and commit in one chain.
        prefsEditor.putBoolean("Controlls", sync);
        prefsEditor.commit();
    }

    public static int getInstallYear(){
        return prefs.getInt("INSTALL_YEAR",0);
    }
    public static void setInstallYear(int i){
        prefsEditor.putInt("INSTALL_YEAR",i).commit();
    }

    public static void setDeviceId(String DeviceID) {
        prefsEditor.putString("deviceid", DeviceID).commit();
    }

    public static long getLastGameOpenTime(){
        return prefs.getLong("LastGameOpenTime",0);
    }

    public static void setLastGameOpenTime(long l){
        prefsEditor.putLong("LastGameOpenTime",l).commit();
    }

    public static int getNoticeCount(){
        return prefs.getInt("noticnt",0);
    }
    public static void setNoticeCount(int i){
        prefsEditor.putInt("noticnt",i).commit();
    }

    public static int getEventCount(){
        return prefs.getInt("eventcnt",0);
    }
    public static void setEventCount(int i){
        prefsEditor.putInt("eventcnt",i).commit();
    }

    public static int getPendingChips(){
        return prefs.getInt("PendingChips",0);
    }
    public static void setPendingChips(int i){
        prefsEditor.putInt("PendingChips",i).commit();
    }

    public static boolean isAdEnabled(){
        return prefs.getBoolean("Ad",false);
    }
    public static void setAdEnabled(boolean b){
        prefsEditor.putBoolean("Ad",b).commit();
    }

    /**
     * Each of the three player-count points reads as 10 until it is first set.
     */
    public static long getTwoPlayerPoint(){
        return prefs.getLong("twoPlayerPoint",10);
    }
    public static void setTwoPlayerPoint(long point){
        prefsEditor.putLong("twoPlayerPoint",point).commit();
    }
    public static long getThreePlayerPoint(){
        return prefs.getLong("threePlayerPoint",10);
    }
    public static void setThreePlayerPoint(long point){
        prefsEditor.putLong("threePlayerPoint",point).commit();
    }
    public static long getFourPlayerPoint(){
        return prefs.getLong("fourPlayerPoint",10);
    }
    public static void setFourPlayerPoint(long point){
        prefsEditor.putLong("fourPlayerPoint",point).commit();
    }
    /**
     * Stored as a long, while pending chips use an int key.
     */
    public static long getChips(){
        return prefs.getLong("Chips",0);
    }

    public static void setChips(long l){
        prefsEditor.putLong("Chips",l).commit();
    }

    /**
     * Null until onCreate has stored the application context.
     */
    public static Context getContext(){
        return appContext;
    }

    public static boolean isControlsEnabled(){
        return prefs.getBoolean("Controlls",true);
    }

    public static void setControlsEnabled(boolean b){
        prefsEditor.putBoolean("Controlls",b).commit();
    }

    public static int getDbVersion(){
        return prefs.getInt("dbVersion",0);
    }

    public static void setDbVersion(int i){
        prefsEditor.putInt("dbVersion",i).commit();
    }

    /**
     * Returns true at the first network of any type whose state is CONNECTED. Returns false when
     * the service is absent or no network is listed. Called before onCreate it throws, because
     * getContext is still null.
     */
    public static boolean isNetworkConnected() {
        ConnectivityManager cm =
                (ConnectivityManager)getContext().getSystemService(Context.CONNECTIVITY_SERVICE);

        if(cm!=null ) {
            NetworkInfo[] netInfos=cm.getAllNetworkInfo();
            if(netInfos!=null )
                for (NetworkInfo ni : netInfos) {
                    if (ni.getState() == NetworkInfo.State.CONNECTED)
                        return true;
                }
        }
        return false;
    }

}
