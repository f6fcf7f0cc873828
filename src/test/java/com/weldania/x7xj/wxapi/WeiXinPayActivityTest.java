package com.weldania.x7xj.wxapi;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pingplusplus.android.Pingpp;
import com.sun.net.httpserver.HttpServer;
import com.weldania.x7xj.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import payserver.PayServer;

@RunWith(RobolectricTestRunner.class)
public class WeiXinPayActivityTest {
    private final List<ActivityController<WeiXinPayActivity>> controllers = new ArrayList<>();
    private PayServer payServer;

    @Before
    public void startPayServer() throws Exception {
        this.payServer = new PayServer(0);
    }

    @After
    public void stopAll() {
        for (ActivityController<WeiXinPayActivity> controller : this.controllers) {
            controller.get().timer.cancel();
        }
        this.payServer.stop();
    }

    private String payUrl() {
        return "http://127.0.0.1:" + this.payServer.getPort() + "/pay";
    }

    private String rechargeParam(String amount) {
        return amount + "#wx#m7#g9#" + payUrl() + "#22";
    }

    private String purchaseParam(String amount, String url) {
        return amount + "#key1#alipay#ord^7#6^00#u1#m7#p^1#s1#服^1#宝石#{}#" + url + "#11";
    }

    private WeiXinPayActivity open(String payParam) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WeiXinPayActivity.class);
        if (payParam != null) {
            intent.putExtra("payParam", payParam);
        }
        ActivityController<WeiXinPayActivity> controller = Robolectric.buildActivity(WeiXinPayActivity.class, intent).setup();
        this.controllers.add(controller);
        shadowOf(getMainLooper()).idle();
        return controller.get();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 8000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
            shadowOf(getMainLooper()).idle();
        }
    }

    private static Intent awaitPayment(Activity activity) throws InterruptedException {
        await(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Pingpp.REQUEST_CODE_PAYMENT, started.requestCode);
        return started.intent;
    }

    private static Intent awaitPayFinish() throws InterruptedException {
        await(() -> payFinish() != null);
        return payFinish();
    }

    private static Intent payFinish() {
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if ("com.weldania.x7xj.wxPayFinish".equals(intent.getAction()) && intent.hasExtra("errormsg")) {
                return intent;
            }
        }
        return null;
    }

    private static JSONObject charge(Intent payment) throws Exception {
        return new JSONObject(payment.getStringExtra(Pingpp.EXTRA_CHARGE));
    }

    @Test
    public void openingShowsAnimatedLoadingDialogOverActWeixin() {
        WeiXinPayActivity activity = open(rechargeParam("100"));
        assertSame(activity.loadingDialog, ShadowDialog.getLatestDialog());
        assertTrue(activity.loadingDialog.isShowing());
        TextView msg = activity.loadingDialog.findViewById(R.id.tips_loading_msg);
        assertEquals("微信支付...", msg.getText().toString());
        assertEquals(View.VISIBLE, msg.getVisibility());
        ImageView load = activity.loadingDialog.findViewById(R.id.iv_load);
        AnimationDrawable animation = (AnimationDrawable) load.getDrawable();
        assertEquals(12, animation.getNumberOfFrames());
        assertTrue(animation.isRunning());
        assertNotNull(activity.findViewById(R.id.weixin_pay_tv));
    }

    @Test
    public void emptyPayParamIsRefusedWithoutRequest() {
        for (String payParam : new String[]{null, "", "null", "NULL"}) {
            ShadowToast.reset();
            WeiXinPayActivity activity = open(payParam);
            assertEquals("亲，支付参数为空哦", ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(activity).getNextStartedActivityForResult());
        }
        assertNull(this.payServer.getLastForm());
    }

    @Test
    public void rechargePostsSignedOrderAndHandsChargeOn() throws Exception {
        WeiXinPayActivity activity = open(rechargeParam("100"));
        JSONObject charge = charge(awaitPayment(activity));
        Map<String, String> form = this.payServer.getLastForm();
        assertEquals("3457ae11a98a61ff31e9e8979a70ab93", form.get("sign"));
        assertEquals("m7", form.get("mid"));
        assertEquals(100, charge.getInt("amount"));
        assertEquals("wx", charge.getString("channel"));
        assertEquals("CZ", activity.payType);

        open(rechargeParam("0"));
        await(() -> "amount must be a positive whole number".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void purchasePostsFieldsWithHashesRestoredAndHandsChargeOn() throws Exception {
        WeiXinPayActivity activity = open(purchaseParam("600", payUrl()));
        JSONObject charge = charge(awaitPayment(activity));
        Map<String, String> form = this.payServer.getLastForm();
        assertEquals("a7ae91ef1d69572221f435e289570ce2", form.get("sign"));
        assertEquals("ord#7", form.get("game_orderid"));
        assertEquals("6#00", form.get("game_price"));
        assertEquals("p#1", form.get("payid"));
        assertEquals("服#1", form.get("server_name"));
        assertEquals("key1", form.get("appkey"));
        assertEquals(12, form.size());
        assertEquals("ord#7", charge.getString("order_no"));
        assertEquals("宝石", charge.getString("subject"));
        assertEquals("XF", activity.payType);
    }

    @Test
    public void refusedOrUnreadablePurchaseBroadcastsFail() throws Exception {
        open(purchaseParam("x", payUrl()));
        Intent finish = awaitPayFinish();
        assertEquals("fail", finish.getStringExtra("wxxfresult"));
        assertEquals("amount must be a positive whole number", finish.getStringExtra("errormsg"));

        HttpServer garbled = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        garbled.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, 4);
            exchange.getResponseBody().write("oops".getBytes());
            exchange.close();
        });
        garbled.start();
        try {
            shadowOf(RuntimeEnvironment.getApplication()).clearBroadcastIntents();
            open(purchaseParam("600", "http://127.0.0.1:" + garbled.getAddress().getPort() + "/pay"));
            assertEquals("fail", awaitPayFinish().getStringExtra("wxxfresult"));
        } finally {
            garbled.stop(0);
        }
    }

    @Test
    public void consumePostsOrderAndHandsChargeOnOrBroadcastsFail() throws Exception {
        WeiXinPayActivity activity = open(payUrl() + "#300#wx#{}#g9#m7#android#d^1#s^ig#33");
        JSONObject charge = charge(awaitPayment(activity));
        Map<String, String> form = this.payServer.getLastForm();
        assertEquals("s#ig", form.get("sign"));
        assertEquals("d#1", form.get("pay_data"));
        assertEquals("g9", form.get("gid"));
        assertEquals("android", form.get("os_type"));
        assertEquals("{}", form.get("extends_json"));
        assertEquals(300, charge.getInt("amount"));
        assertEquals("XF", activity.payType);

        open(payUrl() + "#300#wx#{}#g9#m7#android#d1##33");
        Intent finish = awaitPayFinish();
        assertEquals("fail", finish.getStringExtra("wxxfresult"));
        assertEquals("sign is empty", finish.getStringExtra("errormsg"));
    }

    @Test
    public void paymentResultIsToastedAndBroadcastForPurchaseOnly() throws Exception {
        Intent data = new Intent().putExtra("pay_result", "success").putExtra("error_msg", "");
        WeiXinPayActivity recharge = open(rechargeParam("100"));
        shadowOf(recharge).receiveResult(awaitPayment(recharge), Activity.RESULT_OK, data);
        assertEquals("支付:success", ShadowToast.getTextOfLatestToast());
        assertNull(payFinish());
        assertFalse(recharge.loadingDialog.isShowing());
        assertTrue(recharge.isFinishing());

        WeiXinPayActivity purchase = open(purchaseParam("600", payUrl()));
        shadowOf(purchase).receiveResult(awaitPayment(purchase), Activity.RESULT_OK,
                new Intent().putExtra("pay_result", "cancel").putExtra("error_msg", "user_cancelled"));
        assertEquals("支付:cancel", ShadowToast.getTextOfLatestToast());
        assertEquals("cancel", payFinish().getStringExtra("wxxfresult"));
        assertEquals("user_cancelled", payFinish().getStringExtra("errormsg"));
        assertFalse(purchase.loadingDialog.isShowing());
        assertTrue(purchase.isFinishing());
    }

    @Test
    public void silentNetworkTimesOutUnlessPaused() throws Exception {
        try (ServerSocket silent = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"))) {
            String payParam = "100#wx#m7#g9#http://127.0.0.1:" + silent.getLocalPort() + "/pay#22";
            WeiXinPayActivity shown = open(payParam);
            WeiXinPayActivity paused = open(payParam);
            this.controllers.get(1).pause();
            await(() -> !shown.loadingDialog.isShowing() && !paused.loadingDialog.isShowing());
            assertTrue(shown.isFinishing());
            assertFalse(paused.isFinishing());
            assertEquals(1, ShadowToast.shownToastCount());
            assertEquals("网络超时，请重试", ShadowToast.getTextOfLatestToast());
        }
    }
}
