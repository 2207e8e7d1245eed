// Stand-in for the sign-in scope; a stand-in, as there is no sign-in service on this device.
package com.google.android.gms.common.api;

/**
 * Names a permission the sign-in client asks for.
 */
public final class Scope {
    private final String uri;

    public Scope(String uri) {
        this.uri = uri;
    }

    @Override
    public String toString() {
        return uri;
    }
}
