// Stand-in for an internal mobile ads type that ll1 uses; a stand-in, as there is no ad server here.
package com.google.android.gms.internal.ads;

/**
 * Provides a value on each a() call.
 */
public interface h14 {
    Object a();
}
