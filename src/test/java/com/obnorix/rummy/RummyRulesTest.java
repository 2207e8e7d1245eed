/*
 * Checks RummyRules against fixed hands: which card groups count as sequences, pure sequences and
 * sets, when thirteen grouped cards make a valid declaration, how leftover cards are scored, and
 * how the robot helpers group a hand, pick a discard and judge a drawn card. Hands are built from
 * space-separated codes through the cards and groups helpers. Most tests share one instance whose
 * joker rank is nine. Tests that need another joker rank build their own instance with five.
 */
package com.obnorix.rummy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Random;
import org.junit.Test;

/**
 * The rules of a deal, rule by rule. Cards are written as the table's codes: "H4" is 4 of hearts,
 * "S1" the ace of spades, "JK" a printed joker.
 */
public class RummyRulesTest {
    /**
     * One instance serves every test here because each call takes its cards as arguments.
     */
    private final RummyRules rules = new RummyRules(9); // nines are jokers unless a test says so

    /**
     * Splits on single spaces only, so codes must be separated by exactly one space.
     */
    private static List<Card> cards(String codes) {
        List<Card> cards = new ArrayList<>();
        for (String code : codes.split(" ")) {
            cards.add(Card.fromCode(code));
        }
        return cards;
    }

    private static List<List<Card>> groups(String... groups) {
        List<List<Card>> list = new ArrayList<>();
        for (String group : groups) {
            list.add(cards(group));
        }
        return list;
    }

    /**
     * Works on a copy ordered by code, so two hands compare equal regardless of order and the
     * caller's list is left alone.
     */
    private static List<Card> sorted(List<Card> cards) {
        List<Card> copy = new ArrayList<>(cards);
        copy.sort(Comparator.comparing(Card::code));
        return copy;
    }

    // Sequences

    @Test
    public void sequenceAceIsLowOrHighButNeverWraps() {
        assertTrue(rules.isSequence(cards("S1 S2 S3")));
        // Queen, king, ace in any order is accepted, so the ace can rank above the king.
        assertTrue(rules.isSequence(cards("S13 S1 S12")));
        assertFalse(rules.isSequence(cards("S13 S1 S2")));
        // A joker cannot bridge king to two either.
        assertFalse(rules.isSequence(cards("S13 JK S2")));
        // Here the joker can only stand for the queen, since nothing ranks above a high ace.
        assertTrue(rules.isSequence(cards("S13 S1 JK")));
    }

    @Test
    public void sequenceNeedsOneSuitThreeCardsAndNoDuplicate() {
        assertFalse(rules.isSequence(cards("S4 S5 H6")));
        assertFalse(rules.isSequence(cards("S4 S5")));
        // A repeated card is rejected even though the run would otherwise reach four.
        assertFalse(rules.isSequence(cards("S4 S5 S5 S6")));
    }

    @Test
    public void sequenceJokersFillGapsAndExtendEnds() {
        // The joker takes the place of H8, and the cards need not be in order.
        assertTrue(rules.isSequence(cards("H7 JK H10 H9")));
        assertTrue(rules.isSequence(cards("H12 JK JK")));
        // The gap from 4 to 6 needs three cards, and one joker cannot fill it.
        assertFalse(rules.isSequence(cards("H3 JK H7")));
    }

    // Pure sequences

    @Test
    public void pureSequenceHasNoJokerStandingIn() {
        assertTrue(rules.isPureSequence(cards("D6 D4 D5 D7")));
        assertFalse(rules.isPureSequence(cards("D4 JK D6")));
        // C9 is a joker here, so this run counts only as an impure sequence.
        assertFalse(rules.isPureSequence(cards("D4 C9 D6")));
    }

    @Test
    public void pureSequenceTakesTheHukumRankInItsOwnPlace() {
        RummyRules fives = new RummyRules(5);
        assertTrue(fives.isPureSequence(cards("H4 H5 H6")));
        assertFalse(fives.isPureSequence(cards("H4 S5 H6")));
        // Outside its own suit's run, S5 counts only as a joker, so the group is a sequence but
        // not pure.
        assertTrue(fives.isSequence(cards("H4 S5 H6")));
    }

    // Sets

    @Test
    public void setIsThreeOrFourOfOneRankInDifferentSuits() {
        assertTrue(rules.isSet(cards("S7 H7 D7")));
        assertTrue(rules.isSet(cards("S7 H7 D7 C7")));
        assertFalse(rules.isSet(cards("S7 H7 D7 C7 JK")));
        assertFalse(rules.isSet(cards("S7 S7 H7")));
        assertFalse(rules.isSet(cards("S7 H7 D8")));
    }

    // Jokers and the hukum rank standing in

    @Test
    public void jokersStandInForSetCardsBesideARealOne() {
        assertTrue(rules.isJoker(Card.fromCode("C9")));
        assertFalse(rules.isJoker(Card.fromCode("C8")));
        assertTrue(rules.isSet(cards("S7 H7 JK")));
        // With nines as jokers, one real seven and two jokers still make a set.
        assertTrue(rules.isSet(cards("S7 C9 JK")));
        assertFalse(rules.isSet(cards("S7 S7 JK")));
    }

    @Test
    public void jokersAloneMakeNoGroupButHukumCardsAsPrintedDo() {
        RummyRules fives = new RummyRules(5);
        // With fives as jokers, every card here is a joker, so no sequence is formed.
        assertFalse(fives.isSequence(cards("S5 JK JK")));
        assertFalse(fives.isSet(cards("S5 H5 JK")));
        assertTrue(fives.isSet(cards("S5 H5 D5")));
    }

    // The two-sequence rule

