// Stand-in for the particle library's modifier type; a stand-in, as that library is not served.
package modifiers;

import android.view.View;

/**
 * Changes one particle view as its life goes on.
 */
public interface ParticleModifier {
    /** Applies the change for elapsedMillis since the particle was emitted. */
    void apply(View particle, long elapsedMillis);

    /** from until startMillis, to from endMillis, and in a straight line between them. */
    static float between(float from, float to, long startMillis, long endMillis, long elapsedMillis) {
        if (elapsedMillis <= startMillis) {
            return from;
        }
        if (elapsedMillis >= endMillis) {
            return to;
        }
        return from + (to - from) * (elapsedMillis - startMillis) / (float) (endMillis - startMillis);
    }
}
