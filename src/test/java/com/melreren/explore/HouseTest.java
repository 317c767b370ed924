/*
 * Robolectric tests that drive the guest through a house's detail screen, its review list and its
 * keeper's profile, checking what the screens show against data on the test server. openHouse1 is
 * the shared entry path. tenReviews seeds extra finished and reviewed stays through the server API
 * before any screen opens, so the counts on screen include them. nextPage pages a review list
 * through its footer row. Favourites are checked by asking the server directly with the guest's
 * token, not by reading the screen.
 */
package com.melreren.explore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.melreren.R;
import com.melreren.recycler.BaseRecyclerAdapter;
import com.melreren.ui.activity.MainActivity;
import com.melreren.ui.activity.explore.HouseOwnerEvaluateActivity;
import com.melreren.ui.activity.explore.HouseOwnerInfoActivity;
import com.melreren.ui.activity.explore.HousePJActivity;
import com.melreren.ui.activity.explore.RentInfoActivity;
import com.prolificinteractive.materialcalendarview.CalendarDay;

import java.lang.reflect.Method;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** A house's details and favourite, its reviews, its keeper's profile and reviews. */
public class HouseTest extends ExploreTest {

    /** The guest's path from the list to house 1 (third row, newest first). */
    static RentInfoActivity openHouse1() throws Exception {
        // openMain logs the guest in and waits out the splash before the main screen is built.
        MainActivity main = openMain();
        RecyclerView list = main.findViewById(R.id.findRecyclerView);
        // The list loads asynchronously, so its rows are counted only after all three have
        // arrived; row 2 is the third row, which is house 1 because the list is newest first.
        waitUntil("list", () -> list.getAdapter().getItemCount() == 3);
        row(list, 2).performClick();
        RentInfoActivity info = follow(main, RentInfoActivity.class);
        // The detail is fetched after the screen opens, so the test waits for the title text;
        // assertions made before it arrives would read empty fields.
        waitUntil("house", () -> "三里屯阳光两居，近地铁".contentEquals(((TextView) info.findViewById(R.id.tvHouse)).getText()));
        return info;
    }

    /**
     * Throws ClassCastException if the id is not a TextView, and NullPointerException if the view
     * is absent.
     */
    static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Lists the house ids in the user's "collections" on the server, in the order the server
     * returns them.
     */
    static List<Integer> favourites(String token) {
        List<Integer> ids = new ArrayList<>();
        for (JsonElement e : api(token, "favorite/list").getAsJsonArray("collections")) {
            ids.add(e.getAsJsonObject().get("id").getAsInt());
        }
        return ids;
    }

