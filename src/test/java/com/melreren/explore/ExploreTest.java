package com.melreren.explore;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.melreren.AppTestCase;
import com.melreren.R;
import com.melreren.ui.activity.HomeActivity;
import com.melreren.ui.activity.MainActivity;

import java.time.Duration;


import org.robolectric.Robolectric;

/** Helpers of the explore tests: the app opened through its splash, server calls made as another user. */
public abstract class ExploreTest extends AppTestCase {
    static final String GUEST = "13800000001", KEEPER = "13800000002", OTHER = "13800000003";

    /** Logs the guest in and runs the splash, which caches the config and the city, then opens the main screen on tab 1. */
    static MainActivity openMain() throws Exception {
        login(GUEST, "123456");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        waitUntil("splash", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return home.isFinishing();
        });
        return Robolectric.buildActivity(MainActivity.class, nextStarted(home)).setup().get();
    }

    /** Starts the activity that the given one started last. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T follow(Activity from, Class<T> type) {
        Intent next = nextStarted(from);
        org.junit.Assert.assertEquals(type.getName(), next.getComponent().getClassName());
        return (T) Robolectric.buildActivity(type, next).setup().get();
    }

    /** Hands the finished activity's result back to the one that started it. */
    static void answer(Activity caller, Activity finished) {
        org.junit.Assert.assertTrue(finished.isFinishing());
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks the toolbar's navigation icon. */
    static void navigate(Activity activity) {
        ViewGroup toolbar = activity.findViewById(R.id.toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
    }

    /** The view of the list's row at the position. */
    static View row(RecyclerView list, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The first view under root that is a TextView showing the text. */
    static TextView withText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static String token(String mobile) {
        return api(null, "user/login", "mode", "1", "mobile", mobile, "password", "123456").get("token").getAsString();
    }

}
