/*
 * Tests app start-up. ConfigModel fetches the house config and the complaint reasons, and the
 * success callbacks save them into static beans. The splash screen loads that config and then
 * starts either the login or the main screen, depending on whether a login is stored. Other checks
 * cover leaving the splash early, after which nothing may start, and a stopped server, after which
 * login must still open.
 */
package com.melreren.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.melreren.AppTestCase;
import com.melreren.bean.ComplainObj;
import com.melreren.bean.ConfigHouseObj;
import com.melreren.model.ConfigModel;
import com.melreren.model.ConfigModelInterf;
import com.melreren.ui.activity.HomeActivity;
import com.melreren.ui.activity.MainActivity;
import com.melreren.ui.activity.mine.LoginActivity;
import com.melreren.util.CityUtil;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The start job: the splash loads the config, then opens the login or the main screen. */
public class StartTest extends AppTestCase {

    @Test
    public void configModelKeepsWhatTheServerSends() {
        // Counts the success callbacks. The failure callbacks do nothing, so a failed request
        // keeps the count below 2 and the wait below cannot succeed.
        AtomicInteger done = new AtomicInteger();
        ConfigModel model = new ConfigModel();
        model.getHouseConfig(new ConfigModelInterf.HouseConfigCallBack() {
            // Saves the raw content through the bean's static save, which the static getters below
            // read back.
            @Override public void onHouseConfigSuccess(String content) { ConfigHouseObj.save(content); done.incrementAndGet(); }
            @Override public void onHouseConfigFail(String error) { }
        });
        model.getComplainReason(new ConfigModelInterf.ComplainReasonCallBack() {
            @Override public void onComplainReasonSuccess(String content) { ComplainObj.save(content); done.incrementAndGet(); }
            @Override public void onComplainReasonFail(String error) { }
        });
        waitUntil("both config answers", () -> done.get() == 2);

        ConfigHouseObj config = ConfigHouseObj.getConfigHouseObj();
        assertFalse(config.getHouseStyle().isEmpty());
        assertFalse(config.getHouseArea().get(0).getPlaces().isEmpty());
        assertFalse(config.getStewardService().isEmpty());
        assertFalse(ComplainObj.getComplainObj().getCollections().isEmpty());
    }

    private Intent runSplash() {
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = controller.get();
        waitUntil("splash to move on", () -> {
            // Each check advances the main looper by 500 ms so the splash's delayed steps can run,
            // and it passes once the splash finishes itself.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return home.isFinishing();
        });
        return nextStarted(home);
    }

    @Test
    public void splashOpensLoginWithNobodyLoggedIn() {
        Intent next = runSplash();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertNotNull(ConfigHouseObj.getConfigHouseObj());
        assertEquals("深圳", CityUtil.getInstance().getCityData().getCityName());
    }

    @Test
    public void splashOpensMainWithAValidLogin() throws Exception {
        login("13800000001", "123456");
        Intent next = runSplash();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // Waits until the fragment manager holds at least one fragment before checking that the
        // first is visible.
        waitUntil("first tab", () -> main.getSupportFragmentManager().getFragments().size() > 0);
        assertTrue(main.getSupportFragmentManager().getFragments().get(0).isVisible());
    }

    @Test
    public void splashLeftEarlyOpensNothing() {
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = controller.get();
        // Back is pressed and the screen destroyed first. The config answers are still awaited,
        // then another 3 s of looper time passes, and no screen may start.
        home.onBackPressed();
        controller.pause().stop().destroy();
        waitUntil("both config answers", () -> ConfigHouseObj.getConfigHouseObj() != null && ComplainObj.getComplainObj() != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(nextStarted(home));
    }

    @Test
    public void splashMovesOnWithTheServerDown() {
        // Stopping the server makes the config requests fail, yet the splash must still reach
        // login. The finally block restarts the server so later tests can reach it.
        server.stop();
        try {
            Intent next = runSplash();
            assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        } finally {
            server.start();
        }
    }
}
