package utils;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Started by the lobby. It binds nothing and does no work; it stops itself when the app's task
 * is swiped away from the recent apps list.
 */
public class OnClearFromRecentService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_NOT_STICKY;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        stopSelf();
    }
}
