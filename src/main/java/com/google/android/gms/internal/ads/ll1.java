/*
 * On each a() call, casts the held v14 to al1, takes its a() result and returns it wrapped in a
 * new kl1.
 */
package com.google.android.gms.internal.ads;

public final class ll1 implements h14 {
    private final v14 a;

    public ll1(v14 provider) {
        this.a = provider;
    }

    @Override
    public final Object a() {
        zk1 value = ((al1) a).a();
        return new kl1(value);
    }
}
