/*
 * Drives the keeper's evaluation screen against the test server. It first builds nine extra
 * finished, commented orders through the API, acting as both guest and keeper. It then opens the
 * screen from the Me tab and checks paging from the footer. Last, it races a pull-to-refresh
 * against a footer page load: the main looper is held so the page reply sits queued while the
 * refresh starts, and the list must end as the refreshed first page.
 */
package com.melreren.keeper;

import static com.melreren.keeper.KeeperOrderTest.paidOrder;
import static com.melreren.keeper.KeeperOrderTest.row;
import static com.melreren.keeper.KeeperOrderTest.token;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.melreren.AppTestCase;
import com.melreren.R;
import com.melreren.recycler.BaseRecyclerAdapter;
import com.melreren.ui.activity.MainActivity;
import com.melreren.ui.activity.mine.MyEvaluateActivity;

import java.lang.reflect.Field;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The keeper reads the reviews his guests left, a page at a time. */
public class KeeperEvaluateTest extends AppTestCase {

    @Test
    public void keeperPagesThroughTheReviewsReceived() throws Exception {
        // nine more finished and reviewed stays besides the seed's two reviews: eleven, over one page of ten
        String guest = token("13800000001");
        String keeper = token("13800000002");
        // One night i days ahead for each order, walked through the keeper's three moves in the
        // order confirm, experience, finish before the guest comments on it.
        for (int i = 1; i <= 9; i++) {
            String order = "" + paidOrder(guest, i);
            for (String move : new String[]{"confirm", "experience", "finish"}) {
                api(keeper, "steward/order/" + move, "order", order);
            }
            api(guest, "order/comment", "order", order, "score", "8", "content", "第" + i + "次入住");
        }

        login("13800000002", "123456");
        MainActivity main = KeeperOrderTest.meTab();
        main.findViewById(R.id.frag5_myEvaluate).performClick();
        Intent next = nextStarted(main);
        assertEquals(MyEvaluateActivity.class.getName(), next.getComponent().getClassName());
        MyEvaluateActivity.launcher(main);
        assertEquals(MyEvaluateActivity.class.getName(), nextStarted(main).getComponent().getClassName());
        MyEvaluateActivity activity = Robolectric.buildActivity(MyEvaluateActivity.class, next).setup().get();
        RecyclerView list = activity.findViewById(R.id.evalRecyclerView);
        // Eleven items: a first page of ten evaluations plus the footer row, with the most recent
        // comment (the ninth) at the top.
        waitUntil("the first page", () -> list.getAdapter().getItemCount() == 11);
        assertEquals("第9次入住", content(list, 0));

        // Position 10 is the footer; clicking it loads the next page, whose one remaining
        // evaluation gives 11 rows plus the footer, which then reports no more.
        row(list, 10).performClick();
        waitUntil("the second page", () -> list.getAdapter().getItemCount() == 12);
        assertEquals("房间干净，管家很热情，下次还来！", content(list, 10));
        assertEquals(BaseRecyclerAdapter.STATUS_NO_MORE, ((BaseRecyclerAdapter<?>) list.getAdapter()).getStatus());

        // a pull while the footer's page is still on its way: the list ends as the first page
        SwipeRefreshLayout srl = activity.findViewById(R.id.evalSwipeRefreshLayout);
        // SwipeRefreshLayout offers no getter for its listener, so the private mListener is read
        // by reflection to call onRefresh as a real pull would.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        SwipeRefreshLayout.OnRefreshListener refresh = (SwipeRefreshLayout.OnRefreshListener) listener.get(srl);
        refresh.onRefresh();
        waitUntil("the first page again", () -> list.getAdapter().getItemCount() == 11);
        row(list, 10).performClick();
        // The looper stays idle until the background reply posts its message; the loop only sleeps
        // and never idles the looper, so that reply is still queued when the refresh below starts.
        while (shadowOf(Looper.getMainLooper()).isIdle()) {
            Thread.sleep(10); // until the second page's reply is waiting on the main thread
        }
        srl.setRefreshing(true); // as the pull does
        refresh.onRefresh();
        // The stale second-page reply must not be appended to the refreshed list: it ends at ten
        // evaluations and the footer, with the spinner cleared.
        waitUntil("the refreshed first page", () -> !srl.isRefreshing() && list.getAdapter().getItemCount() == 11);
        assertEquals("第9次入住", content(list, 0));
        row(list, 10).performClick();
        waitUntil("the second page", () -> list.getAdapter().getItemCount() == 12);
        assertEquals("房间干净，管家很热情，下次还来！", content(list, 10));
    }

    /**
     * Goes through row, which lays the list out first so that positions off screen have a view
     * holder.
     */
    private static String content(RecyclerView list, int position) {
        return ((TextView) row(list, position).findViewById(R.id.tvContent)).getText().toString();
    }
}
