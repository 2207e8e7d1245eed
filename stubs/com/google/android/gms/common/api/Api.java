// Stand-in for the games sign-in API descriptor; a stand-in, as there is no sign-in service on this device.
package com.google.android.gms.common.api;

/**
 * Names an API the sign-in client is asked to use.
 */
public final class Api {
    private final String name;

    public Api(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
