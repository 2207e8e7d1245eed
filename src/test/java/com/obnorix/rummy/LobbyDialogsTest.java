/*
 * Tests the lobby's confirmation dialogs and the tables screen's chips dialog by driving the real
 * activities under Robolectric and reading each dialog's texts by view id. Most tests start from
 * the lobby and move the main looper's clock past its one-second tap guard before clicking. The
 * no-chips dialog is triggered through the shared NumberFormatter singleton's lowBalance flag, and
 * chip counts and table points are set through PreferenceManager before the click that checks
 * them. Each test then presses one dialog button and checks whether the dialog closed, an activity
 * finished or a store screen was started.
 */
package com.obnorix.rummy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Typeface;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import utils.NumberFormatter;
import utils.PreferenceManager;

/** The lobby's exit, no-chips and buy-chips dialogs, and the tables screen's chips dialog. */
@RunWith(RobolectricTestRunner.class)
public class LobbyDialogsTest {

    /** The lobby ignores taps within a second of showing. */
    private static void waitASecond() {
        // 1100 ms rather than exactly 1000, so the clock is strictly past the one-second guard
        // when the next click runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
    }

    /**
     * Asserts visibility before reading, so a dialog that hides a view but still holds its text
     * fails here instead of passing on stale text.
     */
    private static String text(Dialog dialog, int id) {
        View view = dialog.findViewById(id);
        assertEquals(View.VISIBLE, view.getVisibility());
        return ((TextView) view).getText().toString();
    }

    /**
     * Robolectric removes the intent it returns, so a second call sees only activities started
     * after this one; the null check at the end of the buy-chips test relies on this.
     */
    private static String nextScreen(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void backAsksBeforeLeavingAndNoKeepsTheLobby() {
        DashboardActivity lobby = SplashActivityTest.launch();

        lobby.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        assertEquals("Exit Game", text(exit, R.id.tvTitle));
        assertEquals("Are you sure, want to quit game?", text(exit, R.id.tvMessage));
        assertEquals("Yes", text(exit, R.id.button1));
        assertEquals("No", text(exit, R.id.button2));

        // No only dismisses the dialog; the lobby stays open.
        exit.findViewById(R.id.button2).performClick();
        assertFalse(exit.isShowing());
        assertFalse(lobby.isFinishing());

        // A second back press opens a fresh exit dialog, and Yes on it finishes the lobby.
        lobby.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.button1).performClick();
        assertTrue(lobby.isFinishing());
    }

    @Test
    public void aPlayerSentBackShortOfChipsIsOfferedTheStore() {
        // Set before launch, as a game would leave it when the player can no longer afford a
        // table.
        NumberFormatter.getInstance().lowBalance = true;
        DashboardActivity lobby = SplashActivityTest.launch();

        // The lobby clears the flag as it shows the dialog, so a later resume does not show it
        // again from the same flag.
        assertFalse(NumberFormatter.getInstance().lowBalance);
        Dialog noChips = ShadowDialog.getLatestDialog();
        assertTrue(noChips.isShowing());
        assertEquals("Out of Chips", text(noChips, R.id.chip_dilog_title));
        assertEquals(lobby.getString(R.string.You_dont_have_sufficient_chips_to_play_on_this_table),
                text(noChips, R.id.chip_dialog_message));
        assertEquals("Buy Chips", text(noChips, R.id.chip_dialog_buybtn));
        assertEquals("Cancel", text(noChips, R.id.chip_dialog_freebtn));
        assertEquals(View.VISIBLE, noChips.findViewById(R.id.chip_dialog_close).getVisibility());

        // Buy Chips both starts the store and dismisses the dialog.
        noChips.findViewById(R.id.chip_dialog_buybtn).performClick();
        assertEquals(StoreActivity.class.getName(), nextScreen(lobby));
        assertFalse(noChips.isShowing());
    }

    @Test
    public void aTableDearerThanTheChipsOffersToBuyChips() {
        DashboardActivity lobby = SplashActivityTest.launch();
        // 5000 chips pass the lobby's 1400 gate, but the 50 point table needs 140 * 50 = 7000.
        PreferenceManager.setChips(5000);
        PreferenceManager.setTwoPlayerPoint(50);
        waitASecond();

        lobby.findViewById(R.id.Img_two_2).performClick();
        Dialog buy = ShadowDialog.getLatestDialog();
        assertTrue(buy.isShowing());
        assertEquals("Buy Chips", text(buy, R.id.tvTitle));
        assertEquals("You don't have enough chips to play on this table", text(buy, R.id.tvMessage));
        assertEquals("Buy Chips", text(buy, R.id.button1));
        assertEquals("Cancel", text(buy, R.id.button2));

        // Cancel only closes the dialog; no screen is started.
        buy.findViewById(R.id.button2).performClick();
        assertFalse(buy.isShowing());

        // One Buy Chips press, a second after the lobby click that showed it, opens one store.
        waitASecond();
        lobby.findViewById(R.id.Img_two_2).performClick();
        waitASecond();
        ShadowDialog.getLatestDialog().findViewById(R.id.button1).performClick();
        assertEquals(StoreActivity.class.getName(), nextScreen(lobby));
        // The first store intent was consumed above, so null proves the press started exactly one
        // screen.
        assertNull(shadowOf(lobby).getNextStartedActivity());
    }

    @Test
    public void theTablesScreenOffersChipsForATableThePlayerCannotSitAt() {
        // The tables screen is built here directly, without the launcher or lobby, so the test
        // fills in the shared screen size and typeface itself.
        NumberFormatter.screenWidth = 1280;
        NumberFormatter.getInstance().screenHeight = 720;
        NumberFormatter.getInstance().typeface = Typeface.DEFAULT_BOLD;
        // 500 chips are short of the table at index 0, so its click shows the chips dialog rather
        // than starting a game.
        PreferenceManager.setChips(500);
        TablesActivity tables = Robolectric.buildActivity(TablesActivity.class).setup().get();
        waitASecond();

        GridView grid = tables.findViewById(R.id.Grid_Table_List);
        // Built with no intent from the lobby, the screen lists all 12 tables, affordable or not.
        assertEquals(12, grid.getAdapter().getCount());
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        Dialog chips = ShadowDialog.getLatestDialog();
        assertTrue(chips.isShowing());
        assertEquals("Buy chips", text(chips, R.id.chip_dilog_title));
        assertEquals("You don't have enough chips to play on this table", text(chips, R.id.chip_dialog_message));
        assertEquals("Buy Chips", text(chips, R.id.chip_dialog_buybtn));
        assertEquals("Cancel", text(chips, R.id.chip_dialog_freebtn));

        // Unlike the lobby's dialog, Cancel here finishes the whole tables screen, not just the
        // dialog.
        chips.findViewById(R.id.chip_dialog_freebtn).performClick();
        assertFalse(chips.isShowing());
        assertTrue(tables.isFinishing());
    }
}
