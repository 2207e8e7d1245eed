/*
 * Posted 3000 ms after a robot declaration, to hide the declare message text.
 */
package com.obnorix.rummy;

import android.view.View;

class HideMessageLabel implements Runnable {
    @Override
    public void run() {
        handler.activity.declareMessageText.setVisibility(View.INVISIBLE);
    }

    final MessageHandler handler;

    HideMessageLabel(MessageHandler handler) {
        this.handler = handler;
    }
}
