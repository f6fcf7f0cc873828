/*
 * Runs one payment through a server request and the Pingpp SDK. onCreate shows a non-cancelable
 * loading dialog with a five-second timeout. After the first layout, PayLayoutListener calls
 * parsePayParams, which splits the "payParam" extra on '#' and posts one of three requests. Each
 * callback then hands the returned charge to startPayment, and the SDK outcome comes back in
 * onActivityResult, which broadcasts it for "XF" payments and finishes. The callbacks, TimeoutTask
 * and this class share the package-private fields for the dialog, timer, payType and paused.
 */
package com.weldania.x7xj.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.pingplusplus.android.Pingpp;
import com.weldania.x7xj.R;
import com.weldania.x7xj.myview.DialogLoad;
import com.weldania.x7xj.utils.LogUtils;
import com.weldania.x7xj.utils.Md5Utils;
import com.weldania.x7xj.utils.StrUtils;
import com.weldania.x7xj.utils.ToastUtils;

import java.util.Timer;

public class WeiXinPayActivity extends Activity {
    /**
     * Shown from initView until a timeout, a handled payment result or onDestroy dismisses it;
     * TimeoutRunnable also reads it.
     */
    DialogLoad loadingDialog;
    TextView payTextView;
    private HttpUtils httpUtils;
    /**
     * The timer and timeoutTask are created together in initView, and TimeoutRunnable cancels both
     * when the timeout fires.
     */
    Timer timer;
    TimeoutTask timeoutTask;
    /**
     * Set by the callbacks: "XF" for the signed and consume requests, "CZ" for the simple one;
     * only "XF" makes onActivityResult broadcast the result.
     */
    String payType = "XF";
    /**
     * Set by onPause and never reset, so after the first pause TimeoutRunnable no longer finishes
     * the activity.
     */
    boolean paused = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        // parsePayParams needs httpUtils; it runs only after a layout pass, which comes after
        // onCreate has called initHttp.
        initHttp();
    }

    public void initView() {
        this.loadingDialog = new DialogLoad(this, R.style.DialogLoad);
        this.loadingDialog.getMsgView().setText("微信支付...");
        this.loadingDialog.getMsgView().setVisibility(View.VISIBLE);
        // A newly built dialog is not showing yet, so this branch runs and arms the timeout once
        // per initView.
        if (this.loadingDialog != null && !this.loadingDialog.isShowing()) {
            this.loadingDialog.show();
            this.timer = new Timer();
            this.timeoutTask = new TimeoutTask(this);
            // Nothing in this class cancels the timer earlier, so the task fires after 5000 ms
            // even if a payment result has already arrived.
            this.timer.schedule(this.timeoutTask, 5000);
        }
        setContentView(R.layout.act_weixin);
        this.payTextView = findViewById(R.id.weixin_pay_tv);
        // The request is started on the first global layout instead of in onCreate;
        // PayLayoutListener removes itself, so it is started only once.
        this.payTextView.getViewTreeObserver().addOnGlobalLayoutListener(new PayLayoutListener(this));
    }

    // The last '#'-separated field of "payParam" selects the request type.
    final void parsePayParams() {
        try {
            Intent intent = getIntent();
            if (intent != null) {
                String payParam = intent.getStringExtra("payParam");
                // A missing or "null" extra only shows a toast; no request is sent, and the dialog
                // stays until the timeout closes it.
                if (StrUtils.isAnyEmpty(payParam)) {
                    ToastUtils.show(this, "亲，支付参数为空哦");
                } else {
                    // For example, "100#wx#m1#g1#u#22" splits into six fields whose last, "22",
                    // selects the simple request. Fields that must contain '#' carry '^' instead,
                    // which the request methods turn back into '#'.
                    String[] orderInfo = payParam.split("#");
                    if ("22".equals(orderInfo[orderInfo.length - 1])) {
                        sendSimplePayRequest(orderInfo);
                    } else if ("11".equals(orderInfo[orderInfo.length - 1])) {
                        sendSignedPayRequest(orderInfo);
                    } else if ("33".equals(orderInfo[orderInfo.length - 1])) {
                        sendConsumeRequest(orderInfo);
                    } else {
                        // An unknown code, including a payParam with no code field at all, is
                        // treated like "11" and sent as a signed request.
                        sendSignedPayRequest(orderInfo);
                    }
                }
            }
        } catch (Exception e) {
            // This also catches ArrayIndexOutOfBoundsException when a request method finds too few
            // fields; no request is sent then.
            e.printStackTrace();
            LogUtils.logError("微信 支付 异常");
        }
    }

    public void initHttp() {
        this.httpUtils = new HttpUtils();
    }

    /**
     * Uses the first five fields as amount, channel, mid, gid and URL, so payParam needs at least
     * five.
     */
    private void sendSimplePayRequest(String[] orderInfo) {
        String amount_num = orderInfo[0];
        LogUtils.logDebug("amount_num:" + amount_num);
        String channel = orderInfo[1];
        String mid = orderInfo[2];
        String gid = orderInfo[3];
        String pay_url = orderInfo[4];
        // The sign is the MD5 of amount, channel, mid and gid joined and trimmed, e.g.
        // "100wxm1g1"; gid is signed but not sent as a parameter.
        String sign = Md5Utils.md5((amount_num + channel + mid + gid).trim());
        RequestParams params = new RequestParams();
        params.addBodyParameter("mid", mid);
        params.addBodyParameter("amount", amount_num);
        params.addBodyParameter("channel", channel);
        params.addBodyParameter("sign", sign);
        this.httpUtils.send(HttpMethod.POST, pay_url, params, new RechargeCallback(this));
    }

    /**
     * Reads thirteen fields with the URL at index 12; fields 3, 4, 7, 8, 9 and 10 have '^' turned
     * back into '#' before signing.
     */
    private void sendSignedPayRequest(String[] orderInfo) {
        String amount = orderInfo[0];
        String appkey = orderInfo[1];
        String channel = orderInfo[2];
        String game_orderid = orderInfo[3].replace("^", "#");
        String game_price = orderInfo[4].replace("^", "#");
        String guid = orderInfo[5];
        String mid = orderInfo[6];
        String payid = orderInfo[7].replace("^", "#");
        String server_id = orderInfo[8].replace("^", "#");
        String server_name = orderInfo[9].replace("^", "#");
        String subject = orderInfo[10].replace("^", "#");
        String extends_json = orderInfo[11];
        String url = orderInfo[12];
        // Each field is logged with its index, but only when logLevel is at least 2.
        for (int i = 0; i < orderInfo.length; i++) {
            LogUtils.logDebug(i + ":" + orderInfo[i]);
        }
        RequestParams params = new RequestParams();
        StringBuilder signSource = new StringBuilder();
        // The sign covers twelve values in this fixed order, after '^' is restored; extends_json
        // is signed but not sent. Changing the order or the contents of any field changes the
        // hash.
        signSource.append(amount).append(appkey).append(channel).append(game_orderid).append(game_price).append(guid).append(mid).append(payid).append(server_id).append(server_name).append(subject).append(extends_json);
        String sign = Md5Utils.md5(signSource.toString().trim());
        params.addBodyParameter("appkey", appkey);
        params.addBodyParameter("mid", mid);
        params.addBodyParameter("guid", guid);
        params.addBodyParameter("amount", amount);
        params.addBodyParameter("channel", channel);
        params.addBodyParameter("subject", subject);
        params.addBodyParameter("game_orderid", game_orderid);
        params.addBodyParameter("game_price", game_price);
        params.addBodyParameter("server_id", server_id);
        params.addBodyParameter("server_name", server_name);
        params.addBodyParameter("payid", payid);
        params.addBodyParameter("sign", sign);
        this.httpUtils.send(HttpMethod.POST, url, params, new PayCallback(this));
    }

    /**
     * Here the URL is the first field, and the sign arrives precomputed in field 8 instead of
     * being hashed locally; at least nine fields are required.
     */
    private void sendConsumeRequest(String[] orderInfo) {
        String url = orderInfo[0].replace("^", "#");
        String amount_num = orderInfo[1].replace("^", "#");
        String channel = orderInfo[2].replace("^", "#");
        String extends_json = orderInfo[3].replace("^", "#");
        String gid = orderInfo[4].replace("^", "#");
        String mid = orderInfo[5].replace("^", "#");
        String os_type = orderInfo[6];
        String pay_data = orderInfo[7].replace("^", "#");
        String sign = orderInfo[8].replace("^", "#");
        RequestParams params = new RequestParams();
        params.addBodyParameter("amount", amount_num);
        params.addBodyParameter("mid", mid);
        params.addBodyParameter("channel", channel);
        params.addBodyParameter("extends_json", extends_json);
        params.addBodyParameter("gid", gid);
        params.addBodyParameter("mid", mid);
        params.addBodyParameter("os_type", os_type);
        params.addBodyParameter("pay_data", pay_data);
        params.addBodyParameter("sign", sign);
        this.httpUtils.send(HttpMethod.POST, url, params, new ConsumeCallback(this));
    }

    /**
     * The payment call runs on its own thread; this catch covers only creating or starting that
     * thread, not errors inside createPayment.
     */
    protected void startPayment(String charge) {
        try {
            new PaymentThread(this, charge).start();
        } catch (Exception e) {
            LogUtils.logDebug("payActivity 解析支付bean异常2");
            e.printStackTrace();
        }
    }

    /**
     * Both broadcast methods use the same action and the "wxxfresult" key; callers that invoke
     * both send two broadcasts for one outcome, the second with errormsg added.
     */
    protected void sendPayResult(String result) {
        Intent intent = new Intent();
        intent.setAction("com.weldania.x7xj.wxPayFinish");
        intent.putExtra("wxxfresult", result);
        getApplicationContext().sendBroadcast(intent);
    }

    protected void sendPayResultWithError(String result, String errormsg) {
        Intent intent = new Intent();
        intent.setAction("com.weldania.x7xj.wxPayFinish");
        intent.putExtra("wxxfresult", result);
        intent.putExtra("errormsg", errormsg);
        getApplicationContext().sendBroadcast(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a Pingpp payment result with RESULT_OK is handled; any other result leaves the
        // dialog and activity as they are.
        if (requestCode == Pingpp.REQUEST_CODE_PAYMENT && resultCode == RESULT_OK) {
            String result = data.getExtras().getString("pay_result");
            String errorMsg = data.getExtras().getString("error_msg");
            ToastUtils.show(this, "支付:" + result);
            // A "CZ" payment only gets the toast; "XF" also broadcasts the result, once without
            // and once with the error message.
            if ("XF".equals(this.payType)) {
                sendPayResult(result);
                sendPayResultWithError(result, errorMsg);
            }
            if (this.loadingDialog != null && this.loadingDialog.isShowing()) {
                this.loadingDialog.dismiss();
            }
            finish();
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses the dialog if it is still showing when the activity is destroyed, for instance
        // when it finishes before the timeout.
        if (this.loadingDialog != null && this.loadingDialog.isShowing()) {
            this.loadingDialog.dismiss();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // From here on, a timeout only closes the dialog and no longer finishes the activity.
        this.paused = true;
        LogUtils.logDebug("onPause ");
    }
}