    /** Day cells of the calendar that show the date. */
    static List<View> days(View root, CalendarDay day, List<View> found) throws Exception {
        // Day cells are matched by simple class name and their date is read through reflection;
        // setAccessible lets getDate be invoked even if its class is not accessible here.
        if (root.getClass().getSimpleName().equals("DayView")) {
            Method date = root.getClass().getMethod("getDate");
            date.setAccessible(true);
            // A matching cell is added to the shared found list, which every recursive call fills
            // in place.
            if (day.equals(date.invoke(root))) {
                found.add(root);
            }
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                days(((ViewGroup) root).getChildAt(i), day, found);
            }
        }
        return found;
    }

    @Test
    public void detailsShowTheHouseAndTheHeartKeepsAFavourite() throws Exception {
        LocalDate tomorrow = LocalDate.now().plusDays(1);
        String keeper = token(KEEPER), guest = token(GUEST);
        // The keeper marks tomorrow as inconvenient for house 1 before the guest opens it, so the
        // calendar must show that day as blocked.
        api(keeper, "steward/house/inconvenient/update", "house", "1", "inconvenientSplit", tomorrow.toString());
        RentInfoActivity info = openHouse1();
        assertEquals("￥588/晚", text(info, R.id.tvHousePrice));
        assertEquals("管家 王管家 · 高级管家", text(info, R.id.tvKeeperInfo));
        assertEquals("房间干净，管家很热情，下次还来！", text(info, R.id.tvCommentContent));
        assertEquals("查看全部1条评价", text(info, R.id.tvCommentMore));
        assertEquals("步行5分钟到地铁站，周边餐饮购物方便。", text(info, R.id.tvHouseIntroduction).trim());
        assertEquals(7, ((RecyclerView) info.findViewById(R.id.articlesRecyclerView)).getAdapter().getItemCount());
        // CalendarDay.from takes a zero-based month here, so a tomorrow in March passes 2.
        List<View> blocked = days(info.findViewById(R.id.calendarView), CalendarDay.from(tomorrow.getYear(), tomorrow.getMonthValue() - 1, tomorrow.getDayOfMonth()), new ArrayList<>());
        // Several cells can show the same date, so the test requires at least one match and checks
        // that every match is disabled.
        assertFalse(blocked.isEmpty());
        for (View d : blocked) {
            assertFalse(d.isEnabled());
        }

        info.findViewById(R.id.ivCollection).performClick();
        // The click's request runs asynchronously, so the server is polled until house 1 appears;
        // the second click must then remove it.
        waitUntil("favourite kept", () -> favourites(guest).contains(1));
        info.findViewById(R.id.ivCollection).performClick();
        waitUntil("favourite dropped", () -> !favourites(guest).contains(1));
        // Only house 1 was toggled, so the guest's single remaining favourite is some other house.
        assertEquals(1, favourites(guest).size());

        info.findViewById(R.id.ivShare).performClick();
        Dialog share = ShadowDialog.getLatestDialog();
        share.findViewById(R.id.share_weixin).performClick();
        // Choosing a share target must dismiss the dialog.
        assertFalse(share.isShowing());
    }

    /** Ten more finished and reviewed stays of user 3 in house 1. */
    static void tenReviews() throws Exception {
        // The stays are booked as OTHER rather than the guest, so the guest's own favourites and
        // orders stay unchanged.
        String keeper = token(KEEPER), guest = token(OTHER);
        // All ten orders use the same one-night span five days ahead.
        LocalDate day = LocalDate.now().plusDays(5);
        for (int i = 0; i < 10; i++) {
            String order = api(guest, "order/create", "house", "1", "startAt", day.toString(), "endAt", day.plusDays(1).toString(),
                    "headcount", "1", "name", "阿杰", "mobile", OTHER).get("id").getAsString();
            // The order is marked paid directly on the test server, without any payment step.
            server.markPaid(Integer.parseInt(order));
            // The keeper takes each paid order through the three steward steps in this order. The
            // comment is posted only after the finish step.
            for (String step : new String[]{"confirm", "experience", "finish"}) {
                api(keeper, "steward/order/" + step, "order", order);
            }
            // The contents run from 第0次入住 to 第9次入住, so the newest review is recognisable as the
            // last one posted.
            api(guest, "order/comment", "order", order, "score", "6", "content", "第" + i + "次入住");
        }
    }

    /** Clicks the footer while it offers more, and waits for the next page. */
    static void nextPage(RecyclerView list, int rows) {
        // getItemCount includes the footer row at the end, while getContentItemCount counts only
        // the reviews.
        BaseRecyclerAdapter adapter = (BaseRecyclerAdapter) list.getAdapter();
        assertEquals(BaseRecyclerAdapter.STATUS_LOAD_MORE, adapter.getStatus());
        // The footer must be scrolled into view first; otherwise it has no bound view holder and
        // row fails.
        list.scrollToPosition(adapter.getItemCount() - 1);
        row(list, adapter.getItemCount() - 1).performClick();
        waitUntil("next page", () -> adapter.getContentItemCount() == rows);
        // After the second page the footer reports no more, so rows is the full total.
        assertEquals(BaseRecyclerAdapter.STATUS_NO_MORE, adapter.getStatus());
    }

    @Test
    public void houseReviewsPage() throws Exception {
        tenReviews();
        RentInfoActivity info = openHouse1();
        // 11 is the 10 seeded reviews plus the one that existed before; the details show the
        // newest, 第9次入住.
        assertEquals("查看全部11条评价", text(info, R.id.tvCommentMore));
        assertEquals("第9次入住", text(info, R.id.tvCommentContent));
        info.findViewById(R.id.tvCommentMore).performClick();
        HousePJActivity reviews = follow(info, HousePJActivity.class);
        RecyclerView list = reviews.findViewById(R.id.evalRecyclerView);
        waitUntil("first page", () -> ((BaseRecyclerAdapter) list.getAdapter()).getContentItemCount() == 10);
        // The first page holds 10 reviews and the next page adds the 11th, the original review,
        // which sorts last at row 10.
        nextPage(list, 11);
        assertEquals("房间干净，管家很热情，下次还来！", ((TextView) row(list, 10).findViewById(R.id.tvContent)).getText().toString());
    }

    @Test
    public void keeperProfileShowsHousesAndAllReviews() throws Exception {
        tenReviews();
        RentInfoActivity info = openHouse1();
        info.findViewById(R.id.ivHeadImg).performClick();
        HouseOwnerInfoActivity keeper = follow(info, HouseOwnerInfoActivity.class);
        RecyclerView houses = keeper.findViewById(R.id.recyclerHouse);
        waitUntil("profile", () -> houses.getAdapter().getItemCount() == 3);
        assertEquals("王管家", text(keeper, R.id.tvName));
        // The keeper has 12 reviews, one more than house 1's 11, so the profile counts reviews
        // across all of the keeper's houses.
        assertEquals("查看全部12条评价", text(keeper, R.id.tvCommentMore));
        // The work text holds more than the title, so only containment is checked.
        assertTrue(text(keeper, R.id.tvWork).contains("高级管家"));

        keeper.findViewById(R.id.tvCommentMore).performClick();
        HouseOwnerEvaluateActivity all = follow(keeper, HouseOwnerEvaluateActivity.class);
        RecyclerView list = all.findViewById(R.id.evalRecyclerView);
        waitUntil("first page", () -> ((BaseRecyclerAdapter) list.getAdapter()).getContentItemCount() == 10);
        nextPage(list, 12);

        row(houses, 0).performClick();
        // The first house on the profile is house 3, and its id reaches the details screen as the
        // houseId extra.
        assertEquals(3, follow(keeper, RentInfoActivity.class).getIntent().getIntExtra("houseId", 0));
    }
}
