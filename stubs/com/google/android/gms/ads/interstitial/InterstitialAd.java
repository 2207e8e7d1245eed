// Stand-in for the interstitial ad; a stand-in, as there is no ad server here.
package com.google.android.gms.ads.interstitial;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;

/**
 * An interstitial ad. No ad server here, so every load ends in the load-error callback, posted
 * on the main looper, and no instance is ever made.
 */
public abstract class InterstitialAd {
    /** Error code for "no ad to show". */
    private static final int NO_FILL = 3;

    /** Loads an ad for adUnitId and tells callback how it went. */
    public static void load(Context context, String adUnitId, AdRequest request,
                            final InterstitialAdLoadCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onAdFailedToLoad(new LoadAdError(NO_FILL, "No ad server on this device"));
            }
        });
    }

    /** Sets the callback for the shown ad. */
    public abstract void setFullScreenContentCallback(FullScreenContentCallback callback);
}
