/*
 * Starts the app's launcher activity under Robolectric and checks that it opens the lobby. A first
 * launch measures the screen and grants 10,000 chips, and a later launch keeps whatever balance
 * was stored in the meantime.
 */
package com.obnorix.rummy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import utils.NumberFormatter;
import utils.PreferenceManager;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    /**
     * Starts the launcher as Android does and follows it into the lobby it opens.
     */
    static DashboardActivity launch() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Robolectric records the started intent rather than starting the activity, so the helper
        // reads it back here.
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(DashboardActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // Building the lobby from that same intent passes on whatever the launcher put in it.
        return Robolectric.buildActivity(DashboardActivity.class, next).setup().get();
    }

    @Test
    public void firstRunMeasuresTheScreenAndOpensTheLobbyWithTheStartingChips() {
        DashboardActivity lobby = launch();

        // The launcher stores the measured size in NumberFormatter, partly as a static field.
        assertEquals(1280, NumberFormatter.screenWidth);
        assertEquals(720, NumberFormatter.getInstance().screenHeight);
        assertEquals(10000, PreferenceManager.getChips());
        // The balance is shown with a thousands separator.
        assertEquals("10,000", ((TextView) lobby.findViewById(R.id.txt_user_chips)).getText().toString().trim());
    }

    @Test
    public void secondRunDoesNotGiveTheStartingChipsAgain() {
        launch();
        // Changing the stored balance between launches shows whether the second launch resets it.
        PreferenceManager.setChips(300);

        DashboardActivity lobby = launch();

        assertEquals(300, PreferenceManager.getChips());
        assertEquals("300", ((TextView) lobby.findViewById(R.id.txt_user_chips)).getText().toString().trim());
    }
}
