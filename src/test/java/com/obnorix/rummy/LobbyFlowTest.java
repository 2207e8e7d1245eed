/*
 * Runs the lobby's main paths end to end: each test obtains the launcher's real intent, starts the
 * lobby with it, moves the main looper clock past the lobby's one-second tap guard, taps a button,
 * and builds the screen that the resulting intent names. State passes between screens through
 * PreferenceManager, the ChipManager player store and the NumberFormatter singleton. Because that
 * singleton is shared across tests, its result and low-balance flags are cleared before each test.
 * AsyncTasks run at once on the calling thread, so the player store is already filled when the
 * lobby finishes setup. The tests cover profile stats, table lists, sharing, reminder alarms,
 * settings persistence, the daily bonus and the post-game result dialog.
 */
package com.obnorix.rummy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.Vibrator;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import java.io.InputStream;
import java.time.Duration;
import java.util.HashMap;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToneGenerator;

import helper.ChipManager;
import utils.NumberFormatter;
import utils.PreferenceManager;

/**
 * The lobby's paths, each started as Android would: the launcher, then the lobby it opens, then
 * the screens the lobby's buttons open.
 */
@RunWith(RobolectricTestRunner.class)
public class LobbyFlowTest {

    /**
     * One instance shared by the test and every screen it starts; its column names, bet list and
     * formatter are read from it rather than copied here.
     */
    private final NumberFormatter numberFormatter = NumberFormatter.getInstance();

    @Before
    public void runBackgroundTasksAtOnce() {
        // The lobby fills the player store in an AsyncTask; run it on the spot.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // The singleton outlives each test, so a showResult or lowBalance left set by another test
        // would open an extra dialog on the next lobby start.
        numberFormatter.showResult = false;
        numberFormatter.lowBalance = false;
    }

    /** The launcher's intent into the lobby; the caller starts it. */
    private static Intent lobbyIntent() {
        // The launcher is run only to capture the intent it starts, so the lobby is started with
        // exactly what the launcher sends.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        return shadowOf(splash).getNextStartedActivity();
    }

    private static ActivityController<DashboardActivity> startLobby() {
        // setup drives the lobby through create, start and resume; the idle afterwards runs
        // whatever it posted during those steps.
        ActivityController<DashboardActivity> lobby = Robolectric.buildActivity(DashboardActivity.class, lobbyIntent()).setup();
        idle(1);
        return lobby;
    }

    /** Runs what is due and moves the clock past the lobby's one-second click guard. */
    private static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** Taps a view of the lobby and returns the screen it starts. */
    private static Intent tap(DashboardActivity lobby, int id) {
        // The extra 2 s clear the tap guard even when called right after startLobby; the 1 s
        // afterwards runs the work the click posts, so any start it makes is recorded.
        idle(2);
        lobby.findViewById(id).performClick();
        idle(1);
        // Null when the tap started no activity, for example when it only opened a dialog.
        return shadowOf(lobby).getNextStartedActivity();
    }

    private static String text(View root, int id) {
        // Trimmed, because the layouts may pad their texts with spaces or new lines.
        return ((TextView) root.findViewById(id)).getText().toString().trim();
    }

