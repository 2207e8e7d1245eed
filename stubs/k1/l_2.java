// Stand-in for the mobile ads full-screen content callback; a stand-in, as there is no ad server here.
package k1;

/**
 * Told what a shown full-screen ad does: clicked (a), dismissed (b), failed to show (c),
 * impression (d), shown (e).
 */
public abstract class l_2 {
    public void a() {
    }

    public void b() {
    }

    public void c(a_2 error) {
    }

    public void d() {
    }

    public void e() {
    }
}
