package com.melreren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.melreren.bean.LoginObj;
import com.melreren.constant.HttpUrl;
import com.melreren.server.StubServer;
import com.melreren.util.AccountManager;
import com.melreren.util.MOkHttpUtil;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Base of the app's tests: the backend stand-in runs in-process at HttpUrl.BASE_URL and is reset before each test. */
@RunWith(AppRunner.class)
@Config(qualifiers = "w360dp-h1000dp")
public abstract class AppTestCase {
    protected static StubServer server;

    /** Points the Qiniu SDK's uploads (MyApplication.initQiniu, run when each test's application starts) at the stand-in. */
    @BeforeClass
    public static void pointQiniuAtServer() {
        System.setProperty("melreren.qiniu.host", URI.create(HttpUrl.BASE_URL).getAuthority());
    }

    @Before
    public void startServer() throws Exception {
        if (AppRunner.server == null) {
            AppRunner.server = new StubServer(URI.create(HttpUrl.BASE_URL).getPort());
            AppRunner.server.start();
        }
        server = AppRunner.server;
        server.reset();
        // the login cache of the AccountManager singleton outlives a test's application
        Field cache = AccountManager.class.getDeclaredField("loginObj");
        cache.setAccessible(true);
        cache.set(AccountManager.getInstance(), null);
        // so does FileProvider's cache of its roots, which hold each test's own folders
        Field roots = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
    }

    /** Runs the main looper until the condition holds, letting OkHttp's worker threads answer meanwhile. */
    protected static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.nanoTime() + 10_000_000_000L;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out waiting for " + what, System.nanoTime() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Logs in on the server as the app's login screen does and stores the login like AccountManager.loginDoSomething. */
    protected static LoginObj login(String mobile, String password) throws Exception {
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder().url(HttpUrl.URL_LOGIN)
                .post(new FormBody.Builder().add("mode", "1").add("mobile", mobile).add("password", password).build())
                .build();
        try (Response response = client.newCall(request).execute()) {
            LoginObj loginObj = new Gson().fromJson(response.body().string(), LoginObj.class);
            AccountManager.getInstance().loginDoSomething(loginObj);
            return loginObj;
        }
    }

    /** A POST to the stand-in outside the app, as the token's user (none when null). */
    protected static JsonObject api(String token, String path, String... kv) {
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i < kv.length; i += 2) {
            form.add(kv[i], kv[i + 1]);
        }
        Request.Builder request = new Request.Builder().url(HttpUrl.BASE_URL + path).post(form.build());
        if (token != null) {
            request.header("authorization", "bearer " + token);
        }
        try (Response response = new OkHttpClient().newCall(request.build()).execute()) {
            return new JsonParser().parse(response.body().string()).getAsJsonObject();
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }

    /** The activity that the given one started last. */
    protected static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    protected static android.app.Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** A presenter's view that notes each call, from any thread, as the method's name followed by its arguments. */
    @SuppressWarnings("unchecked")
    protected static <V> V recorder(Class<V> contract, List<List<Object>> calls) {
        return (V) Proxy.newProxyInstance(contract.getClassLoader(), new Class<?>[]{contract}, (proxy, method, args) -> {
            List<Object> call = new ArrayList<>(Arrays.asList(method.getName()));
            call.addAll(args == null ? Arrays.asList() : Arrays.asList(args));
            calls.add(call);
            return null;
        });
    }

    /** Waits for the recorder's onSuccess(code, id, obj), checks that the code is 12 (success) and returns obj. */
    protected static Object success(List<List<Object>> calls, int id) {
        waitUntil("answer " + id, () -> calls.stream().anyMatch(c -> c.size() == 4 && c.get(2).equals(id)));
        List<Object> call = calls.stream().filter(c -> c.size() == 4 && c.get(2).equals(id)).findFirst().get();
        assertEquals(call.toString(), 12, call.get(1));
        return call.get(3);
    }

    /** Runs the action, waits for the app's HTTP calls to end and returns what was thrown uncaught on any thread meanwhile. */
    protected static List<Throwable> uncaught(Runnable action) throws InterruptedException {
        List<Throwable> thrown = new CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> thrown.add(e));
        try {
            action.run();
            okhttp3.Dispatcher dispatcher = new MOkHttpUtil(app()).getOkHttpClient().dispatcher();
            waitUntil("the calls", () -> dispatcher.runningCallsCount() == 0);
            Thread.sleep(300); // what a callback throws leaves its thread just after the call ends
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        return thrown;
    }
}
