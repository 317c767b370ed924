/*
 * Drives one booking through the screens in order: house page, services, rules, then the confirm
 * form. Each screen is opened from the intent the one before it started. The form's checks are met
 * one at a time, the dates come back from the calendar screen, and two pickers set the head count
 * and a service count. After submitting, the created order is read back from the server field by
 * field. The main screen it hands to must then go on to payment with the same id.
 */
package com.melreren.order;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.EditText;
import android.widget.TextView;

import com.melreren.R;
import com.melreren.bean.FindDetailObj;
import com.melreren.ui.activity.MainActivity;
import com.melreren.ui.activity.explore.CalendarActivity;
import com.melreren.ui.activity.explore.KeeperServiceActivity;
import com.melreren.ui.activity.explore.OrderConfirmActivity;
import com.melreren.ui.activity.explore.PayActivity;
import com.melreren.ui.activity.explore.RentInfoActivity;
import com.melreren.ui.activity.explore.RentRulesActivity;
import com.google.gson.JsonObject;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

import java.time.LocalDate;

import org.junit.Test;

/** Book a house from its page (services, rules, confirm with dates and head count), then pay. */
public class BookTest extends OrderTestCase {

    /**
     * Turns "n days from today" into a CalendarDay through java.sql.Date.valueOf, which gives that
     * date at local midnight.
     */
    private static CalendarDay day(int fromToday) {
        return CalendarDay.from(java.sql.Date.valueOf(LocalDate.now().plusDays(fromToday)));
    }

    @Test
    public void bookingMakesTheOrderAndOpensPay() throws Exception {
        String token = login("13800000001", "123456").getToken();
        RentInfoActivity info = open(RentInfoActivity.class, launched(a -> RentInfoActivity.launcher(a, 1)));
        // Booking only starts once house 1's detail is available from FindDetailObj.
        waitUntil("house 1", () -> FindDetailObj.get("1") != null);
        click(info, R.id.tvOrderRush);
        KeeperServiceActivity services = open(KeeperServiceActivity.class, nextStarted(info));
        click(services, R.id.tvBooking);
        RentRulesActivity rules = open(RentRulesActivity.class, nextStarted(services));
        click(rules, R.id.rentRules_nextbtn);
        OrderConfirmActivity confirm = open(OrderConfirmActivity.class, nextStarted(rules));

        // The fields are filled in turn (name, then phone, then check-in date), so each toast
        // shows which check comes next.
        expectToast("住宿人姓名不能为空", () -> click(confirm, R.id.tvOrderConfirm));
        ((EditText) confirm.findViewById(R.id.etOrderPersonName)).setText("李小游");
        expectToast("住宿人电话不能为空", () -> click(confirm, R.id.tvOrderConfirm));
        ((EditText) confirm.findViewById(R.id.etOrderPersonPhone)).setText("13800000001");
        expectToast("请选择入住时间", () -> click(confirm, R.id.tvOrderConfirm));

        // two nights from the calendar, three guests, twice the airport transfer (service 2, 100 yuan)
        click(confirm, R.id.llDateTime);
        // Kept so the same intent can be passed back as the request when the calendar's result is
        // delivered below.
        Intent toCalendar = nextStarted(confirm);
        CalendarActivity calendar = open(CalendarActivity.class, toCalendar);
        ((MaterialCalendarView) calendar.findViewById(R.id.calendarView)).selectRange(day(3), day(5));
        ((Toolbar) calendar.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.menu_confirm, 0);
        assertEquals(Activity.RESULT_OK, shadowOf(calendar).getResultCode());
        // Robolectric doesn't hand the calendar's result to the caller by itself, so this delivers
        // it to the confirm screen.
        shadowOf(confirm).receiveResult(toCalendar, Activity.RESULT_OK, shadowOf(calendar).getResultIntent());
        click(confirm, R.id.tvOrderPersonNum);
        // Index 2 gives three guests here, as the headcount of 3 asserted below shows.
        pick(2);
        row((RecyclerView) confirm.findViewById(R.id.keeperRecyclerView), 1).findViewById(R.id.tvRight).performClick();
        // In this picker the same index 2 gives a count of two, matching the 10000 * 2 in the
        // total below.
        pick(2);
        // The shown amount is the server total divided by 100: 58800 * 2 + 50000 + 10000 * 2 =
        // 187600.
        assertEquals("￥1876", ((TextView) confirm.findViewById(R.id.tvPaymentAmount)).getText().toString());

        click(confirm, R.id.tvOrderConfirm);
        // The order is made asynchronously, and the hand-off intent only exists once the reply is
        // in.
        waitUntil("pay hand-off", () -> shadowOf(confirm).peekNextStartedActivity() != null);
        Intent toMain = nextStarted(confirm);
        // Reads the new order's id from the hand-off, with 0 when the extra is missing.
        int id = toMain.getIntExtra("order_id", 0);
        JsonObject order = api(token, "order/info", "order", "" + id);
        assertEquals(58800 * 2 + 50000 + 10000 * 2, order.get("total").getAsInt());
        assertEquals(3, order.get("headcount").getAsInt());
        // The range from day 3 to day 5 counts as two nights, and the start date is the range's
        // first day.
        assertEquals(2, order.get("day").getAsInt());
        assertEquals(LocalDate.now().plusDays(3).toString(), order.get("startAt").getAsString());

        MainActivity main = open(MainActivity.class, toMain);
        assertEquals("" + id, started(main, PayActivity.class).getStringExtra("pay_order"));
    }
}
