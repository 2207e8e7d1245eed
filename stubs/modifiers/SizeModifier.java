// Stand-in for the particle library's size modifier; a stand-in, as that library is not served.
package modifiers;

import android.view.View;

/**
 * Moves a particle's scale from startScale to endScale between startMillis and endMillis of its
 * life; it holds startScale before and endScale after.
 */
public class SizeModifier implements ParticleModifier {
    private final float startScale;
    private final float endScale;
    private final long startMillis;
    private final long endMillis;

    public SizeModifier(float startScale, float endScale, long startMillis, long endMillis) {
        this.startScale = startScale;
        this.endScale = endScale;
        this.startMillis = startMillis;
        this.endMillis = endMillis;
    }

    @Override
    public void apply(View particle, long elapsedMillis) {
        float scale = ParticleModifier.between(startScale, endScale, startMillis, endMillis, elapsedMillis);
        particle.setScaleX(scale);
        particle.setScaleY(scale);
    }
}
