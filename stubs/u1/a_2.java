// Stand-in for the interstitial ad; a stand-in, as there is no ad server here.
package u1;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import k1.m_2;

/**
 * An interstitial ad. No ad server here, so every load ends in the load-error callback, posted
 * on the main looper, and no instance is ever made.
 */
public abstract class a_2 {
    /** Error code for "no ad to show". */
    private static final int NO_FILL = 3;

    /** Loads an ad for adUnitId and tells callback how it went. */
    public static void a(Context context, String adUnitId, k1.f_2 request, final b_2 callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.a(new m_2(NO_FILL, "No ad server on this device"));
            }
        });
    }

    /** Sets the callback for the shown ad. */
    public abstract void b(k1.l_2 callback);
}
