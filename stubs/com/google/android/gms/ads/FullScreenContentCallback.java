// Stand-in for the mobile ads full-screen content callback; a stand-in, as there is no ad server here.
package com.google.android.gms.ads;

/**
 * Told what a shown full-screen ad does.
 */
public abstract class FullScreenContentCallback {
    public void onAdClicked() {
    }

    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError error) {
    }

    public void onAdImpression() {
    }

    public void onAdShowedFullScreenContent() {
    }
}
