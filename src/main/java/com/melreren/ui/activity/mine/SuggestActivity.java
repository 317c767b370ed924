/*
 * Feedback form: the confirm button calls commit, which rejects empty text, shows a progress
 * dialog and sends the text through SuggestModel with a callback. On success it shows a toast and
 * closes the screen. On failure it hides the progress dialog and stays open so the user can try
 * again.
 */
package com.melreren.ui.activity.mine;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.melreren.R;
import com.melreren.model.SuggestModel;
import com.melreren.model.SuggestModelInterf;
import com.melreren.ui.base.BasicActivityV2;

public class SuggestActivity extends BasicActivityV2 {
    private EditText suggest_edit;
    private TextView suggest_confirmBtn;

    /**
     * Each activity instance creates its own model, which it uses for every submit.
     */
    private SuggestModelInterf suggestModel = new SuggestModel();

    @Override
    protected int getTitleLayoutResource() {
        return R.layout.activity_default_top_layout;
    }

    @Override
    protected int getContentLayoutResource() {
        return R.layout.activity_suggest;
    }

    @Override
    protected void initVariablesV2(Bundle savedInstanceState) {

    }

    @Override
    protected void initViewsV2() {
        setDefaultTitle("意见反馈");
        suggest_edit = (EditText) findViewById(R.id.suggest_edit);
        suggest_confirmBtn = (TextView) findViewById(R.id.suggest_confirmBtn);
    }

    @Override
    protected void initEventsV2() {
        suggest_confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 提交
                commit();
            }
        });
    }

    @Override
    protected void loadDataV2() {

    }

    /**
     * 提交意见
     */
    private void commit() {
        String content = suggest_edit.getText().toString();
        // isEmpty rejects only null or zero-length text, so text made only of spaces is still
        // sent.
        if (TextUtils.isEmpty(content)) {
            showToast("意见建议不能为空");
        } else {
            // The progress dialog shown here stays up until the screen finishes on success, and is
            // hidden on failure.
            showProgressDialog();
            suggestModel.commitSuggest(content, new SuggestModelInterf.CommitSuggestCallBack() {
                @Override
                public void onCommitSuggestSuccess(String content) {
                    showToast("提交成功");
                    finish();
                }

                @Override
                public void onCommitSuggestFail(String error) {
                    // Hiding the dialog gives control back, and the typed text stays in the box
                    // for another attempt.
                    hideProgressDialog();
                    showToast("提交失败，请重试");
                }
            });
        }
    }
}
