package com.weldania.x7xj.wxapi;

import com.pingplusplus.android.Pingpp;

class PaymentThread extends Thread {
    final WeiXinPayActivity activity;
    private final String payParam;

    PaymentThread(WeiXinPayActivity activity, String payParam) {
        this.activity = activity;
        this.payParam = payParam;
    }

    public void run() {
        Pingpp.createPayment(this.activity, this.payParam);
    }
}
