/*
 * Drives the app headlessly from its first screen. It builds HomeActivity and pumps the main
 * looper until that screen finishes or the deadline passes. It then builds whichever activity the
 * splash screen started, from that same intent, and prints the visible texts of both screens.
 * Between looper passes the test thread sleeps briefly, so answers arriving on other threads can
 * post back to the main thread.
 */
package com.melreren;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melreren.ui.activity.HomeActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Starts the app from its splash screen under Robolectric, against the running backend stand-in (see README),
 * and prints each screen that opens with the texts it shows. Not part of the test suite.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1000dp")
public class AppRun {

    @Test
    public void run() throws Exception {
        Activity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        print(home);
        // A real-time deadline of 15 seconds, while each idleFor pass moves Robolectric's clock on
        // by 200 ms, so delayed splash timers fire long before it.
        long end = System.nanoTime() + 15_000_000_000L;
        while (!home.isFinishing() && System.nanoTime() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(20);
        }
        Intent next = shadowOf(home).getNextStartedActivity();
        if (next == null) {
            System.out.println("The splash screen did not move on.");
            return;
        }
        // The class is loaded by the name in the started intent's component, so whatever screen
        // the splash picks is the one built.
        Activity opened = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                .setup().get();
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        print(opened);
    }

    private static void print(Activity activity) {
        System.out.println("== Screen: " + activity.getClass().getSimpleName());
        texts(activity.getWindow().getDecorView());
    }

    /**
     * A depth-first walk that returns at any view not VISIBLE, so the children of a hidden or gone
     * group are skipped too.
     */
    private static void texts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("   " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
