// Stand-in for an internal mobile ads type that ll1 uses; a stand-in, as there is no ad server here.
package com.google.android.gms.internal.ads;

/**
 * Wraps one zk1.
 */
public class kl1 {
    private final zk1 value;

    public kl1(zk1 value) {
        this.value = value;
    }
}
