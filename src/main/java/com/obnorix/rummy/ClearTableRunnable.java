/*
 * Runs 3000 ms after MessageHandler sees a seat declare. It always hides the declare message, and
 * for the local seat only it also empties the hand area and hides the action buttons.
 */
package com.obnorix.rummy;

import android.view.View;
import android.widget.ImageView;

class ClearTableRunnable implements Runnable {
    @Override
    public void run() {
        handler.activity.declareMessageText.setVisibility(View.INVISIBLE);
        // Other seats only lose the message. For the local seat, the hand views, the group panel
        // and the selected cards are all cleared.
        if (seat == handler.activity.mySeat) {
            handler.activity.handCardsLayout.removeAllViews();
            if (handler.activity.groupPanel.getVisibility() == View.VISIBLE) {
                handler.activity.groupPanel.setVisibility(View.INVISIBLE);
            }
            if (handler.activity.selectedCards.size() > 0) {
                handler.activity.selectedCards.clear();
            }

            // GONE, not INVISIBLE, so the four buttons also give up their layout space.
            handler.activity.groupButton.setVisibility(View.GONE);
            handler.activity.discardButton.setVisibility(View.GONE);
            handler.activity.showButton.setVisibility(View.GONE);
            handler.activity.finishButton.setVisibility(View.GONE);
            // Each open card view is hidden and reset to the plain card drawable.
            for (ImageView view : handler.activity.openCardViews) {
                view.setVisibility(View.INVISIBLE);
                view.setBackgroundResource(R.drawable.card);
            }
        }
    }

    final MessageHandler handler;
    final int seat;

    ClearTableRunnable(MessageHandler handler, int seat) {
        this.handler = handler;
        this.seat = seat;
    }
}
