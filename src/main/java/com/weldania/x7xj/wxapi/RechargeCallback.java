/*
 * Handles the reply to the simple pay request. When errorno is 0, it passes chargejson to
 * startPayment and marks payType "CZ"; a nonzero errorno shows the server's errormsg as a toast.
 * Unlike the other callbacks, it broadcasts no result, and network or parse errors are only
 * logged.
 */
package com.weldania.x7xj.wxapi;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.weldania.x7xj.utils.LogUtils;
import com.weldania.x7xj.utils.ToastUtils;

import org.json.JSONObject;

class RechargeCallback extends RequestCallBack<String> {
    private String errorMsg;
    final WeiXinPayActivity activity;

    RechargeCallback(WeiXinPayActivity activity) {
        this.activity = activity;
    }

    public void onFailure(HttpException error, String msg) {
        LogUtils.logDebug("出错" + error + ":" + msg);
    }

    public void onSuccess(ResponseInfo<String> response) {
        try {
            JSONObject jsonobj = new JSONObject(response.result);
            this.errorMsg = jsonobj.getString("errormsg");
            int errorno = jsonobj.getInt("errorno");
            if (errorno == 0) {
                String charge = jsonobj.getJSONObject("chargejson").toString();
                this.activity.startPayment(charge);
                // With "CZ", onActivityResult shows the result and closes the screen without
                // broadcasting it.
                this.activity.payType = "CZ";
            } else {
                ToastUtils.show(this.activity, jsonobj.getString("errormsg"));
            }
        } catch (Exception e) {
            LogUtils.logDebug("payActivity 解析支付bean异常1");
            e.printStackTrace();
        }
    }
}
