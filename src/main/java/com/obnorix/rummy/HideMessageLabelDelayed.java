/*
 * Posted 3000 ms after a declaration with chips, to hide the declare message text again.
 */
package com.obnorix.rummy;

import android.view.View;

class HideMessageLabelDelayed implements Runnable {
    @Override
    public void run() {
        handler.activity.declareMessageText.setVisibility(View.INVISIBLE);
    }

    final MessageHandler handler;

    HideMessageLabelDelayed(MessageHandler handler) {
        this.handler = handler;
    }
}
