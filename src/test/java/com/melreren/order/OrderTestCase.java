/*
 * Shared base of the order tests, built on AppTestCase. Screens are started with Robolectric from
 * the intent another screen or a launcher produced, after checking that the intent targets that
 * class. Every controller is kept in one static list until the test ends, when all of them are
 * torn down. The other helpers read what a screen started, wait for toasts, lay out list rows so
 * they exist, and drive the picker and confirm dialogs that Robolectric reports as the latest.
 */
package com.melreren.order;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melreren.AppTestCase;
import com.melreren.R;
import com.melreren.util.CityUtil;

import java.io.IOException;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import cn.qqtheme.framework.widget.WheelView;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Helpers of the order tests: the stand-in called directly, screens opened from their intents, pickers and dialogs used. */
abstract class OrderTestCase extends AppTestCase {
    /**
     * Static so the static helpers can register controllers, and emptied by closeScreens after
     * each test.
     */
    private static final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void cityAsTheSplashLeavesIt() {
        // Before each test, a city named 深圳 is saved through CityUtil.
        CityUtil.CityData city = new CityUtil.CityData();
        city.setCityName("深圳");
        CityUtil.getInstance().save(city);
    }

    @After
    public void closeScreens() {
        for (ActivityController<?> c : opened) {
            // Each controller is paused, stopped and destroyed, in the order it was opened.
            c.pause().stop().destroy();
        }
        opened.clear();
    }


    /** An unpaid order of one night in the house, 'inDays' from today. */
    static int unpaid(String token, int house, int inDays) throws IOException {
        // Books one night for one guest and reads the new order's id from the create reply.
        return api(token, "order/create", "house", "" + house, "startAt", LocalDate.now().plusDays(inDays).toString(),
                "day", "1", "headcount", "1").get("id").getAsInt();
    }

    static <T extends Activity> T open(Class<T> type, Intent intent) {
        // A null intent, or one aimed at another class, fails with the expected class name in the
        // message.
        assertEquals(type.getName(), intent == null ? null : intent.getComponent().getClassName());
        // setup() takes the activity through create, start, resume and becoming visible.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    /** The intent a screen's launcher makes when called from a screen. */
    static Intent launched(Consumer<Activity> launcher) {
        // A bare Activity serves as the caller, and it is kept in the opened list and torn down
        // with the rest.
        Activity from = open(Activity.class, new Intent(app(), Activity.class));
        launcher.accept(from);
        return nextStarted(from);
    }

    /** The next screen of the class that the activity started, skipping others. */
    static Intent started(Activity activity, Class<?> type) {
        // Each intent read is consumed, so skipped ones are gone for later calls, and the test
        // fails once the queue runs empty.
        for (Intent i = nextStarted(activity); i != null; i = nextStarted(activity)) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(type.getName())) {
                return i;
            }
        }
        throw new AssertionError("not started: " + type.getSimpleName());
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        waitUntil("click", () -> true);
    }

    static void expectToast(String text, Runnable action) {
        // Resetting first keeps a toast shown before the action from satisfying the wait.
        ShadowToast.reset();
        action.run();
        waitUntil("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    static View row(RecyclerView list, int position) {
        // The list has no real window in a unit test. Measuring and laying it out at 1080 by 3000
        // pixels creates the view holders; without them the lookup returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 3000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Chooses the row in the open option picker. */
    static void pick(int index) {
        View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // Selects the item at 'index' in the first wheel found, then taps the button labelled 完成.
        find(root, WheelView.class, null).performItemClick(null, index, index);
        find(root, TextView.class, "完成").performClick();
        waitUntil("picked", () -> true);
    }

    static void confirmDialog() {
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_commit_tv).performClick();
    }

    static <T extends View> T find(View view, Class<T> type, String text) {
        // Searches depth first, the view itself before its children. When text is given the match
        // is cast to TextView, so 'type' must then be a TextView kind. Returns null if nothing
        // matches.
        if (type.isInstance(view) && (text == null || text.equals(((TextView) view).getText().toString()))) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type, text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static void assertDial(Activity activity, String mobile) {
        // Takes the next started intent, which must be a dial action for that number.
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + mobile, dial.getDataString());
    }
}
