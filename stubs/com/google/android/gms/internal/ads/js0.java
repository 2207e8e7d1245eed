// Stand-in for an internal mobile ads type that l11 uses; a stand-in, as there is no ad server here.
package com.google.android.gms.internal.ads;

import org.json.JSONObject;

/**
 * Takes named JSON messages (s0).
 */
public interface js0 {
    void s0(String name, JSONObject message);
}
