package com.obnorix.rummy;

import java.util.ArrayList;
import java.util.List;

/**
 * One card of the table's two decks: a suit and a rank (ace 1 to king 13), or a printed joker.
 * Cards are equal by suit and rank, so the two decks' twins are equal too.
 */
final class Card {
    static final int SPADES = 0, HEARTS = 1, DIAMONDS = 2, CLUBS = 3;
    private static final String SUITS = "SHDC";
    private static final String[] SUIT_SIGNS = {"\u2660", "\u2665", "\u2666", "\u2663"};
    private static final String[] RANKS = {"", "A", "2", "3", "4", "5", "6", "7", "8", "9", "10", "J", "Q", "K"};

    /** 0 to 3, or -1 for a printed joker. */
    final int suit;
    /** 1 to 13, or 0 for a printed joker. */
    final int rank;

    Card(int suit, int rank) {
        this.suit = suit;
        this.rank = rank;
    }

    static Card joker() {
        return new Card(-1, 0);
    }

    boolean isPrintedJoker() {
        return rank == 0;
    }

    /**
     * Two decks of 52 cards, each with one printed joker: 106 cards, unshuffled.
     */
    static List<Card> twoDecks() {
        List<Card> cards = new ArrayList<>();
        for (int deck = 0; deck < 2; deck++) {
            for (int suit = SPADES; suit <= CLUBS; suit++) {
                for (int rank = 1; rank <= 13; rank++) {
                    cards.add(new Card(suit, rank));
                }
            }
            cards.add(joker());
        }
        return cards;
    }

    /**
     * The card as the table's messages carry it: "S1" to "C13", or "JK".
     */
    String code() {
        return isPrintedJoker() ? "JK" : SUITS.charAt(suit) + String.valueOf(rank);
    }

    static Card fromCode(String code) {
        if (code.equals("JK")) {
            return joker();
        }
        return new Card(SUITS.indexOf(code.charAt(0)), Integer.parseInt(code.substring(1)));
    }

    /**
     * The card as the player reads it, e.g. "10\u2665" or "JOKER".
     */
    String label() {
        return isPrintedJoker() ? "JOKER" : RANKS[rank] + SUIT_SIGNS[suit];
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Card && ((Card) other).suit == suit && ((Card) other).rank == rank;
    }

    @Override
    public int hashCode() {
        return suit * 16 + rank;
    }

    @Override
    public String toString() {
        return code();
    }
}
