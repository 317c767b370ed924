/*
 * Shows the about page through the shared web screen, loading HttpUrl.URL_About under a fixed
 * default title.
 */
package com.melreren.ui.activity.mine;

import com.melreren.constant.HttpUrl;
import com.melreren.ui.base.BasicWebActivity;

/**
 * 关于袋袋迎
 */

public class AboutActivity extends BasicWebActivity {
    @Override
    protected String getWebUrl() {
        return HttpUrl.URL_About;
    }

    @Override
    protected void initWebViews() {
        setDefaultTitle("关于袋袋迎");
    }
}
