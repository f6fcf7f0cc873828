/*
 * Runs on the UI thread when the five-second timer fires. It dismisses the loading dialog and
 * cancels the timer and task. Then, only if the activity has not been paused, it shows a timeout
 * toast and finishes the activity.
 */
package com.weldania.x7xj.wxapi;

import com.weldania.x7xj.utils.LogUtils;
import com.weldania.x7xj.utils.ToastUtils;

class TimeoutRunnable implements Runnable {
    final TimeoutTask task;

    TimeoutRunnable(TimeoutTask task) {
        this.task = task;
    }

    public void run() {
        if (this.task.activity.loadingDialog != null && this.task.activity.loadingDialog.isShowing()) {
            this.task.activity.loadingDialog.dismiss();
        }
        this.task.activity.timer.cancel();
        this.task.activity.timeoutTask.cancel();
        LogUtils.logDebug("onPause:" + this.task.activity.paused);
        // paused stays true after any onPause, so a timeout then leaves the activity open.
        if (!this.task.activity.paused) {
            ToastUtils.show(this.task.activity, "网络超时，请重试");
            this.task.activity.finish();
            this.task.activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            LogUtils.logDebug(" finish(); ");
        }
    }
}
