// Stand-in for the particle library's fade modifier; a stand-in, as that library is not served.
package modifiers;

import android.view.View;

/**
 * Moves a particle's alpha (0..255) from startAlpha to endAlpha between startMillis and endMillis
 * of its life; it holds startAlpha before and endAlpha after.
 */
public class FadeModifier implements ParticleModifier {
    private final int startAlpha;
    private final int endAlpha;
    private final long startMillis;
    private final long endMillis;

    public FadeModifier(int startAlpha, int endAlpha, long startMillis, long endMillis) {
        this.startAlpha = startAlpha;
        this.endAlpha = endAlpha;
        this.startMillis = startMillis;
        this.endMillis = endMillis;
    }

    @Override
    public void apply(View particle, long elapsedMillis) {
        float alpha = ParticleModifier.between(startAlpha, endAlpha, startMillis, endMillis, elapsedMillis);
        particle.setAlpha(alpha / 255f);
    }
}