    @Test
    public void declarationNeedsTwoSequencesOnePure() {
        // Groups of 3, 4, 3 and 3 give thirteen cards. C9 stands for H7, and the first run is the
        // pure one.
        assertTrue(rules.isValidDeclaration(groups("S1 S2 S3", "H5 H6 C9 H8", "D12 C12 S12", "C4 D4 JK")));
        // The only pure candidate holds a joker, so the pure-sequence rule fails.
        assertFalse(rules.isValidDeclaration(groups("S1 JK S3", "H5 H6 C9 H8", "D12 C12 S12", "C4 D4 H4")));
        assertFalse(rules.isValidDeclaration(groups("S1 S2 S3", "H5 D5 C5 S5", "D12 C12 S12", "C4 D4 H4")));
    }

    @Test
    public void declarationNeedsThirteenCardsAllInGroups() {
        // Only twelve cards are grouped here.
        assertFalse(rules.isValidDeclaration(groups("S1 S2 S3", "H5 H6 C9", "D12 C12 S12", "C4 D4 H4")));
        // S8 breaks the last set.
        assertFalse(rules.isValidDeclaration(groups("S1 S2 S3", "H5 H6 C9 H8", "D12 C12 S12", "C4 D4 S8")));
    }

    // Points

    @Test
    public void pointsCountCardsOutsideGroupsWhenTheSequencesAreThere() {
        // A, J, Q, K 10; numbered cards their number; jokers nothing.
        assertEquals(40, rules.points(groups("S1 S2 S3", "H5 H6 C9", "C1 D11 H12 S13 JK C9")));
        // A full valid declaration leaves nothing to count.
        assertEquals(0, rules.points(groups("S1 S2 S3", "H5 H6 C9 H8", "D12 C12 S12", "C4 D4 JK")));
    }

    @Test
    public void pointsCountEveryCardWithoutTwoSequencesOnePure() {
        // With no second sequence, every card counts: 2+3+4 + 5+5 + 7+7+7 + 3 = 43.
        assertEquals(43, rules.points(groups("S2 S3 S4", "H5 H5", "D7 C7 S7", "C3")));
        // The thirteen cards are worth ten each, 130 in all, yet 80 is expected, so the total is
        // held at 80.
        assertEquals(80, rules.points(groups("S13 H13 D13 C13", "S12 H12 D12 C12", "S11 H11 D11 C11 H1")));
    }

    @Test
    public void dropCostsTwentyBeforeTheFirstPickAndFortyAfter() {
        assertEquals(20, RummyRules.dropPoints(false));
        assertEquals(40, RummyRules.dropPoints(true));
    }

    // Best groups and robots

    @Test
    public void bestGroupsFindsTheDeclarationInAShuffledHand() {
        RummyRules fives = new RummyRules(5);
        // Only H4 H5 H6 is pure; one joker stands in for C10 and the other must join a group too.
        List<Card> hand = cards("H4 H5 H6 C9 C11 S5 D12 S12 H12 S7 D7 C7 JK");
        // A fixed seed keeps the shuffle the same on every run.
        Collections.shuffle(hand, new Random(3));
        List<List<Card>> best = fives.bestGroups(hand);
        assertTrue(best.toString(), fives.isValidDeclaration(best));
        assertEquals(0, fives.points(best));
        List<Card> all = new ArrayList<>();
        best.forEach(all::addAll);
        // Every card of the hand must appear in exactly one group.
        assertEquals(sorted(hand), sorted(all));
    }

    @Test
    public void bestGroupsGivesACardToTheGroupThatSavesMore() {
        // H8 ends the run H5-H8 or completes the eights: the eights leave 40 points, the run 56.
        List<Card> hand = cards("H5 H6 H7 H8 S8 D8 C2 C3 C4 S13 D12 C10 H11");
        List<List<Card>> best = rules.bestGroups(hand);
        // Only S13 D12 C10 H11 stay ungrouped, at ten each.
        assertEquals(40, rules.points(best));
        // The test reads the last group as the cards left ungrouped.
        assertEquals(sorted(cards("S13 D12 C10 H11")), sorted(best.get(best.size() - 1)));
    }

    @Test
    public void chooseDiscardKeepsAJokerEvenWhenItCostsNothing() {
        // This hand has fourteen cards, so a discard is due. The remaining thirteen must still
        // declare.
        List<Card> hand = cards("JK S1 S2 S3 S4 H5 H6 H7 D10 C10 H10 S13 H13 D13");
        Card discard = rules.chooseDiscard(hand);
        assertFalse(rules.isJoker(discard));
        hand.remove(discard);
        assertTrue(rules.isValidDeclaration(rules.bestGroups(hand)));
    }

    @Test
    public void chooseDiscardDropsTheCardOutsideEveryGroup() {
        List<Card> hand = cards("S1 S2 S3 H5 H6 H7 D10 C10 H10 S13 H13 D13 C13 D6");
        // Every card but D6 falls into S1-S3, H5-H7, the tens or the kings.
        assertEquals(Card.fromCode("D6"), rules.chooseDiscard(hand));
    }

    @Test
    public void wantsCardThatLowersPointsAndAnyJoker() {
        List<Card> hand = cards("S1 S2 S3 H5 H6 H7 D10 C10 H10 S13 H13 D13 D6");
        assertTrue(rules.wantsCard(hand, Card.fromCode("D2"))); // 2 points out instead of 6
        assertFalse(rules.wantsCard(hand, Card.fromCode("D8")));
        List<Card> bad = cards("S1 H3 D5 C7 S11 H13 D2 C4 S6 H8 D10 C12 S13");
        assertTrue(rules.wantsCard(bad, Card.joker())); // 80 points with or without it
    }
}
