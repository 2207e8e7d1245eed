// Stand-in for the mobile ads error; a stand-in, as there is no ad server here.
package k1;

/**
 * An ad error: a code and a message (c()).
 */
public class a_2 {
    private final int code;
    private final String message;

    public a_2(int code, String message) {
        this.code = code;
        this.message = message;
    }

    /** The message. */
    public String c() {
        return message;
    }

    @Override
    public String toString() {
        return "AdError{code=" + code + ", message=" + message + "}";
    }
}
