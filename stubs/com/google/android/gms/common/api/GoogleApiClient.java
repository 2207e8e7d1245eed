// Stand-in for the games sign-in client; a stand-in, as there is no sign-in service on this device.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Sign-in client that never connects: isConnected() is false, and each connect() reports a
 * failed connection without resolution to the OnConnectionFailedListeners, posted on the main
 * looper.
 */
public final class GoogleApiClient {
    /** Error code for "no sign-in service on this device". */
    private static final int SERVICE_MISSING = 1;

    /** Told when the client connects or the connection is suspended. */
    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    /** Told when a connection attempt fails. */
    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    /**
     * Collects the listeners, then builds the client. The API, scope, popup gravity and
     * connection callbacks are taken but not needed, as the client never connects.
     */
    public static final class Builder {
        private final List<OnConnectionFailedListener> failedListeners = new ArrayList<>();

        public Builder(Context context) {
        }

        public Builder addApi(Api api) {
            return this;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            failedListeners.add(listener);
            return this;
        }

        public Builder addScope(Scope scope) {
            return this;
        }

        public Builder setGravityForPopups(int gravity) {
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(this);
        }
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<OnConnectionFailedListener> failedListeners;

    private GoogleApiClient(Builder builder) {
        failedListeners = new ArrayList<>(builder.failedListeners);
    }

    /** With no service here, the attempt fails without a resolution. */
    public void connect() {
        final ConnectionResult result = new ConnectionResult(SERVICE_MISSING, null);
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (OnConnectionFailedListener listener : failedListeners) {
                    listener.onConnectionFailed(result);
                }
            }
        });
    }

    /** The client is never connected, so only pending callbacks are dropped. */
    public void disconnect() {
        handler.removeCallbacksAndMessages(null);
    }

    public boolean isConnected() {
        return false;
    }
}
