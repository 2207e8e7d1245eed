// Stand-in for the games API constants; a stand-in, as there is no sign-in service on this device.
package com.google.android.gms.games;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.Scope;

/**
 * The games API and the scope it asks for, as the lobby hands them to the client builder.
 */
public final class Games {
    public static final Api API = new Api("games");
    public static final Scope SCOPE_GAMES = new Scope("games");

    private Games() {
    }
}
