// Stand-in for an internal mobile ads type that ll1 uses; a stand-in, as there is no ad server here.
package com.google.android.gms.internal.ads;

/**
 * A provider of zk1 values.
 */
public interface al1 extends v14 {
    zk1 a();
}
