// Stand-in for an internal mobile ads type that ll1 uses; a stand-in, as there is no ad server here.
package com.google.android.gms.internal.ads;

/**
 * The value an al1 provides; ll1 wraps it in a kl1.
 */
public class zk1 {
}
