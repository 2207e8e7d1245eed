// Stand-in for an internal mobile ads type that oo0 uses; a stand-in, as there is no ad server here.
package com.google.android.gms.internal.ads;

/**
 * Named only as a parameter or return type in oo0; no member is called.
 */
public interface tq0 {
}