    private static String asset(Context context, String name) throws Exception {
        try (InputStream in = context.getAssets().open(name)) {
            // The \A delimiter makes the whole stream a single token; an empty asset throws
            // NoSuchElementException here instead of returning an empty string.
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }

    @Test
    public void lobbyFillsThePlayerStoreAndTheProfileShowsTheStats() throws Exception {
        DashboardActivity lobby = startLobby().get();
        ChipManager store = new ChipManager(lobby);

        // Only the first leader is checked; its keys _id, un, HP and BHW map to the store's id,
        // name, played and biggest-win columns.
        JSONObject leader = new JSONArray(asset(lobby, "leader.json")).getJSONObject(0);
        HashMap<String, String> row = store.getEntry(leader.getString("_id"));
        assertEquals(leader.getString("un"), row.get(numberFormatter.nameColumn));
        assertEquals(leader.getString("HP"), row.get(numberFormatter.playedColumn));
        assertEquals(leader.getString("BHW"), row.get(numberFormatter.bigWonColumn));
        // An unknown id gives an empty map rather than null.
        assertTrue(store.getEntry("nobody@example.com").isEmpty());

        // The lobby reads the player's own new row; then a game updates it as the game does.
        assertEquals("0", new JSONObject(DashboardActivity.buildPlayerJson()).getString("played"));
        // getEntry returns the row as a map; addEntry with the same id writes the changed values
        // back, so the profile later reads 12, 5 and 2400.
        HashMap<String, String> own = store.getEntry(PreferenceManager.getEmail());
        own.put(numberFormatter.playedColumn, "12");
        own.put(numberFormatter.winColumn, "5");
        own.put(numberFormatter.bigWonColumn, "2400");
        store.addEntry(own);

        // The next start of the app reloads leader.json and keeps the player's own row.
        lobby = startLobby().get();
        Intent open = tap(lobby, R.id.Lin_Profile_Container);
        assertEquals(ProfileActivity.class.getName(), open.getComponent().getClassName());
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class, open).setup().get();
        View root = profile.getWindow().getDecorView();
        assertEquals(PreferenceManager.getPlayerName(), text(root, R.id.txt_Profile_Name));
        assertEquals("Level: Fish", text(root, R.id.txt_Profile_Level));
        // The starting 10000 chips, shown with a thousands separator.
        assertEquals("Chips: 10,000", text(root, R.id.txt_Profile_Chips));
        assertEquals("Games Played: 12", text(root, R.id.txt_Profile_Played));
        assertEquals("Games Won: 5", text(root, R.id.txt_Profile_Won));
        // 2400 from the row above, formatted as 2,400.
        assertEquals("Biggest Win: 2,400", text(root, R.id.txt_Profile_Big_Win));

        profile.findViewById(R.id.Img_Profile_Close).performClick();
        assertTrue(profile.isFinishing());
    }

    @Test
    public void tablesListShowsTheTwelveTablesAndSeatsThePlayer() {
        DashboardActivity lobby = startLobby().get();
        Intent open = tap(lobby, R.id.Img_Play_table);
        TablesActivity tables = Robolectric.buildActivity(TablesActivity.class, open).setup().get();

        GridView grid = (GridView) tables.findViewById(R.id.Grid_Table_List);
        ListAdapter cells = grid.getAdapter();
        assertEquals(12, cells.getCount());
        for (int i = 0; i < 12; i++) {
            View cell = cells.getView(i, null, grid);
            // Cell i shows betAmounts[i], so the grid order follows that array.
            int bet = numberFormatter.betAmounts[i];
            assertEquals("Point Value: " + numberFormatter.formatAmount(bet), text(cell, R.id.txt_Grid_Point));
            // tutorial.json asks 140 times the bet to sit.
            assertEquals("Min Chips: " + numberFormatter.formatAmount(140L * bet), text(cell, R.id.txt_Grid_Chips));
        }

        // 10,000 chips seat the player at 50 a point (7,000 needed) for two players.
        idle(2);
        // Cell 1 is the 50-point table; 10,000 chips cover 140 × 50 = 7,000, so the click starts a
        // game instead of showing the chips dialog.
        grid.performItemClick(cells.getView(1, null, grid), 1, 1);
        assertEquals(PlayingActivity.class.getName(), shadowOf(tables).getNextStartedActivity().getComponent().getClassName());
        // The chosen point is stored per table size, here for two players.
        assertEquals(50, PreferenceManager.getTwoPlayerPoint());
    }

    @Test
    public void pointSelectionListsTheAffordableTablesAndKeepsThePointForThatTableSize() {
        ActivityController<DashboardActivity> lobby = startLobby();
        Intent open = tap(lobby.get(), R.id.Frame_Play_Point_3Players);
        TablesActivity tables = Robolectric.buildActivity(TablesActivity.class, open).setup().get();

        // 10,000 chips afford the tables at 10 and 50 a point (1,400 and 7,000 to sit).
        GridView grid = (GridView) tables.findViewById(R.id.Grid_Table_List);
        // Coming from the three-player point frame, only affordable tables are listed: 140 × 10 =
        // 1,400 and 140 × 50 = 7,000 fit in 10,000, and the next one does not.
        assertEquals(2, grid.getAdapter().getCount());
        // The check row is hidden on this path.
        assertEquals(View.GONE, tables.findViewById(R.id.Lin_Check).getVisibility());
        idle(2);
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
        Intent game = shadowOf(tables).getNextStartedActivity();
        // The table size travels to the game as the "player" extra.
        assertEquals(3, game.getIntExtra("player", 0));
        assertEquals(50, PreferenceManager.getThreePlayerPoint());

        // Pausing and resuming makes the lobby reread the stored three-player point into its entry
        // label.
        lobby.pause().resume();
        assertEquals("50 * pt", text(lobby.get().getWindow().getDecorView(), R.id.txt_Entry_Chip_3Players));
    }

