package com.obnorix.rummy;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The rules of one deal. Printed jokers and every card of the hukum card's rank stand in for any
 * card.
 * <p>
 * Jokers stand in only beside at least one card that is not a joker, so jokers alone make no
 * sequence and no set. A group that is valid with every card as printed is valid whatever the
 * hukum: a card of the hukum rank counts as itself in a pure sequence (hukum 5: H4 H5 H6) and in
 * a set of its own rank (hukum 5: S5 H5 D5). Examples give cards as their codes.
 */
final class RummyRules {
    static final int MAX_POINTS = 80;
    static final int INVALID_DECLARATION_POINTS = 80;

    private static final int SET = 0, SEQUENCE = 1, PURE = 2; // a group's kind

    final int hukumRank;

    RummyRules(int hukumRank) {
        this.hukumRank = hukumRank;
    }

    /** A printed joker, or any card of the hukum rank. */
    boolean isJoker(Card card) {
        return card.isPrintedJoker() || card.rank == hukumRank;
    }

    /**
     * 3 to 13 running cards of one suit, each as printed, in any order. The ace is low (A-2-3) or
     * high (Q-K-A), never both (K-A-2 is no sequence).
     */
    boolean isPureSequence(List<Card> group) {
        return fitsRun(group, group.size());
    }

    /**
     * A pure sequence, or 3 to 13 cards whose cards other than jokers are of one suit and run
     * once the jokers fill the gaps or extend the ends (H7 H9 JK, H7 JK JK).
     */
    boolean isSequence(List<Card> group) {
        return isPureSequence(group) || fitsRun(naturals(group), group.size());
    }

    /**
     * 3 or 4 cards of one rank in different suits, either as printed or with jokers standing in
     * beside the cards that are not jokers (S7 H7 JK). S7 S7 H7 is no set.
     */
    boolean isSet(List<Card> group) {
        int size = group.size();
        return size >= 3 && size <= 4 && (oneRank(group) || oneRank(naturals(group)));
    }

    /** 13 cards in groups that are all sequences or sets, two or more sequences, one pure. */
    boolean isValidDeclaration(List<List<Card>> groups) {
        int cards = 0;
        for (List<Card> group : groups) {
            if (!isSequence(group) && !isSet(group)) {
                return false;
            }
            cards += group.size();
        }
        return cards == 13 && hasSequences(groups);
    }

    /**
     * A loser's points: its cards outside sequences and sets, or all its cards when the groups
     * lack two sequences with one pure; at most MAX_POINTS.
     */
    int points(List<List<Card>> groups) {
        boolean melded = hasSequences(groups);
        int sum = 0;
        for (List<Card> group : groups) {
            if (!melded || !isSequence(group) && !isSet(group)) {
                for (Card card : group) {
                    sum += value(card);
                }
            }
        }
        return Math.min(sum, MAX_POINTS);
    }

    /** The points a player pays for leaving the round: 20 before the first pick, 40 after. */
    static int dropPoints(boolean picked) {
        return picked ? 40 : 20;
    }

    /**
     * The hand's groups with the fewest points, a valid declaration when there is one; the cards
     * in no group come last, together. Equal points go to more sequences, then fewer points out
     * of groups, so that robots build towards a declaration.
     */
    List<List<Card>> bestGroups(List<Card> hand) {
        Search search = new Search(hand);
        search.run(-1);
        return search.groups();
    }

    /** For 14 cards: the card whose removal leaves the best groups; a joker only if all are. */
    Card chooseDiscard(List<Card> hand) {
        Search search = new Search(hand);
        Card best = hand.get(0);
        long bestRank = Long.MAX_VALUE;
        for (int i = 0; i < search.naturals; i++) {
            if (i == 0 || (search.twins >> i - 1 & 1) == 0) { // a second copy: same as the first
                long rank = search.run(i);
                if (rank < bestRank) {
                    best = search.cards[i];
                    bestRank = rank;
                }
            }
        }
        return best;
    }

    /** For 13 cards: whether taking the card, then discarding, leaves fewer points (a joker: yes). */
    boolean wantsCard(List<Card> hand, Card card) {
        if (isJoker(card)) {
            return true;
        }
        List<Card> taken = new ArrayList<>(hand);
        taken.add(card);
        taken.remove(chooseDiscard(taken));
        return points(bestGroups(taken)) < points(bestGroups(hand));
    }

    /** J, Q, K and A 10, numbered cards their number, jokers 0. */
    private int value(Card card) {
        return isJoker(card) ? 0 : card.rank == 1 || card.rank > 10 ? 10 : card.rank;
    }

    private List<Card> naturals(List<Card> group) {
        List<Card> naturals = new ArrayList<>();
        for (Card card : group) {
            if (!isJoker(card)) {
                naturals.add(card);
            }
        }
        return naturals;
    }

    private boolean hasSequences(List<List<Card>> groups) {
        int sequences = 0, pure = 0;
        for (List<Card> group : groups) {
            pure += isPureSequence(group) ? 1 : 0;
            sequences += isSequence(group) ? 1 : 0;
        }
        return sequences >= 2 && pure >= 1;
    }

