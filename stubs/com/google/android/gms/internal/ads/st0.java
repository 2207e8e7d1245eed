// Stand-in for an internal mobile ads type that oo0 uses; a stand-in, as there is no ad server here.
package com.google.android.gms.internal.ads;

/**
 * One of the interfaces oo0 extends; it adds no member that oo0 needs.
 */
public interface st0 {
}
