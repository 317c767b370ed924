/*
 * Exercises the keeper's side of guest orders against the test server, and holds helpers that
 * KeeperEvaluateTest imports. token and paidOrder prepare accounts and orders through the API; row
 * and click reach views; meTab opens the main screen on its Me tab. Orders move from state 1
 * (paid) to 4 (finished), one step per keeper action. The tests drive each step through list rows,
 * the detail's menu or the presenter, and check the server's recorded state after each. replied
 * and pull hold a reply on the paused main looper so that a test can choose the order in which two
 * replies arrive.
 */
package com.melreren.keeper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melreren.AppTestCase;
import com.melreren.R;
import com.melreren.bean.OrderListObj;
import com.melreren.bean.SuccessObj;
import com.melreren.biz.persenter.ServiceJourneyPersenter;
import com.melreren.model.mvpinterf.ServiceJourneyMvpInterf;
import com.melreren.ui.activity.MainActivity;
import com.melreren.ui.activity.experience.KeeperOrderDetailActivity;
import com.melreren.ui.activity.experience.KeeperOrderListActivity;
import com.melreren.util.CityUtil;

import java.io.IOException;
import java.time.LocalDate;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;


import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowPausedMessageQueue;
import org.robolectric.shadows.ShadowToast;

/** The keeper serves guest orders from 服务行程 (list rows and the detail's menu). */
public class KeeperOrderTest extends AppTestCase {


    /**
     * Logs in with an empty token and returns the session token that the other api calls take as
     * their first argument.
     */
    static String token(String mobile) throws IOException {
        return api("", "user/login", "mode", "1", "mobile", mobile, "password", "123456").get("token").getAsString();
    }

    /** The guest books one night in the keeper's house 1, 'inDays' from today, and pays: an order in state 1. */
    static int paidOrder(String guest, int inDays) throws IOException {
        // startAt is LocalDate's ISO text, so inDays 3 gives the date three days from today; one
        // night for one person.
        int id = api(guest, "order/create", "house", "1", "startAt", LocalDate.now().plusDays(inDays).toString(),
                "day", "1", "headcount", "1").get("id").getAsInt();
        // Payment is set on the server directly; assertTrue fails the test if markPaid reports
        // false.
        assertTrue(server.markPaid(id));
        return id;
    }

    /**
     * Selecting the page makes its fragment build a view; the fragment is looked up by the same
     * index as the tab, so this relies on the manager listing the tab fragments in pager order.
     */
    private static RecyclerView list(KeeperOrderListActivity activity, int tab) {
        ViewPager pager = activity.findViewById(R.id.viewPager);
        pager.setCurrentItem(tab);
        return (RecyclerView) activity.getSupportFragmentManager().getFragments().get(tab).getView()
                .findViewById(R.id.orderRecyclerView);
    }

