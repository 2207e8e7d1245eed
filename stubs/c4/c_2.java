// Stand-in for the image loader; a stand-in, as the image loader is not served.
package c4;

/**
 * The single image loader: a() gives the instance, b(config) initialises it with the
 * configuration (a later call, as from a new lobby, replaces it).
 */
public final class c_2 {
    private static c_2 instance;

    private d_2 configuration;

    private c_2() {
    }

    public static synchronized c_2 a() {
        if (instance == null) {
            instance = new c_2();
        }
        return instance;
    }

    public synchronized void b(d_2 config) {
        if (config == null) {
            throw new IllegalArgumentException("configuration must not be null");
        }
        configuration = config;
    }
}
