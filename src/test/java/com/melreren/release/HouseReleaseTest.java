/*
 * Exercises the keeper's side of houses: the FaBu_* wizard from MainCenterAddActivity to FaBu_FB,
 * each step's validation toasts, the services and rules sent in the HouseSourceObj extra, photo
 * upload after Luban compression, the YiFaBuActivity list with removal, paging and editing, and
 * the unavailable-day calendar. Every test starts with keeper, which sets the static token that
 * http sends, so get and post act as whoever logged in last. Screens are chained with next and
 * started, each building the activity from the intent the previous one launched. Results are
 * checked on the server through house/info and house/list.
 */
package com.melreren.release;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import cn.qqtheme.framework.widget.WheelView;

import com.melreren.AppTestCase;
import com.melreren.R;
import com.melreren.adapter.baseadapter.wrapper.LoadMoreWrapper;
import com.melreren.bean.ConfigHouseObj;
import com.melreren.bean.HouseSourceObj;
import com.melreren.constant.HttpUrl;
import com.melreren.ui.activity.common.PhotoViewActivity;
import com.melreren.ui.activity.mine.CalendarSetActivity;
import com.melreren.ui.activity.release.FaBu_FB_Activity;
import com.melreren.ui.activity.release.FaBu_FW_Activity;
import com.melreren.ui.activity.release.FaBu_JG_Activity;
import com.melreren.ui.activity.release.FaBu_MZ_Activity;
import com.melreren.ui.activity.release.FaBu_SZ_Activity;
import com.melreren.ui.activity.release.FaBu_WZ_Activity;
import com.melreren.ui.activity.release.FaBu_ZP_Activity;
import com.melreren.ui.activity.release.FaBu_base_Activity;
import com.melreren.ui.activity.release.MainCenterAddActivity;
import com.melreren.ui.activity.release.YiFaBuActivity;
import com.melreren.util.PictureUtil;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.prolificinteractive.materialcalendarview.CalendarDay;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.IntPredicate;
import java.util.function.Predicate;

import javax.imageio.ImageIO;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The keeper's houses: publishing one through the FaBu_* wizard and its rules, the published list (remove, edit), unavailable days. */
public class HouseReleaseTest extends AppTestCase {

    /**
     * Runs before each test. EventBus.getDefault builds a new bus when this static field is null,
     * and the field is private, so it is reached through reflection.
     */
    @Before
    public void freshBus() throws Exception {
        // screens of earlier tests would stay registered on the default bus
        Field f = EventBus.class.getDeclaredField("defaultInstance");
        // getDeclaredField alone cannot write a private field; setAccessible allows the set below.
        f.setAccessible(true);
        f.set(null, null);
    }

