package helper;

import android.app.Activity;
import android.util.Log;

/**
 * The lobby's uncaught-exception handler: logs the crash with the screen it happened on, then
 * hands the exception on to the handler that was the default before it, which ends the process.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private final Activity activity;
    private final Thread.UncaughtExceptionHandler previousHandler;

    public CrashHandler(Activity activity) {
        this.activity = activity;
        this.previousHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        Logger.info("Crash in " + activity.getLocalClassName() + " on thread " + thread.getName()
                + ": " + Log.getStackTraceString(throwable));
        if (previousHandler != null) {
            previousHandler.uncaughtException(thread, throwable);
        }
    }
}
