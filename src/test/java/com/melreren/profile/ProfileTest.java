/*
 * Covers PersonCenterActivity and its field editors. The shown profile must come from the server
 * and replace the local copy, and the sex and address pickers must save. Each editor screen must
 * reject empty input and save through the server. Two presenters must deliver change answers to
 * their view and must not throw when the view has been detached. The static helpers openProfile,
 * text, stored and pick are shared with AvatarTest. stored reads back what the app keeps in the
 * Login_json preference, which lets tests tell local state from the screen.
 */
package com.melreren.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import cn.qqtheme.framework.widget.WheelView;

import com.melreren.AppTestCase;
import com.melreren.R;
import com.melreren.bean.GszwObj;
import com.melreren.bean.LoginObj;
import com.melreren.bean.Profile;
import com.melreren.bean.XxxlObj;
import com.melreren.biz.persenter.AgePersenter;
import com.melreren.biz.persenter.PersonCenterPersenter;
import com.melreren.model.mvpinterf.AgeMvpInterf;
import com.melreren.model.mvpinterf.PersonPersenterMvpInterf;
import com.melreren.ui.activity.mine.PersonCenterActivity;
import com.melreren.ui.activity.mine.PersonCenter_AGE_Activity;
import com.melreren.ui.activity.mine.PersonCenter_GZZW_Activity;
import com.melreren.ui.activity.mine.PersonCenter_NC_Activity;
import com.melreren.ui.activity.mine.PersonCenter_XQTC_Activity;
import com.melreren.ui.activity.mine.PersonCenter_XXXL_Activity;
import com.melreren.ui.activity.mine.SelfIntroActivity;
import com.melreren.util.AccountManager;
import com.melreren.util.SPUtil;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** My profile: view it, change sex and address, edit its fields. */
public class ProfileTest extends AppTestCase {

    /**
     * Builds the screen without an intent and waits until the age text is non-empty, which signals
     * that the server's profile has been bound.
     */
    static PersonCenterActivity openProfile() {
        PersonCenterActivity pc = Robolectric.buildActivity(PersonCenterActivity.class).setup().get();
        waitUntil("the profile", () -> !text(pc, R.id.personcenter_age).isEmpty());
        return pc;
    }

    /**
     * Casts the view to TextView, so only ids of TextView or its subclasses, EditText included,
     * may be passed.
     */
    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Parses the Login_json preference as a LoginObj and returns its profile, so a login must have
     * stored that key first.
     */
    static Profile stored() {
        return new Gson().fromJson(SPUtil.getSPUtil(app()).getString("Login_json", ""), LoginObj.class).getProfile();
    }

    /** Picks the given row of each column of the picker shown last, then confirms (完成). */
    static void pick(int... rows) {
        // Every view of the dialog's window is gathered in pre-order, and wheel columns are
        // matched to rows in layout order. For example, pick(0, 0, 3) sets the first wheel to 0,
        // the second to 0 and the third to 3.
        Dialog dialog = ShadowDialog.getLatestDialog();
        List<View> views = new ArrayList<>();
        all(dialog.getWindow().getDecorView(), views);
        int column = 0;
        for (View v : views) {
            // performItemClick gets the row both as position and as id. With more wheels than
            // rows, rows[column] throws before any assertion.
            if (v instanceof WheelView) {
                ((WheelView) v).performItemClick(null, rows[column], rows[column++]);
            }
        }
        // Fails when the dialog held fewer wheels than rows were given.
        assertEquals(rows.length, column);
        for (View v : views) {
            // Each view whose text is exactly the confirm label is clicked, so the label need not
            // have a known id.
            if (v instanceof TextView && "完成".contentEquals(((TextView) v).getText())) {
                v.performClick();
            }
        }
    }

