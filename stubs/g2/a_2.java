// Stand-in for the games sign-in API descriptor; a stand-in, as there is no sign-in service on this device.
package g2;

/**
 * Names an API the sign-in client is asked to use.
 */
public final class a_2 {
    private final String name;

    public a_2(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
