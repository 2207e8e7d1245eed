// Stand-in for the mobile ads request; a stand-in, as there is no ad server here.
package k1;

/**
 * An ad request, made with the builder a_2.
 */
public final class f_2 {

    /** Builds a request with c(). */
    public static final class a_2 {
        public f_2 c() {
            return new f_2();
        }
    }

    private f_2() {
    }
}
