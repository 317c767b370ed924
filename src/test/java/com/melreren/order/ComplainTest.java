/*
 * Caches the complaint reasons as the splash does, then opens a finished order's detail with its
 * complaint dialog. The dialog's checks are walked in order: no tag, then no text, then a valid
 * submit. The complaint the server stored is then read back.
 */
package com.melreren.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.melreren.R;
import com.melreren.bean.ComplainObj;
import com.melreren.model.ConfigModel;
import com.melreren.model.ConfigModelInterf;
import com.melreren.ui.activity.experience.OrderInfoActivity;

import org.junit.Test;

/** Complain about a finished order with the reasons the splash cached. */
public class ComplainTest extends OrderTestCase {

    @Test
    public void complaintNeedsATagAndText() throws Exception {
        login("13800000001", "123456");
        // The reasons are fetched and saved into ComplainObj directly, and the wait below holds
        // the test until the save has happened.
        new ConfigModel().getComplainReason(new ConfigModelInterf.ComplainReasonCallBack() {
            @Override public void onComplainReasonSuccess(String content) { ComplainObj.save(content); }
            @Override public void onComplainReasonFail(String error) { }
        });
        waitUntil("reasons cached", () -> ComplainObj.getComplainObj() != null);

        // Type 2 is the value the complaint button passes in OrdersTest, and with it the detail
        // screen shows this bottom dialog.
        OrderInfoActivity info = OrderInfoTest.detail(1, 4, 2);
        DialogFragment dialog = (DialogFragment) info.getSupportFragmentManager().findFragmentByTag("fragment_bottom_dialog");
        View view = dialog.getView();
        expectToast("标签至少选一个", () -> view.findViewById(R.id.btnSubmit).performClick());
        RecyclerView tags = view.findViewById(R.id.complainRecyclerView);
        row(tags, 0).findViewById(R.id.checkedTextView).performClick();
        row(tags, 1).findViewById(R.id.checkedTextView).performClick();
        expectToast("输入框不能为空", () -> view.findViewById(R.id.btnSubmit).performClick());
        ((EditText) view.findViewById(R.id.editContent)).setText("床单没换");
        expectToast("投诉已提交", () -> view.findViewById(R.id.btnSubmit).performClick());
        assertTrue(dialog.isRemoving() || !dialog.isAdded());
        // The stored text is the two chosen tags' labels joined without a separator, then a slash,
        // then the typed content.
        assertEquals("房源与描述不符卫生状况差/床单没换", server.lastComplaint(1));
    }
}
