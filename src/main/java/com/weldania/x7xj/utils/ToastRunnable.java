/*
 * Shows a short toast for a fixed activity and message when run, so that ToastUtils can post the
 * toast to the UI thread from another thread.
 */
package com.weldania.x7xj.utils;

import android.app.Activity;
import android.widget.Toast;

class ToastRunnable implements Runnable {
    private final Activity activity;
    private final String message;

    ToastRunnable(Activity activity, String message) {
        this.activity = activity;
        this.message = message;
    }

    public void run() {
        Toast.makeText(this.activity, this.message, Toast.LENGTH_SHORT).show();
    }
}
