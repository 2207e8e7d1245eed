// Stand-in for the particle library's emitter; a stand-in, as that library is not served.
package particles;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import modifiers.ParticleModifier;

/**
 * A one-shot burst of a drawable. emit(view, n) adds up to maxParticles image views over the
 * activity's content view, centred on the view, and moves them for timeToLive ms: speeds in px/ms
 * drawn from the speed range, a constant acceleration (px/ms², direction in degrees, 90 = down),
 * a start rotation from the rotation range turning at the rotation speed (degrees/s), then the
 * modifiers, then a fade over the last fadeOut ms. Each view is removed when its time is up.
 */
public class ParticleEmitter {
    private final Activity activity;
    private final int maxParticles;
    private final int drawableRes;
    private final long timeToLive;
    private final List<ParticleModifier> modifiers = new ArrayList<>();
    private final Random random = new Random();

    private float minSpeedX, maxSpeedX, minSpeedY, maxSpeedY;
    private float accelerationX, accelerationY;
    private int minRotation, maxRotation;
    private float rotationSpeed;
    private long fadeOut;

    public ParticleEmitter(Activity activity, int maxParticles, int drawableRes, long timeToLive) {
        this.activity = activity;
        this.maxParticles = maxParticles;
        this.drawableRes = drawableRes;
        this.timeToLive = timeToLive;
    }

    public ParticleEmitter setSpeedRange(float minX, float maxX, float minY, float maxY) {
        minSpeedX = minX;
        maxSpeedX = maxX;
        minSpeedY = minY;
        maxSpeedY = maxY;
        return this;
    }

    public ParticleEmitter setAcceleration(float value, int angleDegrees) {
        double angle = Math.toRadians(angleDegrees);
        accelerationX = (float) (value * Math.cos(angle));
        accelerationY = (float) (value * Math.sin(angle));
        return this;
    }

    public ParticleEmitter setRotationRange(int min, int max) {
        minRotation = min;
        maxRotation = max;
        return this;
    }

    public ParticleEmitter setRotationSpeed(float degreesPerSecond) {
        rotationSpeed = degreesPerSecond;
        return this;
    }

    public ParticleEmitter setFadeOut(long millis) {
        fadeOut = millis;
        return this;
    }

    public ParticleEmitter addModifier(ParticleModifier modifier) {
        modifiers.add(modifier);
        return this;
    }

    public void emit(View emitter, int count) {
        final ViewGroup overlay = (ViewGroup) activity.findViewById(android.R.id.content);
        if (overlay == null) {
            return;
        }
        int[] from = new int[2];
        int[] origin = new int[2];
        emitter.getLocationInWindow(from);
        overlay.getLocationInWindow(origin);
        float centreX = from[0] - origin[0] + emitter.getWidth() / 2f;
        float centreY = from[1] - origin[1] + emitter.getHeight() / 2f;

        final int n = Math.min(count, maxParticles);
        final ImageView[] views = new ImageView[n];
        final float[][] start = new float[n][5];
        for (int i = 0; i < n; i++) {
            ImageView view = new ImageView(activity);
            view.setImageResource(drawableRes);
            Drawable drawable = view.getDrawable();
            int width = drawable == null ? 0 : drawable.getIntrinsicWidth();
            int height = drawable == null ? 0 : drawable.getIntrinsicHeight();
            overlay.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            views[i] = view;
            // x, y, speed x, speed y, rotation
            start[i][0] = centreX - width / 2f;
            start[i][1] = centreY - height / 2f;
            start[i][2] = between(minSpeedX, maxSpeedX);
            start[i][3] = between(minSpeedY, maxSpeedY);
            start[i][4] = between(minRotation, maxRotation);
            update(view, start[i], 0);
        }

        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f).setDuration(timeToLive);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                long t = Math.min(animation.getCurrentPlayTime(), timeToLive);
                for (int i = 0; i < n; i++) {
                    update(views[i], start[i], t);
                }
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                for (ImageView view : views) {
                    overlay.removeView(view);
                }
            }
        });
        animator.start();
    }

    private void update(View view, float[] start, long t) {
        view.setTranslationX(start[0] + start[2] * t + accelerationX * t * t / 2f);
        view.setTranslationY(start[1] + start[3] * t + accelerationY * t * t / 2f);
        view.setRotation(start[4] + rotationSpeed * t / 1000f);
        view.setAlpha(1f);
        view.setScaleX(1f);
        view.setScaleY(1f);
        for (ParticleModifier modifier : modifiers) {
            modifier.apply(view, t);
        }
        if (fadeOut > 0 && t > timeToLive - fadeOut) {
            view.setAlpha(view.getAlpha() * (timeToLive - t) / (float) fadeOut);
        }
    }

    private float between(float a, float b) {
        return a + random.nextFloat() * (b - a);
    }
}
