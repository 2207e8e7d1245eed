// Stand-in for the image loader's display options; a stand-in, as the image loader is not served.
package c4;

/**
 * How images are shown; made with the builder b_3.
 */
public final class b_2 {

    /** Builds the options with t(). */
    public static final class b_3 {
        public b_2 t() {
            return new b_2();
        }
    }

    private b_2() {
    }
}
