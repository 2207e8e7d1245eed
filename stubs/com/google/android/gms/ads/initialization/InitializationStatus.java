// Stand-in for the mobile ads initialization status; a stand-in, as there is no ad server here.
package com.google.android.gms.ads.initialization;

/**
 * The status handed to the initialization listener; there is nothing in it to report.
 */
public final class InitializationStatus {
}
