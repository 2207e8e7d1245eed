// Stand-in for the mobile ads request; a stand-in, as there is no ad server here.
package com.google.android.gms.ads;

/**
 * An ad request, made with its Builder.
 */
public final class AdRequest {

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }

    private AdRequest() {
    }
}
