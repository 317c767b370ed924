/*
 * Tests the bank card screens by driving real activities under Robolectric against the test
 * server. The list screen loads the logged-in account's cards, masks each number, and deletes a
 * card after a long press and a confirm dialog. Adding a card takes two screens: step 1 takes the
 * number and the bank, and step 2 takes a code sent to the phone. Each check starts from exactly
 * one card for KEEPER, because both the delete test and the add test expect that.
 */
package com.melreren.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.melreren.AppTestCase;
import com.melreren.R;
import com.melreren.ui.activity.mine.BankCardActivity;
import com.melreren.ui.activity.mine.BankCardAdd1Activity;
import com.melreren.ui.activity.mine.BankCardAdd2Activity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Bank cards: the list, deleting one, adding one in two steps, and the checks on the way. */
public class BankCardTest extends AppTestCase {
    private static final String KEEPER = "13800000002";

    /**
     * Builds a fresh list screen and waits until its adapter holds the given number of rows. A new
     * screen reloads the cards each time, so the count reflects what the server holds.
     */
    private static BankCardActivity openCards(int rows) {
        BankCardActivity cards = Robolectric.buildActivity(BankCardActivity.class).setup().get();
        waitUntil(rows + " cards", () -> list(cards).getAdapter().getItemCount() == rows);
        // Advances the paused main looper by 100 ms so that work queued after the adapter fills
        // runs before callers read rows with getChildAt.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return cards;
    }

    private static RecyclerView list(BankCardActivity cards) {
        return cards.findViewById(R.id.bankcard_RecyclerView);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Clicks the button of the latest dialog whose text is given. */
    private static void tapInDialog(String button) {
        ArrayList<View> found = new ArrayList<>();
        // FIND_VIEWS_WITH_TEXT matches views whose text contains the string, ignoring case. With
        // no match, get(0) throws and the test fails.
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(found, button, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
    }

    @Test
    public void listShowsTheCardsMaskedAndALongPressDeletesOneAfterConfirming() throws Exception {
        login(KEEPER, "123456");
        BankCardActivity cards = openCards(1);
        View row = list(cards).getChildAt(0);
        assertEquals("中国工商银行", text(row, R.id.bank));
        assertEquals("储蓄卡", text(row, R.id.type));
        String number = text(row, R.id.number);
        // Spaces are stripped before the last-four check. The shown text doubles as the failure
        // message.
        assertTrue(number, number.startsWith("**** **** **** ***") && number.replace(" ", "").endsWith("5678"));

        // The first long press is cancelled, so the card and the long press must both survive a
        // cancel.
        row.performLongClick();
        tapInDialog("取消");
        row.performLongClick();
        assertEquals("是否删除", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.dialog_title_tv));
        tapInDialog("确定");
        waitUntil("the card to go", () -> list(cards).getAdapter().getItemCount() == 0);
        assertEquals(View.VISIBLE, cards.findViewById(R.id.bankcard_tip_no_data).getVisibility());
        // A new screen must also load zero cards, which shows the delete reached the server and
        // not just the adapter.
        openCards(0);
    }

    @Test
    public void addingACardWithThePhonesCodeStoresItAndShowsItInTheList() throws Exception {
        login(KEEPER, "123456");
        BankCardActivity cards = openCards(1);
        cards.findViewById(R.id.top_menu_tv).performClick();
        BankCardAdd1Activity step1 = Robolectric.buildActivity(BankCardAdd1Activity.class, nextStarted(cards)).setup().get();
        assertEquals("王管家", text(step1.getWindow().getDecorView(), R.id.bankcard_name_tv));
        ((EditText) step1.findViewById(R.id.bankcard_number_et)).setText("6222021234567890128");
        assertEquals("中国工商银行/储蓄卡", text(step1.getWindow().getDecorView(), R.id.bankcard_type_tv));
        step1.findViewById(R.id.bankcardadd1_next).performClick();

        BankCardAdd2Activity step2 = Robolectric.buildActivity(BankCardAdd2Activity.class, nextStarted(step1)).setup().get();
        assertEquals(KEEPER, text(step2.getWindow().getDecorView(), R.id.card_bank_phone_et));
        step2.findViewById(R.id.card_bank_get_bind_tv).performClick();
        waitUntil("the code", () -> "发送验证码成功".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) step2.findViewById(R.id.card_bank_bind_et)).setText(server.lastCode(KEEPER));
        step2.findViewById(R.id.bankcardadd2_next).performClick();
        waitUntil("the card", step2::isFinishing);
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        assertTrue(step1.isFinishing());
        // The list that was already open shows the new card without being reopened.
        assertEquals(2, list(cards).getAdapter().getItemCount());

        // A fresh list confirms the card was stored, with the new card second after the existing
        // one.
        RecyclerView stored = list(openCards(2));
        assertTrue(text(stored.getChildAt(1), R.id.number).replace(" ", "").endsWith("0128"));
        assertEquals("中国工商银行", text(stored.getChildAt(1), R.id.bank));
    }

