/*
 * Plays whole rummy rounds through the real screens: launcher, lobby table button, then
 * PlayingActivity, whose game logic runs on the table's own handler thread while the screen runs
 * on the Robolectric main looper. run() keeps both in step by posting a latch to the table thread
 * and then idling the main looper, three rounds per 100 ms of screen time. arrange() replaces
 * hands, decks, the hukum card and the rules on the table thread and redeals them to the screen,
 * so each test starts from a known layout. Taps go through the screen's buttons and card views,
 * and results are checked on the status labels, the winner screen rows, the chip count in
 * PreferenceManager and the player's row in ChipManager.
 */
package com.obnorix.rummy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import helper.ChipManager;
import utils.NumberFormatter;
import utils.PreferenceManager;

/**
 * Games played from the lobby's buttons through the real screens. The table deals at random, so
 * a test arranges the hands and decks it needs on the table's thread, then plays by the buttons.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayingActivityTest {
    /**
     * A thirteen-card hand that the test expects robot seat 1 to declare with once it has taken
     * its card.
     */
    private static final String ROBOT_WINS = "S5 S6 S7 H9 H10 H11 H12 D1 D2 D3 C8 C9 C10";
    /**
     * Shared singleton that the game writes chips, showResult and lowBalance into for the lobby to
     * read.
     */
    private final NumberFormatter session = NumberFormatter.getInstance();
    private ActivityController<DashboardActivity> lobby;
    private PlayingActivity game;
    private RobotTable table;

    @Before
    public void setUp() {
        // Background tasks run on the spot, as in the lobby tests.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        session.showResult = false;
        session.lowBalance = false;
        // Static game state carries over between tests, so it is cleared before each one.
        PlayingActivity.gameHandler = null;
        PlayingActivity.pendingChips = 0;
    }

    /** Launcher, lobby, the lobby's table button, then the game up to its first turn. */
    private void sitDown(int button, long chips) throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Chips are set after the launcher and before the lobby, so the lobby and the game start
        // from this amount.
        PreferenceManager.setChips(chips);
        lobby = Robolectric.buildActivity(DashboardActivity.class, shadowOf(splash).getNextStartedActivity()).setup();
        // Two seconds pass the lobby's tap guard before the table button is clicked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        lobby.get().findViewById(button).performClick();
        game = Robolectric.buildActivity(PlayingActivity.class, shadowOf(lobby.get()).getNextStartedActivity()).setup().get();
        table = game.table;
        // Just after setup the countdown is showing and no cards have been dealt yet.
        assertTrue(game.countdownLayout.getVisibility() == View.VISIBLE);
        waitForDeal();
    }

    /** The countdown runs on a timer in real time. */
    private void waitForDeal() throws Exception {
        // Up to 100 waits of 100 ms, so about 10 s of real time for the timer-driven countdown
        // before failing.
        for (int i = 0; i < 100 && !(game.gameRunning && game.hasHand); i++) {
            Thread.sleep(100);
            run(0);
        }
        // Each deal gives the player 13 cards.
        assertEquals(13, game.handCards.size());
    }

    /** Lets the table and the screen work for ms of the screen's clock. */
    private void run(long ms) throws Exception {
        // For ms = 0 one pass runs with no clock advance; for ms = 5100 there are 52 passes and 51
        // advances of 100 ms, exactly 5100 ms.
        for (long t = 0; t <= ms; t += 100) {
            // Three rounds let a message travel screen to table and back more than once: the latch
            // proves the table thread has handled everything posted before it, and the main idle
            // then runs what the table posted to the screen.
            for (int i = 0; i < 3; i++) {
                CountDownLatch idle = new CountDownLatch(1);
                table.handler.post(idle::countDown);
                // Fails after 5 s if the table thread is stuck rather than hanging the test.
                assertTrue(idle.await(5, TimeUnit.SECONDS));
                shadowOf(Looper.getMainLooper()).idle();
            }
            if (t < ms) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            }
        }
    }

    /** Sets the table on its own thread, then deals the arranged state to the screen again. */
    private void arrange(Runnable change) throws Exception {
        // Changes are made on the table thread so they cannot interleave with the table's own work
        // on the same lists.
        table.handler.post(() -> {
            // A fixed hukum card and 13-card rules make the scoring in the tests repeatable.
            table.hukum = Card.fromCode("H13");
            table.rules = new RummyRules(13);
            change.run();
            // Sends the arranged state so the screen's hand and deck views match it.
            table.sendDeal();
        });
        run(0);
    }

    private static List<Card> cards(String codes) {
        List<Card> cards = new ArrayList<>();
        // Codes must be separated by single spaces; a double space would give an empty code.
        for (String code : codes.split(" ")) {
            cards.add(Card.fromCode(code));
        }
        return cards;
    }

    private static void set(List<Card> list, String codes) {
        list.clear();
        list.addAll(cards(codes));
    }

    private void click(View view) throws Exception {
        view.performClick();
        run(0);
    }

    /** Taps my card with this code in the hand on screen. */
    private void tap(String code) throws Exception {
        // The hand layout holds groups of card views, each tagged with its card code.
        for (int g = 0; g < game.handCardsLayout.getChildCount(); g++) {
            ViewGroup group = (ViewGroup) game.handCardsLayout.getChildAt(g);
            for (int c = 0; c < group.getChildCount(); c++) {
                if (group.getChildAt(c).getTag().toString().equals(code)) {
                    click(group.getChildAt(c));
                    return;
                }
            }
        }
        throw new AssertionError(code + " not in hand");
    }

    /** The winner screen opens 5 s after the round ends; returns its rows' texts. */
    private List<String> winnerScreen() throws Exception {
        // Just past the 5 s delay, so the winner screen has been started.
        run(5100);
        Intent intent = shadowOf(game).getNextStartedActivity();
        WinnerActivity winner = Robolectric.buildActivity(WinnerActivity.class, intent).setup().get();
        // The winner screen shows the round's hukum card by its label.
        assertEquals(Card.fromCode(game.hukumCard).label(), ((TextView) winner.findViewById(R.id.winner_hukum)).getText().toString());
        List<String> rows = new ArrayList<>();
        ViewGroup list = (ViewGroup) winner.findViewById(R.id.winner_rows);
        // Child 0 is skipped; each later row becomes its cells joined by '|', with a trailing '|',
        // such as name|points|+chips|WINNER|.
        for (int i = 1; i < list.getChildCount(); i++) {
            ViewGroup row = (ViewGroup) list.getChildAt(i);
            StringBuilder text = new StringBuilder();
            for (int c = 0; c < row.getChildCount(); c++) {
                text.append(((TextView) row.getChildAt(c)).getText()).append('|');
            }
            rows.add(text.toString());
        }
        // Closing the winner screen lets the game go on to the next deal or back to the lobby.
        winner.findViewById(R.id.winner_close).performClick();
        return rows;
    }

    private HashMap<String, String> stats() {
        // The player's stats row, looked up by the stored email.
        return new ChipManager(game).getEntry(PreferenceManager.getEmail());
    }

    /** Back in the lobby, the result dialog shows what the table won or lost. */
    private void assertLobbyResult(String title) {
        assertTrue(session.showResult);
        // Pausing and resuming the lobby makes it read showResult and show the result dialog.
        lobby.pause().resume();
        TextView shown = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvTitle);
        assertEquals(title, shown.getText().toString());
    }

    @Test
    public void twoPlayersPickDiscardRobotTurnReshuffleAndMyWinningDeclaration() throws Exception {
        sitDown(R.id.Img_two_2, 10000);
        // At a two-player table the single opponent sits in seat 3 and uses the third name view.
        assertEquals(View.VISIBLE, game.thirdOpponentName.getVisibility());
        assertEquals(View.GONE, game.firstOpponentName.getVisibility());
        assertEquals("78", ((TextView) game.deckView).getText().toString());
        // Seat 0 is the player, who moves first in this game.
        assertEquals(0, game.turnSeat);
        arrange(() -> {
            set(table.hands.get(0), "S1 S2 S3 S4 H5 H6 H7 D9 D10 D11 C5 C6 C13");
            set(table.closed, "D2");
            set(table.open, "C12 S9 H1 D13 S10 C3");
        });

        // My pick empties the closed deck; my discard is the open deck's top, under which the
        // rest is shuffled into a new closed deck.
        click(game.deckView);
        // A pick brings the hand from 13 to 14 cards.
        assertEquals(14, game.handCards.size());
        tap("D2");
        click(game.discardButton);
        assertEquals("2\u2666", game.openView.getText().toString());
        // The six cards under the discarded D2 became the new closed deck, so its count is 6.
        assertEquals("6", ((TextView) game.deckView).getText().toString());
        // The turn passes to the robot in seat 3.
        assertEquals(3, game.turnSeat);

        // The robot's turn comes after its delay; then mine again.
        run(PlayingActivity.ROBOT_DELAY + 100);
        assertEquals(0, game.turnSeat);
        // The robot picks and discards, ending with 13 cards again.
        assertEquals(13, table.hands.get(3).size());

        click(game.sortButton);
        click(game.deckView);
        // The card just picked is the last of the 14 in the table's hand.
        Card picked = table.hands.get(0).get(13);
        tap(picked.code());
        click(game.showButton);
        // 10 chips a point: the robot's points times 10 is what the player wins.
        long pot = table.points[3] * 10L;
        assertTrue(pot > 0);
        assertEquals("DECLARED", game.myStatusLabel.getText().toString());
        assertEquals(PreferenceManager.getPlayerName() + " won the round", game.statusText.getText().toString());
        // Both the stored chips and the session count rise by the pot.
        assertEquals(10000 + pot, PreferenceManager.getChips());
        assertEquals(10000 + pot, session.chips);

        List<String> rows = winnerScreen();
        assertEquals(PreferenceManager.getPlayerName() + "|0|+" + session.formatAmount(pot) + "|WINNER|", rows.get(0));
        assertEquals(table.names[3] + "|" + table.points[3] + "|-" + session.formatAmount(pot) + "||", rows.get(1));

        // Enough chips: the next game is dealt, the robot first.
        waitForDeal();
        assertEquals(3, game.turnSeat);
        HashMap<String, String> stats = stats();
        // Played counts the new game too, so 2 games with 1 win; the biggest win is this pot.
        assertEquals("2", stats.get(session.playedColumn));
        assertEquals("1", stats.get(session.winColumn));
        assertEquals(String.valueOf(pot), stats.get(session.bigWonColumn));
    }

    @Test
    public void twoPlayersDropAndTooFewChipsReturnToTheLobby() throws Exception {
        sitDown(R.id.Img_two_2, 1400);
        click(game.dropButton);
        // A drop before any pick costs 20 points × 10 = 200 chips, so 1400 falls to 1200.
        assertEquals(1200, PreferenceManager.getChips());
        assertEquals("DROP", game.myStatusLabel.getText().toString());
        assertEquals(0, game.handCardsLayout.getChildCount());
        assertEquals(table.names[3] + " won the round", game.statusText.getText().toString());

        List<String> rows = winnerScreen();
        assertEquals(PreferenceManager.getPlayerName() + "|20|-200||", rows.get(0));
        assertEquals(table.names[3] + "|0|+200|WINNER|", rows.get(1));
        run(0);
        // 1200 is below the 1,400 this table needs, so the game closes and marks the low balance
        // for the lobby.
        assertTrue(game.isFinishing());
        assertTrue(session.lowBalance);
        assertLobbyResult("You Lost 200 Chips");
        // One game played, no wins.
        assertEquals("1", stats().get(session.playedColumn));
        assertEquals("0", stats().get(session.winColumn));
    }

    @Test
    public void fourPlayersInvalidDeclarationThenARobotWins() throws Exception {
        sitDown(R.id.Img_four_bk_1, 10000);
        assertEquals(View.VISIBLE, game.secondOpponentName.getVisibility());
        arrange(() -> {
            set(table.hands.get(0), "S1 S3 S5 S7 S9 H2 H4 H6 H8 D10 D12 C1 C6");
            set(table.hands.get(1), ROBOT_WINS);
            // Two extra cards go on the closed deck; the player's pick takes C11, the last one
            // added.
            table.closed.addAll(cards("D6 C11"));
            table.open.add(Card.fromCode("C4"));
        });

        click(game.deckView);
        tap("C11");
        click(game.showButton);
        assertEquals("INVALID", game.myStatusLabel.getText().toString());
        // An invalid declaration costs 80 points × 10 = 800, so 10000 falls to 9200.
        assertEquals(9200, PreferenceManager.getChips());
        // After an invalid show the drop button is no longer offered.
        assertTrue(game.dropButton.getVisibility() != View.VISIBLE);
        // Three seconds later the player's cards are cleared from the screen.
        run(3000);
        assertEquals(0, game.handCardsLayout.getChildCount());

        // The round goes on without me: robot 1 takes its card and declares; the others show.
        assertEquals(1, game.turnSeat);
        run(PlayingActivity.ROBOT_DELAY + 100);
        assertEquals("DECLARED", game.firstOpponentLabel.getText().toString());
        assertEquals("SHOW", game.thirdOpponentLabel.getText().toString());
        assertEquals(game.firstOpponentName.getText() + " won the round", game.statusText.getText().toString());
        // The winner collects the player's 800 plus 10 chips a point from each of the two robots
        // that showed.
        long pot = 800 + (table.points[2] + table.points[3]) * 10L;

        List<String> rows = winnerScreen();
        // One row for each of the four seats.
        assertEquals(4, rows.size());
        assertEquals(PreferenceManager.getPlayerName() + "|80|-800||", rows.get(0));
        assertEquals(table.names[1] + "|0|+" + session.formatAmount(pot) + "|WINNER|", rows.get(1));
        waitForDeal();
        // The player's chips stay at 9200 through the next deal.
        assertEquals(9200, PreferenceManager.getChips());
    }

    @Test
    public void fourPlayersRobotDeclaresIShowThenLeaveTheNextGame() throws Exception {
        sitDown(R.id.Img_four_bk_1, 10000);
        arrange(() -> {
            set(table.hands.get(0), "S2 S3 S4 H6 H7 H8 D1 D5 D9 C3 C7 C10 C12");
            set(table.hands.get(1), ROBOT_WINS);
            table.closed.addAll(cards("D6 C5"));
        });

        click(game.sortButton);
        // Sorting arranges the hand into 4 groups.
        assertEquals(4, game.handCardsLayout.getChildCount());
        click(game.deckView);
        tap("C5");
        click(game.discardButton);
        run(PlayingActivity.ROBOT_DELAY + 100);
        assertEquals("DECLARED", game.firstOpponentLabel.getText().toString());
        // Once a robot declares, the player can only finish with a show.
        assertEquals(View.VISIBLE, game.finishButton.getVisibility());

        // My show: two pure sequences, so only the diamonds and clubs count: 54 points.
        click(game.finishButton);
        // 54 points × 10 = 540 chips lost, so 10000 falls to 9460.
        assertEquals(54, table.points[0]);
        assertEquals(9460, PreferenceManager.getChips());
        List<String> rows = winnerScreen();
        assertEquals(PreferenceManager.getPlayerName() + "|54|-540||", rows.get(0));
        waitForDeal();

        // Leaving the next game before a pick is a drop of 20 points; the lobby shows the loss.
        click(game.backButton);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        run(0);
        assertTrue(game.isFinishing());
        // The drop costs 20 points × 10 = 200, so 9460 falls to 9260.
        assertEquals(9260, PreferenceManager.getChips());
        // 9260 still covers the 1,400 this table needs, so the low-balance flag stays off.
        assertFalse(session.lowBalance);
        // The lobby compares against the chips held on sitting down: 10000 − 9260 = 740 lost over
        // both games.
        assertLobbyResult("You Lost 740 Chips");
        HashMap<String, String> stats = stats();
        // Both games count as played, neither as won.
        assertEquals("2", stats.get(session.playedColumn));
        assertEquals("0", stats.get(session.winColumn));
    }
}
