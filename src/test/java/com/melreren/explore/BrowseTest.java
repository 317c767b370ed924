/*
 * Tests the house list on the main screen and the screens that narrow it: city and area choice,
 * room type, facilities and dates. Each is driven under Robolectric, and the test waits for the
 * list to reload from the test server. The later tests send house/list queries straight to the
 * server and check which ids come back for each filter and for booked nights. A last test checks
 * that two presenters deliver their lists to a recording view. Extra houses are created through
 * steward/house/create as the keeper user, on top of the three seeded houses.
 */
package com.melreren.explore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.melreren.R;
import com.melreren.bean.BlssObj;
import com.melreren.bean.KyqyObj;
import com.melreren.biz.persenter.BlssPersenter;
import com.melreren.biz.persenter.KyqyPersenter;
import com.melreren.model.mvpinterf.BlssMvpInterf;
import com.melreren.model.mvpinterf.KyqyMvpInterf;
import com.melreren.bean.ConfigHouseObj;
import com.melreren.ui.activity.MainActivity;
import com.melreren.ui.activity.explore.CalendarActivity;
import com.melreren.ui.activity.explore.CityActivity;
import com.melreren.ui.activity.explore.FilterFacilityActivity;
import com.melreren.ui.activity.explore.FilterRoomActivity;
import com.melreren.ui.activity.explore.RentFilterActivity;
import com.melreren.ui.activity.explore.RentInfoActivity;
import com.melreren.util.CityUtil;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** The house list, its city and area, its filter; then the server's filtering rules. */
public class BrowseTest extends ExploreTest {

    /**
     * Builds the create parameters with fixed defaults (country 1, price 10000, dwell 2, one
     * cover) and appends the key-value pairs in more, which are read in pairs, so more needs an
     * even length. Returns the new house id from the answer's house field.
     */
    static int newHouse(String keeper, String title, int type, int city, int area, String... more) throws Exception {
        List<String> params = new ArrayList<>(Arrays.asList("country", "1", "city", "" + city, "area", "" + area, "title", title,
                "price", "10000", "type", "" + type, "dwell", "2", "cover", "house_2_a.png"));
        params.addAll(Arrays.asList(more));
        return api(keeper, "steward/house/create", params.toArray(new String[0])).get("house").getAsInt();
    }

    static RecyclerView houseList(MainActivity main) {
        return main.findViewById(R.id.findRecyclerView);
    }

    static String title(RecyclerView list, int position) {
        return ((TextView) row(list, position).findViewById(R.id.tvHouse)).getText().toString();
    }

    @Test
    public void listPagesRefreshesAndOpensAHouse() throws Exception {
        // Eight new houses plus the three seeded ones make eleven, one more than the first page of
        // ten, so the second page holds a single row.
        String keeper = token(KEEPER);
        for (int i = 1; i <= 8; i++) {
            newHouse(keeper, "新房" + i, 1, 12, 122);
        }
        MainActivity main = openMain();
        RecyclerView list = houseList(main);
        waitUntil("first page", () -> list.getAdapter().getItemCount() == 10);
        // Newest first: the last house created heads the list.
        assertEquals("新房8", title(list, 0));
        waitUntil("cover from the server", () -> ((ImageView) row(list, 0).findViewById(R.id.imageView)).getDrawable() != null);

        // Scrolling to the last row of the first page loads the next one; idleFor moves the clock
        // on so the smooth scroll can settle.
        list.smoothScrollToPosition(9);
        waitUntil("second page", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return list.getAdapter().getItemCount() == 11;
        });

        int newest = newHouse(keeper, "最新房", 1, 11, 112);
        SwipeRefreshLayout swipe = main.findViewById(R.id.findSwipeRefreshLayout);
        // The refresh listener is private to SwipeRefreshLayout, so it is read by reflection and
        // called directly, as a pull gesture would call it.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        waitUntil("refreshed first page", () -> !swipe.isRefreshing());
        list.scrollToPosition(0);
        // Refreshing replaces both pages with a fresh first page of ten, headed by the house
        // created just before.
        assertEquals(10, list.getAdapter().getItemCount());
        assertEquals("最新房", title(list, 0));

