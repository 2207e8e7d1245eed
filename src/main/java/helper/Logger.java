package helper;

import android.util.Log;

/**
 * The app's log: writes to logcat under one tag while debug mode is on, and nothing otherwise.
 */
public final class Logger {
    private static final String TAG = "Rummy";
    private static boolean debugMode = false;

    private Logger() {
    }

    public static void setDebugMode(boolean enabled) {
        debugMode = enabled;
    }

    public static void log(String message) {
        if (debugMode) {
            Log.v(TAG, message);
        }
    }

    public static void debug(String message) {
        if (debugMode) {
            Log.d(TAG, message);
        }
    }

    public static void info(String message) {
        if (debugMode) {
            Log.i(TAG, message);
        }
    }
}
