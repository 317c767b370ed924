/*
 * Checks the main screen against the test server. It covers the five bottom tabs with the fragment
 * and colours each shows, and what the centre tab and the Me rows do for a logged-out user, a
 * plain user and a keeper. It also covers the version dialog, the update download, and the routes
 * by which launcher methods and push broadcasts reach a running MainActivity. Each screen is
 * opened through open, which records its controller for closeScreens and waits for the version
 * check to settle. The tab arrays are indexed by tab number minus one and kept parallel.
 */
package com.melreren.main;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melreren.AppTestCase;
import com.melreren.R;
import com.melreren.UpdateService;
import com.melreren.ui.activity.MainActivity;
import com.melreren.ui.activity.explore.PayActivity;
import com.melreren.ui.activity.message.LeaveMessageActivity;
import com.melreren.ui.activity.mine.ApplyGuanJia1Activity;
import com.melreren.ui.activity.mine.BankCardActivity;
import com.melreren.ui.activity.mine.ILikeActivity;
import com.melreren.ui.activity.mine.LoginActivity;
import com.melreren.ui.activity.release.MainCenterAddActivity;
import com.melreren.ui.fragment.MainFragment1;
import com.melreren.ui.fragment.MainFragment2;
import com.melreren.ui.fragment.MainFragment4;
import com.melreren.ui.fragment.MainFragment5;
import com.melreren.util.CityUtil;
import com.melreren.util.SPUtil;

import cn.jpush.android.api.JPushInterface;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The main screen: its tabs, the update check and the launch routes. */
public class MainActivityTest extends AppTestCase {
    /**
     * Clickable containers of the five bottom tabs in tab order; TABS, LABELS, ICONS and FRAGMENTS
     * share the same index per tab.
     */
    private static final int[] TABS = {R.id.main_buttomTag1_BtnL, R.id.main_buttomTag2_BtnL, R.id.main_buttomTag3_BtnL,
            R.id.main_buttomTag4_BtnL, R.id.main_buttomTag5_BtnL};
    private static final int[] LABELS = {R.id.main_buttomTag1, R.id.main_buttomTag2, R.id.main_buttomTag3,
            R.id.main_buttomTag4, R.id.main_buttomTag5};
    /**
     * The centre tab has no icon and no fragment: 0 and null mark it, so assertTab skips its icon,
     * and a click on it opens another screen instead.
     */
    private static final int[] ICONS = {R.id.main_buttomImg_Tag1, R.id.main_buttomImg_Tag2, 0,
            R.id.main_buttomImg_Tag4, R.id.main_buttomImg_Tag5};
    private static final Class<?>[] FRAGMENTS = {MainFragment1.class, MainFragment2.class, null,
            MainFragment4.class, MainFragment5.class};
    /**
     * ARGB colour of the selected label and icon; unselected labels are checked against opaque
     * black.
     */
    private static final int SELECTED = 0xFF32ACC3;

    /**
     * Controllers of each screen the test built, destroyed in closeScreens.
     */
    private final List<ActivityController<MainActivity>> opened = new ArrayList<>();

    @Before
    public void cityAsTheSplashLeavesIt() {
        // Saves a city before any screen is built, as the splash does before opening the main
        // screen.
        CityUtil.CityData city = new CityUtil.CityData();
        city.setCityName("深圳");
        CityUtil.getInstance().save(city);
    }

    @After
    public void closeScreens() {
        // the screens stay registered on the shared EventBus until destroyed
        for (ActivityController<MainActivity> c : opened) {
            c.pause().stop().destroy();
        }
    }

