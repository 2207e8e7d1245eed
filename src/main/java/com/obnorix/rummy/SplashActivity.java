package com.obnorix.rummy;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;

import utils.NumberFormatter;
import utils.PreferenceManager;

/**
 * The launcher. Every screen scales from NumberFormatter's screen size and uses its typeface, so
 * they are set here first; a first-time player gets the starting chips once. Then the lobby
 * opens.
 */
public class SplashActivity extends Activity {

    /**
     * The same amount as the player's own ChipManager entry starts with.
     */
    static final long STARTING_CHIPS = 10000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NumberFormatter numberFormatter = NumberFormatter.getInstance();
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // The game is played in landscape, so the longer side is the width.
        NumberFormatter.screenWidth = Math.max(metrics.widthPixels, metrics.heightPixels);
        numberFormatter.screenHeight = Math.min(metrics.widthPixels, metrics.heightPixels);
        numberFormatter.typeface = Typeface.DEFAULT_BOLD;

        // The open counter is 0 only on the very first run.
        if (PreferenceManager.getOpenCounter() == 0) {
            PreferenceManager.setChips(STARTING_CHIPS);
        }
        PreferenceManager.setOpenCounter(PreferenceManager.getOpenCounter() + 1);

        startActivity(new Intent(this, DashboardActivity.class));
        finish();
    }
}
