/*
 * Updates the countdown on the UI thread for one CountdownTask tick.
 */
package com.obnorix.rummy;

import android.view.View;

class CountdownTickUi implements Runnable {

    CountdownTickUi(CountdownTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        // The number is shown only when code is -1 and seconds remain. Any other code, or zero
        // seconds, hides the countdown, sets showResult, calls onCountdownFinished and cancels
        // countdownTimer if one is set.
        if (task.code == -1 && task.activity.countdownSeconds > 0) {
            task.activity.countdownText.setText(task.activity.countdownSeconds + "");
        } else {
            task.activity.countdownLayout.setVisibility(View.GONE);
            task.activity.session.showResult = true;
            task.activity.onCountdownFinished();
            if (task.activity.countdownTimer != null) {
                task.activity.countdownTimer.cancel();
            }
        }
    }

    final CountdownTask task;
}