    /**
     * Types the number unless it is null, and a null leaves whatever the field holds. Clears the
     * recorded toasts, taps Next and returns the resulting toast. A null result means the tap
     * raised no toast, which is how a passing check shows.
     */
    private static String next(BankCardAdd1Activity step1, String number) {
        if (number != null) {
            ((EditText) step1.findViewById(R.id.bankcard_number_et)).setText(number);
        }
        ShadowToast.reset();
        step1.findViewById(R.id.bankcardadd1_next).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Depth-first search that adds each ListView in tree order and does not look inside a
     * ListView. The picker's wheels are indexed by that order.
     */
    private static void collectLists(View v, List<ListView> into) {
        if (v instanceof ListView) {
            into.add((ListView) v);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collectLists(((ViewGroup) v).getChildAt(i), into);
            }
        }
    }

    @Test
    public void cardNumberAndCodeChecks() throws Exception {
        login(KEEPER, "123456");
        BankCardAdd1Activity step1 = Robolectric.buildActivity(BankCardAdd1Activity.class).setup().get();
        // The type field stays empty while no bank is recognised or picked, which is why both
        // numbers below get the incomplete-info message.
        TextView bank = step1.findViewById(R.id.bankcard_type_tv);
        assertEquals("请填写完整信息", next(step1, "9999991234567893")); // valid, but no bank known for it
        assertEquals("请填写完整信息", next(step1, "6222021234567890127")); // a bank's prefix, wrong check digit
        assertEquals("", bank.getText().toString());

        bank.performClick(); // the bank and type picked by hand: 招商银行 / 信用卡
        Dialog picker = ShadowDialog.getLatestDialog();
        List<ListView> wheels = new ArrayList<>();
        collectLists(picker.getWindow().getDecorView(), wheels);
        // Positions 5 and 1 must yield the text asserted below, and also bankId "6" and cardType
        // "2" in the intent to step 2.
        wheels.get(0).performItemClick(null, 5, 5);
        wheels.get(1).performItemClick(null, 1, 1);
        tapInDialog("完成");
        assertEquals("招商银行/信用卡", bank.getText().toString());
        // The field still holds the wrong-check-digit number. With a bank now set, it is the
        // card-number check that rejects it.
        assertEquals("请输入正确的银行卡号", next(step1, null));
        assertEquals("卡号不能小于12位数", next(step1, "12345678903"));
        // The number with no known bank passes now that the bank was picked by hand.
        assertEquals(null, next(step1, "9999991234567893"));

        Intent intent = nextStarted(step1);
        assertEquals("6", intent.getStringExtra("bankId"));
        assertEquals("2", intent.getStringExtra("cardType"));
        BankCardAdd2Activity step2 = Robolectric.buildActivity(BankCardAdd2Activity.class, intent).setup().get();
        step2.findViewById(R.id.bankcardadd2_next).performClick();
        assertEquals("请填写完整信息", ShadowToast.getTextOfLatestToast());
        ((EditText) step2.findViewById(R.id.card_bank_bind_et)).setText("123456"); // no code was sent
        step2.findViewById(R.id.bankcardadd2_next).performClick();
        // The refusal arrives through the server, and the screen must stay open after it.
        waitUntil("the refusal", () -> "验证码错误或已过期".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(step2.isFinishing());
    }
}
