/*
 * Shows the terms-of-service page: the base web activity loads the address returned by getWebUrl,
 * and initWebViews sets the page title.
 */
package com.melreren.ui.activity.mine;

import com.melreren.constant.HttpUrl;
import com.melreren.ui.base.BasicWebActivity;

/**
 * 服务条款
 */
public class ServiceActivity extends BasicWebActivity {
    @Override
    protected String getWebUrl() {
        return HttpUrl.URL_Service;
    }

    @Override
    protected void initWebViews() {
        setDefaultTitle("服务条款");
    }
}
