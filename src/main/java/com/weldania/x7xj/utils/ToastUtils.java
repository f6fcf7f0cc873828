/*
 * Shows a short toast directly when the current thread's name is "main"; otherwise it posts a
 * ToastRunnable through runOnUiThread.
 */
package com.weldania.x7xj.utils;

import android.app.Activity;
import android.widget.Toast;

public class ToastUtils {
    public static void show(Activity activity, String msg) {
        if ("main".equalsIgnoreCase(Thread.currentThread().getName())) {
            Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
        } else {
            activity.runOnUiThread(new ToastRunnable(activity, msg));
        }
    }
}