    /** Whether the cards, of one suit and different ranks, fit in a run of the given length. */
    private static boolean fitsRun(List<Card> cards, int length) {
        if (cards.isEmpty() || length < 3 || length > 13) {
            return false;
        }
        int ranks = 0;
        for (Card card : cards) {
            if (card.isPrintedJoker() || card.suit != cards.get(0).suit
                    || (ranks & 1 << card.rank) != 0) {
                return false;
            }
            ranks |= 1 << card.rank;
        }
        int aceHigh = (ranks & 2) != 0 ? ranks & ~2 | 1 << 14 : ranks;
        return span(ranks) <= length || span(aceHigh) <= length;
    }

    private static int span(int ranks) {
        return 32 - Integer.numberOfLeadingZeros(ranks) - Integer.numberOfTrailingZeros(ranks);
    }

    /** Whether the cards, none a printed joker, are of one rank in different suits. */
    private static boolean oneRank(List<Card> cards) {
        int suits = 0;
        for (Card card : cards) {
            if (card.isPrintedJoker() || card.rank != cards.get(0).rank
                    || (suits & 1 << card.suit) != 0) {
                return false;
            }
            suits |= 1 << card.suit;
        }
        return !cards.isEmpty();
    }

    /** A candidate group: the first copy of each of its cards, and the jokers standing in. */
    private static final class Meld {
        final int[] cards;
        final int wilds, cost, kind; // cost: the wilds and any hukum-rank card as itself
        int mask; // the cards' bits

        Meld(int[] cards, int wilds, int cost, int kind) {
            this.cards = cards;
            this.wilds = wilds;
            this.cost = cost;
            this.kind = kind;
            for (int card : cards) {
                mask |= 1 << card;
            }
        }
    }

    /**
     * The exact search behind bestGroups: every candidate group of the hand, then the lowest card
     * left either joins a group or stays out, pruned by the best arrangement found so far and by
     * states already reached with no more points out.
     */
    private final class Search {
        final Card[] cards;
        final int naturals, jokers, total;
        int twins; // the cards whose next card is their twin (the other deck's copy)
        final int[][] at = new int[4][15]; // suit, position 1 to 14 (ace at both) -> card + 1
        final List<List<Meld>> joins = new ArrayList<>(); // per card: the groups it can join
        final Meld[][] melds; // the same, pure sequences first, then the longer groups
        final Map<Long, Integer> seen = new HashMap<>(); // state -> fewest points out there
        final Meld[] stack;
        final int[] masks; // the cards each group of the stack takes
        Meld[] best;
        int[] bestMasks;
        int removed;
        long bestRank;

        Search(List<Card> hand) {
            cards = hand.toArray(new Card[0]);
            // The cards that are not jokers first, by suit and rank; twins come side by side.
            Arrays.sort(cards, Comparator.comparingInt(
                    c -> (isJoker(c) ? 99 : 0) + c.suit * 16 + c.rank));
            int count = 0, sum = 0;
            for (int i = 0; i < cards.length; i++) {
                Card card = cards[i];
                count += isJoker(card) ? 0 : 1;
                sum += value(card);
                if (i > 0 && card.equals(cards[i - 1])) {
                    twins |= 1 << i - 1;
                } else if (!card.isPrintedJoker()) {
                    at[card.suit][card.rank == 1 ? 14 : card.rank] = i + 1;
                    at[card.suit][card.rank] = i + 1;
                }
                joins.add(new ArrayList<>());
            }
            naturals = count;
            jokers = cards.length - count;
            total = sum;
            for (int suit = 0; suit < 4; suit++) {
                for (int lo = 1; lo <= 13; lo++) {
                    addRuns(suit, lo, lo, new int[13], 0, 0);
                }
            }
            addSets();
            melds = new Meld[naturals][];
            for (int i = 0; i < naturals; i++) {
                joins.get(i).sort((a, b) -> (b.kind - a.kind) * 16 + b.cards.length - a.cards.length);
                melds[i] = joins.get(i).toArray(new Meld[0]);
            }
            stack = new Meld[cards.length];
            masks = new int[cards.length];
        }

        /** Runs of one suit from position lo; pos is the next card's position in the path. */
        private void addRuns(int suit, int lo, int pos, int[] path, int count, int hukums) {
            int card = at[suit][pos] - 1;
            if (card < 0 || isJoker(cards[card]) && pos - lo > count) {
                return; // no card, or a hukum-rank card that would only stand in for itself
            }
            path[count++] = card;
            hukums += isJoker(cards[card]) ? 1 : 0;
            int wilds = Math.max(3, pos - lo + 1) - count;
            if (wilds == 0 || hukums == 0 && wilds <= jokers) {
                add(new Meld(Arrays.copyOf(path, count), wilds, wilds + hukums,
                        wilds == 0 ? PURE : SEQUENCE));
            }
            for (int next = pos + 1; next <= 14 && next - lo < 13; next++) {
                if (next - lo - count > (hukums > 0 ? 0 : jokers)) {
                    break; // more gaps than jokers
                }
                addRuns(suit, lo, next, path, count, hukums);
            }
        }

