// Stand-in for the mobile ads initialization listener; a stand-in, as there is no ad server here.
package p1;

/**
 * Told when mobile ads initialization is complete.
 */
public interface c_2 {
    void a(b_2 status);
}