    private MainActivity open(Intent intent) {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, intent).setup();
        opened.add(c);
        MainActivity main = c.get();
        // Settled means the latest dialog has closed, or it is the update dialog with its title
        // view present.
        waitUntil("version check", () -> !ShadowDialog.getLatestDialog().isShowing() || dialogTitle() != null);
        return main;
    }

    private static String dialogTitle() {
        // findViewById returns null when the latest dialog is not the update dialog; callers read
        // that as no update offered.
        TextView title = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_title_tv);
        return title == null ? null : title.getText().toString();
    }

    private static void tab(MainActivity main, int tab) {
        main.findViewById(TABS[tab - 1]).performClick();
        // Runs the fragment show and hide that the click posted, before assertions read the
        // fragments.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Only the given tab's fragment is shown, and only its label and icon are in the selected colour. */
    private static void assertTab(MainActivity main, int tab) {
        Fragment shown = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (!f.isHidden()) {
                // A second fragment that is not hidden fails here, so exactly one may be visible.
                assertNull("one fragment shown", shown);
                shown = f;
            }
        }
        // If no fragment is visible, shown is still null and getClass throws, which also fails the
        // test.
        assertEquals(FRAGMENTS[tab - 1], shown.getClass());
        for (int i = 1; i <= 5; i++) {
            int colour = ((TextView) main.findViewById(LABELS[i - 1])).getCurrentTextColor();
            assertEquals("label " + i, i == tab ? SELECTED : 0xFF000000, colour);
            if (ICONS[i - 1] != 0) {
                GradientDrawable icon = (GradientDrawable) main.findViewById(ICONS[i - 1]).getBackground();
                // Icons are GradientDrawable backgrounds; only the selected tab's fill may equal
                // SELECTED.
                assertEquals("icon " + i, i == tab, icon.getColor().getDefaultColor() == SELECTED);
            }
        }
    }

    private static Intent startedBy(View view, Activity activity) {
        view.performClick();
        // The intent the click started, taken from Robolectric's queue of started activities.
        return nextStarted(activity);
    }

    private static String started(Intent intent) {
        return intent.getComponent().getClassName();
    }

    @Test
    public void tabsSwitchAndTab3AndMeFollowTheUser() throws Exception {
        // logged out: the tabs switch, tab 3 and the rows of Me ask for a login
        MainActivity main = open(null);
        assertTab(main, 1);
        // Goes to new tabs and back to ones shown before, ending on tab 5, so switching is checked
        // in both directions.
        for (int t : new int[]{2, 4, 5, 1, 5}) {
            tab(main, t);
            assertTab(main, t);
        }
        // Logged out, the centre tab starts login and shows a toast while tab 5 stays selected.
        assertEquals(LoginActivity.class.getName(), started(startedBy(main.findViewById(TABS[2]), main)));
        assertEquals("您还未登录!", ShadowToast.getTextOfLatestToast());
        assertTab(main, 5);
        assertEquals("未登录", ((TextView) main.findViewById(R.id.frag5_name)).getText().toString());
        assertEquals(LoginActivity.class.getName(), started(startedBy(main.findViewById(R.id.frag5_iLike), main)));

        // a plain user is offered the keeper application; Me shows the profile without the keeper rows
        login("13800000001", "123456");
        // Opens a fresh screen after each login so the tabs read the new user; the earlier screens
        // are destroyed in closeScreens.
        main = open(null);
        // For a plain user, the centre tab opens a dialog rather than a screen; its commit button
        // leads to the keeper application.
        main.findViewById(TABS[2]).performClick();
        assertEquals("您还不是管家，请先申请成为管家!", dialogTitle());
        assertEquals(ApplyGuanJia1Activity.class.getName(),
                started(startedBy(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_commit_tv), main)));
        tab(main, 5);
        assertEquals("小游", ((TextView) main.findViewById(R.id.frag5_name)).getText().toString());
        assertEquals("设计师", ((TextView) main.findViewById(R.id.frag5_position)).getText().toString());
        assertEquals(View.VISIBLE, main.findViewById(R.id.frag5_applyGuanJia).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.frag5_calendarSet).getVisibility());
        assertEquals(ILikeActivity.class.getName(), started(startedBy(main.findViewById(R.id.frag5_iLike), main)));

        // a keeper goes straight to the release screen and has the keeper rows
        login("13800000002", "123456");
        main = open(null);
        // For a keeper, the centre tab opens the release screen with no dialog.
        assertEquals(MainCenterAddActivity.class.getName(), started(startedBy(main.findViewById(TABS[2]), main)));
        tab(main, 5);
        assertEquals("王管家", ((TextView) main.findViewById(R.id.frag5_name)).getText().toString());
        assertEquals(View.GONE, main.findViewById(R.id.frag5_applyGuanJia).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.frag5_servicejourney).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.frag5_myEvaluate).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.frag5_calendarSet).getVisibility());
        assertEquals("收款方式", ((TextView) main.findViewById(R.id.frag5_payMethod_tv)).getText().toString());
        assertEquals(BankCardActivity.class.getName(), started(startedBy(main.findViewById(R.id.frag5_payMethod), main)));
    }

    @Test
    public void aRecreatedScreenKeepsOneFragmentPerTab() {
        tab(open(null), 5);
        // recreate rebuilds the activity from saved state: it must come back on tab 1 and then
        // show exactly one fragment on tab 5, which fails if restored fragments are shown beside
        // new ones.
        MainActivity main = opened.get(0).recreate().get();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTab(main, 1);
        tab(main, 5);
        assertTab(main, 5);
    }

    @Test
    public void offlineFirstTabsShowTheNoNetworkToast() throws Exception {
        login("13800000001", "123456");
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the screen should treat the device as offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        MainActivity main = open(null);
        tab(main, 2);
        assertTab(main, 2);
        // The tab still switches; the missing network is only reported by a toast.
        assertEquals(main.getString(R.string.NO_NETWORK), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void updateDownloadsTheFileAndHandsItToTheInstaller() throws Exception {
        // The first argument sets the kind of update: 1 can be cancelled, and 2 closes the app on
        // cancel, as cancelClosesTheAppOnlyOnAForcedUpdate shows.
        server.setVersion(1, "files/app.apk");
        // Storage write permission is granted before the screen opens, since the file is saved to
        // external storage below.
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = open(null);
        assertEquals("有新版本更新?", dialogTitle());
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_commit_tv).performClick();
        Intent service = shadowOf(main).getNextStartedService();
        assertEquals(UpdateService.class.getName(), started(service));
        String url = service.getStringExtra("url");
        // The service receives the full URL: the server's base URL with the relative path
        // appended.
        assertEquals(server.baseUrl() + "files/app.apk", url);

        // Robolectric only records started services, so the service is run by hand and its
        // startCommand performs the download.
        Robolectric.buildService(UpdateService.class, service).create().startCommand(0, 1);
        Intent[] next = new Intent[1];
        // The array lets the lambda keep the intent it found; the wait ends when the download has
        // finished and the unknown-sources settings screen was started.
        waitUntil("unknown-sources setting", () -> (next[0] = nextStarted(main)) != null);
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, next[0].getAction());
        File apk = new File(Environment.getExternalStorageDirectory(), "apk/ddy.apk");
        // The saved file must match, byte for byte, what the same URL serves.
        try (Response r = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            assertArrayEquals(r.body().bytes(), Files.readAllBytes(apk.toPath()));
        }

        // Returning RESULT_OK from the settings screen lets the activity go on to the installer.
        shadowOf(main).receiveResult(next[0], Activity.RESULT_OK, null);
        Intent install = nextStarted(main);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The APK is handed over as a content URI from the app's FileProvider, not as a file path.
        assertEquals("content://com.melreren.fileprovider/apk/ddy.apk", install.getData().toString());
    }

    @Test
    public void cancelClosesTheAppOnlyOnAForcedUpdate() throws Exception {
        MainActivity main = open(null);
        assertNull("no update, no dialog", dialogTitle());

        server.setVersion(1, "files/app.apk");
        main = open(null);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_cancel_tv).performClick();
        // For version 1, cancel only closes the dialog.
        assertFalse(main.isFinishing());

        server.setVersion(2, "files/app.apk");
        main = open(null);
        assertEquals("有新版本更新?", dialogTitle());
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_cancel_tv).performClick();
        // On a forced update, cancel finishes the activity and starts no download service.
        assertTrue(main.isFinishing());
        assertNull(shadowOf(main).getNextStartedService());
    }

    /** MainActivity, stopped behind another screen, is started again with the intent that a launcher sent. */
    private void route(MainActivity main) {
        // Pause and stop put MainActivity behind the launched screen. newIntent delivers the
        // intent the launcher started, restart and resume bring the screen back, and idling runs
        // what it posted.
        opened.get(0).pause().stop().newIntent(nextStarted(main)).restart().resume();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void launchRoutesOpenTheirScreensAndTheRedDotFollowsUnreadIds() throws Exception {
        login("13800000001", "123456");
        MainActivity main = open(null);
        // launcherPay starts MainActivity with the pay order; once routed, the screen forwards to
        // PayActivity with the order id as a string.
        MainActivity.launcherPay(main, 3, 1, "三里屯阳光两居，近地铁");
        route(main);
        Intent pay = nextStarted(main);
        assertEquals(PayActivity.class.getName(), started(pay));
        assertEquals("3", pay.getStringExtra("pay_order"));
        // No message_id is stored yet, so the message tab's red dot stays hidden.
        assertEquals(View.INVISIBLE, main.findViewById(R.id.main_message_red_circle_iv).getVisibility());

        // A stored message_id marks a thread as unread, as a push would leave it.
        SPUtil.getSPUtil(app()).putString("message_id", "1");
        MainActivity.launcherMessage(main);
        route(main);
        assertTab(main, 4);
        // The message route must not repeat the pay route of the earlier intent.
        assertNull("the pay route is not taken again", nextStarted(main));
        assertEquals(View.VISIBLE, main.findViewById(R.id.main_message_red_circle_iv).getVisibility());
    }

    /** A push as the push SDK hands it to the app. */
    private static void push(String action, String extras) {
        // Limited to the app's package and carrying its name as category, like the push SDK's own
        // broadcasts; idling delivers it before the caller checks.
        app().sendBroadcast(new Intent(action).setPackage(app().getPackageName()).addCategory(app().getPackageName())
                .putExtra(JPushInterface.EXTRA_EXTRA, extras));
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void aMessagePushLightsTheRedDotAndItsNotificationOpensTheThread() throws Exception {
        login("13800000001", "123456");
        MainActivity main = open(null);
        View dot = main.findViewById(R.id.main_message_red_circle_iv);
        assertEquals(View.INVISIBLE, dot.getVisibility());
        // The JSON extras of a message push: its type, the thread id and the house title.
        String extras = "{\"type\":1,\"message_id\":1,\"message_title\":\"三里屯阳光两居，近地铁\"}";
        push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, extras);
        // Receiving the notification alone lights the dot.
        assertEquals(View.VISIBLE, dot.getVisibility());

        push(JPushInterface.ACTION_NOTIFICATION_OPENED, extras);
        // Opening the notification starts MainActivity; once routed, the screen opens the chat
        // with the id and title from the extras.
        route(main);
        Intent thread = nextStarted(main);
        assertEquals(LeaveMessageActivity.class.getName(), started(thread));
        assertEquals("1", thread.getStringExtra("message"));
        assertEquals("三里屯阳光两居，近地铁", thread.getStringExtra("messageTitle"));
    }
}
