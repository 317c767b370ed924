/*
 * Exercises login, registration, password reset, guest entry, logout, WeChat sign-in and phone
 * binding by driving the real screens under Robolectric against the test server. It then checks
 * the server's rules for one-time codes, expired tokens and already registered phones. Small
 * helpers open screens, type into fields, click and idle the main looper, and follow the intent a
 * screen started last. Network answers are awaited by polling for a toast or for a screen
 * finishing. Each test begins with a reset server and an empty login cache, so a changed password
 * lasts only within one test.
 */
package com.melreren.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;

import com.melreren.AppTestCase;
import com.melreren.R;
import com.melreren.bean.LoginObj;
import com.melreren.constant.HttpUrl;
import com.melreren.model.UserModel;
import com.melreren.model.UserModelInterf;
import com.melreren.ui.activity.HomeActivity;
import com.melreren.ui.activity.MainActivity;
import com.melreren.ui.activity.mine.BindPhoneActivity;
import com.melreren.ui.activity.mine.ChangePwdActivity;
import com.melreren.ui.activity.mine.LoginActivity;
import com.melreren.ui.activity.mine.RegistActivity;
import com.melreren.ui.activity.mine.SetActivity;
import com.melreren.ui.activity.mine.UserAgreementActivity;
import com.melreren.util.AccountManager;
import com.melreren.util.SPUtil;
import com.google.gson.Gson;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The account jobs through their screens, then the rules of codes, tokens and registered phones. */
public class AccountTest extends AppTestCase {
    /**
     * The toast the app shows when the server refuses a phone and password pair; loginFails waits
     * for exactly this text.
     */
    private static final String WRONG_LOGIN = "手机号或密码错误";

