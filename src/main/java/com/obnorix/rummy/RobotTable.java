/*
 * Runs an offline rummy round against robots. Each public call posts a Runnable to the table's own
 * HandlerThread, and that Runnable checks phase, turn and picked first, so a call out of turn or
 * out of order does nothing. A round goes from deal into PLAY, where seats take turns picking,
 * then discarding, declaring or dropping. A valid declaration moves the round to SHOW, where the
 * other seats still in reveal their points, and settle then pays the pot to the winner (OVER).
 * Every outcome reaches the screen as a numbered message, and the player's chips and stats are
 * written to the preferences and the ChipManager store as they change.
 */
package com.obnorix.rummy;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import helper.ChipManager;
import helper.JsonKeys;
import helper.Logger;

import utils.NumberFormatter;
import utils.PreferenceManager;

/**
 * The offline table: it deals, plays the robots, checks declarations and settles the chips. Its
 * state lives on its own thread; the screen's calls post work there, and the table answers only
 * with MessageHandler codes sent to the screen's handler. The player sits at seat 0.
 */
class RobotTable {
    static final int MY_SEAT = 0;
    /**
     * IDLE holds until the first deal, PLAY covers the turns, SHOW starts at a valid declaration,
     * and OVER starts at settle.
     */
    static final int IDLE = 0, PLAY = 1, SHOW = 2, OVER = 3;
    private static final String[] ROBOT_NAMES = {"Asha", "Ravi", "Meera", "Kabir", "Nisha", "Arjun"};

    /** The seats at the table, in turn order: 2 players 0 and 3, 3 players 0, 1 and 3. */
    final int[] seats;
    /**
     * Indexed by seat 0 to 3, even for seats that are not at the table.
     */
    final String[] names = new String[4];
    final long[] chips = new long[4];
    final long bet;
    final Handler handler;
    final Random random = new Random();
    private final Handler screen;
    private final Context context;

    /**
     * Each list's top card is its last element.
     */
    final List<Card> closed = new ArrayList<>();
    final List<Card> open = new ArrayList<>();
    final List<List<Card>> hands = new ArrayList<>();
    Card hukum;
    RummyRules rules;
    int phase = IDLE;
    int turn;
    int winner;
    /**
     * Counts deals, so the first turn rotates through seats. With 3 players, deals 0, 1, 2 and 3
     * start at seats 0, 1, 3 and 0.
     */
    int rounds;
    /**
     * Whether the seat holding the turn has taken its card yet; nextTurn clears it.
     */
    boolean picked;
    long pot;
    /** Out of the round: dropped, declared invalid, or not at the table. */
    final boolean[] out = new boolean[4];
    /**
     * Per seat, whether it took any card this round, which decides its drop points.
     */
    final boolean[] everPicked = new boolean[4];
    final boolean[] shown = new boolean[4];
    final int[] points = new int[4];
    /**
     * The total each seat paid this round, reported in settle as a negative amount.
     */
    final long[] paid = new long[4];