    /**
     * Adds the view before recursing into its children, giving a parent-first order.
     */
    private static void all(View v, List<View> into) {
        into.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                all(((ViewGroup) v).getChildAt(i), into);
            }
        }
    }

    @Test
    public void profileShowsWhatTheServerHasAndKeepsIt() throws Exception {
        LoginObj login = login("13800000001", "123456");
        // The local copy gets a different nickname before the screen opens. The final check then
        // shows the screen overwrote it with the server's nickname.
        login.getProfile().setNickname("旧名");
        AccountManager.getInstance().setUserInfo(app(), login);

        PersonCenterActivity pc = openProfile();
        assertEquals("小游", text(pc, R.id.personcenter_name));
        assertEquals("女", text(pc, R.id.personcenter_sex));
        assertEquals("26", text(pc, R.id.personcenter_age));
        assertEquals("旅行、摄影", text(pc, R.id.personcenter_interest));
        assertEquals("某科技公司/设计师", text(pc, R.id.personcenter_conpaneyPosition));
        assertEquals("浙江大学/本科", text(pc, R.id.personcenter_xxxl));
        assertEquals("喜欢到处走走。", text(pc, R.id.personcenter_introduce));
        assertEquals("浙江省杭州市西湖区", text(pc, R.id.personcenter_address));
        assertEquals("小游", stored().getNickname());
    }

    @Test
    public void sexAndAddressAreSavedOnTheServer() throws Exception {
        login("13800000001", "123456");
        PersonCenterActivity pc = openProfile();

        pc.findViewById(R.id.personcenter_sexRelat).performClick();
        // Row 0 of the sex picker yields the shown text 男 and sex 1 in the stored profile.
        pick(0);
        waitUntil("the sex", () -> "男".equals(text(pc, R.id.personcenter_sex)));
        pc.findViewById(R.id.personcenter_area_rl).performClick();
        pick(0, 0, 3);
        // a municipality shows its name once
        waitUntil("the address", () -> "北京市海淀区".equals(text(pc, R.id.personcenter_address)));
        // The stored area keeps the area name alone, without province or city.
        assertEquals("海淀区", stored().getArea());
        assertEquals(1, stored().getSex());

        // A second screen must load the same values, which shows they were saved on the server and
        // not only displayed.
        PersonCenterActivity again = openProfile();
        assertEquals("男", text(again, R.id.personcenter_sex));
        assertEquals("北京市海淀区", text(again, R.id.personcenter_address));
    }

    /** Opens the editor behind a row, checks its empty-field message, then saves the values and hands its answer back. */
    private static Activity edit(PersonCenterActivity pc, int row, Class<? extends Activity> editor, int confirm,
                                 String emptyMessage, int[] fields, String... values) {
        // The row click must start exactly the given editor class. The editor is built from that
        // intent, so it gets the values the profile screen passed.
        pc.findViewById(row).performClick();
        Intent request = nextStarted(pc);
        assertEquals(editor.getName(), request.getComponent().getClassName());
        Activity a = Robolectric.buildActivity(editor, request).setup().get();
        for (int field : fields) {
            // A field must never be prefilled with the literal text "null". It is then cleared so
            // the empty-field check can run.
            assertFalse("prefilled \"null\"", "null".equals(text(a, field)));
            ((EditText) a.findViewById(field)).setText("");
        }
        // With a message given, confirming empty fields must show that toast and keep the editor
        // open. The self-introduction call passes null, which skips this check.
        if (emptyMessage != null) {
            a.findViewById(confirm).performClick();
            assertEquals(emptyMessage, ShadowToast.getTextOfLatestToast());
            assertFalse(a.isFinishing());
        }
        // values are paired with fields by index, so at least fields.length values are needed.
        for (int i = 0; i < fields.length; i++) {
            ((EditText) a.findViewById(fields[i])).setText(values[i]);
        }
        // The school editor also needs an education choice. Confirming with only the school typed
        // must show the choose-education toast, and then row 3 of that picker is chosen.
        if (editor == PersonCenter_XXXL_Activity.class) {
            a.findViewById(confirm).performClick();
            assertEquals("请选择学历", ShadowToast.getTextOfLatestToast());
            a.findViewById(R.id.xxxl_xl).performClick();
            pick(3);
        }
        a.findViewById(confirm).performClick();
        // Waits until the editor finishes itself after saving. Its result code and intent are then
        // handed to the profile screen as the system would deliver them.
        waitUntil(editor.getSimpleName() + " to save", a::isFinishing);
        shadowOf(pc).receiveResult(request, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
        return a;
    }

    @Test
    public void fieldEditorsSaveOnTheServerAndCheckEmptyFields() throws Exception {
        login("13800000003", "123456");
        PersonCenterActivity pc = openProfile();

        edit(pc, R.id.personcenter_nickName, PersonCenter_NC_Activity.class, R.id.nickName_confirmBtn,
                "昵称不能为空", new int[]{R.id.nickName_edit}, "杰哥");
        edit(pc, R.id.personcenter_ageRelat, PersonCenter_AGE_Activity.class, R.id.age_confirmBtn,
                "请选择年龄", new int[]{R.id.age_edit}, "31");
        edit(pc, R.id.personcenter_XQTC, PersonCenter_XQTC_Activity.class, R.id.xqtc_confirmBtn,
                "兴趣特长不能为空", new int[]{R.id.xqtc_edit}, "登山");
        edit(pc, R.id.personcenter_Gszw, PersonCenter_GZZW_Activity.class, R.id.gzzw_confirmBtn,
                "公司不能为空", new int[]{R.id.gzzw_gsEdit, R.id.gzzw_zwEdit}, "美人人", "管家");
        edit(pc, R.id.personcenter_XXXL, PersonCenter_XXXL_Activity.class, R.id.xxxl_confirmBtn,
                "学校不能为空", new int[]{R.id.xxxl_xxEdit}, "复旦大学");
        edit(pc, R.id.personcenter_selfIntroduction, SelfIntroActivity.class, R.id.selfIntro_btn,
                null, new int[]{R.id.selfIntro_edit}, "你好");

        // Checks both the screen that received the editors' results and a freshly opened one,
        // which must load the same values from the server.
        for (PersonCenterActivity screen : new PersonCenterActivity[]{pc, openProfile()}) {
            assertEquals("杰哥", text(screen, R.id.personcenter_name));
            assertEquals("31", text(screen, R.id.personcenter_age));
            assertEquals("登山", text(screen, R.id.personcenter_interest));
            assertEquals("美人人/管家", text(screen, R.id.personcenter_conpaneyPosition));
            assertEquals("复旦大学/硕士", text(screen, R.id.personcenter_xxxl));
            assertEquals("你好", text(screen, R.id.personcenter_introduce));
        }
        assertEquals("杰哥", stored().getNickname());
        // Row 3 of the education picker is stored as education 4 and shown as 硕士.
        assertEquals(4, stored().getEducation());
    }

    @Test
    public void companyAndSchoolChangesReachTheView() throws Exception {
        login("13800000001", "123456");
        // The recorder view logs every call into this list, a copy-on-write list that a presenter
        // answer from another thread can append to safely. The company change must yield a GszwObj
        // with the new position, and the school change an XxxlObj with the new school.
        List<List<Object>> calls = new CopyOnWriteArrayList<>();
        PersonCenterPersenter presenter = new PersonCenterPersenter(app());
        presenter.attachView(recorder(PersonPersenterMvpInterf.class, calls));
        presenter.toChangeCompanyAndPosition("西湖茶社", "店长");
        assertEquals("店长", ((GszwObj) success(calls, 56)).getPosition());
        presenter.toChangeSchoolAndEducation("浙江大学", "3");
        assertEquals("浙江大学", ((XxxlObj) success(calls, 55)).getSchool());
    }

    @Test
    public void anAgeAnswerAfterTheViewIsDetachedIsDropped() throws Exception {
        login("13800000001", "123456");
        AgePersenter presenter = new AgePersenter(app());
        presenter.attachView(recorder(AgeMvpInterf.class, new CopyOnWriteArrayList<>()));
        // detachView follows the submit at once, so the age answer arrives with no view attached.
        // uncaught must then report an empty list.
        assertEquals(Collections.emptyList(), uncaught(() -> {
            presenter.toSubmitAge("30");
            presenter.detachView();
        }));
    }
}
