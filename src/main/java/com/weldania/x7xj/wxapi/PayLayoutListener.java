/*
 * Waits until the activity's pay text view has finished a layout pass, then has the activity parse
 * its payment parameters.
 */
package com.weldania.x7xj.wxapi;

import android.view.ViewTreeObserver;

class PayLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final WeiXinPayActivity activity;

    PayLayoutListener(WeiXinPayActivity activity) {
        this.activity = activity;
    }

    public void onGlobalLayout() {
        // Removing itself first keeps later layout passes from parsing again.
        this.activity.payTextView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        this.activity.parsePayParams();
    }
}
