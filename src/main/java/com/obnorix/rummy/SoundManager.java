package com.obnorix.rummy;

import android.media.AudioManager;
import android.media.ToneGenerator;

import utils.PreferenceManager;

/**
 * The app's sounds, made by a ToneGenerator rather than sound files. soundEnabled starts from the
 * stored setting, where a stored isMuted() true means sound on; the settings screen keeps both in
 * step.
 */
public final class SoundManager {

    public static boolean soundEnabled = PreferenceManager.isMuted();

    private static final int CLICK_MS = 40;
    private static ToneGenerator toneGenerator;

    private SoundManager() {
    }

    /**
     * Plays the click while sound is on.
     */
    public static void play() {
        playTone(ToneGenerator.TONE_PROP_BEEP, CLICK_MS);
    }

    public static void playClick() {
        play();
    }

    /**
     * Plays the tone for the given time while sound is on. The generator is made on first use.
     */
    static void playTone(int tone, int durationMs) {
        if (!soundEnabled) {
            return;
        }
        if (toneGenerator == null) {
            toneGenerator = new ToneGenerator(AudioManager.STREAM_MUSIC, ToneGenerator.MAX_VOLUME / 2);
        }
        toneGenerator.startTone(tone, durationMs);
    }

    /**
     * Frees the generator; the next sound makes a new one.
     */
    public static void release() {
        if (toneGenerator != null) {
            toneGenerator.release();
            toneGenerator = null;
        }
    }
}
