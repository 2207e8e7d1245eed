/*
 * onCreate places every view from the 1280 x 720 design and reads the player count. It then builds
 * the robot table and starts the first countdown. The countdown ends in table.deal, and the
 * table's events come back as messages. Those messages fill the hand state (groups, handCards,
 * selectedCards) and the deck state (closedCount, openTop). Taps go through onClick into calls on
 * the table, and updateButtons derives which controls show from turnState, hasHand, cardPicked,
 * cardDiscarded and the selection. onDestroy stops the timers and the table and lets go of
 * gameHandler.
 */
package com.obnorix.rummy;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Timer;

import helper.JsonKeys;
import helper.Logger;

import utils.NumberFormatter;
import utils.PreferenceManager;

import viewcompat.AlphaCompat;

/**
 * The game screen. The robot table deals and plays on its own thread and reports each event to
 * gameHandler, whose MessageHandler callback updates the views kept here; this screen holds my
 * hand as groups and sends my moves to the table. Seats: me 0, then 1 (left), 2 (top), 3 (right).
 */
public class PlayingActivity extends Activity implements View.OnClickListener {
    /**
     * Seconds of countdown the first round gets from onCreate; startGame turns 5 into a
     * countdownMillis of 5000.
     */
    static final int COUNTDOWN_SECONDS = 5;
    /** How long a robot takes over its turn. */
    static final long ROBOT_DELAY = 1500;
    /** turnState before the turns, during them, and after a valid declaration; 5000 once the round is over. */
    static final int TURN_WAIT = 0, TURN_PLAY = 1, TURN_SHOW = 2;
    /**
     * Design-space top-left corners of each seat's avatar, indexed by seat. bindViews places the
     * opponents' names and chips under them, and passTurn frames them with the turn indicator.
     */
    private static final int[][] AVATARS = {{90, 10}, {40, 200}, {595, 10}, {1150, 200}};
    /**
     * Design-space positions of each seat's status label, indexed by seat like the arrays below.
     */
    private static final int[][] LABELS = {{410, 25}, {140, 220}, {700, 30}, {970, 220}};
    /**
     * These id arrays and the view arrays filled from them share the seat index, so a seat number
     * from a message picks its views directly.
     */
    private static final int[] AVATAR_IDS = {R.id.game_avatar0, R.id.game_avatar1, R.id.game_avatar2, R.id.game_avatar3};
    private static final int[] NAME_IDS = {R.id.game_name0, R.id.game_name1, R.id.game_name2, R.id.game_name3};
    private static final int[] CHIPS_IDS = {R.id.game_chips0, R.id.game_chips1, R.id.game_chips2, R.id.game_chips3};
    private static final int[] LABEL_IDS = {R.id.game_label0, R.id.game_label1, R.id.game_label2, R.id.game_label3};

    /**
     * Static so the table can post to the current screen; onDestroy clears it only while it still
     * holds this screen's handler.
     */
    static Handler gameHandler;
    /**
     * Winnings the game owes the player who left before they were credited; the lobby credits
     * them. The robot table credits each round as it ends, so it owes nothing here.
     */
    static long pendingChips;

