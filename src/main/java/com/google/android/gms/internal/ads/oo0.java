/*
 * Declares the members implementers must supply on top of the st0, vt0 and n80 interfaces it
 * extends: a B/H pair that takes and returns tq0 values by String name, several int setters and
 * getters, and getters for a Context and an Activity.
 */
package com.google.android.gms.internal.ads;

import android.app.Activity;
import android.content.Context;

public interface oo0 extends st0, vt0, n80 {
    void B(String name, tq0 value);

    do0 G();

    tq0 H(String name);

    void I();

    void J(ht0 value);

    void Q();

    void S(int value);

    void T(int value);

    void Y(int value);

    int d();

    int e();

    void f0(int value);

    int g();

    void g0(boolean flag, long time);

    Context getContext();

    int h();

    int i();

    Activity j();

    zz k();

    im0 m();

    a00 n();

    q1.a_2 o();

    ht0 q();

    String r();

    String s();

    void setBackgroundColor(int color);

    void x(boolean flag);
}
