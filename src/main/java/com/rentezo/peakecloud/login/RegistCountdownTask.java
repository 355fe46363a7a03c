/*
 * Runs RegistActivity's resend countdown from a Timer thread, making each change on the UI thread.
 * Each tick lowers recLen, shows it and keeps tv_getCode unclickable. At zero it cancels its
 * Timer, restores the send-code text and resets recLen to 60.
 */
package com.rentezo.peakecloud.login;

import com.rentezo.peakecloud.R;

import java.util.Timer;
import java.util.TimerTask;

class RegistCountdownTask extends TimerTask {
    final RegistActivity activity;
    final Timer timer;

    RegistCountdownTask(RegistActivity activity, Timer timer) {
        this.activity = activity;
        this.timer = timer;
    }

    @Override
    public void run() {
        activity.runOnUiThread(() -> {
            activity.recLen--;
            activity.tv_getCode.setText(activity.recLen + activity.getApplicationContext().getString(R.string.send_again_latter));
            activity.tv_getCode.setClickable(false);
            if (activity.recLen <= 0) {
                timer.cancel();
                activity.tv_getCode.setText(activity.getApplicationContext().getString(R.string.send_cheackcode));
                activity.tv_getCode.setClickable(true);
                activity.recLen = 60;
            }
        });
    }
}
