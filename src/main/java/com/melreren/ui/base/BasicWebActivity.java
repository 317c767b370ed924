package com.melreren.ui.base;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.melreren.R;

/**
 * A page that shows the web address its subclass gives in getWebUrl, under the default top bar.
 * The page's own title replaces the default title once it arrives.
 */
public abstract class BasicWebActivity extends BasicActivityV2 {

    private WebView basic_web_wv;

    /**
     * 页面地址
     */
    protected abstract String getWebUrl();

    /**
     * Called after the web view is set up; subclasses set their default title here.
     */
    protected abstract void initWebViews();

    @Override
    protected int getContentLayoutResource() {
        return R.layout.activity_basic_web;
    }

    @Override
    protected int getTitleLayoutResource() {
        return default_top_layout;
    }

    @Override
    protected int getLoadingLayoutResource() {
        return default_loading_layout;
    }

    @Override
    protected void initVariablesV2(Bundle savedInstanceState) {
    }

    @Override
    protected void initViewsV2() {
        basic_web_wv = (WebView) findViewById(R.id.basic_web_wv);
        WebSettings settings = basic_web_wv.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Links open inside this page rather than in a browser.
        basic_web_wv.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                showLoadingView();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                hideLoadingView();
            }
        });
        basic_web_wv.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // A page without a title reports its address, which keeps the default title.
                if (!TextUtils.isEmpty(title) && !title.startsWith("http")) {
                    setDefaultTitle(title);
                }
            }
        });
        initWebViews();
    }

    @Override
    protected void initEventsV2() {
    }

    @Override
    protected void loadDataV2() {
        basic_web_wv.loadUrl(getWebUrl());
    }

    @Override
    protected void onDestroy() {
        if (basic_web_wv != null) {
            basic_web_wv.destroy();
        }
        super.onDestroy();
    }
}