    private static <T extends Activity> T open(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Opens the screen that the activity started last, checking that it is the expected one. */
    private static <T extends Activity> T follow(Activity from, Class<T> cls) {
        // Robolectric removes the intent it returns here, so each started screen can be followed
        // only once.
        Intent next = nextStarted(from);
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return open(cls, next);
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * Idling after the click runs what the handler posted to the main thread, but an HTTP answer
     * arrives later and still needs waitUntil.
     */
    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Only the latest toast is compared, so an earlier toast with the same text satisfies the wait
     * at once.
     */
    private static void waitToast(String text) {
        waitUntil("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static LoginActivity loginScreen(String phone, String pwd) {
        LoginActivity login = open(LoginActivity.class, null);
        type(login, R.id.login_phone, phone);
        type(login, R.id.login_pwd, pwd);
        click(login, R.id.login_loginBtn);
        return login;
    }

    private static void loginSucceeds(String phone, String pwd) {
        LoginActivity login = loginScreen(phone, pwd);
        // Success shows as the login screen finishing after the server answers, and the screen it
        // started must be MainActivity.
        waitUntil("login", login::isFinishing);
        assertEquals(MainActivity.class.getName(), nextStarted(login).getComponent().getClassName());
    }

    private static void loginFails(String phone, String pwd) {
        LoginActivity login = loginScreen(phone, pwd);
        waitToast(WRONG_LOGIN);
        // A refused login must leave the screen open and start nothing.
        assertFalse(login.isFinishing());
        assertNull(nextStarted(login));
    }

    private static String sp(String key) {
        return SPUtil.getSPUtil(app()).getString(key, null);
    }

    private static Intent splash() {
        HomeActivity home = open(HomeActivity.class, null);
        // Each pass moves the looper clock on by 500 ms so the splash screen's delayed step runs;
        // the returned intent shows where the stored login, or its absence, sends the app.
        waitUntil("splash", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return home.isFinishing();
        });
        return nextStarted(home);
    }

    @Test
    public void loginStoresTheLoginAndOpensMain() {
        // The wrong password is tried first on the same seeded phone, so one phone shows both
        // outcomes.
        loginFails("13800000001", "1234567");
        loginSucceeds("13800000001", "123456");
        // The login is kept in shared preferences as JSON under Login_json, and the request header
        // value under authorization as "bearer " followed by the token.
        LoginObj stored = new Gson().fromJson(sp("Login_json"), LoginObj.class);
        assertEquals("1", stored.getProfile().getId());
        assertEquals("bearer " + stored.getToken(), sp("authorization"));
        assertTrue(stored.getExpiresAt() > System.currentTimeMillis());
        // With a stored login that has not expired, the splash screen goes straight to
        // MainActivity.
        assertEquals(MainActivity.class.getName(), splash().getComponent().getClassName());
    }

    @Test
    public void loginChecksItsInputsBeforeSending() {
        // Each row holds a phone, a password and the expected toast: empty phone, empty password,
        // a five-character password, and a phone not starting with 1. No case may open a dialog or
        // close the screen.
        String[][] cases = {{"", "123456", "手机号不能为空"}, {"13800000001", "", "密码不能为空"},
                {"13800000001", "12345", "密码不能小于6位数"}, {"23800000001", "123456", "手机号码格式有误"}};
        for (String[] c : cases) {
            LoginActivity login = loginScreen(c[0], c[1]);
            assertEquals(c[2], ShadowToast.getTextOfLatestToast());
            assertNull(ShadowDialog.getLatestDialog());
            assertFalse(login.isFinishing());
        }
    }

    @Test
    public void registerThenLogIn() throws Exception {
        LoginActivity login = open(LoginActivity.class, null);
        click(login, R.id.login_registbtn);
        // Registration is reached from the login screen's register button.
        RegistActivity reg = follow(login, RegistActivity.class);

        click(reg, R.id.regist_agreement);
        UserAgreementActivity agreement = follow(reg, UserAgreementActivity.class);
        WebView web = agreement.findViewById(R.id.userAgree_webview);
        // The WebView must load HttpUrl.URL_UserAgreement, and fetching that URL directly checks
        // that the server really serves the page.
        assertEquals(HttpUrl.URL_UserAgreement, shadowOf(web).getLastLoadedUrl());
        try (Response page = new OkHttpClient().newCall(new Request.Builder().url(HttpUrl.URL_UserAgreement).build()).execute()) {
            assertTrue(page.body().string().contains("用户协议"));
        }

        type(reg, R.id.regist_phoneEdit, "13900000009");
        click(reg, R.id.regist_captchaBtn);
        waitToast(reg.getString(R.string.regist__success_GetCode));
        type(reg, R.id.regist_pwdEdit, "abc123");
        // The code the server issued for this phone is read from the server, as a user would read
        // it from a text message.
        type(reg, R.id.regist_captchaEdit, server.lastCode("13900000009"));
        type(reg, R.id.regist_nameEdit, "小新");
        click(reg, R.id.regist_confirmBtn);
        // Registration counts as done when the screen finishes; its toast is checked afterwards.
        waitUntil("registered", reg::isFinishing);
        assertEquals(reg.getString(R.string.regist__success_Regist), ShadowToast.getTextOfLatestToast());

        loginSucceeds("13900000009", "abc123");
        // The nickname typed at registration comes back in the stored profile after login.
        assertEquals("小新", AccountManager.getInstance().getUserInfo(app()).getProfile().getNickname());
    }

    /** Asks for a reset code on the screen and submits the new password with the given code. */
    private static ChangePwdActivity reset(ChangePwdActivity screen, String pwd, String code) {
        // Only the password and code are typed here, because the phone and the code request come
        // from resetScreenWithCode. That lets a test submit a second code on the same screen.
        type(screen, R.id.changePwd_pwdEdit, pwd);
        type(screen, R.id.changePwd_codeEdit, code);
        click(screen, R.id.changePwd_confirm);
        return screen;
    }

    private static ChangePwdActivity resetScreenWithCode(String phone) {
        LoginActivity login = open(LoginActivity.class, null);
        click(login, R.id.login_forgetpwd);
        ChangePwdActivity screen = follow(login, ChangePwdActivity.class);
        type(screen, R.id.changePwd_phoneEdit, phone);
        // Requesting a code needs the phone typed first; the success toast shows that the server
        // issued one.
        click(screen, R.id.changePwd_getCode);
        waitToast(screen.getString(R.string.regist__success_GetCode));
        return screen;
    }

    @Test
    public void resetPasswordReplacesTheOldOne() {
        ChangePwdActivity screen = resetScreenWithCode("13800000001");
        reset(screen, "654321", server.lastCode("13800000001"));
        waitToast(screen.getString(R.string.changepwd_success));
        // A successful reset sends the user on to LoginActivity.
        assertEquals(LoginActivity.class.getName(), nextStarted(screen).getComponent().getClassName());
        // The old password must now fail and the new one succeed.
        loginFails("13800000001", "123456");
        loginSucceeds("13800000001", "654321");
    }

    @Test
    public void guestEntersMainAndRowsAskForLogin() {
        // The login screen is built from the splash screen's own intent, the way the app opens it
        // when nothing is stored.
        LoginActivity login = open(LoginActivity.class, splash());
        // The guest button closes the login screen at once, with no server answer to wait for, and
        // leaves no user stored.
        click(login, R.id.login_youkebtn);
        assertTrue(login.isFinishing());
        MainActivity main = follow(login, MainActivity.class);
        assertNull(AccountManager.getInstance().getUserInfo(main));

        // As a guest, both tab 5's settings row and tab 3 show the not-logged-in toast or send the
        // user to LoginActivity instead of opening.
        click(main, R.id.main_buttomTag5_BtnL);
        click(main, R.id.frag5_set);
        assertEquals("您还未登录!", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), nextStarted(main).getComponent().getClassName());
        click(main, R.id.main_buttomTag3_BtnL);
        assertEquals(LoginActivity.class.getName(), nextStarted(main).getComponent().getClassName());
    }

    @Test
    public void logoutForgetsTheLogin() throws Exception {
        login("13800000001", "123456");
        // MainActivity is kept open underneath so the test can see logout close it as well.
        MainActivity main = open(MainActivity.class, splash());
        SetActivity set = open(SetActivity.class, null);
        click(set, R.id.set_logout);
        // Logout first asks for confirmation in a dialog, and its commit button does the work.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_commit_tv).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Logout clears both stored preferences, closes the main and settings screens, and opens
        // LoginActivity; the splash screen then picks login as well.
        assertNull(sp("Login_json"));
        assertNull(sp("authorization"));
        assertTrue(main.isFinishing());
        assertTrue(set.isFinishing());
        assertEquals(LoginActivity.class.getName(), nextStarted(set).getComponent().getClassName());
        assertEquals(LoginActivity.class.getName(), splash().getComponent().getClassName());
    }

    @Test
    public void weChatUnavailableLeavesTheLoginScreen() {
        LoginActivity login = open(LoginActivity.class, null);
        click(login, R.id.login_weixinbtn);
        assertEquals("微信未安装", ShadowToast.getTextOfLatestToast());
        // The dialog shown by the WeChat button must be hidden again once WeChat turns out to be
        // missing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(login.isFinishing());
        assertNull(nextStarted(login));
    }

    /** A WeChat account as the server makes it, stored as LoginActivity stores it. */
    private static LoginObj weChatAccount() {
        // A one-element array lets the anonymous callback hand its result to the polling loop
        // below.
        LoginObj[] got = new LoginObj[1];
        // This openid matches the one WeChatProfile hands back, so a later WeChat sign-in finds
        // this same account.
        new UserModel().userThirdLogin("wx-openid-1", "", "微信用户", "1", new UserModelInterf.UserThirdLoginCallBack() {
            @Override public void onUserThirdLoginCallBackSuccess(String json) { got[0] = new Gson().fromJson(json, LoginObj.class); }
            @Override public void onUserThirdLoginCallBackFail(String errorText) { }
        });
        waitUntil("WeChat login", () -> got[0] != null);
        // The result is stored as the login screen stores it, so later screens act as this WeChat
        // user.
        AccountManager.getInstance().setUserInfo(app(), got[0]);
        return got[0];
    }

    /**
     * The code is requested at once, and callers wait for whichever toast they expect, success or
     * refusal.
     */
    private static BindPhoneActivity bindScreen(String phone) {
        BindPhoneActivity bind = open(BindPhoneActivity.class, null);
        type(bind, R.id.bind_phoneEdit, phone);
        click(bind, R.id.bind_getCode);
        return bind;
    }

    @Test
    @Config(shadows = WeChatProfile.class)
    public void bindPhoneGivesTheWeChatAccountAPhoneLogin() throws Exception {
        LoginObj wx = weChatAccount();
        // A new WeChat account has an empty mobile, which binding then fills in.
        assertEquals("", wx.getProfile().getMobile());
        BindPhoneActivity bind = bindScreen("13900000007");
        waitToast("验证码发送成功");
        type(bind, R.id.bind_pwdEdit, "abc123");
        type(bind, R.id.bind_codeEdit, server.lastCode("13900000007"));
        click(bind, R.id.bind_confirm);
        waitUntil("bound", bind::isFinishing);
        assertEquals(MainActivity.class.getName(), nextStarted(bind).getComponent().getClassName());
        // Binding keeps the WeChat account's token as the stored authorization.
        assertEquals("bearer " + wx.getToken(), sp("authorization"));

        // Logging in with the bound phone and password reaches the same user id as the WeChat
        // account.
        assertEquals(wx.getProfile().getId(), login("13900000007", "abc123").getProfile().getId());

        // After logout, WeChat sign-in goes through the shadowed Umeng profile, and the server
        // answers with the bound account, which now carries the phone.
        AccountManager.getInstance().logoutDoSomething();
        LoginActivity again = open(LoginActivity.class, null);
        click(again, R.id.login_weixinbtn);
        waitUntil("WeChat sign-in of the bound account", again::isFinishing);
        assertEquals(MainActivity.class.getName(), nextStarted(again).getComponent().getClassName());
        assertEquals("bearer " + AccountManager.getInstance().getUserInfo(app()).getToken(), sp("authorization"));
        assertEquals("13900000007", AccountManager.getInstance().getUserInfo(app()).getProfile().getMobile());
    }

    /** The WeChat profile that the Umeng SDK hands back for the account of weChatAccount(). */
    @Implements(UMShareAPI.class)
    public static class WeChatProfile {
        /**
         * The listener is called directly on the caller's thread, onStart and then onComplete, so
         * the login screen gets the profile at once with no real SDK.
         */
        @Implementation
        protected void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
            Map<String, String> data = new HashMap<>();
            // The same openid that weChatAccount() registers, so the server matches the bound
            // account.
            data.put("openid", "wx-openid-1");
            data.put("name", "微信用户");
            data.put("gender", "男");
            data.put("profile_image_url", "");
            listener.onStart(platform);
            listener.onComplete(platform, 2, data);
        }
    }