    @Test
    public void publishedHouseIsStoredAndShowsInTheExploreList() throws Exception {
        keeper();
        // MainCenterAddActivity is opened with no intent, and its publish button leads into the
        // first wizard step.
        Activity a = next(open(MainCenterAddActivity.class, null), R.id.main_centeradd_fabu);
        // Each pair holds a view id and the wheel row to pick in the dialog that view opens. The
        // count, people and toilet entries are pickers, not text fields.
        int[][] picks = {{R.id.house_release_type_rl, 1}, {R.id.house_release_sourcetype_rl, 2}, {R.id.house_release_count_et, 1},
                {R.id.house_release_peoplenum_et, 2}, {R.id.house_release_toiletnum_et, 1}};
        for (int[] p : picks) {
            pick(a, p[0], p[1]);
        }
        type(a, R.id.house_release_acreage_et, "45");
        a = next(a, R.id.fabu_base_nextbtn);
        pick(a, R.id.house_release_address_country_rl, 0);
        pick(a, R.id.house_release_address_city_rl, 1);
        pick(a, R.id.house_release_address_area_rl, 1);
        type(a, R.id.house_release_address_slice_area_et, "徐家汇");
        type(a, R.id.house_release_address_street_et, "漕溪北路1号");
        type(a, R.id.house_release_address_house_num_et, "2号楼301");
        a = next(a, R.id.fabu_wz_nextbtn);
        // Switching on the device in row 1 is what the later facility check sees.
        row(a, R.id.house_release_device_rlv, 1).findViewById(R.id.release_house_device_sw).performClick(); // 洗衣机
        // The SS and QY steps are passed through with their defaults.
        a = next(next(a, R.id.fabu_ss_nextbtn), R.id.fabu_qy_nextbtn);
        a.findViewById(R.id.house_release_gexinfw_add).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        type(d.findViewById(R.id.dialog_house_service_txt_et), "早茶");
        // The price is typed in yuan. The server keeps it in cents, so 25 is checked later as
        // 2500.
        type(d.findViewById(R.id.dialog_house_service_price_et), "25");
        d.findViewById(R.id.dialog_house_rule_commit_tv).performClick();
        a = next(a, R.id.fabu_fw_nextbtn);
        // Three photos are added and the first is deleted in the preview. The gallery must then
        // hold two, and Luban's files are those of b and c.
        addPhotos(a, photo("a.png", 40, 30), photo("b.png", 30, 40), photo("c.png", 20, 20));
        row(a, R.id.house_release_zhaopian_rlv, 0).performClick(); // the first photo, deleted in the preview
        // The photo tap opens PhotoViewActivity for a result. Its delete result is handed back to
        // the step as the system would deliver it.
        Intent preview = shadowOf(a).getNextStartedActivityForResult().intent;
        Activity pv = open(PhotoViewActivity.class, preview);
        pv.findViewById(R.id.delete_tv).performClick();
        shadowOf(a).receiveResult(preview, shadowOf(pv).getResultCode(), shadowOf(pv).getResultIntent());
        a = next(a, R.id.fabu_zp_nextbtn);
        type(a, R.id.house_release_title_et, "徐家汇温馨一居");
        type(a, R.id.house_release_description_et, "近地铁");
        a = next(a, R.id.fabu_mz_nextbtn);
        a.findViewById(R.id.house_release_shouze_add_tv).performClick();
        d = ShadowDialog.getLatestDialog();
        type(d.findViewById(R.id.dialog_house_rule_txt_et), "请勿穿鞋上床");
        d.findViewById(R.id.dialog_house_rule_commit_tv).performClick();
        a = next(a, R.id.fabu_sz_nextbtn);
        // A day in the following month is tapped on the calendar step, and the house's
        // inconvenient list must then contain it.
        LocalDate day = LocalDate.now().withDayOfMonth(6).plusMonths(1);
        tapDay(a, day);
        a = next(a, R.id.fabu_sj_nextbtn);
        // The nightly price 288.5 is stored as 28850 and the deposit 100 as 10000, both in cents.
        type(a, R.id.house_release_price_et, "288.5");
        type(a, R.id.house_release_yj_price_et, "100");
        Activity fb = next(a, R.id.fabu_jg_nextbtn);
        fb.findViewById(R.id.fabu_fb_nextbtn).performClick();
        waitUntil("the release", fb::isFinishing);
        assertEquals("发布成功,等待审核!", ShadowToast.getTextOfLatestToast());

        // The new house is expected first on page 1 of house/list, and its id is used for
        // house/info.
        JsonObject item = json(get("house/list?page=1")).getAsJsonArray("collections").get(0).getAsJsonObject();
        assertEquals("徐家汇温馨一居", item.get("title").getAsString());
        JsonObject house = json(get("house/info?house=" + item.get("id")));
        // vals joins the fields in key order with single spaces, so one string compares fourteen
        // stored values.
        assertEquals("2 3 2 3 1 45 28850 10000 上海 徐汇区 徐家汇 漕溪北路1号 2号楼301 近地铁", vals(house, "type", "style", "room", "dwell",
                "toilet", "acreage", "price", "pledge", "city", "area", "place", "street", "estate", "description"));
        assertEquals("[1, 3] [1]", ids(house.getAsJsonArray("facility")) + " " + ids(house.getAsJsonArray("zone")));
        assertTrue(house.get("service").toString(), house.get("service").toString().contains("\"name\":\"早茶\",\"price\":2500"));
        assertTrue(house.get("rule").toString().contains("请勿穿鞋上床"));
        assertTrue(house.get("inconvenient").toString().contains(day.toString()));
        JsonArray gallery = house.getAsJsonArray("gallery");
        assertEquals(2, gallery.size());
        // The cover must equal the first gallery image.
        assertEquals(gallery.get(0).getAsJsonObject().get("image"), house.get("cover"));
        File[] compressed = compressed(); // of b and c
        // Compressed files are sorted by their suffix and compared byte for byte with the served
        // gallery images in order.
        for (int i = 0; i < 2; i++) {
            assertArrayEquals(Files.readAllBytes(compressed[i].toPath()), http(vals(gallery.get(i).getAsJsonObject(), "image")));
        }
    }

