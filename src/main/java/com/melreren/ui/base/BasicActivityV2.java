/*
 * Builds every screen from one shared shell layout whose ViewStubs are filled on demand. The
 * title, error and content stubs are filled in initViews, and the loading stub the first time it
 * is shown. Subclasses give the content layout and, optionally, title, loading and error layouts,
 * where 0 means none. The BasicActivity hooks are forwarded to the V2 abstract methods. With the
 * default title layout, the back button finishes the activity, and the title and right-hand views
 * are reached through setDefaultTitle and getRightView.
 */
package com.melreren.ui.base;

import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.melreren.R;

/**
 * 提供多种布局：标题、正文、等待、错误页面等。
 * 简化获取多种布局的初始化。
 */

public abstract class BasicActivityV2 extends BasicActivity {

  /**
   * Each stub field stays null until its stub is inflated, so a non-null field marks that part as
   * already set up.
   */
  private ViewStub basic_title;
  private ViewStub basic_content;
  private ViewStub basic_loading;
  private ViewStub basic_error;

  public static final int default_top_layout = R.layout.activity_default_top_layout;
  public static final int default_loading_layout = R.layout.default_loading;
  public static final int default_error_layout = R.layout.activity_default_error_layout;
  private ImageView top_back_iv;
  private TextView top_content_tv,top_menu_tv;


  protected abstract void initVariablesV2(Bundle savedInstanceState);

  protected abstract void initViewsV2();

  protected abstract void initEventsV2();

  protected abstract void loadDataV2();

  /**
   * 获取内容布局，这个方法一定要重写，一个页面也必须有一个View。
   * @return
   */
  protected abstract int getContentLayoutResource();

  /**
   * 默认布局为 activity_basic_v2
   * @return
   */
  @Override protected int getContentView() {
    return R.layout.activity_basic_v2;
  }

  //初始化页面之前的变量
  @Override protected void initVariables(Bundle savedInstanceState) {
    initVariablesV2(savedInstanceState);
  }

  @Override protected void initViews() {
    // The null check keeps a second initViews call from inflating the title again.
    if (getTitleLayoutResource() != 0 && basic_title == null) {
      basic_title = (ViewStub) findViewById(R.id.basic_title);
      basic_title.setLayoutResource(getTitleLayoutResource());
      basic_title.inflate();
      // Only the default title layout gets the back button and title wiring; a custom title layout
      // must set up its own views.
      if (default_top_layout==getTitleLayoutResource()){
        initDefaultTitleView();
      }
    }

    if (getErrorLayoutResource() != 0 && basic_error == null) {
      basic_error = (ViewStub) findViewById(R.id.basic_error);
      basic_error.setLayoutResource(getErrorLayoutResource());
      basic_error.inflate();
      // After inflation, setVisibility on the ViewStub is passed to the inflated view, so the
      // error page stays hidden until showErrorView.
      basic_error.setVisibility(View.GONE);
    }

    //正文必须要有
    if (getContentLayoutResource() == 0) {
      // The content layout is required, so 0 fails at once with a RuntimeException.
      throw new RuntimeException("getContentLayoutResource can't return zero");
    } else if (basic_content == null) {
      basic_content = (ViewStub) findViewById(R.id.basic_content);
      basic_content.setLayoutResource(getContentLayoutResource());
      basic_content.inflate();
    }

    // Runs last, so subclass code can find views in every part inflated above.
    initViewsV2();
  }

  private void initDefaultTitleView() {
    top_back_iv=(ImageView) findViewById(R.id.top_back_iv);
    top_menu_tv=(TextView) findViewById(R.id.top_menu_tv);
    top_back_iv.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        finish();
      }
    });
    top_content_tv=(TextView)findViewById(R.id.top_content_tv);
  }
  protected void setDefaultTitle(String title){
    // Does nothing unless the default title layout was inflated, since top_content_tv stays null
    // otherwise.
    if (top_content_tv!=null){
      top_content_tv.setText(title);
    }
  }

  @Override protected void initEvents() {
    initEventsV2();
  }

  /**
   * Returns null unless the default title layout was inflated.
   */
  public TextView getRightView(){
    return top_menu_tv;
  }

  @Override protected void loadData() {
    loadDataV2();
  }


  protected void showErrorView() {
    // Does nothing when no error layout was given.
    if (basic_error != null) {
      basic_content.setVisibility(View.GONE);
      basic_error.setVisibility(View.VISIBLE);
    }
  }

  protected void hideErrorView() {
    if (basic_error != null) {
      basic_content.setVisibility(View.VISIBLE);
      basic_error.setVisibility(View.GONE);
    }
  }

  protected void showLoadingView() {
    // A 0 loading layout makes this a no-op. Otherwise the stub is inflated once, on first use.
    if (getLoadingLayoutResource() != 0) {
      if (basic_loading == null) {
        basic_loading = (ViewStub) findViewById(R.id.basic_loading);
        basic_loading.setLayoutResource(getLoadingLayoutResource());
        basic_loading.inflate();
      }
      basic_content.setVisibility(View.GONE);
      basic_loading.setVisibility(View.VISIBLE);
    }
  }

  protected void hideLoadingView() {
    if (basic_loading != null) {
      basic_content.setVisibility(View.VISIBLE);
      basic_loading.setVisibility(View.GONE);
    }
  }

  /**
   * Override to return a layout id; returning 0 leaves that part out.
   */
  protected int getTitleLayoutResource() {
    return 0;
  }

  protected int getLoadingLayoutResource() {
    return 0;
  }

  protected int getErrorLayoutResource() {
    return 0;
  }
}
