package com.obnorix.rummy;

import android.content.Context;
import android.media.ToneGenerator;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;

import utils.PreferenceManager;

/**
 * The feedback when the daily bonus chips are collected: a short chime while sound is on and a
 * short vibration while vibration is on in the settings.
 */
public final class BonusFeedback {

    private static final int CHIME_MS = 300;
    private static final long VIBRATION_MS = 200;

    private BonusFeedback() {
    }

    public static void play() {
        SoundManager.playTone(ToneGenerator.TONE_PROP_ACK, CHIME_MS);
        if (PreferenceManager.isVibrateEnabled()) {
            Vibrator vibrator = (Vibrator) PreferenceManager.getContext().getSystemService(Context.VIBRATOR_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                vibrator.vibrate(VibrationEffect.createOneShot(VIBRATION_MS, VibrationEffect.DEFAULT_AMPLITUDE));
            } else {
                vibrator.vibrate(VIBRATION_MS);
            }
        }
    }
}
