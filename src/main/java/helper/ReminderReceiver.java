/*
 * Builds a notification whose tap starts SplashActivity, posts it under a fixed id and adds one to
 * the stored notice count. The settings are read on every alarm, so turning notifications off
 * takes effect on the next one without cancelling the alarms.
 */
package helper;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.obnorix.rummy.R;
import com.obnorix.rummy.SplashActivity;

import utils.PreferenceManager;

/**
 * Receives the lobby's 13:00 and 21:00 alarms. While notifications are on in the settings it
 * posts a reminder that opens the app and counts it; with them off it posts nothing.
 */
public class ReminderReceiver extends BroadcastReceiver {

    static final String CHANNEL_ID = "reminders";
    static final int NOTIFICATION_ID = 1;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!PreferenceManager.isNotificationEnabled()) {
            return;
        }
        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        Intent openApp = new Intent(context, SplashActivity.class);
        // NEW_TASK is required to start an activity from a receiver's Context, which is not an
        // activity. CLEAR_TOP drops any activities above an existing SplashActivity in that task.
        openApp.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 0 with FLAG_UPDATE_CURRENT makes every reminder reuse one PendingIntent,
        // refreshed with this intent.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, openApp, PendingIntent.FLAG_UPDATE_CURRENT);

        Notification.Builder builder;
        // From Android 8 a notification must belong to a channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Calling this on every alarm is allowed: a channel that already exists with this id
            // keeps the settings the user gave it.
            notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    "Reminders", NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        builder.setSmallIcon(R.drawable.coin_icon)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText("Your table is waiting. Come back and play a round of rummy!")
                .setContentIntent(contentIntent)
                .setAutoCancel(true);
        // Because the id never changes, a new reminder replaces one that is still showing instead
        // of stacking with it.
        notificationManager.notify(NOTIFICATION_ID, builder.build());

        // The count goes up only when a reminder was actually posted, never when notifications are
        // off.
        PreferenceManager.setNoticeCount(PreferenceManager.getNoticeCount() + 1);
    }
}
