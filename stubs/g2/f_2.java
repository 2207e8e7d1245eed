// Stand-in for the games sign-in client; a stand-in, as there is no sign-in service on this device.
package g2;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Sign-in client that never connects: i() is false, and each d() reports a failed connection
 * without resolution to the c_2 callbacks, posted on the main looper.
 */
public final class f_2 {
    /** Error code for "no sign-in service on this device". */
    private static final int SERVICE_MISSING = 1;

    /** Told when the client connects or the connection is suspended. */
    public interface b_2 {
        void L0(Bundle connectionHint);

        void x0(int cause);
    }

    /** Told when a connection attempt fails. */
    public interface c_2 {
        void H(f2.b_2 result);
    }

    /**
     * Collects the callbacks, then builds the client with e(). The API, scope, popup gravity and
     * connection callbacks are taken but not needed, as the client never connects.
     */
    public static final class a_2 {
        private final List<c_2> failedListeners = new ArrayList<>();

        public a_2(Context context) {
        }

        public a_2 a(g2.a_2 api) {
            return this;
        }

        public a_2 b(b_2 callbacks) {
            return this;
        }

        public a_2 c(c_2 listener) {
            failedListeners.add(listener);
            return this;
        }

        public a_2 d(String scope) {
            return this;
        }

        public a_2 f(int gravity) {
            return this;
        }

        public f_2 e() {
            return new f_2(this);
        }
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<c_2> failedListeners;

    private f_2(a_2 builder) {
        failedListeners = new ArrayList<>(builder.failedListeners);
    }

    /** Connects: with no service here, the attempt fails without a resolution. */
    public void d() {
        final f2.b_2 result = new f2.b_2(SERVICE_MISSING, null);
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (c_2 listener : failedListeners) {
                    listener.H(result);
                }
            }
        });
    }

    /** Disconnects; the client is never connected, so nothing changes. */
    public void e() {
        handler.removeCallbacksAndMessages(null);
    }

    /** Whether the client is connected: never. */
    public boolean i() {
        return false;
    }
}
