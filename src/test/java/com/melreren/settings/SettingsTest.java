/*
 * Tests the settings screens and the feedback screen. Each settings row starts another screen, and
 * the started intent is checked and then used to build that screen. Two of those screens load a
 * server URL in a web view; the test fetches that URL itself and checks the page title. Feedback
 * tests read what the server stored through reflection, so they can check both a stored entry and
 * an empty store.
 */
package com.melreren.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.melreren.AppTestCase;
import com.melreren.R;
import com.melreren.constant.HttpUrl;
import com.melreren.server.StubServer;
import com.melreren.ui.activity.mine.AboutActivity;
import com.melreren.ui.activity.mine.ServiceActivity;
import com.melreren.ui.activity.mine.SetActivity;
import com.melreren.ui.activity.mine.SuggestActivity;
import com.melreren.ui.activity.mine.VersionCodeActivity;
import com.google.gson.Gson;

import java.lang.reflect.Field;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Settings (version, about, terms) and feedback. */
public class SettingsTest extends AppTestCase {

    /** Taps a row of the settings screen and opens the screen it starts. */
    private static <T extends Activity> T open(SetActivity set, int row, Class<T> type) {
        // Checks that the started intent names the expected class, then builds the screen from
        // that same intent so its extras reach it.
        set.findViewById(row).performClick();
        Intent next = nextStarted(set);
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    /** The page the screen's web view loads; the server answers it with that page. */
    private static String page(Activity web, String title) throws Exception {
        // The URL comes from the web view's shadow record of its last load. It is fetched with a
        // real OkHttp call, so it must point at a server that is running during the test.
        String url = shadowOf((WebView) web.findViewById(R.id.basic_web_wv)).getLastLoadedUrl();
        try (Response r = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            // try-with-resources closes the response.
            assertTrue(r.body().string().contains("<title>" + title + "</title>"));
        }
        return url;
    }

    @Test
    public void settingsShowTheVersionTheDialerAndTheServedPages() throws Exception {
        SetActivity set = Robolectric.buildActivity(SetActivity.class).setup().get();

        VersionCodeActivity version = open(set, R.id.set_versionRela, VersionCodeActivity.class);
        assertEquals("V1.0", ((TextView) version.findViewById(R.id.versioncode_versionCode)).getText().toString());
        version.findViewById(R.id.service_phone_tv).performClick();
        Intent dial = nextStarted(version);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:0000-12345678", dial.getDataString());

        // page returns the loaded URL, so each screen must load exactly its HttpUrl constant.
        assertEquals(HttpUrl.URL_About, page(open(set, R.id.set_about, AboutActivity.class), "关于美人人"));
        assertEquals(HttpUrl.URL_Service, page(open(set, R.id.set_service, ServiceActivity.class), "服务条款"));
    }

    /** What the server holds of the feedback sent to it. */
    private static String storedFeedback() throws Exception {
        // Reads the server's private store field and then its feedback field, and Gson renders the
        // value as JSON for text matching. Renaming either field breaks this helper.
        Field store = StubServer.class.getDeclaredField("store");
        store.setAccessible(true);
        Object s = store.get(server);
        Field feedback = s.getClass().getDeclaredField("feedback");
        feedback.setAccessible(true);
        return new Gson().toJson(feedback.get(s));
    }

    @Test
    public void feedbackIsStoredAndClosesTheScreen() throws Exception {
        login("13800000001", "123456");
        SuggestActivity suggest = Robolectric.buildActivity(SuggestActivity.class).setup().get();
        ((EditText) suggest.findViewById(R.id.suggest_edit)).setText("希望能按地铁线路找房");
        suggest.findViewById(R.id.suggest_confirmBtn).performClick();
        waitUntil("the screen to close", suggest::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        // The stored entry must pair the logged-in account, expected to be user 1, with the exact
        // text.
        assertTrue(storedFeedback().contains("\"user\":1,\"content\":\"希望能按地铁线路找房\""));
    }

    @Test
    public void feedbackChecksEmptyTextAndStaysUsableWhenTheSendFails() throws Exception {
        login("13800000001", "123456");
        SuggestActivity suggest = Robolectric.buildActivity(SuggestActivity.class).setup().get();
        suggest.findViewById(R.id.suggest_confirmBtn).performClick();
        assertEquals("意见建议不能为空", ShadowToast.getTextOfLatestToast());
        // No dialog was shown at all, so the empty check runs before any sending.
        assertEquals(null, ShadowDialog.getLatestDialog());

        ((EditText) suggest.findViewById(R.id.suggest_edit)).setText("   "); // passes the screen, not the server
        suggest.findViewById(R.id.suggest_confirmBtn).performClick();
        waitUntil("the failure", () -> "提交失败，请重试".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(suggest.isFinishing());
        // A dialog must have been shown while sending, since a null here fails the test. That
        // dialog must be dismissed after the failure.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The typed text is kept so the user can resend.
        assertEquals("   ", ((EditText) suggest.findViewById(R.id.suggest_edit)).getText().toString());
        assertEquals("[]", storedFeedback());
    }
}
