/*
 * Template base for activities: subclasses give the layout id and four setup steps, and onCreate
 * calls them in a fixed order after creating the toast and dialog helper. Because initVariables
 * runs before the layout is set, it can read the intent and saved state but cannot look up views;
 * initViews is the first step where findViewById finds anything. The start helpers build the
 * Intent from a class and an optional Bundle.
 */
package com.melreren.ui.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import com.melreren.R;
import com.melreren.util.PresentationFunctionHelper;

/**
 * Activity base with a fixed lifecycle: onCreate reads the variables, sets the layout from
 * getContentView, then calls initViews, initEvents and loadData in turn.
 */
public abstract class BasicActivity extends AppCompatActivity {

    /**
     * Created in onCreate before any subclass step, so showToast and the dialog methods can be
     * used from initVariables on.
     */
    PresentationFunctionHelper presentationFunctionHelper;

    /**
     * 页面布局
     */
    protected abstract int getContentView();

    //初始化页面之前的变量
    protected abstract void initVariables(Bundle savedInstanceState);

    protected abstract void initViews();

    protected abstract void initEvents();

    protected abstract void loadData();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presentationFunctionHelper = new PresentationFunctionHelper(this);
        initVariables(savedInstanceState);
        setContentView(getContentView());
        initViews();
        initEvents();
        loadData();
    }

    public void startActivity(Class<?> openClass) {
        startActivity(openClass, null);
    }

    public void startActivity(Class<?> openClass, Bundle bundle) {
        Intent intent = new Intent(this, openClass);
        // A null bundle starts the screen with no extras.
        if (null != bundle) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    /**
     * The bundle comes before the request code here, the reverse of BaseActivity's
     * startActivityForResult.
     */
    public void startActivityForResult(Class<?> openClass, Bundle bundle, int RequestCode) {
        Intent intent = new Intent(this, openClass);
        if (null != bundle) {
            intent.putExtras(bundle);
        }
        startActivityForResult(intent, RequestCode);
    }

    public void showToast(String msg) {
        presentationFunctionHelper.showToast(msg);
    }

    public void showProgressDialog() {
        presentationFunctionHelper.showProgressDialog();
    }

    public void hideProgressDialog() {
        presentationFunctionHelper.hideProgressDialog();
    }
}