    @Test
    public void eachStepStopsOnWhatIsMissing() {
        keeper();
        // Each step is opened with an empty HouseSourceObj, so it has nothing filled in. Its next
        // button must show its own toast and start no screen.
        Intent in = new Intent().putExtra("data", new HouseSourceObj());
        String[] checks = {"请填写完整房源信息", "请填写完整地址信息", "请添加照片", "请输入完整描述"};
        Class<?>[] steps = {FaBu_base_Activity.class, FaBu_WZ_Activity.class, FaBu_ZP_Activity.class, FaBu_MZ_Activity.class};
        int[] buttons = {R.id.fabu_base_nextbtn, R.id.fabu_wz_nextbtn, R.id.fabu_zp_nextbtn, R.id.fabu_mz_nextbtn};
        for (int i = 0; i < steps.length; i++) {
            Activity a = open(steps[i].asSubclass(Activity.class), in);
            a.findViewById(buttons[i]).performClick();
            assertEquals(checks[i], ShadowToast.getTextOfLatestToast());
            assertNull(nextStarted(a));
        }
        // Committing the service dialog and then the rule dialog empty must show each dialog's
        // required-name toast. Both dialogs use the same commit id.
        open(FaBu_FW_Activity.class, in).findViewById(R.id.house_release_gexinfw_add).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_house_rule_commit_tv).performClick();
        assertEquals("服务名不能为空", ShadowToast.getTextOfLatestToast());
        open(FaBu_SZ_Activity.class, in).findViewById(R.id.house_release_shouze_add_tv).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_house_rule_commit_tv).performClick();
        assertEquals("房屋守则不能为空", ShadowToast.getTextOfLatestToast());
        // the deposit must be at least 1 yuan
        Activity jg = open(FaBu_JG_Activity.class, in);
        // 0.99 lies just under the limit and 1 exactly at it, so both sides of the deposit rule
        // are checked.
        type(jg, R.id.house_release_price_et, "300");
        type(jg, R.id.house_release_yj_price_et, "0.99");
        jg.findViewById(R.id.fabu_jg_nextbtn).performClick();
        assertEquals("押金不能小于1元", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted(jg));
        type(jg, R.id.house_release_yj_price_et, "1");
        jg.findViewById(R.id.fabu_jg_nextbtn).performClick();
        assertEquals(FaBu_FB_Activity.class.getName(), nextStarted(jg).getComponent().getClassName());
    }

    @Test
    public void customServicesKeepTheirOwnNamesAndCents() {
        keeper();
        Activity fw = open(FaBu_FW_Activity.class, new Intent().putExtra("data", new HouseSourceObj()));
        // Cents come from the typed yuan: 0.53 becomes 53. 8.8 would give 880, but row 1's price
        // is cleared below and retyped as 2.1, giving 210.
        addService(fw, "早茶", "0.53");
        addService(fw, "接机", "8.8");
        type(row(fw, R.id.house_release_mangerserver_rlv, 1).findViewById(R.id.house_release_gexinfw_price_et), "");
        // Five more services, named 服务2 to 服务6 with prices 2 to 6 yuan, bring the custom list to
        // seven.
        for (int i = 2; i < 7; i++) { // rebinds the rows, one with its price cleared, and more than a recycled pool of five holds
            addService(fw, "服务" + i, "" + i);
        }
        // Row 1's price is retyped only after the rows were rebound, so the edit must reach the
        // service that row now shows.
        type(row(fw, R.id.house_release_mangerserver_rlv, 1).findViewById(R.id.house_release_gexinfw_price_et), "2.1");
        fw.findViewById(R.id.fabu_fw_nextbtn).performClick();
        JsonArray sent = new JsonParser().parse(((HouseSourceObj) nextStarted(fw).getSerializableExtra("data")).getServiceJson()).getAsJsonArray();
        StringBuilder custom = new StringBuilder();
        // Element 0 is skipped, because the expected string shows the custom services start at
        // index 1.
        for (int i = 1; i < sent.size(); i++) {
            custom.append(vals(sent.get(i).getAsJsonObject(), "name", "price")).append(';');
        }
        // Each entry is its name and price in cents, for example 服务6 with 6 yuan gives "服务6 600".
        assertEquals("早茶 53;接机 210;服务2 200;服务3 300;服务4 400;服务5 500;服务6 600;", custom.toString());
    }

    @Test
    public void switchedServicesAndCheckedRulesAreTheOnesSent() {
        keeper();
        JsonObject config = json(get("config/house"));
        // The ids 5 to 7 are appended to both the service and rule arrays of the fetched config.
        for (int i = 5; i < 8; i++) { // six switches and seven rules, more than a recycled pool of five holds
            JsonObject o = new JsonObject();
            o.addProperty("id", i);
            o.addProperty("name", "项" + i);
            config.getAsJsonArray("stewardService").add(o);
            config.getAsJsonArray("houseRule").add(o);
        }
        // Saving the enlarged config makes screens opened afterwards read it.
        ConfigHouseObj.save(config.toString());
        Intent in = new Intent().putExtra("data", new HouseSourceObj());
        Activity fw = open(FaBu_FW_Activity.class, in);
        Activity sz = open(FaBu_SZ_Activity.class, in);
        // Rows 0 and 2 are flipped on both screens. Among the rules those rows carry ids 1 and 3,
        // matching the rule ids sent.
        for (int i : new int[]{0, 2}) {
            row(fw, R.id.house_release_fw_base_rlv, i).findViewById(R.id.release_house_device_sw).performClick();
            row(sz, R.id.house_release_shouze_rlv, i).findViewById(R.id.item_house_release_shouze_cb).performClick();
        }
        // The next buttons hand the chosen ids on in the HouseSourceObj extra, which is read back
        // from each started intent.
        fw.findViewById(R.id.fabu_fw_nextbtn).performClick();
        sz.findViewById(R.id.fabu_sz_nextbtn).performClick();
        HouseSourceObj sent = (HouseSourceObj) nextStarted(fw).getSerializableExtra("data");
        assertEquals("[1, 2, 4]", ids(new JsonParser().parse(sent.getServiceJson()).getAsJsonArray()).toString());
        sent = (HouseSourceObj) nextStarted(sz).getSerializableExtra("data");
        assertEquals("[1, 3]", ids(new JsonParser().parse(sent.getRuleJson()).getAsJsonArray()).toString());
    }

    @Test
    public void newPhotosGetTheirOwnKeysAndTheFirstIsTheCover() throws Exception {
        keeper();
        // an edit of house 1 after a drag: a new photo, the kept second one, another new photo
        JsonObject detail = json(get("steward/house/detail?house=1"));
        // The draft comes from house 1's steward detail, with rules and services emptied.
        HouseSourceObj draft = new Gson().fromJson(detail, HouseSourceObj.class);
        draft.setRuleJson("[]");
        draft.setServiceJson("[]");
        // The kept image is the second gallery entry's origin.
        String kept = vals(detail.getAsJsonArray("gallery").get(1).getAsJsonObject(), "origin");
        // In the image split, a new photo has a local path and an empty origin, while a kept one
        // has an empty path and its server origin.
        draft.setImageSplit(Arrays.asList(image(photo("c.png", 50, 20).getPath(), ""), image("", kept), image(photo("d.png", 20, 50).getPath(), "")));
        Activity fb = open(FaBu_FB_Activity.class, new Intent().putExtra("data", draft));
        fb.findViewById(R.id.fabu_fb_nextbtn).performClick();
        waitUntil("the update", fb::isFinishing);

        JsonObject house = json(get("house/info?house=1"));
        JsonArray gallery = house.getAsJsonArray("gallery");
        assertEquals(3, gallery.size());
        // The first image, a new upload, must become the cover. The kept photo must stay second
        // under its origin name.
        assertEquals(gallery.get(0).getAsJsonObject().get("image"), house.get("cover"));
        assertTrue(vals(gallery.get(1).getAsJsonObject(), "image").endsWith("/" + kept));
        File[] compressed = compressed();
        // The two new photos are matched in order to the two compressed files.
        assertArrayEquals(Files.readAllBytes(compressed[0].toPath()), http(vals(gallery.get(0).getAsJsonObject(), "image")));
        assertArrayEquals(Files.readAllBytes(compressed[1].toPath()), http(vals(gallery.get(2).getAsJsonObject(), "image")));
    }

    @Test
    public void anEditWithNoPhotosIsSent() {
        keeper();
        // The same draft as above is built, but with an empty image list.
        HouseSourceObj draft = new Gson().fromJson(get("steward/house/detail?house=1"), HouseSourceObj.class);
        draft.setRuleJson("[]");
        draft.setServiceJson("[]");
        draft.setImageSplit(new ArrayList<>());
        Activity fb = open(FaBu_FB_Activity.class, new Intent().putExtra("data", draft));
        fb.findViewById(R.id.fabu_fb_nextbtn).performClick();
        waitUntil("the update", fb::isFinishing);
        // The edit must still be sent, leaving the server's gallery empty.
        assertEquals(0, json(get("house/info?house=1")).getAsJsonArray("gallery").size());
    }

    @Test
    public void removedHouseLeavesTheListAndExplore() {
        keeper();
        YiFaBuActivity list = open(YiFaBuActivity.class, null);
        // a consumed long press is one that no click follows when the finger lifts
        assertTrue(row(list, "三里屯阳光两居，近地铁").performLongClick());
        assertEquals("是否删除?", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_title_tv)).getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_commit_tv).performClick();
        // The main looper is idled on every poll so the removal and reload can run before the row
        // is searched.
        waitUntil("the house to leave the list", () -> {
            idle();
            return text(list.findViewById(R.id.house_released_rlv), "三里屯阳光两居，近地铁") == null;
        });
        // Only the removed house leaves: another row stays in the list, and house/list on the
        // server changes the same way.
        assertNotNull(row(list, "陆家嘴江景独立房间"));
        assertFalse(get("house/list?page=1").contains("三里屯阳光两居，近地铁"));
        assertTrue(get("house/list?page=1").contains("陆家嘴江景独立房间"));
    }

    @Test
    public void listReloadedAfterARemovalPagesInAgain() {
        keeper();
        // Posts go out with the keeper's token set by keeper.
        for (int i = 0; i < 9; i++) { // 12 houses, two pages
            post("steward/house/create", "country", "1", "city", "11", "area", "111", "title", "房" + i, "price", "10000");
        }
        YiFaBuActivity list = open(YiFaBuActivity.class, null);
        RecyclerView rv = list.findViewById(R.id.house_released_rlv);
        // The check scrolls to the last item so the load-more footer can ask for the next page. It
        // passes only when the count is n and the last item is no longer that footer.
        IntPredicate allShown = n -> {
            rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
            idle();
            return rv.getAdapter().getItemCount() == n && rv.getAdapter().getItemViewType(n - 1) != LoadMoreWrapper.ITEM_TYPE_LOAD_MORE;
        };
        waitUntil("both pages", () -> allShown.test(12));
        // Removing row 11 reloads the list, which must page in again to reach 11 items.
        row(list, R.id.house_released_rlv, 11).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_commit_tv).performClick();
        waitUntil("both pages after the removal", () -> allShown.test(11));
    }

    @Test
    public void editedHouseShowsItsNewValuesUnderItsId() {
        keeper();
        LocalDate day = LocalDate.now().withDayOfMonth(5).plusMonths(1);
        // Two unavailable days are seeded: one next month, which the edit frees, and one fixed
        // day, which must remain.
        post("steward/house/inconvenient/update", "house", "1", "inconvenientSplit", day + ",2030-01-01");
        YiFaBuActivity list = open(YiFaBuActivity.class, null);
        row(list, "三里屯阳光两居，近地铁").findViewById(R.id.item_released_house_edit_tv).performClick();
        // started opens the wizard screen the edit button launched, and the loop walks through its
        // first six steps unchanged.
        Activity a = started(list);
        for (int button : new int[]{R.id.fabu_base_nextbtn, R.id.fabu_wz_nextbtn, R.id.fabu_ss_nextbtn, R.id.fabu_qy_nextbtn,
                R.id.fabu_fw_nextbtn, R.id.fabu_zp_nextbtn}) {
            a = next(a, button);
        }
        type(a, R.id.house_release_title_et, "三里屯阳光两居，新装修");
        a = next(next(a, R.id.fabu_mz_nextbtn), R.id.fabu_sz_nextbtn);
        tapDay(a, day); // frees the day that was set before
        a = next(a, R.id.fabu_sj_nextbtn);
        type(a, R.id.house_release_price_et, "666");
        a = next(a, R.id.fabu_jg_nextbtn);
        a.findViewById(R.id.fabu_fb_nextbtn).performClick();
        // The list row must show the new title and price after publishing, without reopening the
        // list.
        View edited = row(list, "三里屯阳光两居，新装修");
        assertEquals("￥666/晚", ((TextView) edited.findViewById(R.id.item_released_house_price_tv)).getText().toString());

        JsonObject house = json(get("house/info?house=1"));
        // The price 666 is stored as 66600 and the deposit keeps its earlier 50000.
        assertEquals("三里屯阳光两居，新装修 66600 50000", vals(house, "title", "price", "pledge"));
        assertEquals("[{\"notAt\":\"2030-01-01\"}]", house.get("inconvenient").toString());
        assertTrue(house.get("rule").toString().contains("退房前请关好门窗"));
        assertTrue(house.get("service").toString().contains("\"name\":\"故宫导览\",\"price\":20000"));
        assertEquals(2, house.getAsJsonArray("gallery").size());
        assertTrue(house.get("cover").getAsString().endsWith("/house_1_a.png"));
        // The list still holds three houses, so the edit updated house 1 and created none.
        assertEquals(3, json(get("house/list?page=1")).getAsJsonArray("collections").size());
    }

    @Test
    public void tappedDayIsStoredAsUnavailableAndFreedAgain() {
        keeper();
        // Opening row 0 of the house list starts the calendar for that house, whose id arrives as
        // the houseId string extra.
        CalendarSetActivity houses = open(CalendarSetActivity.class, null);
        row(houses, R.id.calendar_set_rlv, 0).performClick();
        Activity cal = started(houses);
        String house = cal.getIntent().getStringExtra("houseId");
        waitUntil("the days", () -> cal.findViewById(R.id.calendar_view).isShown());
        LocalDate day = LocalDate.now().plusDays(7);
        // A day one week ahead is tapped, and the server must then list it as unavailable.
        tapDay(cal, day);
        waitUntil("the day stored", () -> get("house/info?house=" + house).contains(day.toString()));
        // The token switches to another seeded user, whose booking of that day must get code 1006.
        as("13800000001");
        JsonObject booking = post("order/create", "house", house, "startAt", day.toString(), "endAt", day.plusDays(1).toString(),
                "day", "1", "headcount", "1", "name", "李小游", "mobile", "13800000001", "serviceJson", "[]");
        assertEquals(1006, booking.get("code").getAsInt());
        // The token switches back to the keeper before the same day is tapped again, and the
        // server must then drop it.
        as("13800000002");
        tapDay(cal, day);
        waitUntil("the day freed", () -> !get("house/info?house=" + house).contains(day.toString()));
    }

    // ------------------------------------------------------------ helpers

    static String token = "";

    /** The seeded keeper logged in, with the house config the splash would have stored. */
    static void keeper() {
        // Logs in before fetching, because get sends the token that as sets.
        as("13800000002");
        ConfigHouseObj.save(get("config/house"));
    }

    /** Logs the seeded user in (password 123456), also for get and post. */
    static void as(String mobile) {
        try {
            // The bearer prefix forms the authorization header value that http sends.
            token = "bearer " + login(mobile, "123456").getToken();
        } catch (Exception e) {
            // A failed login becomes an AssertionError, so callers need no throws clause.
            throw new AssertionError(e);
        }
    }

    static void idle() {
        // Advances the main looper's clock by 100 ms, running every task posted to be due within
        // that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    static <T extends Activity> T open(Class<T> cls, Intent intent) {
        T a = Robolectric.buildActivity(cls, intent).setup().get();
        // Idling after setup runs tasks the screen posted while starting, before the caller
        // touches its views.
        idle();
        return a;
    }

    /** Taps the button and opens the screen it started. */
    static Activity next(Activity a, int button) {
        // Waits for the started screen and opens it as well.
        a.findViewById(button).performClick();
        return started(a);
    }

    static Activity started(Activity a) {
        // Uses a one-element array because the lambda cannot assign a local variable, which hands
        // back the intent it found.
        Intent[] next = new Intent[1];
        waitUntil("the screen after " + a.getClass().getSimpleName(), () -> (next[0] = nextStarted(a)) != null);
        try {
            // The screen class is loaded from the intent's component name, so any Activity the tap
            // started can be opened.
            return open(Class.forName(next[0].getComponent().getClassName()).asSubclass(Activity.class), next[0]);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    static void type(Activity a, int id, String text) {
        type(a.findViewById(id), text);
    }

    static void type(View v, String text) {
        ((EditText) v).setText(text);
    }

    /** Opens the picker behind the view and chooses the row. */
    static void pick(Activity a, int id, int index) {
        a.findViewById(id).performClick();
        // Unlike ProfileTest.pick, only the first wheel found is set, through setSelectedIndex.
        View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((WheelView) find(root, v -> v instanceof WheelView)).setSelectedIndex(index);
        // The confirm button is found by its exact text 完成.
        text(root, "完成").performClick();
    }

    /**
     * Searches depth-first, parent before children, and returns the first match or null. A view
     * that is not a ViewGroup ends the loop at once.
     */
    static View find(View v, Predicate<View> what) {
        if (what.test(v)) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), what);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The list's row at the adapter position, once laid out. */
    static View row(Activity a, int list, int position) {
        RecyclerView rv = a.findViewById(list);
        // Idles on every poll so that pending layout and loads run before the holder is looked up.
        waitUntil("row " + position, () -> {
            idle();
            return rv.findViewHolderForAdapterPosition(position) != null;
        });
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The published list's row showing the title, once loaded. */
    static View row(Activity a, String title) {
        RecyclerView rv = a.findViewById(R.id.house_released_rlv);
        View[] found = new View[1];
        waitUntil("the row " + title, () -> {
            idle();
            return (found[0] = text(rv, title)) != null;
        });
        // Climbs from the matched text view to the RecyclerView's direct child, which is the row's
        // item view.
        while (found[0].getParent() != rv) {
            found[0] = (View) found[0].getParent();
        }
        return found[0];
    }

    static View text(View root, String text) {
        // Matches the whole text exactly through contentEquals, so a row with a longer title that
        // merely contains the text is not found.
        return find(root, v -> v instanceof TextView && text.contentEquals(((TextView) v).getText()));
    }

    /** Taps the day on the screen's calendar as a finger would. */
    static void tapDay(Activity a, LocalDate day) {
        // CalendarDay.from takes a zero-based month, so LocalDate's month 3 becomes 2.
        CalendarDay want = CalendarDay.from(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        View dayView = find(a.findViewById(R.id.calendar_view), v -> {
            try {
                // Only shown views whose class is named DayView count, so days of months not on
                // screen are skipped.
                if (!v.getClass().getSimpleName().equals("DayView") || !v.isShown()) {
                    return false;
                }
                // getDate is looked up as a declared method and made accessible before it is
                // called.
                Method m = v.getClass().getDeclaredMethod("getDate");
                m.setAccessible(true);
                return want.equals(m.invoke(v));
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        });
        // Fails with the day in the message when it is not on screen.
        assertNotNull("day " + day + " on the calendar", dayView);
        dayView.performClick();
        idle();
    }

    /** Adds a custom service through FaBu_FW's dialog. */
    static void addService(Activity fw, String name, String price) {
        fw.findViewById(R.id.house_release_gexinfw_add).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        type(d.findViewById(R.id.dialog_house_service_txt_et), name);
        type(d.findViewById(R.id.dialog_house_service_price_et), price);
        d.findViewById(R.id.dialog_house_rule_commit_tv).performClick();
        // Idles so that the new service row binds before the next call reads the list.
        idle();
    }

    /** Picks the photos through the image selector of FaBu_ZP. */
    static void addPhotos(Activity zp, File... files) {
        // The storage permission is granted first, so the tap on row 0 reaches the image selector.
        // The chosen paths are returned under select_result.
        shadowOf(zp.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        row(zp, R.id.house_release_zhaopian_rlv, 0).performClick();
        Intent picker = shadowOf(zp).getNextStartedActivityForResult().intent;
        ArrayList<String> paths = new ArrayList<>();
        for (File f : files) {
            paths.add(f.getPath());
        }
        shadowOf(zp).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", paths));
        idle();
    }

    static File photo(String name, int w, int h) throws Exception {
        // Writes a w x h PNG into the app's temp dir, where the wizard and Luban read it.
        File f = new File(PictureUtil.getTempFileDir(), name);
        ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), "png", f);
        return f;
    }

    /** The pictures Luban wrote, in the order they were handed to it. */
    static File[] compressed() {
        // Lists every luban_ file in the temp dir.
        File[] files = new File(PictureUtil.getTempFileDir()).listFiles((dir, n) -> n.startsWith("luban_"));
        // Compares names from the last '_' onward, so the order rests on that suffix alone.
        Arrays.sort(files, (x, y) -> x.getName().substring(x.getName().lastIndexOf('_')).compareTo(y.getName().substring(y.getName().lastIndexOf('_'))));
        return files;
    }

    static HouseSourceObj.HouseImage image(String path, String origin) {
        HouseSourceObj.HouseImage i = new HouseSourceObj.HouseImage();
        i.setImage(path);
        i.setOrigin(origin);
        return i;
    }

    /**
     * Joins each key's string value with single spaces, in the order given. A missing key makes
     * o.get return null and the call throws.
     */
    static String vals(JsonObject o, String... keys) {
        StringBuilder sb = new StringBuilder();
        for (String k : keys) {
            sb.append(sb.length() > 0 ? " " : "").append(o.get(k).getAsString());
        }
        return sb.toString();
    }

    /**
     * Collects each element's id as an int, in array order.
     */
    static ArrayList<Integer> ids(JsonArray a) {
        ArrayList<Integer> ids = new ArrayList<>();
        for (JsonElement e : a) {
            ids.add(e.getAsJsonObject().get("id").getAsInt());
        }
        return ids;
    }

    static JsonObject json(String s) {
        return new JsonParser().parse(s).getAsJsonObject();
    }

    /**
     * Prefixes the path with the app's BASE_URL and decodes the reply as text.
     */
    static String get(String path) {
        return new String(http(HttpUrl.BASE_URL + path));
    }

    /**
     * Parses the reply as a JSON object, so the answer's code can be read even when the request is
     * refused.
     */
    static JsonObject post(String path, String... form) {
        return json(new String(http(HttpUrl.BASE_URL + path, form)));
    }

    /** A GET, or a POST of the form, with the token of the last login. */
    static byte[] http(String url, String... form) {
        // Sends the token of the last as call as the authorization header.
        Request.Builder rb = new Request.Builder().url(url).header("authorization", token);
        // An empty form means a GET. Otherwise form holds name and value pairs in turn, and an odd
        // count throws at form[i + 1].
        if (form.length > 0) {
            FormBody.Builder fb = new FormBody.Builder();
            for (int i = 0; i < form.length; i += 2) {
                fb.add(form[i], form[i + 1]);
            }
            rb.post(fb.build());
        }
        try (Response r = new OkHttpClient().newCall(rb.build()).execute()) {
            // Returns the raw body bytes, so served images can be compared byte for byte. Any
            // failure becomes an AssertionError.
            return r.body().bytes();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
