// Stand-in for the games API constants; a stand-in, as there is no sign-in service on this device.
package p2;

/**
 * The games API (i) and the scope it asks for (f), as the lobby hands them to the client builder.
 */
public final class a_2 {
    public static final g2.a_2 i = new g2.a_2("games");
    public static final String f = "games";

    private a_2() {
    }
}