    RobotTable(Context context, Handler screen, int players, long bet, String myName, long myChips) {
        this.context = context.getApplicationContext();
        this.screen = screen;
        this.bet = bet;
        // Any count other than 2 or 3 gives four seats.
        seats = players == 2 ? new int[]{0, 3} : players == 3 ? new int[]{0, 1, 3} : new int[]{0, 1, 2, 3};
        names[MY_SEAT] = myName;
        chips[MY_SEAT] = myChips;
        // Robots take consecutive names from a random start, wrapping round. With first 5, seats
        // 1, 2 and 3 get indexes 0, 1 and 2.
        int first = random.nextInt(ROBOT_NAMES.length);
        for (int seat = 0; seat < 4; seat++) {
            hands.add(new ArrayList<Card>());
            if (seat != MY_SEAT) {
                names[seat] = ROBOT_NAMES[(first + seat) % ROBOT_NAMES.length];
                // Robot chips run from 5000 to 49900 in steps of 100.
                chips[seat] = 5000 + 100 * random.nextInt(450);
            }
        }
        HandlerThread thread = new HandlerThread("RobotTable");
        // The thread must be started before getLooper, which waits until the looper exists.
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    void deal() {
        handler.post(new Runnable() {
            public void run() {
                doDeal();
            }
        });
    }

    void pick(final boolean fromOpen) {
        handler.post(new Runnable() {
            public void run() {
                // Taking from an empty open deck is refused, and so is a second pick in the same
                // turn.
                if (phase == PLAY && turn == MY_SEAT && !picked && !(fromOpen && open.isEmpty())) {
                    take(MY_SEAT, fromOpen);
                }
            }
        });
    }

    void discard(final Card card) {
        handler.post(new Runnable() {
            public void run() {
                // remove returns false for a card not in the hand, and then nothing happens.
                // Between two decks it removes the first equal copy.
                if (phase == PLAY && turn == MY_SEAT && picked && hands.get(MY_SEAT).remove(card)) {
                    putOpen(MY_SEAT, card);
                    nextTurn();
                }
            }
        });
    }

    /** Plays a robot's turn when it is due: not yet played, not out. */
    void playRobot(final int seat) {
        handler.post(new Runnable() {
            public void run() {
                if (phase == PLAY && turn == seat && seat != MY_SEAT && !out[seat]) {
                    robotTurn(seat);
                }
            }
        });
    }

    void drop() {
        handler.post(new Runnable() {
            public void run() {
                dropMe();
            }
        });
    }

    /** My declaration: groups are my 13 cards, finish the 14th, put face down. */
    void declare(final List<List<Card>> groups, final Card finish) {
        handler.post(new Runnable() {
            public void run() {
                // The finish card leaves the hand before validation, so a valid declaration leaves
                // 13 cards in it.
                if (phase != PLAY || turn != MY_SEAT || !picked || !hands.get(MY_SEAT).remove(finish)) {
                    return;
                }
                if (rules.isValidDeclaration(groups)) {
                    declareValid(MY_SEAT);
                    return;
                }
                // An invalid declaration empties my hand, reports 997 and puts me out at
                // INVALID_DECLARATION_POINTS.
                hands.get(MY_SEAT).clear();
                send(997, seatData(MY_SEAT));
                goOut(MY_SEAT, RummyRules.INVALID_DECLARATION_POINTS);
            }
        });
    }

    /** My show after another seat's valid declaration. */
    void show(final List<List<Card>> groups) {
        handler.post(new Runnable() {
            public void run() {
                if (phase == SHOW && !out[MY_SEAT] && !shown[MY_SEAT]) {
                    showCards(MY_SEAT, groups);
                    // The robots still in already showed inside declareValid, so my show completes
                    // the round.
                    settle();
                }
            }
        });
    }

    /** Leaving the table: mid-round it counts as a drop. Then the screen closes (40). */
    void leave() {
        handler.post(new Runnable() {
            public void run() {
                dropMe();
                send(40, new JSONObject());
            }
        });
    }

    void quit() {
        // quitSafely lets the work already due finish; later posts are not run.
        handler.getLooper().quitSafely();
    }

    private void doDeal() {
        List<Card> deck = Card.twoDecks();
        Collections.shuffle(deck, random);
        closed.clear();
        open.clear();
        pot = 0;
        picked = false;
        // Every seat starts out, and the seats at the table are then put back in, so unused seats
        // stay out all round.
        for (int seat = 0; seat < 4; seat++) {
            hands.get(seat).clear();
            out[seat] = true;
            everPicked[seat] = false;
            shown[seat] = false;
            points[seat] = 0;
            paid[seat] = 0;
        }
        for (int seat : seats) {
            out[seat] = false;
        }
        // Deals 13 rounds of one card per seat, taken from the end of the shuffled list.
        for (int i = 0; i < 13; i++) {
            for (int seat : seats) {
                hands.get(seat).add(deck.remove(deck.size() - 1));
            }
        }
        // A printed joker cannot be the hukum: it goes under the deck and the next card is turned.
        hukum = deck.remove(deck.size() - 1);
        while (hukum.isPrintedJoker()) {
            // The rejected joker goes to index 0, the bottom, so it cannot be turned again before
            // the rest.
            deck.add(0, hukum);
            hukum = deck.remove(deck.size() - 1);
        }
        rules = new RummyRules(hukum.rank);
        open.add(deck.remove(deck.size() - 1));
        closed.addAll(deck);
        // The post-increment chooses this deal's first seat and moves the rotation on for the next
        // deal.
        turn = seats[rounds++ % seats.length];
        phase = PLAY;
        // A game counts as played as soon as it is dealt.
        saveStats(true);
        sendDeal();
        send(1086, seatData(turn));
        send(1084, seatData(turn));
    }

    /** Tells the screen my cards, the hukum and the decks (1085). */
    void sendDeal() {
        JSONArray cards = new JSONArray();
        for (Card card : hands.get(MY_SEAT)) {
            cards.put(card.code());
        }
        JSONObject data = deckData();
        put(data, JsonKeys.CARDS, cards);
        put(data, JsonKeys.HUKUM, hukum.code());
        send(1085, data);
    }

    private void robotTurn(int seat) {
        List<Card> hand = hands.get(seat);
        // A robot takes the open card only when the rules say it lowers its points, and otherwise
        // takes from the closed deck.
        take(seat, !open.isEmpty() && rules.wantsCard(hand, open.get(open.size() - 1)));
        Card card = rules.chooseDiscard(hand);
        hand.remove(card);
        // The declaration is checked on the 13 cards left. When it is valid, the chosen card is
        // not put on the open deck.
        if (rules.isValidDeclaration(rules.bestGroups(hand))) {
            declareValid(seat);
        } else {
            putOpen(seat, card);
            nextTurn();
        }
    }

    private void take(int seat, boolean fromOpen) {
        List<Card> deck = fromOpen ? open : closed;
        Card card = deck.remove(deck.size() - 1);
        hands.get(seat).add(card);
        picked = true;
        everPicked[seat] = true;
        JSONObject data = deckData();
        put(data, JsonKeys.SEAT, seat);
        put(data, JsonKeys.FROM_OPEN, fromOpen);
        // Only my own card and a card taken from the open deck are shown.
        if (seat == MY_SEAT || fromOpen) {
            put(data, JsonKeys.CARD, card.code());
        }
        send(1012, data);
    }

    private void putOpen(int seat, Card card) {
        open.add(card);
        JSONObject data = seatData(seat);
        put(data, JsonKeys.CARD, card.code());
        Logger.log(names[seat] + " discards " + card);
        // Unlike send, this message carries the wrapped JSONObject itself rather than its string.
        screen.obtainMessage(502, wrap(data)).sendToTarget();
    }

    /** The turn passes on; an empty closed deck is first made again from the open deck (8584). */
    private void nextTurn() {
        picked = false;
        turn = nextSeat(turn);
        if (closed.isEmpty()) {
            // The top open card stays. With 5 open cards and an empty closed deck, 4 are shuffled
            // into the closed deck and 1 stays open.
            Card top = open.remove(open.size() - 1);
            closed.addAll(open);
            open.clear();
            open.add(top);
            Collections.shuffle(closed, random);
            send(8584, deckData());
        }
        send(1084, seatData(turn));
    }

    private int nextSeat(int seat) {
        do {
            // Skips the seats that are out. Callers keep at least one seat in, which the loop
            // needs in order to end.
            seat = (seat + 1) % 4;
        } while (out[seat]);
        return seat;
    }

    /** My drop: 20 points before my first pick, 40 after; 996 carries my chips once paid. */
    private void dropMe() {
        if (phase != PLAY || out[MY_SEAT]) {
            return;
        }
        hands.get(MY_SEAT).clear();
        int dropPoints = RummyRules.dropPoints(everPicked[MY_SEAT]);
        JSONObject data = seatData(MY_SEAT);
        // The chips after paying are worked out before goOut pays them. With 10000 chips, bet 10
        // and a pick made, 40 x 10 leaves 9600.
        put(data, JsonKeys.SEAT_CHIPS, chips[MY_SEAT] - dropPoints * bet);
        send(996, data);
        goOut(MY_SEAT, dropPoints);
    }

    /** A seat leaves the round paying points times the bet now; the round ends when one is left. */
    private void goOut(int seat, int seatPoints) {
        out[seat] = true;
        points[seat] = seatPoints;
        pay(seat, seatPoints * bet);
        int left = 0;
        for (int other : seats) {
            if (!out[other]) {
                left++;
                // After the loop, winner holds the last seat still in, which is correct when left
                // is 1.
                winner = other;
            }
        }
        if (left == 1) {
            settle();
        } else if (turn == seat) {
            nextTurn();
        }
    }

    private void pay(int seat, long amount) {
        chips[seat] -= amount;
        paid[seat] += amount;
        // The pot collects every payment, including those of seats that left early, and settle
        // hands it all to the winner.
        pot += amount;
        if (seat == MY_SEAT) {
            sendMyChips();
        }
    }

    /** A valid declaration ends the turns (1011); every other seat still in then shows. */
    private void declareValid(int seat) {
        phase = SHOW;
        winner = seat;
        shown[seat] = true;
        send(1011, new JSONObject());
        JSONObject data = seatData(seat);
        if (seat == MY_SEAT) {
            put(data, JsonKeys.SEAT_CHIPS, chips[seat]);
            send(20076, data);
        } else {
            put(data, JsonKeys.DECLARE_TYPE, 1);
            send(998, data);
        }
        for (int other : seats) {
            if (other != MY_SEAT && other != seat && !out[other]) {
                showCards(other, rules.bestGroups(hands.get(other)));
            }
        }
        if (out[MY_SEAT] || seat == MY_SEAT) {
            settle();
        }
    }

    private void showCards(int seat, List<List<Card>> groups) {
        shown[seat] = true;
        // The points are capped at MAX_POINTS by rules.points and paid in settle.
        points[seat] = rules.points(groups);
        JSONObject data = seatData(seat);
        put(data, JsonKeys.SEAT_CHIPS, chips[seat]);
        send(30108, data);
    }

    /** Round end: each loser still in pays points times the bet, and the winner takes the pot. */
    private void settle() {
        phase = OVER;
        for (int seat : seats) {
            // Seats that are out paid in goOut, so only the losers still in pay here. With bet 10,
            // shows of 30 and 80 plus an earlier drop of 20 make a pot of 1300.
            if (seat != winner && !out[seat]) {
                pay(seat, points[seat] * bet);
            }
        }
        chips[winner] += pot;
        JSONArray players = new JSONArray();
        for (int seat : seats) {
            JSONObject player = seatData(seat);
            put(player, JsonKeys.NAME, names[seat]);
            put(player, JsonKeys.POINTS, seat == winner ? 0 : points[seat]);
            put(player, JsonKeys.AMOUNT, seat == winner ? pot : -paid[seat]);
            put(player, JsonKeys.CHIPS, chips[seat]);
            put(player, JsonKeys.WINNER, seat == winner);
            players.put(player);
        }
        if (winner == MY_SEAT) {
            sendMyChips();
        }
        saveStats(false);
        JSONObject data = new JSONObject();
        put(data, JsonKeys.PLAYERS, players);
        send(20075, data);
    }

    /** Saves my chips and shows them (147877, then 1063). */
    private void sendMyChips() {
        // Saves my chips to the preferences before telling the screen.
        PreferenceManager.setChips(chips[MY_SEAT]);
        JSONObject data = seatData(MY_SEAT);
        put(data, JsonKeys.TOTAL_CHIPS, chips[MY_SEAT]);
        send(147877, data);
        send(1063, new JSONObject());
    }

    /** Counts a game played when dealt; at the round end, a win and the biggest win. */
    private void saveStats(boolean dealt) {
        NumberFormatter columns = NumberFormatter.getInstance();
        ChipManager store = new ChipManager(context);
        HashMap<String, String> entry = store.getEntry(PreferenceManager.getEmail());
        // An empty entry is a first save, so the id, name and picture are filled in first.
        if (entry.isEmpty()) {
            entry.put(columns.idColumn, PreferenceManager.getEmail());
            entry.put(columns.nameColumn, PreferenceManager.getPlayerName());
            entry.put(columns.imageColumn, String.valueOf(PreferenceManager.getProfilePic()));
        }
        // Chips are written on every save, at the deal and at the round end.
        entry.put(columns.chipsColumn, String.valueOf(chips[MY_SEAT]));
        if (dealt) {
            entry.put(columns.playedColumn, String.valueOf(count(entry, columns.playedColumn) + 1));
        } else if (winner == MY_SEAT) {
            entry.put(columns.winColumn, String.valueOf(count(entry, columns.winColumn) + 1));
            // The biggest win keeps the larger of this pot and the stored value.
            entry.put(columns.bigWonColumn, String.valueOf(Math.max(pot, count(entry, columns.bigWonColumn))));
        }
        store.addEntry(entry);
        store.close();
    }

    private static long count(HashMap<String, String> entry, String column) {
        String value = entry.get(column);
        // A column that is missing counts as 0.
        return value == null ? 0 : Long.parseLong(value);
    }

    private JSONObject deckData() {
        JSONObject data = new JSONObject();
        put(data, JsonKeys.CLOSED, closed.size());
        // An empty open deck is sent as an empty code.
        put(data, JsonKeys.OPEN, open.isEmpty() ? "" : open.get(open.size() - 1).code());
        return data;
    }

    private static JSONObject seatData(int seat) {
        JSONObject data = new JSONObject();
        put(data, JsonKeys.SEAT, seat);
        return data;
    }

    private void send(int what, JSONObject data) {
        // The screen receives the data wrapped under DATA, as a JSON string.
        screen.obtainMessage(what, wrap(data).toString()).sendToTarget();
    }

    private static JSONObject wrap(JSONObject data) {
        JSONObject message = new JSONObject();
        put(message, JsonKeys.DATA, data);
        return message;
    }

    private static void put(JSONObject object, String key, Object value) {
        try {
            object.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
