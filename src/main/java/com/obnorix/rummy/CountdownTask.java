/*
 * Each run posts a CountdownTickUi and subtracts 100 from countdownMillis. At each multiple of
 * 1000 it drops countdownSeconds by one; for example, going from 3100 to 3000 drops it.
 */
package com.obnorix.rummy;

import java.util.TimerTask;

class CountdownTask extends TimerTask {
    final PlayingActivity activity;
    final int code;

    CountdownTask(PlayingActivity activity, int code) {
        this.activity = activity;
        this.code = code;
    }

    @Override
    public void run() {
        activity.runOnUiThread(new CountdownTickUi(this));
        activity.countdownMillis -= 100;
        if ((activity.countdownMillis % 1000) == 0) {
            activity.countdownSeconds--;
        }
    }
}
