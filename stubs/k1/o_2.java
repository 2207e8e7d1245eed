// Stand-in for the mobile ads entry point; a stand-in, as there is no ad server here.
package k1;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Initializes mobile ads: nothing to set up here, so it completes at once.
 */
public final class o_2 {
    private o_2() {
    }

    /** Initializes, then calls listener on the main looper. */
    public static void a(Context context, final p1.c_2 listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.a(new p1.b_2());
            }
        });
    }
}
