/*
 * Opens the pay screen for a fresh unpaid order and follows each payment path. Alipay's payV2
 * answers unpaid unless a test installs PaidAlipay through @Config. The server state stays unpaid
 * until the test marks the order paid itself. For WeChat Pay the request is seen in the log, and
 * results are fed to WXPayEntryActivity and must reach the open pay screen.
 */
package com.melreren.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.alipay.sdk.app.PayTask;
import com.melreren.R;
import com.melreren.bean.HouseMessageBean;
import com.melreren.ui.activity.MainActivity;
import com.melreren.ui.activity.explore.PayActivity;
import com.melreren.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelpay.PayResp;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLog;

/** Pay an order with Alipay (its stand-in answers unpaid unless a test says paid) or WeChat Pay. */
public class PayTest extends OrderTestCase {

    /**
     * The pay screen gets the order id as a string and an empty HouseMessageBean.
     */
    private static PayActivity payScreen(int order) {
        return open(PayActivity.class, launched(a -> PayActivity.launcher(a, "" + order, new HouseMessageBean())));
    }

    /** Alipay as a test alone may make it answer: paid. */
    @Implements(PayTask.class)
    public static class PaidAlipay {
        @Implementation
        protected Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
            Map<String, String> result = new HashMap<>();
            result.put("resultStatus", "9000");
            return result;
        }
    }

    @Test
    public void alipaySaysUnpaid() throws Exception {
        int order = unpaid(login("13800000001", "123456").getToken(), 2, 3);
        PayActivity pay = payScreen(order);
        click(pay, R.id.rlAlipay);
        // Without the shadow the pay screen toasts failure, starts nothing, and the server keeps
        // state 0.
        expectToast("支付失败", () -> click(pay, R.id.btnPay));
        assertNull(nextStarted(pay));
        assertEquals(0, server.orderState(order));
    }

    @Test
    @Config(shadows = PaidAlipay.class)
    public void alipayPaidOpensTheMessages() throws Exception {
        int order = unpaid(login("13800000001", "123456").getToken(), 2, 3);
        PayActivity pay = payScreen(order);
        click(pay, R.id.rlAlipay);
        expectToast("支付成功", () -> click(pay, R.id.btnPay));
        // A paid result opens the main screen on its TYPE_LEAVE_LIST view.
        assertEquals(MainActivity.TYPE_LEAVE_LIST, started(pay, MainActivity.class).getIntExtra("type", 0));
        // Alipay's notification to the server, which the SDK's stand-in can't send
        assertTrue(server.markPaid(order));
        assertEquals(1, server.orderState(order));
    }

    @Test
    public void weChatResultReachesThePayScreen() throws Exception {
        int order = unpaid(login("13800000001", "123456").getToken(), 2, 3);
        PayActivity pay = payScreen(order);
        click(pay, R.id.rlWx);
        click(pay, R.id.btnPay);
        // The WeChat request is detected through the "pay" log tag, whose first message must be
        // WXPay.
        waitUntil("WeChat request", () -> !ShadowLog.getLogsForTag("pay").isEmpty());
        assertEquals("WXPay", ShadowLog.getLogsForTag("pay").get(0).msg);

        // the SDK hands the result to the wxapi activity
        PayResp cancelled = new PayResp();
        cancelled.errCode = PayResp.ErrCode.ERR_USER_CANCEL;
        // Each result goes to a newly opened entry activity, which finishes after handling it.
        WXPayEntryActivity entry = open(WXPayEntryActivity.class, new Intent(app(), WXPayEntryActivity.class));
        entry.onResp(cancelled);
        assertTrue(entry.isFinishing());
        // A cancelled payment starts nothing from the pay screen.
        assertNull(nextStarted(pay));
        // A fresh PayResp keeps errCode at its default of 0, and with it the pay screen opens the
        // main screen.
        open(WXPayEntryActivity.class, new Intent(app(), WXPayEntryActivity.class)).onResp(new PayResp());
        assertEquals(MainActivity.TYPE_LEAVE_LIST, started(pay, MainActivity.class).getIntExtra("type", 0));
    }
}
