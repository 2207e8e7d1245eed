/*
 * When run, passes the name AFMA_updateActiveView and the held JSONObject to s0 on the held js0.
 */
package com.google.android.gms.internal.ads;

import org.json.JSONObject;

public final class l11 implements Runnable {
    public final js0 k;
    public final JSONObject l;

    public l11(js0 target, JSONObject json) {
        this.k = target;
        this.l = json;
    }

    @Override
    public final void run() {
        k.s0("AFMA_updateActiveView", l);
    }
}
