// Stand-in for xUtils 2 (not served by the registries here): sends a form request with the JDK's
// HttpURLConnection off the main thread and reports the reply's body, or the error, on the main thread.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class HttpUtils {
    private static final int TIMEOUT_MILLIS = 15000;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public <T> void send(final HttpMethod method, final String url, final RequestParams params,
                         final RequestCallBack<T> callBack) {
        new Thread() {
            public void run() {
                try {
                    deliverSuccess(callBack, request(method, url, params));
                } catch (Exception e) {
                    deliverFailure(callBack, e instanceof HttpException ? (HttpException) e : new HttpException(e.toString()));
                }
            }
        }.start();
    }

    private String request(HttpMethod method, String url, RequestParams params) throws Exception {
        StringBuilder form = new StringBuilder();
        for (String[] param : params.getBodyParams()) {
            if (form.length() > 0) {
                form.append('&');
            }
            form.append(URLEncoder.encode(param[0], "UTF-8")).append('=')
                    .append(URLEncoder.encode(param[1] == null ? "" : param[1], "UTF-8"));
        }
        byte[] body = form.toString().getBytes("UTF-8");
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            connection.setReadTimeout(TIMEOUT_MILLIS);
            connection.setRequestMethod(method.name());
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream out = connection.getOutputStream();
            out.write(body);
            out.close();
            int status = connection.getResponseCode();
            if (status < 200 || status >= 300) {
                throw new HttpException(status + " " + connection.getResponseMessage());
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n = in.read(buffer); n != -1; n = in.read(buffer)) {
                reply.write(buffer, 0, n);
            }
            in.close();
            return reply.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }

    @SuppressWarnings("unchecked")
    private <T> void deliverSuccess(final RequestCallBack<T> callBack, final String result) {
        this.mainHandler.post(new Runnable() {
            public void run() {
                callBack.onSuccess(new ResponseInfo<T>((T) result));
            }
        });
    }

    private <T> void deliverFailure(final RequestCallBack<T> callBack, final HttpException error) {
        this.mainHandler.post(new Runnable() {
            public void run() {
                callBack.onFailure(error, error.getMessage());
            }
        });
    }
}
