/*
 * Posted 5000 ms after a drop in MessageHandler, to hide the drop message banner.
 */
package com.obnorix.rummy;

import android.view.View;

class HideBannerRunnable implements Runnable {
    @Override
    public void run() {
        handler.activity.dropMessageText.setVisibility(View.INVISIBLE);
    }

    final MessageHandler handler;

    HideBannerRunnable(MessageHandler handler) {
        this.handler = handler;
    }
}