        /** Sets of two to four suits (one card and two jokers is already a run). */
        private void addSets() {
            for (int rank = 1; rank <= 13; rank++) {
                for (int suits = 1; rank != hukumRank && suits < 16; suits++) {
                    int size = Integer.bitCount(suits), k = 0;
                    int[] path = new int[size];
                    for (int suit = 0; suit < 4; suit++) {
                        if ((suits >> suit & 1) != 0 && (path[k++] = at[suit][rank] - 1) < 0) {
                            size = 0;
                        }
                    }
                    int wilds = Math.max(0, 3 - size);
                    if (size >= 2 && wilds <= jokers) {
                        add(new Meld(path, wilds, wilds, SET));
                    }
                }
            }
        }

        /** Lists the group under each card it can take, both twins included. */
        private void add(Meld meld) {
            for (int card : meld.cards) {
                for (int copy = card; copy < naturals && copy <= card + (twins >> card & 1); copy++) {
                    joins.get(copy).add(meld);
                }
            }
        }

        /** Searches the hand less the card at index left (none if -1); returns the best's rank. */
        long run(int left) {
            bestRank = Long.MAX_VALUE;
            seen.clear();
            removed = left < 0 ? 0 : value(cards[left]);
            search(left < 0 ? 0 : 1 << left, jokers, 0, 0, 0, 0);
            return bestRank;
        }

        private void search(int taken, int jokersLeft, int out, int sequences, int pure, int depth) {
            if (rank(Math.min(out, MAX_POINTS), out > 0, 0, out) >= bestRank) {
                return; // cannot beat the best arrangement found
            }
            long state = (long) taken << 8 | jokersLeft << 3 | Math.min(sequences, 2) << 1
                    | Math.min(pure, 1);
            Integer before = seen.put(state, out);
            if (before != null && before <= out) {
                seen.put(state, before);
                return; // reached before with no more points out
            }
            int card = Integer.numberOfTrailingZeros(~taken);
            if (card >= naturals) {
                boolean melded = sequences >= 2 && pure >= 1;
                int points = Math.min(melded ? out : total - removed, MAX_POINTS);
                int missing = Math.max(0, Math.max(2 - sequences, 1 - pure));
                long rank = rank(points, !melded || out > 0, missing, out);
                if (rank < bestRank) {
                    bestRank = rank;
                    best = Arrays.copyOf(stack, depth);
                    bestMasks = Arrays.copyOf(masks, depth);
                }
                return;
            }
            for (Meld meld : melds[card]) {
                int blocked = meld.mask & taken; // these take their twin, the next card
                if (meld.cost <= jokersLeft && (blocked & ~twins) == 0 && (blocked << 1 & taken) == 0) {
                    stack[depth] = meld;
                    masks[depth] = meld.mask & ~taken | blocked << 1;
                    search(taken | masks[depth], jokersLeft - meld.cost, out,
                            sequences + Math.min(meld.kind, 1), pure + meld.kind / 2, depth + 1);
                }
            }
            // Out of every group; its twin too, since the twin in a group is the same arrangement.
            int both = (twins >> card & 1) != 0 ? 3 << card : 1 << card;
            out += value(cards[card]) * Integer.bitCount(both);
            search(taken | both, jokersLeft, out, sequences, pure, depth);
        }

        /** Orders arrangements: points, then valid first, then sequences missing, then points out. */
        private long rank(int points, boolean invalid, int missing, int out) {
            return ((points * 2L + (invalid ? 1 : 0)) * 4 + missing) * 1024 + out;
        }

        /** The best arrangement; spare jokers join a sequence that stays valid, else the rest. */
        List<List<Card>> groups() {
            List<List<Card>> groups = new ArrayList<>();
            List<Card> rest = new ArrayList<>(), spare = new ArrayList<>();
            List<Card> impure = null, pure = null, other = null;
            int used = 0;
            for (int mask : bestMasks) {
                used |= mask;
            }
            for (int i = 0; i < cards.length; i++) {
                if ((used >> i & 1) == 0) {
                    (i < naturals ? rest : spare).add(cards[i]);
                }
            }
            for (int i = 0; i < best.length; i++) {
                List<Card> group = new ArrayList<>();
                for (int card : best[i].cards) {
                    group.add(cards[(bestMasks[i] >> card & 1) != 0 ? card : card + 1]);
                }
                for (int w = 0; w < best[i].wilds; w++) {
                    group.add(spare.remove(0));
                }
                groups.add(group);
                if (best[i].kind == SEQUENCE) {
                    impure = group;
                } else if (best[i].kind == PURE) {
                    other = pure;
                    pure = group;
                }
            }
            (impure != null ? impure : other != null ? other : rest).addAll(spare);
            if (!rest.isEmpty()) {
                groups.add(rest);
            }
            return groups;
        }
    }
}
