/*
 * Calls Pingpp.createPayment on its own thread once started, passing the activity and the stored
 * charge string.
 */
package com.weldania.x7xj.wxapi;

import com.pingplusplus.android.Pingpp;

class PaymentThread extends Thread {
    final WeiXinPayActivity activity;
    private final String charge;

    PaymentThread(WeiXinPayActivity activity, String charge) {
        this.activity = activity;
        this.charge = charge;
    }

    public void run() {
        Pingpp.createPayment(this.activity, this.charge);
    }
}