    NumberFormatter session = NumberFormatter.getInstance();
    RobotTable table;
    private Handler handler;
    Dialog infoDialog, confirmDialog;
    View backButton, dropButton, sortButton, discardButton, groupButton, showButton, finishButton;
    View dropOverlay, groupPanel, firstTurnIndicator, secondTurnIndicator, deckView, countdownLayout, pickGlow;
    TextView myStatusLabel, firstOpponentLabel, secondOpponentLabel, thirdOpponentLabel;
    TextView chipsText, dropMessageText, waitingText, declareMessageText, statusText, countdownText, hukumBanner;
    TextView firstOpponentName, secondOpponentName, thirdOpponentName, hukumView, openView;
    final TextView[] nameViews = new TextView[4], chipViews = new TextView[4], labelViews = new TextView[4];
    ViewGroup handCardsLayout;
    ImageView finishSlot;
    final List<ImageView> openCardViews = new ArrayList<>();
    int mySeat = 0, firstOpponentSeat = 1, secondOpponentSeat = 2, thirdOpponentSeat = 3;
    /**
     * turnSeat starts at -1, no seat, so onClick allows no pick before the first turn arrives;
     * closedCount is the closed deck size as readDecks last read it.
     */
    int playerCount, turnState, turnSeat = -1, lossCount, closedCount;
    final boolean[] dropped = new boolean[4];
    final boolean[] declared = new boolean[4];
    /**
     * cardPicked and cardDiscarded are reset at the start of each of my turns in passTurn; dealt
     * lets onCountdownFinished deal at most once per startGame.
     */
    boolean hasHand, waitingForNewGame, newRoundStarted, gameRunning, cardPicked, cardDiscarded, leavingGame, dealt;
    /** My hand: the groups I made, then the cards in no group as the last group. */
    final List<List<Card>> groups = new ArrayList<>();
    /**
     * handCards is rebuilt by drawHand in display order and read by sortHand. selectedCards holds
     * the very Card objects tapped and is compared by identity, because twins are equal.
     */
    final List<Card> handCards = new ArrayList<>();
    final List<Card> selectedCards = new ArrayList<>();
    /**
     * Top of the open deck, or null when it is empty; taps on the open deck are ignored while it
     * is null.
     */
    Card openTop;
    String hukumCard = "";
    CountDownTimer turnTimer, winnerTimer;
    Timer countdownTimer;
    volatile int countdownMillis, countdownSeconds;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.playing);
        // Player count from the launching intent, 2 if absent; RobotTable receives it and fills
        // table.seats.
        playerCount = getIntent().getIntExtra("player", 2);
        session.chipsBeforeGame = PreferenceManager.getChips();
        session.chips = session.chipsBeforeGame;
        bindViews();
        // With a Handler callback, Android runs handleMessage, and so afterMessage, only when
        // MessageHandler returns false for that message.
        gameHandler = handler = new Handler(Looper.getMainLooper(), new MessageHandler(this)) {
            @Override
            public void handleMessage(Message m) {
                afterMessage(m);
            }
        };
        table = new RobotTable(this, gameHandler, playerCount, NumberFormatter.bet,
                PreferenceManager.getPlayerName(), session.chipsBeforeGame);
        for (int seat = 0; seat < 4; seat++) {
            // binarySearch needs table.seats in ascending order; a seat not at the table hides its
            // name, chips and avatar.
            int visibility = Arrays.binarySearch(table.seats, seat) >= 0 ? View.VISIBLE : View.GONE;
            nameViews[seat].setText(table.names[seat]);
            nameViews[seat].setVisibility(visibility);
            chipViews[seat].setText(session.formatAmount(table.chips[seat]));
            chipViews[seat].setVisibility(visibility);
            findViewById(AVATAR_IDS[seat]).setVisibility(visibility);
        }
        // Queued rather than handled now, so it runs on the main looper after onCreate has
        // returned.
        gameHandler.sendEmptyMessage(1063);
        startGame(COUNTDOWN_SECONDS);
    }

    private void bindViews() {
        // Every position here is a design-space value scaled by place; the hand row lies over the
        // group panel at the bottom.
        handCardsLayout = (ViewGroup) place(R.id.game_hand, 10, 532, 1260, 180);
        groupPanel = place(R.id.game_group_panel, 0, 540, 1280, 180);
        waitingText = (TextView) place(R.id.game_waiting, 340, 600, 600, 40);
        backButton = place(R.id.game_back, 10, 10, 70, 70);
        place(R.id.game_avatar0, 90, 10, 70, 70);
        dropOverlay = place(R.id.game_drop_overlay, 90, 10, 310, 70);
        // The turn frame wraps avatar 0 and my name block 6 units wider on each side: 90 - 6 = 84,
        // and 310 + 12 = 322 wide, over dropOverlay's area.
        firstTurnIndicator = place(R.id.game_turn0, 84, 4, 322, 82);
        secondTurnIndicator = findViewById(R.id.game_turn_robot);
        for (int seat = 0; seat < 4; seat++) {
            int x = AVATARS[seat][0], y = AVATARS[seat][1];
            labelViews[seat] = (TextView) place(LABEL_IDS[seat], LABELS[seat][0], LABELS[seat][1], 170, 40);
            // My seat uses the fixed name and chips views beside avatar 0, placed above at 70 x
            // 70; opponents get 90 x 90 avatars.
            if (seat == mySeat) {
                nameViews[seat] = (TextView) place(R.id.game_name0, 170, 12, 230, 32);
                chipViews[seat] = (TextView) place(R.id.game_chips0, 170, 46, 230, 30);
                continue;
            }
            place(AVATAR_IDS[seat], x, y, 90, 90);
            // Centres the 180-wide name under the 90-wide avatar and keeps it on screen. Seat 1 at
            // x 40 gives -5, clamped to 0; seat 3 at 1150 gives 1105, clamped to 1100 so the text
            // ends at 1280; seat 2 gives 550.
            int left = Math.max(0, Math.min(x - 45, 1100));
            nameViews[seat] = (TextView) place(NAME_IDS[seat], left, y + 92, 180, 30);
            chipViews[seat] = (TextView) place(CHIPS_IDS[seat], left, y + 122, 180, 28);
        }
        chipsText = chipViews[0];
        myStatusLabel = labelViews[0];
        firstOpponentLabel = labelViews[1];
        secondOpponentLabel = labelViews[2];
        thirdOpponentLabel = labelViews[3];
        firstOpponentName = nameViews[1];
        secondOpponentName = nameViews[2];
        thirdOpponentName = nameViews[3];
        pickGlow = place(R.id.game_pick_glow, 552, 197, 226, 142);
        hukumView = (TextView) place(R.id.game_hukum, 420, 205, 90, 126);
        deckView = place(R.id.game_closed, 560, 205, 90, 126);
        openView = (TextView) place(R.id.game_open, 670, 205, 90, 126);
        finishSlot = (ImageView) place(R.id.game_finish_slot, 790, 205, 90, 126);
        openCardViews.add(finishSlot);
        declareMessageText = (TextView) place(R.id.game_declare_message, 290, 163, 700, 34);
        hukumBanner = (TextView) place(R.id.game_hukum_banner, 290, 340, 700, 30);
        statusText = (TextView) place(R.id.game_status, 190, 374, 900, 34);
        dropMessageText = (TextView) place(R.id.game_drop_message, 290, 410, 700, 30);
        sortButton = place(R.id.game_sort, 190, 460, 130, 56);
        groupButton = place(R.id.game_group, 335, 460, 130, 56);
        discardButton = place(R.id.game_discard, 480, 460, 130, 56);
        showButton = place(R.id.game_show, 625, 460, 130, 56);
        finishButton = place(R.id.game_finish, 770, 460, 130, 56);
        dropButton = place(R.id.game_drop, 915, 460, 130, 56);
        countdownLayout = place(R.id.game_countdown, 440, 190, 400, 200);
        countdownText = (TextView) findViewById(R.id.game_countdown_text);
        // Every TextView under the root is set to 24 before the countdown is enlarged to 90.
        // Swapping these two lines would shrink the countdown back.
        styleTexts((ViewGroup) findViewById(R.id.game_root));
        countdownText.setTextSize(TypedValue.COMPLEX_UNIT_PX, NumberFormatter.scaleWidth(90));
        // These are the fixed controls; each card in the hand gets its own listener in drawHand.
        for (View view : new View[]{backButton, deckView, openView, sortButton, groupButton, discardButton,
                showButton, finishButton, dropButton}) {
            view.setOnClickListener(this);
        }
    }

    /** Places a view from the 1280 x 720 design. */
    private View place(int id, int x, int y, int w, int h) {
        return place(findViewById(id), x, y, w, h);
    }

    static View place(View view, int x, int y, int w, int h) {
        NumberFormatter formatter = NumberFormatter.getInstance();
        // Width and left margin go through scaleWidth, and height and top margin through
        // scaleHeight.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(NumberFormatter.scaleWidth(w), formatter.scaleHeight(h));
        params.leftMargin = NumberFormatter.scaleWidth(x);
        params.topMargin = formatter.scaleHeight(y);
        view.setLayoutParams(params);
        return view;
    }

    static void styleTexts(ViewGroup parent) {
        // Recurses through nested groups, so every TextView in the tree gets the shared typeface
        // at design size 24, buttons included since Button is a TextView.
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (child instanceof TextView) {
                ((TextView) child).setTypeface(NumberFormatter.getInstance().typeface);
                ((TextView) child).setTextSize(TypedValue.COMPLEX_UNIT_PX, NumberFormatter.scaleWidth(24));
            } else if (child instanceof ViewGroup) {
                styleTexts((ViewGroup) child);
            }
        }
    }

    /** Shows a card face: its label on the plain card, red for hearts and diamonds. */
    static TextView showCard(TextView view, Card card) {
        view.setBackgroundResource(R.drawable.card);
        view.setText(card.label());
        // Red for hearts and diamonds; spades, clubs and printed jokers, whose suit is -1, are
        // dark.
        view.setTextColor(card.suit == Card.HEARTS || card.suit == Card.DIAMONDS ? 0xFFD32F2F : 0xFF212121);
        view.setGravity(Gravity.CENTER_HORIZONTAL);
        view.setPadding(0, NumberFormatter.getInstance().scaleHeight(6), 0, 0);
        view.setTypeface(NumberFormatter.getInstance().typeface);
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, NumberFormatter.scaleWidth(22));
        view.setVisibility(View.VISIBLE);
        return view;
    }

    /**
     * A new round: the table is cleared and the countdown runs for seconds (none at 0), then
     * onCountdownFinished asks the table to deal.
     */
    void startGame(long seconds) {
        // clearTable also empties the hand and sets hasHand false, so a round has no cards until
        // the deal message (1085) arrives.
        clearTable();
        Arrays.fill(dropped, false);
        Arrays.fill(declared, false);
        turnState = TURN_WAIT;
        gameRunning = false;
        newRoundStarted = false;
        waitingForNewGame = false;
        leavingGame = false;
        dealt = false;
        // Both fields are volatile because the task runs on the Timer's own thread.
        countdownSeconds = (int) seconds;
        countdownMillis = countdownSeconds * 1000;
        countdownText.setText(String.valueOf(seconds));
        countdownLayout.setVisibility(seconds > 0 ? View.VISIBLE : View.GONE);
        // Cancelling the previous Timer keeps a restarted round from running two countdowns at
        // once.
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        countdownTimer = new Timer();
        // Ticks every 100 ms, starting at once.
        countdownTimer.schedule(new CountdownTask(this, seconds > 0 ? -1 : 0), 0, 100);
    }

    /** Runs once per round; later queued countdown ticks find it done. */
    void onCountdownFinished() {
        if (!dealt) {
            dealt = true;
            table.deal();
        }
    }

    /** 1085: my 13 cards, the hukum card and the decks. */
    void handleDeal(String json) {
        JSONObject data = data(json);
        hukumCard = data.optString(JsonKeys.HUKUM);
        Card hukum = Card.fromCode(hukumCard);
        showCard(hukumView, hukum);
        hukumBanner.setText("Hukum " + hukum.label() + ": every card of its rank is a joker");
        hukumBanner.setVisibility(View.VISIBLE);
        // All dealt cards go into the single loose group that clearHand leaves; the player makes
        // groups from it later.
        clearHand();
        JSONArray cards = data.optJSONArray(JsonKeys.CARDS);
        for (int i = 0; i < cards.length(); i++) {
            groups.get(0).add(Card.fromCode(cards.optString(i)));
        }
        hasHand = true;
        // The decks are read before drawing, so the deck views show closedCount and openTop as
        // just received.
        readDecks(data);
        drawDecks();
        drawHand();
        updateButtons();
    }

    /** 1086: the turns begin. */
    void handleRoundStart(String json) {
        gameRunning = true;
        newRoundStarted = true;
        turnState = TURN_PLAY;
        dropButton.setClickable(true);
        AlphaCompat.setAlpha(dropButton, 1f);
        showMessage("The game has started");
        updateButtons();
    }

    /** 1084: the turn is at a seat. */
    void handleStatusId(String json) {
        passTurn(data(json).optInt(JsonKeys.SEAT));
    }

    /**
     * The turn is at seat now: it is shown, and a robot's turn is asked of the table when the
     * turn timer ends (the table ignores a seat whose turn is not due). After a valid declaration
     * has ended the turns (1011), there is no turn to pass and this does nothing.
     */
    void passTurn(final int seat) {
        if (turnState != TURN_PLAY) {
            return;
        }
        turnSeat = seat;
        // Cancelling first leaves at most one robot turn pending, so a late timer never plays a
        // seat whose turn has passed.
        if (turnTimer != null) {
            turnTimer.cancel();
        }
        firstTurnIndicator.clearAnimation();
        secondTurnIndicator.clearAnimation();
        firstTurnIndicator.setVisibility(seat == mySeat ? View.VISIBLE : View.GONE);
        secondTurnIndicator.setVisibility(seat == mySeat ? View.GONE : View.VISIBLE);
        if (seat == mySeat) {
            // My new turn clears both move flags, so onClick allows a pick and updateButtons can
            // offer discard and show after it.
            cardPicked = false;
            cardDiscarded = false;
            setTurnButtonsVisible(true);
            firstTurnIndicator.startAnimation(AnimationUtils.loadAnimation(this, R.anim.heartbeat));
            showMessage("Your turn: pick a card from the closed or the open deck");
        } else {
            // Frames the robot's 90 x 90 avatar with 6 units on each side: seat 2 at (595, 10)
            // gives (589, 4), 102 x 102.
            place(secondTurnIndicator, AVATARS[seat][0] - 6, AVATARS[seat][1] - 6, 102, 102);
            secondTurnIndicator.startAnimation(AnimationUtils.loadAnimation(this, R.anim.heartbeat));
            showMessage(nameViews[seat].getText() + "'s turn");
            // Interval equals duration, so only onFinish matters. It runs on the main looper after
            // ROBOT_DELAY, 1.5 s.
            turnTimer = new CountDownTimer(ROBOT_DELAY, ROBOT_DELAY) {
                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
                    table.playRobot(seat);
                }
            }.start();
        }
        updateButtons();
    }

    /** The same for a 3-player table. */
    void passTurnThreePlayers(int seat) {
        passTurn(seat);
    }

    /** 1012: a seat took a card. */
    void handleCardPicked(String json) {
        JSONObject data = data(json);
        int seat = data.optInt(JsonKeys.SEAT);
        readDecks(data);
        drawDecks();
        // Only my own pick carries the card into my hand. It goes into the loose last group, so
        // the groups already made stay as they are.
        if (seat == mySeat) {
            groups.get(groups.size() - 1).add(Card.fromCode(data.optString(JsonKeys.CARD)));
            // Set again here, because onClick had already set it on the tap that asked for the
            // pick.
            cardPicked = true;
            setTurnButtonsVisible(false);
            showMessage("Select a card to discard, or declare with it");
            drawHand();
            updateButtons();
        } else {
            showMessage(nameViews[seat].getText() + " took a card from the "
                    + (data.optBoolean(JsonKeys.FROM_OPEN) ? "open" : "closed") + " deck");
        }
    }

    /** 502: a seat discarded a card onto the open deck. */
    void handleStatus(JSONObject status) {
        JSONObject data = status.optJSONObject(JsonKeys.DATA);
        // Only the open deck's top changes; closedCount keeps its last value.
        openTop = Card.fromCode(data.optString(JsonKeys.CARD));
        drawDecks();
    }

    /** After a robot's valid declaration I show my groups with finishButton, if still in. */
    void onRobotDeclared(int type, int seat) {
        // hasHand is false after clearTable, after my own invalid declaration, or after a locked
        // saveHand, and then nothing is offered.
        if (hasHand) {
            finishButton.setVisibility(View.VISIBLE);
            showMessage("Arrange your groups, then press Finish");
        }
    }

    void onPlayerDropped(int seat) {
        if (seat == mySeat) {
            waitingForNewGame = true;
            setTurnButtonsVisible(false);
        }
        // The overlay stays up while my own dropped flag is set, whatever seat this message is
        // about.
        dropOverlay.setVisibility(seat == mySeat || dropped[mySeat] ? View.VISIBLE : View.GONE);
    }

    boolean isRobotGame() {
        return true;
    }

    /** 147877: my chips, shown by 1063. */
    void updateMyChips(long chips) {
        // Only stored here; no view is redrawn.
        session.chips = chips;
    }

    /** A seat's chips; declared marks that its cards are shown. */
    void updatePlayerChips(int seat, long chips, boolean declare) {
        // My own chips view is left alone; my figure lives in session through updateMyChips.
        if (seat != mySeat) {
            chipViews[seat].setText(session.formatAmount(chips));
        }
        // The mark is set only here and cleared only by startGame, so it lasts the round.
        if (declare) {
            declared[seat] = true;
        }
    }

    /** What gameHandler does after MessageHandler. */
    private void afterMessage(Message m) {
        switch (m.what) {
            case 1098:
                // Redraws the decks and buttons only when arg1 is 1.
                if (m.arg1 == 1) {
                    drawDecks();
                    updateButtons();
                }
                break;
            case 8584:
                // Only reads the deck state; the views change at the next drawDecks.
                readDecks(data(m.obj.toString()));
                break;
            case 1011:
                // TURN_SHOW makes passTurn do nothing and hides discard, show and drop. Cancelling
                // the timer stops a pending robot turn from being played after the declaration.
                turnState = TURN_SHOW;
                if (turnTimer != null) {
                    turnTimer.cancel();
                }
                updateButtons();
                break;
            case 20075:
                gameRunning = false;
                JSONArray players = data(m.obj.toString()).optJSONArray(JsonKeys.PLAYERS);
                // A missing players array skips the loop. Each listed seat gets its chips, and
                // each winner writes a message, so the last winner's text stays on view.
                for (int i = 0; players != null && i < players.length(); i++) {
                    JSONObject player = players.optJSONObject(i);
                    updatePlayerChips(player.optInt(JsonKeys.SEAT), player.optLong(JsonKeys.CHIPS), false);
                    if (player.optBoolean(JsonKeys.WINNER)) {
                        showMessage(player.optString(JsonKeys.NAME) + " won the round");
                    }
                }
                break;
            case 996:
            case 997:
            case 998:
            case 20076:
            case 30108:
                // A missing seat reads as 0, which is my seat.
                int seat = data(m.obj.toString()).optInt(JsonKeys.SEAT);
                CharSequence name = nameViews[seat].getText();
                // 996 gives DROP, 997 INVALID, 30108 SHOW, and 998 and 20076 both give DECLARED.
                // Only 996 to 998 also write a message line.
                labelViews[seat].setText(m.what == 996 ? "DROP" : m.what == 997 ? "INVALID" : m.what == 30108 ? "SHOW" : "DECLARED");
                if (m.what == 996) {
                    dropMessageText.setText(name + " dropped");
                } else if (m.what == 997) {
                    declareMessageText.setText(name + " declared invalid: 80 points");
                } else if (m.what == 998) {
                    declareMessageText.setText(name + " declared");
                }
                // My invalid declaration takes me out of the round: the hand goes, hasHand false
                // hides the buttons, and the waiting notice stays until clearTable.
                if (m.what == 997 && seat == mySeat) {
                    clearHand();
                    hasHand = false;
                    waitingForNewGame = true;
                    waitingText.setText("Waiting for new Game");
                    waitingText.setVisibility(View.VISIBLE);
                }
                if (seat == mySeat) {
                    updateButtons();
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // The click plays on every tap, even one that ends up ignored.
        SoundManager.playClick();
        if (v == backButton) {
            confirmLeave();
            return;
        }
        if (v == deckView || v == openView) {
            // A pick needs the turns under way, my turn, cards in hand and no pick yet, and the
            // open deck needs a top card. cardPicked is set before the table answers, so a second
            // tap cannot pick twice.
            if (turnState == TURN_PLAY && turnSeat == mySeat && hasHand && !cardPicked && (v == deckView || openTop != null)) {
                cardPicked = true;
                setTurnButtonsVisible(false);
                table.pick(v == openView);
            }
        } else if (v == sortButton) {
            sortHand();
        } else if (v == groupButton) {
            // Copied because selectedCards is cleared at the end of onClick. The new group goes
            // just before the loose group, which stays last.
            List<Card> group = new ArrayList<>(selectedCards);
            for (Card card : group) {
                removeFromHand(card);
            }
            groups.add(groups.size() - 1, group);
        } else if (v == discardButton) {
            // Discard and show are shown only with exactly one card selected, so get(0) is that
            // card.
            Card card = selectedCards.get(0);
            removeFromHand(card);
            // Marking the discard hides discard and show at once, before the table reports it.
            cardDiscarded = true;
            table.discard(card);
        } else if (v == showButton) {
            Card card = selectedCards.get(0);
            removeFromHand(card);
            cardDiscarded = true;
            // The declared card lies face down in the finish slot; clearTable turns the slot back
            // to the card face.
            finishSlot.setBackgroundResource(R.drawable.game_card_back);
            finishSlot.setVisibility(View.VISIBLE);
            // The table gets copies of my groups, with empty ones left out.
            table.declare(myGroups(), card);
        } else if (v == finishButton) {
            finishButton.setVisibility(View.GONE);
            table.show(myGroups());
        } else if (v == dropButton) {
            table.drop();
        }
        // Every branch but back ends here, even a tap that was ignored: the selection is dropped,
        // and the hand and buttons are redrawn.
        selectedCards.clear();
        drawHand();
        updateButtons();
    }

    @Override
    public void onBackPressed() {
        // The back key follows backButton's clickable state, so leaving is refused while it is
        // off.
        if (backButton.isClickable()) {
            confirmLeave();
        }
    }

    private void confirmLeave() {
        confirmDialog = new AlertDialog.Builder(this)
                .setMessage("Do you want to leave the table?")
                .setPositiveButton("Leave", (dialog, which) -> {
                    // Leaving mid-round is a drop; the table then closes the screen (40).
                    leavingGame = true;
                    // No robot turn fires while the table is being left.
                    if (turnTimer != null) {
                        turnTimer.cancel();
                    }
                    table.leave();
                })
                .setNegativeButton("Stay", null)
                .show();
    }

    private void tapCard(Card card) {
        if (!hasHand) {
            return;
        }
        // Compared by identity, not equals, so the twin of a selected card from the other deck
        // stays unselected.
        int index = indexOfSame(selectedCards, card);
        if (index >= 0) {
            selectedCards.remove(index);
        } else {
            selectedCards.add(card);
        }
        drawHand();
        updateButtons();
    }

    /** Sorts by suit and rank: a group for each suit, printed jokers left over. */
    private void sortHand() {
        // Reads handCards, the order last drawn, so the result matches the hand as drawHand last
        // saw it; onClick redraws afterwards.
        List<Card> cards = new ArrayList<>(handCards);
        // Printed jokers, suit -1, sort first, then suits 0 to 3, each by rank 1 to 13.
        Collections.sort(cards, (a, b) -> a.suit != b.suit ? a.suit - b.suit : a.rank - b.rank);
        clearHand();
        for (Card card : cards) {
            int last = groups.size() - 1;
            if (card.isPrintedJoker()) {
                groups.get(last).add(card);
                continue;
            }
            // A new group opens before the loose group whenever the suit changes. With ♠2, ♠5, ♥3
            // this gives [♠2, ♠5], [♥3], then the loose group holding any printed jokers.
            if (last == 0 || groups.get(last - 1).get(0).suit != card.suit) {
                // last++ keeps last pointing at the loose group, so last - 1 is the group just
                // made.
                groups.add(last++, new ArrayList<Card>());
            }
            groups.get(last - 1).add(card);
        }
    }

    private static int indexOfSame(List<Card> cards, Card card) {
        for (int i = 0; i < cards.size(); i++) {
            if (cards.get(i) == card) {
                return i;
            }
        }
        return -1;
    }

    /** Takes this very card (not its twin) out of my hand; an emptied group goes. */
    private void removeFromHand(Card card) {
        // Returning right after the removal keeps the loop from going on over a changed list.
        for (List<Card> group : groups) {
            int index = indexOfSame(group, card);
            if (index >= 0) {
                group.remove(index);
                // The loose last group is kept even when empty, so groups always ends with it.
                if (group.isEmpty() && group != groups.get(groups.size() - 1)) {
                    groups.remove(group);
                }
                return;
            }
        }
    }

    private List<List<Card>> myGroups() {
        // Fresh lists, so later changes to my groups don't reach what the table was given.
        List<List<Card>> copy = new ArrayList<>();
        for (List<Card> group : groups) {
            if (!group.isEmpty()) {
                copy.add(new ArrayList<>(group));
            }
        }
        return copy;
    }

    /** Lays out my hand, one box per group; selected cards stand raised. */
    private void drawHand() {
        // handCards is rebuilt in display order: the player's groups first, then the loose cards.
        handCardsLayout.removeAllViews();
        handCards.clear();
        for (List<Card> group : groups) {
            if (group.isEmpty()) {
                continue;
            }
            LinearLayout box = new LinearLayout(this);
            // Unclipped so a raised, selected card can stand above its box.
            box.setClipChildren(false);
            box.setClipToPadding(false);
            int pad = NumberFormatter.scaleWidth(4);
            box.setPadding(pad, pad, pad, pad);
            // Groups the player made are framed; the loose last group is not.
            if (group != groups.get(groups.size() - 1)) {
                box.setBackgroundResource(R.drawable.game_frame);
            }
            for (final Card card : group) {
                TextView view = showCard(new TextView(this), card);
                view.setTag(card);
                // Selected cards rise by 30 design units.
                view.setTranslationY(indexOfSame(selectedCards, card) >= 0 ? -session.scaleHeight(30) : 0);
                view.setOnClickListener(v -> tapCard(card));
                box.addView(view, new LinearLayout.LayoutParams(NumberFormatter.scaleWidth(76), session.scaleHeight(106)));
                handCards.add(card);
            }
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.leftMargin = params.rightMargin = NumberFormatter.scaleWidth(5);
            handCardsLayout.addView(box, params);
        }
        groupPanel.setVisibility(handCards.isEmpty() ? View.GONE : View.VISIBLE);
    }

    private void updateButtons() {
        boolean play = turnState == TURN_PLAY && hasHand;
        boolean move = play && turnSeat == mySeat && cardPicked && !cardDiscarded && selectedCards.size() == 1;
        sortButton.setVisibility(hasHand ? View.VISIBLE : View.GONE);
        groupButton.setVisibility(hasHand && selectedCards.size() > 1 ? View.VISIBLE : View.GONE);
        discardButton.setVisibility(move ? View.VISIBLE : View.GONE);
        showButton.setVisibility(move ? View.VISIBLE : View.GONE);
        dropButton.setVisibility(play ? View.VISIBLE : View.GONE);
    }

    /** The glow round the decks that asks me to pick. */
    void setTurnButtonsVisible(boolean visible) {
        pickGlow.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void readDecks(JSONObject data) {
        closedCount = data.optInt(JsonKeys.CLOSED);
        String open = data.optString(JsonKeys.OPEN);
        // optString gives an empty string for a missing key, which reads as an empty open deck.
        openTop = open.isEmpty() ? null : Card.fromCode(open);
    }

    private void drawDecks() {
        ((TextView) deckView).setText(String.valueOf(closedCount));
        deckView.setVisibility(View.VISIBLE);
        if (openTop != null) {
            showCard(openView, openTop);
        } else {
            // INVISIBLE keeps the open deck's place in the layout.
            openView.setVisibility(View.INVISIBLE);
        }
    }

    /** The open deck is taken up (a reshuffle); 1098 draws the new one. */
    void resetOpenDeck() {
        openTop = null;
        openView.setVisibility(View.INVISIBLE);
    }

    void resetClosedDeck() {
        closedCount = 0;
        ((TextView) deckView).setText("");
    }

    void removePendingMessage(int what) {
        gameHandler.removeMessages(what);
    }

    void showMessage(String text) {
        statusText.setText(text);
        statusText.setVisibility(View.VISIBLE);
    }

    /**
     * Leaves one empty loose group, the shape the other hand methods expect groups to have.
     */
    void clearHand() {
        groups.clear();
        groups.add(new ArrayList<Card>());
        handCards.clear();
        selectedCards.clear();
    }

    /** The round has ended with these cards in my hand: they stay on view, unselected. */
    void saveHand(List<Card> cards, String note, boolean locked) {
        // cards and note are only logged; the hand shown is whatever groups holds.
        Logger.log("Round over with " + cards + note);
        // A locked hand can't be tapped, sorted or grouped, since all three need hasHand.
        hasHand = !locked;
        selectedCards.clear();
        drawHand();
        updateButtons();
    }

    /** Takes every card and mark of the round off the table. */
    void clearTable() {
        clearHand();
        hasHand = false;
        handCardsLayout.removeAllViews();
        groupPanel.setVisibility(View.GONE);
        for (View view : new View[]{myStatusLabel, firstOpponentLabel, secondOpponentLabel, thirdOpponentLabel,
                firstTurnIndicator, secondTurnIndicator, pickGlow, hukumBanner, waitingText, dropOverlay,
                sortButton, groupButton, discardButton, showButton, finishButton, dropButton}) {
            // GONE views give up their space; the INVISIBLE ones below keep the table layout in
            // place.
            view.clearAnimation();
            view.setVisibility(View.GONE);
        }
        for (View view : new View[]{hukumView, deckView, openView, finishSlot, declareMessageText, dropMessageText}) {
            view.setVisibility(View.INVISIBLE);
        }
        // Undoes the face-down back shown after my declaration.
        finishSlot.setBackgroundResource(R.drawable.card);
    }

    private static JSONObject data(String json) {
        // A parse failure or missing data gives an empty object, so each caller's opt calls return
        // their defaults.
        try {
            return new JSONObject(json).getJSONObject(JsonKeys.DATA);
        } catch (JSONException e) {
            e.printStackTrace();
            return new JSONObject();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Timers are cancelled first so none fires into a destroyed screen.
        for (CountDownTimer timer : new CountDownTimer[]{turnTimer, winnerTimer}) {
            if (timer != null) {
                timer.cancel();
            }
        }
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        table.quit();
        // Drops every message and callback still queued on this screen's handler.
        handler.removeCallbacksAndMessages(null);
        // A newer game screen may own gameHandler by now.
        if (gameHandler == handler) {
            gameHandler = null;
        }
        if (confirmDialog != null) {
            confirmDialog.dismiss();
        }
    }
}
