/*
 * Opens an order's detail screen and checks its main button and cancel menu, first for an unpaid
 * order and then for a paid one. The two static helpers are also used by the complaint and review
 * tests to reach the detail screen and its menu.
 */
package com.melreren.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.melreren.R;
import com.melreren.ui.activity.experience.OrderInfoActivity;
import com.melreren.ui.activity.explore.PayActivity;

import org.junit.Test;

/** An order's detail, its button and its cancel menu, for an unpaid and a paid order. */
public class OrderInfoTest extends OrderTestCase {

    /**
     * Order, state and type go to the launcher as given, the order as a string. The detail counts
     * as loaded once the order number field shows text starting with "MR".
     */
    static OrderInfoActivity detail(int order, int state, int type) {
        OrderInfoActivity info = open(OrderInfoActivity.class,
                launched(a -> OrderInfoActivity.launcher(a, "" + order, state, type)));
        waitUntil("detail", () -> ((TextView) info.findViewById(R.id.tvOrderNumber)).getText().toString().startsWith("MR"));
        return info;
    }

    /**
     * Runs a toolbar menu item as if it were tapped.
     */
    static void menu(OrderInfoActivity info, int item) {
        ((Toolbar) info.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(item, 0);
    }

    @Test
    public void detailPaysCallsAndCancels() throws Exception {
        String token = login("13800000001", "123456").getToken();
        int unpaid = unpaid(token, 1, 3);
        OrderInfoActivity info = detail(unpaid, 0, 0);
        // For the unpaid order (state 0) the main button opens payment with the order id.
        click(info, R.id.btnNext);
        assertEquals("" + unpaid, started(info, PayActivity.class).getStringExtra("pay_order"));
        menu(info, R.id.menu_cancel);
        expectToast("订单已取消", () -> confirmDialog());
        assertTrue(info.isFinishing());
        // Cancelling through the menu and the confirm dialog closes the screen and leaves state 10
        // on the server, for both orders.
        assertEquals(10, server.orderState(unpaid));

        int paid = unpaid(token, 2, 5);
        server.markPaid(paid);
        info = detail(paid, 1, 0);
        // For a paid order the same button dials 13800000002, the mobile the keeper logs in with
        // in OrderRulesTest.
        click(info, R.id.btnNext);
        assertDial(info, "13800000002");
        menu(info, R.id.menu_cancel);
        expectToast("订单已取消", () -> confirmDialog());
        assertTrue(info.isFinishing());
        assertEquals(10, server.orderState(paid));
    }
}
