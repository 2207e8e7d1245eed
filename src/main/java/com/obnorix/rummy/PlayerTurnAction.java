/*
 * Runs on the UI thread once DelayedTurnRunnable's delay has passed. From the declaring seat and
 * the activity's playerCount it picks the next seat and calls passTurn, or passTurnThreePlayers at
 * a three-player table.
 */
package com.obnorix.rummy;

// Hands the turn to the seat that follows the declaring one, by table size.
class PlayerTurnAction implements Runnable {
    @Override
    public void run() {
        // Two players: only a declaration by the local seat moves the turn, and it moves to
        // thirdOpponentSeat.
        if (runnable.handler.activity.playerCount == 2) {
            if (runnable.seat == runnable.handler.activity.mySeat) {
                runnable.handler.activity.passTurn(runnable.handler.activity.thirdOpponentSeat);
            }
        } else if (runnable.handler.activity.playerCount == 3) {
            // Three players: the first and third opponents hand the turn to each other through
            // passTurnThreePlayers. A declaration by any other seat changes nothing.
            if (runnable.seat == runnable.handler.activity.firstOpponentSeat) {
                runnable.handler.activity.passTurnThreePlayers(runnable.handler
                        .activity.thirdOpponentSeat);
            } else if (runnable.seat == runnable.handler
                    .activity.thirdOpponentSeat) {
                runnable.handler.activity.passTurnThreePlayers(runnable.handler
                        .activity.firstOpponentSeat);
            }

        } else if (runnable.handler.activity.playerCount == 4) {
            // Four players: the turn goes from the first opponent to the second, then to the third
            // and back to the first. The local seat, and any other player count, leads to no call.
            if (runnable.seat == runnable.handler.activity.firstOpponentSeat) {
                runnable.handler.activity.passTurn(runnable.handler.activity.secondOpponentSeat);
            } else if (runnable.seat == runnable.handler
                    .activity.secondOpponentSeat) {
                runnable.handler.activity.passTurn(runnable.handler.activity.thirdOpponentSeat);
            } else if (runnable.seat == runnable.handler
                    .activity.thirdOpponentSeat) {
                runnable.handler.activity.passTurn(runnable.handler.activity.firstOpponentSeat);
            }

        }
    }

    final DelayedTurnRunnable runnable;

    PlayerTurnAction(DelayedTurnRunnable runnable) {
        this.runnable = runnable;
    }
}
