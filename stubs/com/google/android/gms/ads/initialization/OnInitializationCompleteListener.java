// Stand-in for the mobile ads initialization listener; a stand-in, as there is no ad server here.
package com.google.android.gms.ads.initialization;

/**
 * Told when mobile ads initialization is complete.
 */
public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus status);
}
