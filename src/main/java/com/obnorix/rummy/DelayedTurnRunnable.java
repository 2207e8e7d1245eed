package com.obnorix.rummy;

/**
 * code is the declaring seat. The turn change runs on the UI thread.
 */
class DelayedTurnRunnable implements Runnable {
    @Override
    public void run() {
        handler.activity.runOnUiThread(new PlayerTurnAction(this));
    }

    final MessageHandler handler;
    final int code;

    DelayedTurnRunnable(MessageHandler handler, int code) {
        this.handler = handler;
        this.code = code;
    }
}
