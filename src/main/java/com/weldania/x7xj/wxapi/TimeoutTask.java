/*
 * Fires on the Timer's background thread and hands the timeout handling to the UI thread via
 * TimeoutRunnable.
 */
package com.weldania.x7xj.wxapi;

import java.util.TimerTask;

class TimeoutTask extends TimerTask {
    final WeiXinPayActivity activity;

    TimeoutTask(WeiXinPayActivity activity) {
        this.activity = activity;
    }

    public void run() {
        this.activity.runOnUiThread(new TimeoutRunnable(this));
    }
}