    @Test
    public void shareButtonListsAMatchingApp() {
        DashboardActivity lobby = startLobby().get();
        ConnectivityManager connectivity = (ConnectivityManager) lobby.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Wifi is marked connected before the tap, so the share path is tested with a network
        // present.
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));

        // The ResolveInfo carries an ActivityInfo and ApplicationInfo with package names, because
        // the chooser reads both the package and a label for each row.
        ResolveInfo mail = new ResolveInfo();
        mail.nonLocalizedLabel = "Gmail";
        mail.activityInfo = new ActivityInfo();
        mail.activityInfo.packageName = "com.example.mail";
        mail.activityInfo.name = "com.example.mail.Compose";
        mail.activityInfo.applicationInfo = new ApplicationInfo();
        mail.activityInfo.applicationInfo.packageName = "com.example.mail";
        // Registered for ACTION_SEND with text/plain, so it matches the lobby's share intent and
        // becomes the only app listed.
        shadowOf(lobby.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_SEND).setType("text/plain"), mail);

        tap(lobby, R.id.Img_Share);
        AlertDialog chooser = (AlertDialog) ShadowDialog.getLatestDialog();
        ListAdapter apps = chooser.getListView().getAdapter();
        // Exactly one row: the chooser lists only apps that resolve the share intent.
        assertEquals(1, apps.getCount());
        assertEquals("com.example.mail", ((ResolveInfo) apps.getItem(0)).activityInfo.packageName);
        assertEquals("Gmail", text(apps.getView(0, null, chooser.getListView()), R.id.txt_Share_Name));
    }

    @Test
    public void reminderAlarmPostsANotificationOnlyWhileNotificationsAreOn() {
        DashboardActivity lobby = startLobby().get();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) lobby.getSystemService(Context.ALARM_SERVICE));
        ShadowNotificationManager notifications = shadowOf(
                (NotificationManager) lobby.getSystemService(Context.NOTIFICATION_SERVICE));
        // The lobby schedules two alarms when it starts; the test fires them one at a time.
        assertEquals(2, alarms.getScheduledAlarms().size());

        // With notifications on, the first alarm posts one reminder whose tap opens the launcher
        // and raises the notice count from 0 to 1.
        alarms.fireAlarm(alarms.getScheduledAlarms().get(0));
        idle(1);
        assertEquals(1, notifications.size());
        Notification reminder = notifications.getAllNotifications().get(0);
        assertEquals(SplashActivity.class.getName(),
                shadowOf(reminder.contentIntent).getSavedIntent().getComponent().getClassName());
        assertEquals(1, PreferenceManager.getNoticeCount());

        // The shown reminder is cleared first, so the size check below counts only what the second
        // alarm posts.
        lobby.getSystemService(NotificationManager.class).cancelAll();
        PreferenceManager.setNotificationEnabled(false);
        alarms.fireAlarm(alarms.getScheduledAlarms().get(1));
        idle(1);
        // With notifications turned off, the alarm posts nothing and the count stays at 1, so it
        // rises only when a reminder is actually posted.
        assertEquals(0, notifications.size());
        assertEquals(1, PreferenceManager.getNoticeCount());
    }

    @Test
    public void settingsSwitchesPersistAcrossARestartOfTheScreen() {
        DashboardActivity lobby = startLobby().get();
        Intent open = tap(lobby, R.id.Img_Setting);
        // Each checkbox change is saved as it is made; the screen is then destroyed and rebuilt to
        // prove the values come from storage.
        ActivityController<SettingActivity> first = Robolectric.buildActivity(SettingActivity.class, open).setup();
        ((CheckBox) first.get().findViewById(R.id.Check_Sound)).setChecked(true);
        ((CheckBox) first.get().findViewById(R.id.Check_Vibrate)).setChecked(false);
        ((CheckBox) first.get().findViewById(R.id.Check_Notification)).setChecked(false);
        // Sound is on by now, so the last two taps clicked.
        assertFalse(ShadowToneGenerator.getPlayedTones().isEmpty());
        // The screen is torn down and the static sound flag is cleared, so the true read below can
        // only come from the saved setting.
        first.pause().stop().destroy();
        SoundManager.soundEnabled = false;

        SettingActivity again = Robolectric.buildActivity(SettingActivity.class, open).setup().get();
        assertTrue(((CheckBox) again.findViewById(R.id.Check_Sound)).isChecked());
        assertFalse(((CheckBox) again.findViewById(R.id.Check_Vibrate)).isChecked());
        assertFalse(((CheckBox) again.findViewById(R.id.Check_Notification)).isChecked());
        assertTrue(SoundManager.soundEnabled);
        // The vibrate label follows the saved unchecked state.
        assertEquals("VIBRATE OFF", text(again.getWindow().getDecorView(), R.id.stext2));
    }

    @Test
    public void collectingTheDailyBonusAddsTheChipsAndTheLobbyShowsTheReward() {
        // The launcher runs before the bonus date is set, so the date written here is the last one
        // before the lobby reads it.
        Intent intoLobby = lobbyIntent();
        // The bonus was last collected on another day, so the lobby opens it.
        PreferenceManager.setDbDate(1);
        // Sound is on so that collecting plays a tone, which is checked below.
        SoundManager.soundEnabled = true;
        DashboardActivity lobby = Robolectric.buildActivity(DashboardActivity.class, intoLobby).setup().get();
        idle(1);
        // A last-collected day different from today makes the lobby open the bonus screen on
        // start.
        Intent open = shadowOf(lobby).getNextStartedActivity();
        assertEquals(DailybonusActivity.class.getName(), open.getComponent().getClassName());

        DailybonusActivity bonus = Robolectric.buildActivity(DailybonusActivity.class, open).setup().get();
        bonus.findViewById(R.id.Btn_Collect).performClick();
        // 10000 starting chips + 250 bonus = 10250, saved to preferences.
        assertEquals(10250, PreferenceManager.getChips());
        // The same total is also written to the player's row in the store, as a string.
        assertEquals("10250", new ChipManager(lobby).getEntry(PreferenceManager.getEmail()).get(numberFormatter.chipsColumn));
        assertFalse(ShadowToneGenerator.getPlayedTones().isEmpty());
        assertTrue(shadowOf((Vibrator) lobby.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());

        // After 2 s the bonus screen has finished and the lobby shows the reward dialog.
        idle(2);
        assertTrue(bonus.isFinishing());
        Dialog reward = ShadowDialog.getLatestDialog();
        assertTrue(reward.isShowing());
        assertEquals("Reward", text(reward.getWindow().getDecorView(), R.id.tvTitle));
        assertEquals("250 Chips Added", text(reward.getWindow().getDecorView(), R.id.tvMessage));
    }

    @Test
    public void afterAGameTheLobbyShowsTheChipsWon() {
        ActivityController<DashboardActivity> lobby = startLobby();
        // The game leaves as it does: the chips before it, the new count and the flag.
        numberFormatter.chipsBeforeGame = PreferenceManager.getChips();
        PreferenceManager.setChips(numberFormatter.chipsBeforeGame + 600);
        numberFormatter.showResult = true;
        // The lobby keeps the screen on only while it is shown.
        lobby.pause();
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
        lobby.resume();
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());

        Dialog result = ShadowDialog.getLatestDialog();
        assertTrue(result.isShowing());
        assertEquals("You Win 600 Chips", text(result.getWindow().getDecorView(), R.id.tvTitle));
        // The first button closes the result dialog.
        result.findViewById(R.id.button1).performClick();
        assertFalse(result.isShowing());
        // Destroying the lobby releases the wake lock as well.
        lobby.pause().stop().destroy();
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }
}
