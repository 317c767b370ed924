/*
 * Shows the user agreement in a WebView. The layout is set before super.onCreate, and the view
 * lookup, listeners and data setup follow in initViews, initListeners and initData. initData sets
 * up the WebView and then loads the agreement address. The back row closes the screen.
 */
package com.melreren.ui.activity.mine;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.melreren.R;
import com.melreren.constant.HttpUrl;
import com.melreren.ui.base.BaseActivity;

public class UserAgreementActivity extends BaseActivity implements View.OnClickListener {

    RelativeLayout userAgree_back;
    WebView userAgree_webview;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_useragreement);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initViews() {
        userAgree_back = (RelativeLayout) findViewById(R.id.userAgree_back);
        userAgree_webview = (WebView) findViewById(R.id.userAgree_webview);
    }

    @Override
    public void initListeners() {
        userAgree_back.setOnClickListener(this);
        userAgree_webview.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // Wide viewport together with overview mode fits the page to the screen width, and all
        // zooming is turned off.
        WebSettings webSettings = userAgree_webview.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setDisplayZoomControls(false);
        // LOAD_CACHE_ELSE_NETWORK uses a cached copy whenever one exists, even a stale one, and
        // only goes to the network when none is cached.
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webSettings.setAllowFileAccess(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        // The page is loaded after every setting is applied, so this first load already uses them.
        userAgree_webview.loadUrl(HttpUrl.URL_UserAgreement);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.userAgree_back:
                finish();
                break;
        }
    }
}
