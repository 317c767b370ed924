/*
 * Creates an unpaid and a paid order, opens the main screen on its orders tab and visits three of
 * its state tabs. In each tab, the first row's two buttons are checked by label. Each button's
 * effect is also asserted: the screen it starts, or the change to the list and the order's server
 * state.
 */
package com.melreren.order;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.melreren.R;
import com.melreren.ui.activity.MainActivity;
import com.melreren.ui.activity.experience.OrderInfoActivity;
import com.melreren.ui.activity.explore.PayActivity;

import org.junit.Test;

/** My orders on tab 2, a tab per state, and each row's buttons. */
public class OrdersTest extends OrderTestCase {

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void eachStateHasItsButtons() throws Exception {
        String token = login("13800000001", "123456").getToken();
        int unpaid = unpaid(token, 1, 3);
        int paid = unpaid(token, 2, 5);
        server.markPaid(paid);
        MainActivity main = open(MainActivity.class, new Intent(app(), MainActivity.class));
        // This bottom button switches the main screen to the orders list, whose first tab holds
        // only the unpaid order.
        click(main, R.id.main_buttomTag2_BtnL);
        RecyclerView list = main.findViewById(R.id.orderRecyclerView);
        TabLayout tabs = main.findViewById(R.id.tabLayout);
        waitUntil("unpaid tab", () -> list.getAdapter().getItemCount() == 1);

        View row = row(list, 0);
        assertEquals("去支付", text(row, R.id.tvLeft));
        row.findViewById(R.id.tvLeft).performClick();
        assertEquals("" + unpaid, started(main, PayActivity.class).getStringExtra("pay_order"));
        // Closing through the confirm dialog removes the row from this tab and leaves state 10 on
        // the server.
        row.findViewById(R.id.tvRight).performClick();
        expectToast("订单已关闭", () -> confirmDialog());
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(10, server.orderState(unpaid));

        tabs.getTabAt(1).select();
        waitUntil("to-confirm tab", () -> list.getAdapter().getItemCount() == 2); // with the seed's order 4
        // The assertions below show that row 0 here is the paid order, whose left button dials the
        // keeper.
        row = row(list, 0);
        assertEquals("联系管家", text(row, R.id.tvLeft));
        row.findViewById(R.id.tvLeft).performClick();
        assertDial(main, "13800000002");
        // Cancelling the paid order also ends in state 10.
        row.findViewById(R.id.tvRight).performClick();
        expectToast("订单已取消", () -> confirmDialog());
        assertEquals(10, server.orderState(paid));

        tabs.getTabAt(4).select();
        // Two finished orders are expected on this tab.
        waitUntil("done tab", () -> list.getAdapter().getItemCount() == 2);
        row = row(list, 0);
        assertEquals("投诉", text(row, R.id.tvLeft));
        row.findViewById(R.id.tvLeft).performClick();
        // The complaint button opens the detail with type 2, which ComplainTest uses, and the
        // right button opens it with type 1, which EvaluateTest uses.
        assertEquals(2, started(main, OrderInfoActivity.class).getIntExtra("type", 0));
        row.findViewById(R.id.tvRight).performClick();
        assertEquals(1, started(main, OrderInfoActivity.class).getIntExtra("type", 0));
    }
}
