/*
 * Checks the threads tab and the chat of thread 1 against the test server, logging in as the guest
 * or the keeper in turn. chatIntent opens thread 1 as the threads tab would. openChat waits for a
 * given row count, and send types one message, sends it and waits for one more row. Sides are read
 * from the adapter's view types, and texts through shown, which maps the rows on screen to adapter
 * positions. Server refusals appear as toasts, and one test empties the server's message store by
 * reflection.
 */
package com.melreren.message;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.melreren.AppTestCase;
import com.melreren.R;
import com.melreren.server.StubServer;
import com.melreren.ui.activity.MainActivity;
import com.melreren.ui.activity.message.LeaveMessageActivity;
import com.melreren.util.CityUtil;
import com.melreren.util.SPUtil;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Messages: the threads tab and the chat of a house thread, seen from both sides. */
public class MessageTest extends AppTestCase {
    private static final String GUEST = "13800000001", KEEPER = "13800000002";
    private static final String HOUSE1 = "三里屯阳光两居，近地铁";
    private static final String QUESTION = "您好，请问可以提前入住吗？", ANSWER = "可以的，中午12点后就能入住。";
    /** The chat's view types, in the order its delegates are added. */
    private static final int LEFT = 0, RIGHT = 1;

    private static RecyclerView chatList(LeaveMessageActivity chat) {
        return chat.findViewById(R.id.leave_message_content_rlv);
    }

    /** Thread 1 as the threads tab opens it. */
    private static Intent chatIntent() {
        // The thread id is passed as a string under "message", and the house title under
        // "messageTitle".
        return new Intent(app(), LeaveMessageActivity.class).putExtra("message", "1").putExtra("messageTitle", HOUSE1);
    }

    private LeaveMessageActivity openChat(int rows) {
        LeaveMessageActivity chat = Robolectric.buildActivity(LeaveMessageActivity.class, chatIntent()).setup().get();
        // The count is the number of messages the first load brought.
        waitUntil(rows + " messages", () -> chatList(chat).getAdapter().getItemCount() == rows);
        return chat;
    }

    private static void send(LeaveMessageActivity chat, String text) {
        // Read before sending, so the wait ends once exactly one row has been added.
        int before = chatList(chat).getAdapter().getItemCount();
        ((EditText) chat.findViewById(R.id.message_send_content_et)).setText(text);
        chat.findViewById(R.id.message_send_tv).performClick();
        waitUntil("the sent message", () -> chatList(chat).getAdapter().getItemCount() == before + 1);
    }

