// Stand-in for the interstitial ad load callback; a stand-in, as there is no ad server here.
package u1;

import k1.m_2;

/**
 * Told how an interstitial load ended: failed (a) or loaded (b).
 */
public abstract class b_2 {
    public void a(m_2 error) {
    }

    public void b(a_2 ad) {
    }
}