    @Test
    public void aCodeIsGoodOnlyAsSentAndOnce() {
        ChangePwdActivity screen = resetScreenWithCode("13800000001");
        String code = server.lastCode("13800000001");
        // This picks a code sure to differ from the real one: 000000, or 111111 when the real code
        // is 000000.
        reset(screen, "654321", code.equals("000000") ? "111111" : "000000");
        waitToast("验证码错误或已过期");
        // The real code works once, and reusing it for a second reset is refused, so the first new
        // password remains.
        reset(screen, "654321", code);
        waitToast(screen.getString(R.string.changepwd_success));
        reset(screen, "abcdef", code);
        waitToast("验证码错误或已过期");
        loginSucceeds("13800000001", "654321");
    }

    @Test
    public void anExpiredTokenCountsAsLoggedOut() throws Exception {
        LoginObj loginObj = login("13800000001", "123456");
        // Tokens expire only on the server, so the stored login still looks valid to the app.
        server.expireTokens();
        // the server no longer knows the token where an endpoint needs a user
        BindPhoneActivity bind = bindScreen("13900000007");
        waitToast("验证码发送成功");
        type(bind, R.id.bind_pwdEdit, "abc123");
        type(bind, R.id.bind_codeEdit, server.lastCode("13900000007"));
        click(bind, R.id.bind_confirm);
        waitToast("请先登录");
        // and the app, at its next start, reads the expiry from the stored login
        loginObj.setExpiresAt(System.currentTimeMillis() - 1);
        AccountManager.getInstance().setUserInfo(app(), loginObj);
        assertEquals(LoginActivity.class.getName(), splash().getComponent().getClassName());
    }

    @Test
    public void aRegisteredPhoneIsRefused() {
        RegistActivity reg = open(RegistActivity.class, null);
        type(reg, R.id.regist_phoneEdit, "13800000002");
        click(reg, R.id.regist_captchaBtn);
        // The expected text comes from the screen's own mapping of code 1003.
        waitToast(reg.analyzeErrorCode(1003));
        // No code may have been issued for an already registered phone.
        assertNull(server.lastCode("13800000002"));

        ShadowToast.reset(); // the same text again: wait for the bind screen's own toast
        weChatAccount();
        bindScreen("13800000002");
        // The bind screen refuses the registered phone with its own message.
        waitToast("该手机号已注册");
    }
}
