package com.obnorix.rummy;

/**
 * seat is the declaring seat. The turn change runs on the UI thread.
 */
class DelayedTurnRunnable implements Runnable {
    @Override
    public void run() {
        handler.activity.runOnUiThread(new PlayerTurnAction(this));
    }

    final MessageHandler handler;
    final int seat;

    DelayedTurnRunnable(MessageHandler handler, int seat) {
        this.handler = handler;
        this.seat = seat;
    }
}