        row(list, 0).performClick();
        // Tapping a row opens RentInfoActivity with that house's id in the houseId extra.
        assertEquals(newest, follow(main, RentInfoActivity.class).getIntent().getIntExtra("houseId", 0));
    }

    @Test
    public void chosenCityAndAreaReloadTheList() throws Exception {
        // The new house lies in city 12, so the unfiltered list shows four: the three seeded
        // houses plus this one.
        newHouse(token(KEEPER), "徐汇小屋", 1, 12, 122);
        MainActivity main = openMain();
        RecyclerView list = houseList(main);
        waitUntil("list", () -> list.getAdapter().getItemCount() == 4);

        main.findViewById(R.id.llLeft).performClick();
        CityActivity city = follow(main, CityActivity.class);
        // Picks the second city row, then confirms an area through the switch dialog's 完成 button
        // before going back.
        row((RecyclerView) city.findViewById(R.id.cityRecyclerView), 1).performClick();
        city.findViewById(R.id.tvSwitch).performClick();
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "完成").performClick();
        city.findViewById(R.id.rlBack).performClick();
        answer(main, city);

        // After the choice only one seeded house remains, and the city label shows the chosen
        // area's name.
        waitUntil("city list", () -> list.getAdapter().getItemCount() == 1);
        assertEquals("陆家嘴江景独立房间", title(list, 0));
        assertEquals("浦东新区", ((TextView) main.findViewById(R.id.tvCity)).getText().toString());
    }

    @Test
    public void aCityChosenWhileTheListLoadsIsTheOneShown() throws Exception {
        MainActivity main = openMain();
        RecyclerView list = houseList(main);
        waitUntil("list", () -> list.getAdapter().getItemCount() == 3);
        // Both city choices happen inside the block, 12 first and 11 last, so two reloads are
        // pending together. The wait below requires the list to settle on city 11's house rather
        // than on whichever answer lands last.
        synchronized (server) { // holds the server's answers
            for (int cityId : new int[]{12, 11}) {
                main.findViewById(R.id.llLeft).performClick();
                CityUtil.CityData city = new CityUtil.CityData();
                city.setCityId(cityId);
                // The city is saved through CityUtil, and main receives an OK result for the
                // screen it just started, so no city screen has to be built.
                CityUtil.getInstance().save(city);
                shadowOf(main).receiveResult(nextStarted(main), Activity.RESULT_OK, new Intent());
            }
        }
        SwipeRefreshLayout swipe = main.findViewById(R.id.findSwipeRefreshLayout);
        waitUntil("city list", () -> !swipe.isRefreshing() && list.getAdapter().getItemCount() == 1
                && "三里屯阳光两居，近地铁".equals(title(list, 0)));
    }

    @Test
    public void areaSwitchUnderAGroupWithoutPlacesOpensNoPicker() {
        // The config holds one area group with no places under it, so the switch must open no
        // picker dialog.
        ConfigHouseObj.save("{\"houseArea\": [{\"id\": 1, \"name\": \"中国\"}]}");
        CityUtil.getInstance().save(new CityUtil.CityData());
        CityActivity city = Robolectric.buildActivity(CityActivity.class).setup().get();
        city.findViewById(R.id.tvSwitch).performClick();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void filterFromTheMoreScreensAndTheCalendarReachesTheServer() throws Exception {
        String keeper = token(KEEPER);
        // Two more houses in city 11, area 111, both with facility 6. The first is marked
        // unavailable tomorrow, which falls inside the two nights chosen later.
        newHouse(keeper, "明天不便", 1, 11, 111, "facilitys", "6", "inconvenientSplit", LocalDate.now().plusDays(1).toString());
        newHouse(keeper, "独立冰箱房", 2, 11, 111, "facilitys", "6");
        MainActivity main = openMain();
        RecyclerView list = houseList(main);
        // Three seeded houses plus these two make five.
        waitUntil("list", () -> list.getAdapter().getItemCount() == 5);

        main.findViewById(R.id.tvTopRight).performClick();
        RentFilterActivity filter = follow(main, RentFilterActivity.class);
        filter.findViewById(R.id.tvRoomRight).performClick();
        FilterRoomActivity room = follow(filter, FilterRoomActivity.class);
        // Ticks the first room-type option before leaving the room screen.
        row((RecyclerView) room.findViewById(R.id.filterRecyclerView), 0).findViewById(R.id.rbCheck).performClick();
        navigate(room);
        answer(filter, room);

        ((CompoundButton) row((RecyclerView) filter.findViewById(R.id.facilityRecyclerView), 0).findViewById(R.id.switchButton)).setChecked(true);
        filter.findViewById(R.id.tvFacilityRight).performClick();
        FilterFacilityActivity facility = follow(filter, FilterFacilityActivity.class);
        CompoundButton wifi = row((RecyclerView) facility.findViewById(R.id.filterRecyclerView), 0).findViewById(R.id.switchButton);
        // The facility switched on in the filter screen arrives switched on in the facility
        // screen. Switching it off there and switching on the sixth row must both show on the
        // filter screen on return.
        assertTrue(wifi.isChecked());
        wifi.setChecked(false);
        ((CompoundButton) row((RecyclerView) facility.findViewById(R.id.filterRecyclerView), 5).findViewById(R.id.switchButton)).setChecked(true);
        navigate(facility);
        answer(filter, facility);
        assertFalse(((CompoundButton) row((RecyclerView) filter.findViewById(R.id.facilityRecyclerView), 0).findViewById(R.id.switchButton)).isChecked());

        filter.findViewById(R.id.rlDateTime).performClick();
        CalendarActivity calendar = follow(filter, CalendarActivity.class);
        // Today to two days ahead makes a stay of two nights, which the filter screen must show as
        // 共2晚.
        Calendar end = Calendar.getInstance();
        end.add(Calendar.DATE, 2);
        ((MaterialCalendarView) calendar.findViewById(R.id.calendarView)).selectRange(CalendarDay.today(), CalendarDay.from(end));
        ((Toolbar) calendar.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.menu_confirm, 0);
        answer(filter, calendar);
        assertEquals("共2晚", ((TextView) filter.findViewById(R.id.tvDayNum)).getText().toString());

        navigate(filter);
        answer(main, filter);
        // Only two houses match. The first row shows two facility chips with 冰箱 second, and a
        // seeded house fills the second row.
        waitUntil("filtered list", () -> list.getAdapter().getItemCount() == 2 && !((SwipeRefreshLayout) main.findViewById(R.id.findSwipeRefreshLayout)).isRefreshing());
        ViewGroup chips = row(list, 0).findViewById(R.id.autoLayout);
        assertEquals(2, chips.getChildCount());
        assertEquals("冰箱", ((TextView) chips.getChildAt(1).findViewById(R.id.btn)).getText().toString());
        assertEquals("西湖边茶园别墅", title(list, 1));
    }

    static List<Integer> ids(String... params) throws Exception {
        List<Integer> ids = new ArrayList<>();
        // Queries the server directly with no token and collects each house id from collections,
        // in the order the server returns them.
        for (JsonElement e : api(null, "house/list", params).getAsJsonArray("collections")) {
            ids.add(e.getAsJsonObject().get("id").getAsInt());
        }
        return ids;
    }

    @Test
    public void serverFiltersByPlaceAndAttributes() throws Exception {
        // Unfiltered, the three seeded houses come back with the highest id first.
        assertEquals(Arrays.asList(3, 2, 1), ids());
        assertEquals(Arrays.asList(2), ids("city", "12"));
        assertEquals(Arrays.asList(), ids("city", "11", "area", "112"));
        assertEquals(Arrays.asList(3, 1), ids("typeList", "1"));
        assertEquals(Arrays.asList(3), ids("headcount", "5"));
        assertEquals(Arrays.asList(3), ids("zoneList", "2,4"));
        assertEquals(Arrays.asList(3, 1), ids("facilityList", "4"));
        assertEquals(Arrays.asList(2), ids("ruleList", "2"));
        // Filters combine: no house is both of type 2 and equipped with facility 4.
        assertEquals(Arrays.asList(), ids("typeList", "2", "facilityList", "4"));
    }

    @Test
    public void serverLeavesOutHousesWhoseNightsAreTaken() throws Exception {
        LocalDate day = LocalDate.now().plusDays(10);
        String guest = token(OTHER);
        // Another user books house 2 for the two nights from day to day plus two.
        int order = api(guest, "order/create", "house", "2", "startAt", day.toString(), "endAt", day.plusDays(2).toString(),
                "headcount", "1", "name", "张杰", "mobile", OTHER).get("id").getAsInt();
        // A range overlapping the booked nights drops house 2. A range ending on the check-in day,
        // or starting on the check-out day, keeps it.
        assertEquals(Arrays.asList(3, 1), ids("dateSection", day.plusDays(1) + "," + day.plusDays(3)));
        assertEquals(Arrays.asList(3, 2, 1), ids("dateSection", day.minusDays(2) + "," + day));
        assertEquals(Arrays.asList(3, 2, 1), ids("dateSection", day.plusDays(2) + "," + day.plusDays(4)));
        // Closing the order frees the nights, so house 2 is listed again for the first of them.
        api(guest, "order/close", "order", "" + order);
        assertEquals(Arrays.asList(3, 2, 1), ids("dateSection", day + "," + day.plusDays(1)));
    }

    @Test
    public void zoneAndFacilityListsReachTheView() {
        // A copy-on-write list, because the recorder notes calls from any thread.
        List<List<Object>> calls = new CopyOnWriteArrayList<>();
        KyqyPersenter zones = new KyqyPersenter(app());
        zones.attachView(recorder(KyqyMvpInterf.class, calls));
        zones.getKyqyList();
        // success waits for the onSuccess call carrying request id 53, here and 52 below, checks
        // that its code is 12, and returns the delivered object.
        assertEquals("卧室", ((KyqyObj) success(calls, 53)).getCollections().get(0).getName());
        BlssPersenter facilities = new BlssPersenter(app());
        facilities.attachView(recorder(BlssMvpInterf.class, calls));
        facilities.getBlssList();
        assertFalse(((BlssObj) success(calls, 52)).getCollections().isEmpty());
    }
}
