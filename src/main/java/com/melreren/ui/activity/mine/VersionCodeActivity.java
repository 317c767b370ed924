/*
 * Shows the app's version name and a service phone number. loadDataV2 fills both text views, and
 * initEventsV2 makes tapping the number hand it to Utils.callMobile.
 */
package com.melreren.ui.activity.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.melreren.R;
import com.melreren.ui.base.BasicActivityV2;
import com.melreren.util.AppUtils;
import com.melreren.util.Utils;

public class VersionCodeActivity extends BasicActivityV2 {
    private TextView versioncode_versionCode;
    private TextView service_phone_tv;
    /**
     * One constant serves both as the text shown and the number passed to callMobile, so the two
     * always match.
     */
    private final String SERVICE_PHONE = "0000-12345678";

    @Override
    protected int getTitleLayoutResource() {
        return R.layout.activity_default_top_layout;
    }

    @Override
    protected int getContentLayoutResource() {
        return R.layout.activity_versioncode;
    }

    @Override
    protected void initVariablesV2(Bundle savedInstanceState) {

    }

    @Override
    protected void initViewsV2() {
        versioncode_versionCode = (TextView) findViewById(R.id.versioncode_versionCode);
        service_phone_tv = (TextView) findViewById(R.id.service_phone_tv);
    }

    @Override
    protected void initEventsV2() {
        service_phone_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.callMobile(VersionCodeActivity.this, SERVICE_PHONE);
            }
        });
    }

    @Override
    protected void loadDataV2() {
        // The version name is read from AppUtils on every data load instead of being stored in the
        // layout.
        versioncode_versionCode.setText(AppUtils.getAppVersionName(this));
        service_phone_tv.setText(SERVICE_PHONE);
    }
}
