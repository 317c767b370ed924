/*
 * Identity photo upload step that only navigates: back closes the screen and next opens
 * AddHeadActivity.
 */
package com.melreren.ui.activity.explore;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melreren.R;
import com.melreren.ui.activity.mine.AddHeadActivity;
import com.melreren.ui.base.BaseActivity;

/**
 * 我的-我的坐标-上传手持身份证照(填写身份信息)
 *
 */
public class UploadIdentityActivity extends BaseActivity implements View.OnClickListener {
    RelativeLayout uploadIdentity_back;
    TextView uploadIdentity_nextbtn;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The layout is set before super.onCreate. The init hooks below are not called from this
        // file.
        setContentView(R.layout.activity_uploadidentity);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initViews() {
        uploadIdentity_back = (RelativeLayout) findViewById(R.id.uploadIdentity_back);
        uploadIdentity_nextbtn = (TextView) findViewById(R.id.uploadIdentity_nextbtn);
    }

    @Override
    public void initListeners() {
        uploadIdentity_back.setOnClickListener(this);
        uploadIdentity_nextbtn.setOnClickListener(this);
    }

    @Override
    public void initData() {
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.uploadIdentity_back:
                finish();
                break;
            case R.id.uploadIdentity_nextbtn:
                // Uses the BaseActivity helper that starts an activity from its class, without
                // passing any extras.
                startActivity(AddHeadActivity.class);
                break;
        }
    }

}
