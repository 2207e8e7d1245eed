/*
 * Drives HowToPlayActivity's five-page pager with its arrow buttons under Robolectric. On each
 * page it checks which arrows show, which dot is lit and that the page's text holds its rule
 * phrases, then steps back and forward and taps Play Now. The screen size, typeface, chips and
 * two-player point are set before the activity is built. The main looper is idled after setup and
 * after each click so that posted pager work has run before any assertion.
 */
package com.obnorix.rummy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import utils.NumberFormatter;
import utils.PreferenceManager;

@RunWith(RobolectricTestRunner.class)
public class HowToPlayActivityTest {

    /**
     * The dot ids are listed in page order, so index k must be lit exactly on page k.
     */
    static final int[] DOTS = {R.id.img_dot_1, R.id.img_dot_2, R.id.img_dot_3, R.id.img_dot_4, R.id.img_dot_5};
    /** A view found only on each page, and rules that page must teach. */
    static final int[] PAGE_VIEWS = {R.id.txt_Basic_Text, R.id.txt_Sets, R.id.txt_group, R.id.txt_title_Make_sure,
            R.id.game_text_that};
    /**
     * Each phrase is matched with contains, so it must appear verbatim, case included, somewhere
     * in that page's text.
     */
    static final String[][] PAGE_WORDS = {
            {"two decks", "13 cards", "hukum", "printed joker", "A 2 3", "Q K A"},
            {"PURE SEQUENCE", "no joker", "SET: 3 or 4 cards of the same rank", "different suit"},
            {"IMPURE SEQUENCE", "closed deck", "open deck", "discard", "20 points", "40 points"},
            {"two sequences", "one of them is pure", "80 points"},
            {"J Q K A", "10 each", "jokers 0", "80 points at most", "point value", "Play Now"}};

    @Test
    public void arrowsTurnTheFivePagesLightingTheirDotAndPlayNowOpensATable() {
        NumberFormatter.screenWidth = 1280;
        NumberFormatter.getInstance().screenHeight = 720;
        NumberFormatter.getInstance().typeface = Typeface.DEFAULT_BOLD;
        PreferenceManager.setChips(10000);
        PreferenceManager.setTwoPlayerPoint(10);

        // setup takes the activity through create, start and resume.
        HowToPlayActivity help = Robolectric.buildActivity(HowToPlayActivity.class).setup().get();
        idle();
        ViewPager pager = help.findViewById(R.id.ViewPager_help);
        View back = help.findViewById(R.id.img_Prev_arrow);
        View next = help.findViewById(R.id.img_next_arrow);
        assertEquals("HOW TO PLAY", ((TextView) help.findViewById(R.id.txt_how_to_play)).getText().toString());
        assertEquals(View.VISIBLE, help.findViewById(R.id.img_close_btn).getVisibility());

        for (int page = 0; page < 5; page++) {
            if (page > 0) {
                next.performClick();
                idle();
            }
            assertEquals(page, pager.getCurrentItem());
            // The back arrow is hidden only on the first page and the next arrow only on the last.
            assertEquals(page == 0 ? View.GONE : View.VISIBLE, back.getVisibility());
            assertEquals(page == 4 ? View.GONE : View.VISIBLE, next.getVisibility());
            for (int dot = 0; dot < 5; dot++) {
                // The shadow gives the resource id the background was loaded from, so the lit dot
                // and the dimmed dot are told apart by resource rather than by pixels.
                assertEquals("page " + page + " dot " + dot, dot == page ? R.drawable.dot : R.drawable.dotdis,
                        shadowOf(help.findViewById(DOTS[dot]).getBackground()).getCreatedFromResId());
            }
            String words = pageText(pager, PAGE_VIEWS[page]);
            for (String word : PAGE_WORDS[page]) {
                assertTrue("page " + (page + 1) + " lacks \"" + word + "\": " + words, words.contains(word));
            }
        }

        back.performClick();
        idle();
        // From the last page, back lands on page 3 and brings the next arrow back.
        assertEquals(3, pager.getCurrentItem());
        assertEquals(View.VISIBLE, next.getVisibility());
        // This returns to page 4, where the Play Now button lives.
        next.performClick();
        idle();

        Button playNow = pager.findViewById(R.id.btn_play_Now);
        playNow.performClick();
        Intent game = shadowOf(help).getNextStartedActivity();
        assertEquals(PlayingActivity.class.getName(), game.getComponent().getClassName());
        // The default of 0 means a missing "player" extra fails here rather than passing by
        // chance.
        assertEquals(2, game.getIntExtra("player", 0));
        assertTrue(help.isFinishing());
    }

    private static void idle() {
        // Runs every task that is due on the paused main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Every text of the page that holds the given view. */
    private static String pageText(ViewPager pager, int id) {
        View view = pager.findViewById(id);
        // Climbs from the found view to the page's direct child of the pager. If the id is not
        // attached, the null view fails the test with an exception.
        while (view.getParent() != pager) {
            view = (View) view.getParent();
        }
        StringBuilder words = new StringBuilder();
        collect(view, words);
        return words.toString();
    }

    private static void collect(View view, StringBuilder words) {
        // Buttons extend TextView, so button labels such as "Play Now" are collected too.
        if (view instanceof TextView) {
            words.append(((TextView) view).getText()).append('\n');
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), words);
            }
        }
    }
}