    /** Clicks the view under root that shows the text; false when there is none. */
    static boolean click(View root, String text) {
        // contentEquals compares the CharSequence that getText returns without turning it into a
        // String first; the search is depth-first and clicks only the first match.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            root.performClick();
            return true;
        }
        // The instanceof test in the loop condition also guards the cast: a root that is not a
        // group ends the loop at once and yields false.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            if (click(((ViewGroup) root).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    /** A row of the list, laid out tall enough to hold every row. */
    static View row(RecyclerView list, int position) {
        // An exact 1080 by 20000 layout binds enough rows for findViewHolderForAdapterPosition to
        // return a holder at each position the tests use; a position with no bound holder would
        // make itemView throw a NullPointerException.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The Me tab of the main screen, which the splash would open (it saves the default city first). */
    static MainActivity meTab() {
        CityUtil.CityData city = new CityUtil.CityData();
        city.setCityName("深圳");
        CityUtil.getInstance().save(city);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_buttomTag5_BtnL).performClick();
        // Runs the fragment switch that the tab click posted, so the Me fragment's views exist
        // when the caller looks them up.
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    @Test
    public void keeperConfirmsStartsAndFinishesAGuestOrder() throws Exception {
        String guest = token("13800000001");
        int order = paidOrder(guest, 3);
        login("13800000002", "123456");
        MainActivity main = meTab();
        main.findViewById(R.id.frag5_servicejourney).performClick();
        Intent next = nextStarted(main);
        assertEquals(KeeperOrderListActivity.class.getName(), next.getComponent().getClassName());
        ActivityController<KeeperOrderListActivity> controller = Robolectric.buildActivity(KeeperOrderListActivity.class, next).setup();
        KeeperOrderListActivity activity = controller.get();

        // 待确认: the row's 确认 button (each tab also lists the seed's two orders in its state, then the footer)
        RecyclerView unconfirmed = list(activity, 0);
        // Four items: the new order, the seed's two unconfirmed orders and the footer. Row 0 is
        // the new order, whose state is checked after its button is pressed.
        waitUntil("the unconfirmed order", () -> unconfirmed.getAdapter().getItemCount() == 4);
        row(unconfirmed, 0).findViewById(R.id.tvRight).performClick();
        waitUntil("confirm", () -> "订单确定成功".equals(ShadowToast.getTextOfLatestToast()));
        // State 2 means confirmed on the server, and the row has left the unconfirmed list, which
        // is down to three items.
        assertEquals(2, server.orderState(order));
        assertEquals(3, unconfirmed.getAdapter().getItemCount());

        // 已确认 (reloaded on coming back): the detail's menu
        controller.pause().resume();
        RecyclerView confirmed = list(activity, 1);
        waitUntil("the confirmed order", () -> confirmed.getAdapter().getItemCount() == 4);
        row(confirmed, 0).performClick();
        Intent detailIntent = nextStarted(activity);
        KeeperOrderDetailActivity detail = Robolectric.buildActivity(KeeperOrderDetailActivity.class, detailIntent).setup().get();
        TextView number = detail.findViewById(R.id.tvOrderNumber);
        // The order number is filled only when the detail's request answers, so empty text means
        // it is still loading.
        waitUntil("the detail", () -> number.getText().length() > 0);
        assertEquals("小游", ((TextView) detail.findViewById(R.id.tvKeeperInfo)).getText().toString());
        ((Toolbar) detail.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.menu_check_in, 0);
        // A successful menu action finishes the detail; its toast and the server's state 3 confirm
        // that the check-in took effect.
        waitUntil("check-in", () -> detail.isFinishing());
        assertEquals("客户开始体验", ShadowToast.getTextOfLatestToast());
        assertEquals(3, server.orderState(order));

        // 体验中, reloaded by the detail's OrderEvent: the row's 完成 button
        RecyclerView staying = list(activity, 2);
        // This tab had no pause or resume after the check-in, so its fourth item came from the
        // reload that the detail's event triggered.
        waitUntil("the order in stay", () -> staying.getAdapter().getItemCount() == 4);
        row(staying, 0).findViewById(R.id.tvRight).performClick();
        waitUntil("finish", () -> "订单已完成".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(4, server.orderState(order));

        // the guest's list follows
        assertEquals(order, api(guest, "order/list", "state", "4", "page", "1").getAsJsonArray("collections")
                .get(0).getAsJsonObject().get("id").getAsInt());
    }

    /** Pulls the tab's list to refresh, as replied() does. */
    private static void pull(Fragment tab) throws Exception {
        SwipeRefreshLayout swipe = tab.getView().findViewById(R.id.orderSwipeRefreshLayout);
        java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        // Wrapped in replied so that pull returns once the refresh reply is queued but not yet
        // delivered.
        replied(() -> {
            ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
            return null;
        });
    }

    /** Runs the action and waits, without running the main looper, until its reply lands on the looper's queue. */
    private static void replied(java.util.concurrent.Callable<?> action) throws Exception {
        // On Robolectric's paused looper, messages stay queued until idled; internalGetSize counts
        // them, so growth means a background reply has been posted.
        ShadowPausedMessageQueue queue = Shadow.extract(Looper.getMainLooper().getQueue());
        action.call();
        // The baseline is read after the action, so messages the action posts synchronously do not
        // count as its reply.
        int size = queue.internalGetSize();
        // Polls up to 500 times, 20 ms apart, about ten seconds; it returns at the first change in
        // size, or silently when the time runs out.
        for (int i = 0; i < 500 && queue.internalGetSize() == size; i++) {
            Thread.sleep(20);
        }
    }

    private static String number(RecyclerView list, int position) {
        return ((TextView) row(list, position).findViewById(R.id.tvOrderNumber)).getText().toString();
    }

    @Test
    public void rowsFollowTheirOrdersThroughReloadsInATabWhoseViewWasRebuilt() throws Exception {
        String guest = token("13800000001");
        int order = paidOrder(guest, 3);
        String keeper = login("13800000002", "123456").getToken();
        // Opened directly rather than from the Me tab; the keeper's token is kept to move orders
        // through the API without the screen knowing.
        ActivityController<KeeperOrderListActivity> controller = Robolectric.buildActivity(KeeperOrderListActivity.class).setup();
        FragmentManager fragments = controller.get().getSupportFragmentManager();
        Fragment tab = fragments.getFragments().get(0);
        waitUntil("the orders", () -> list(controller.get(), 0).getAdapter().getItemCount() == 4);
        // the tab's view is rebuilt, the tab kept
        fragments.beginTransaction().detach(tab).commitNow();
        fragments.beginTransaction().attach(tab).commitNow();
        RecyclerView unconfirmed = tab.getView().findViewById(R.id.orderRecyclerView);
        waitUntil("the orders again", () -> unconfirmed.getAdapter().getItemCount() == 4);
        // Remembers the second order's number to check that it moves to the top once the first
        // order leaves.
        String second = number(unconfirmed, 1);

        // the new order, without services, leaves: its row now shows the next order and its services
        api(keeper, "steward/order/confirm", "order", "" + order);
        pull(tab);
        waitUntil("the reload", () -> unconfirmed.getAdapter().getItemCount() == 3);
        assertEquals(second, number(unconfirmed, 0));
        // The order that left had no services, so this asserts that the rebound top row shows the
        // next order's services rather than the state the previous order left.
        assertEquals(View.VISIBLE, row(unconfirmed, 0).findViewById(R.id.llService).getVisibility());

        // another comes in by a pull whose reply lands before that of 确认 on the top row
        paidOrder(guest, 5);
        // The newest unconfirmed order's number, read from the API, which should head the list
        // after the pull.
        String added = api(keeper, "steward/order/list", "state", "1", "page", "1").getAsJsonArray("collections")
                .get(0).getAsJsonObject().get("number").getAsString();
        pull(tab);
        // With the refresh reply already queued, the confirm on the older top row is sent and its
        // reply waited for, so both replies sit queued with the refresh first.
        replied(() -> row(unconfirmed, 0).findViewById(R.id.llBottom).findViewById(R.id.tvRight).performClick());
        waitUntil("confirm", () -> "订单确定成功".equals(ShadowToast.getTextOfLatestToast()));
        // Three items: the refresh added the new order, and the confirm removed the order it was
        // sent for rather than whatever row had moved into position 0.
        assertEquals(3, unconfirmed.getAdapter().getItemCount());
        assertEquals(added, number(unconfirmed, 0));
    }

    /** Taps a menu action of the detail opened for the order as in the given state, and waits for the toast. */
    private static KeeperOrderDetailActivity act(int order, int state, int menu, String toast) {
        // A bare Activity serves as the launcher's context; the state given to launcher is the one
        // the detail treats as current, even when the server's differs.
        Activity from = Robolectric.buildActivity(Activity.class).get();
        KeeperOrderDetailActivity.launcher(from, "" + order, state);
        KeeperOrderDetailActivity detail = Robolectric.buildActivity(KeeperOrderDetailActivity.class, nextStarted(from)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Clears earlier toasts, because an earlier action may have shown the same text the wait
        // looks for.
        ShadowToast.reset();
        ((Toolbar) detail.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(menu, 0);
        waitUntil(toast, () -> toast.equals(ShadowToast.getTextOfLatestToast()));
        return detail;
    }

    @Test
    public void onlyTheHousesKeeperMovesAnOrderAndOnlyOneStateOn() throws Exception {
        int order = paidOrder(token("13800000001"), 3);
        // An account that is not the house's keeper.
        login("13800000003", "123456");
        assertFalse(act(order, 1, R.id.menu_confirm, "无权操作该订单").isFinishing());
        assertEquals(1, server.orderState(order));

        login("13800000002", "123456");
        // Each menu action is sent with a state that differs from the server's real state 1; the
        // server refuses both, and the detail stays open.
        assertFalse(act(order, 3, R.id.menu_completed, "当前订单状态不能进行此操作").isFinishing());
        assertFalse(act(order, 2, R.id.menu_check_in, "当前订单状态不能进行此操作").isFinishing());
        assertEquals(1, server.orderState(order));
        assertTrue(act(order, 1, R.id.menu_confirm, "订单确定成功").isFinishing());
        // A second confirm, once the order is in state 2, is refused, so an order moves at most
        // one state per action.
        assertFalse(act(order, 1, R.id.menu_confirm, "当前订单状态不能进行此操作").isFinishing());
        assertEquals(2, server.orderState(order));
    }

    @Test
    public void serviceJourneyListAndConfirmationReachTheView() throws Exception {
        login("13800000002", "123456");
        // recorder makes a view that appends each call to this list; the concurrent list lets
        // calls arrive on another thread while the test reads it.
        List<List<Object>> calls = new CopyOnWriteArrayList<>();
        ServiceJourneyPersenter presenter = new ServiceJourneyPersenter(app());
        presenter.attachView(recorder(ServiceJourneyMvpInterf.class, calls));
        presenter.getGJOrderList("1", "1");
        assertFalse(((OrderListObj) success(calls, 42)).getCollections().isEmpty());
        presenter.getGJOrderConfirm("4");
        assertTrue(success(calls, 45) instanceof SuccessObj);
        // Order 4 comes from the server's seed data; the presenter's confirm is recorded there as
        // state 2.
        assertEquals(2, server.orderState(4));
    }
}