    /** The text of each row on screen by its position, from the top of the list. */
    private static String[] shown(RecyclerView list) {
        list.scrollToPosition(0);
        // Lets the scroll lay out; only rows attached on screen are read, so positions off screen
        // stay null in the result.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        String[] texts = new String[list.getAdapter().getItemCount()];
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // getChildAdapterPosition maps each child back to its adapter position, since children
            // need not be in adapter order.
            texts[list.getChildAdapterPosition(row)] = ((TextView) row.findViewById(R.id.item_message_content_tv)).getText().toString();
        }
        return texts;
    }

    @Test
    public void threadsTabShowsEachHouseWithItsNewestMessageAndOpensItsChat() throws Exception {
        login(GUEST, "123456");
        CityUtil.getInstance().save(new CityUtil.CityData()); // as the splash leaves it
        SPUtil.getSPUtil(app()).putString("message_id", "1"); // thread 1 unread, as a push leaves it
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        View tabDot = main.findViewById(R.id.main_message_red_circle_iv);
        assertEquals(View.VISIBLE, tabDot.getVisibility());

        main.findViewById(R.id.main_buttomTag4_BtnL).performClick();
        // The list exists only once the tab's fragment view is built, hence the null check before
        // counting three rows.
        waitUntil("the threads", () -> main.findViewById(R.id.message_content_rlv) != null
                && ((RecyclerView) main.findViewById(R.id.message_content_rlv)).getChildCount() == 3);
        // newest first: the seed's paid orders in houses 3 and 2, then thread 1
        View row = ((RecyclerView) main.findViewById(R.id.message_content_rlv)).getChildAt(2);
        assertEquals(HOUSE1, ((TextView) row.findViewById(R.id.item_message_house_title_tv)).getText().toString());
        assertEquals(ANSWER, ((TextView) row.findViewById(R.id.item_message_house_content_tv)).getText().toString());
        // Thread 1 matches the stored message_id, so its row shows the unread dot.
        assertEquals(View.VISIBLE, row.findViewById(R.id.item_message_red_circle_iv).getVisibility());

        row.performClick();
        Intent next = nextStarted(main);
        assertEquals(LeaveMessageActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1", next.getStringExtra("message"));
        assertEquals(HOUSE1, next.getStringExtra("messageTitle"));
        // Opening the thread clears its unread mark; the short idle lets the row rebind.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        row = ((RecyclerView) main.findViewById(R.id.message_content_rlv)).getChildAt(2);
        assertEquals(View.INVISIBLE, row.findViewById(R.id.item_message_red_circle_iv).getVisibility());
        // The tab's dot clears only on a pause and resume of the screen.
        controller.pause().resume();
        assertEquals(View.INVISIBLE, tabDot.getVisibility());
    }

    @Test
    public void chatShowsEachSideAndTheOtherPartyReceivesTheSentMessage() throws Exception {
        login(GUEST, "123456");
        LeaveMessageActivity chat = openChat(2);
        RecyclerView.Adapter<?> adapter = chatList(chat).getAdapter();
        // The guest sent the question and the keeper the answer, so for the guest row 0 is their
        // own.
        assertEquals(RIGHT, adapter.getItemViewType(0));
        assertEquals(LEFT, adapter.getItemViewType(1));

        send(chat, "好的，谢谢！");
        // A successful send clears the input.
        assertEquals("", ((EditText) chat.findViewById(R.id.message_send_content_et)).getText().toString());
        assertEquals(RIGHT, adapter.getItemViewType(2));
        // With only three rows, position 2 is on screen after the scroll to the top.
        assertEquals("好的，谢谢！", shown(chatList(chat))[2]);

        login(KEEPER, "123456");
        // The keeper sees the same three messages with the sides swapped.
        LeaveMessageActivity keeperChat = openChat(3);
        adapter = chatList(keeperChat).getAdapter();
        assertEquals(LEFT, adapter.getItemViewType(0));
        assertEquals(RIGHT, adapter.getItemViewType(1));
        assertEquals(LEFT, adapter.getItemViewType(2));
        assertEquals("好的，谢谢！", shown(chatList(keeperChat))[2]);
    }

    @Test
    public void pullingDownLoadsTheMessagesBeforeTheOldestShown() throws Exception {
        login(GUEST, "123456");
        LeaveMessageActivity chat = openChat(2);
        // Ten more messages make twelve in the thread, more than one page.
        for (int i = 1; i <= 10; i++) {
            send(chat, "m" + i);
        }
        chat.finish();

        // Ten rows means a page holds ten messages, which leaves the two seed messages for the
        // next page.
        LeaveMessageActivity again = openChat(10); // the newest page only
        SwipeRefreshLayout srl = again.findViewById(R.id.leave_message_content_srl);
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(srl)).onRefresh();
        // The older page is placed above, so the seed question and answer come first, then the
        // first message sent.
        waitUntil("the older page", () -> chatList(again).getAdapter().getItemCount() == 12);
        String[] rows = shown(chatList(again));
        assertEquals(QUESTION, rows[0]);
        assertEquals(ANSWER, rows[1]);
        assertEquals("m1", rows[2]);
    }

    @Test
    public void aThreadWithNoMessagesOpensEmpty() throws Exception {
        // The server keeps its messages in a private list inside a private store; clearing that
        // list leaves thread 1 empty.
        Field store = StubServer.class.getDeclaredField("store");
        store.setAccessible(true);
        Object s = store.get(server);
        Field msgs = s.getClass().getDeclaredField("msgs");
        msgs.setAccessible(true);
        ((List<?>) msgs.get(s)).clear();

        login(GUEST, "123456");
        LeaveMessageActivity chat = Robolectric.buildActivity(LeaveMessageActivity.class, chatIntent()).setup().get();
        SwipeRefreshLayout srl = chat.findViewById(R.id.leave_message_content_srl);
        // An empty reply adds no rows to wait for, so the end of the load is marked by the spinner
        // stopping.
        waitUntil("the empty thread", () -> !srl.isRefreshing());
        assertEquals(0, chatList(chat).getAdapter().getItemCount());
    }

    @Test
    public void serverRefusesAnOutsiderAndAnEmptyMessage() throws Exception {
        // An account that is neither party to thread 1.
        login("13800000003", "123456");
        LeaveMessageActivity outsider = Robolectric.buildActivity(LeaveMessageActivity.class, chatIntent()).setup().get();
        waitUntil("the refusal", () -> "无权查看该会话".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, chatList(outsider).getAdapter().getItemCount());

        login(GUEST, "123456");
        LeaveMessageActivity chat = openChat(2);
        // Reset so the wait below sees only this send's toast.
        ShadowToast.reset();
        // Sent with an empty input: the error is shown as a toast and no row is added.
        chat.findViewById(R.id.message_send_tv).performClick();
        waitUntil("the empty-message error", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("留言内容不能为空", ShadowToast.getTextOfLatestToast());
        assertEquals(2, chatList(chat).getAdapter().getItemCount());
    }
}
