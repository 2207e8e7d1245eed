// Stand-in for an internal mobile ads type that ll1 uses; a stand-in, as there is no ad server here.
package com.google.android.gms.internal.ads;

/**
 * A provider handed to ll1; ll1 needs it to be an al1.
 */
public interface v14 {
}
