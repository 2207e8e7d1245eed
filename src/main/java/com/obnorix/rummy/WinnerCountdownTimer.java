/*
 * Waits out the 5000 ms countdown started by MessageHandler at round end. It then cancels the turn
 * timer, clears the status text and the table, and opens WinnerActivity with the players array.
 * Ticks are ignored.
 */
package com.obnorix.rummy;

import android.content.Intent;
import android.os.CountDownTimer;
import android.view.View;

import org.json.JSONArray;

import helper.JsonKeys;

class WinnerCountdownTimer extends CountDownTimer {

    WinnerCountdownTimer(MessageHandler handler, long millisInFuture, long countDownInterval, JSONArray array) {
        super(millisInFuture, countDownInterval);
        this.handler = handler;
        this.array = array;
    }

    @Override
    public void onFinish() {
        if (handler.activity.turnTimer != null) {
            handler.activity.turnTimer.cancel();
            handler.activity.turnTimer = null;
        }
        handler.activity.statusText.setVisibility(View.GONE);
        handler.activity.statusText.setText("");
        // clearTable and the activity launch are wrapped separately, so a failure while clearing
        // the table still lets the winner screen open.
        try {
            handler.activity.clearTable();
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        try {
            Intent intent = new Intent(this.handler.activity.getApplicationContext(), WinnerActivity.class);
            // The players array is passed as a JSON string under the DATA key, next to the hukum
            // card.
            intent.putExtra(JsonKeys.DATA, array.toString());
            intent.putExtra("hukumcard", this.handler.activity.hukumCard);
            this.handler.activity.startActivity(intent);
            handler.activity.overridePendingTransition(R.anim.open_from_right, 0);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onTick(long millisUntilFinished) {
    }

    final MessageHandler handler;
    final JSONArray array;
}
