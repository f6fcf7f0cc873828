/*
 * Handles the reply to the signed pay request. When errorno is 0, the chargejson object is passed
 * as text to startPayment and payType becomes "XF". A transport failure, a nonzero errorno or any
 * parse exception each broadcast "fail" both alone and with an error message.
 */
package com.weldania.x7xj.wxapi;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.weldania.x7xj.utils.LogUtils;

import org.json.JSONObject;

class PayCallback extends RequestCallBack<String> {
    private String errorMsg;
    final WeiXinPayActivity activity;

    PayCallback(WeiXinPayActivity activity) {
        this.activity = activity;
    }

    public void onFailure(HttpException error, String msg) {
        LogUtils.logDebug("出错" + error + ":" + msg);
        this.activity.sendPayResult("fail");
        this.activity.sendPayResultWithError("fail", msg);
    }

    public void onSuccess(ResponseInfo<String> response) {
        try {
            JSONObject jsonobj = new JSONObject(response.result);
            // getInt and getString throw on missing keys, which leads to the catch; errorMsg is
            // set only after errorno is read, so it can still be null there.
            int errorno = jsonobj.getInt("errorno");
            this.errorMsg = jsonobj.getString("errormsg");
            if (errorno == 0) {
                String charge = jsonobj.getJSONObject("chargejson").toString();
                this.activity.startPayment(charge);
                // This type tells onActivityResult to forward the final result by broadcast.
                this.activity.payType = "XF";
            } else {
                LogUtils.logDebug("充值消费出错");
                this.activity.sendPayResult("fail");
                this.activity.sendPayResultWithError("fail", this.errorMsg);
            }
        } catch (Exception e) {
            this.activity.sendPayResult("fail");
            this.activity.sendPayResultWithError("fail", this.errorMsg);
            e.printStackTrace();
        }
    }
}
