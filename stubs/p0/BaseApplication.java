// Stand-in for the Application base class the app's Application extended; a stand-in, as that library is not served.
package p0;

import android.app.Application;

/**
 * Application base for utils.PreferenceManager; it adds nothing to Application.
 */
public class BaseApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
    }
}
