package com.melreren.ui.base;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import com.melreren.R;
import com.melreren.app.MyApplication;
import com.melreren.util.PresentationFunctionHelper;
import com.melreren.util.Utils;

/**
 * Activity base: toasts and the loading dialog go through PresentationFunctionHelper, and
 * onCreate runs the setup hooks initViews, initListeners and initData in turn. Subclasses that
 * use the hooks set their layout before calling super.onCreate.
 */
public abstract class BaseActivity extends AppCompatActivity implements PublicActivityInterf, InitActivityInterf {
    protected MyApplication myApplication;

    PresentationFunctionHelper presentationFunctionHelper;
    Message message;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presentationFunctionHelper = new PresentationFunctionHelper(this);
        myApplication = (MyApplication) getApplication();
        initViews();
        initListeners();
        initData();
    }

    /**
     * The hooks are empty by default, so screens that build everything in onCreate need not
     * override them.
     */
    @Override
    public void initViews() {
    }

    @Override
    public void initListeners() {
    }

    @Override
    public void initData() {
    }

    public Message getMessage(int what) {
        // A fresh Message is created on every call; the field only keeps the last one.
        message = new Message();
        message.what = what;
        return message;
    }

    @Override
    public void startActivity(Class<?> openClass) {
        startActivity(openClass, null);
    }

    @Override
    public void startActivity(Class<?> openClass, Bundle bundle) {
        Intent intent = new Intent(this, openClass);
        if (null != bundle) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    @Override
    public void startActivityForResult(Class<?> openClass, int RequestCode, Bundle bundle) {
        Intent intent = new Intent(this, openClass);
        if (null != bundle) {
            intent.putExtras(bundle);
        }
        startActivityForResult(intent, RequestCode);
    }

    /**
     * Sets RESULT_OK with the bundle as extras; the caller finishes the screen itself.
     */
    @Override
    public void setResultOk(Bundle bundle) {
        Intent intent = new Intent();
        if (null != bundle) {
            intent.putExtras(bundle);
        }
        setResult(RESULT_OK, intent);
    }

    /**
     * Error text for the server's numeric error code, from the client table in Utils (the same
     * one BaseFragment uses); the server's own error text is not shown.
     */
    @Override
    public String analyzeErrorCode(int code) {
        return Utils.analyzeErrorCode(code);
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

    public void noNetWork() {
        showToast(getString(R.string.NO_NETWORK));
    }

    public void showLoading() {
        showProgressDialog();
    }

    public void hideLoading() {
        hideProgressDialog();
    }
}
