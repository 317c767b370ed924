/*
 * Keeps the presenter's view from attachView until detachView sets it to null. The Context
 * constructor also builds mOkHttpUtil, while the no-argument one leaves context and mOkHttpUtil
 * null for subclasses to set.
 */
package com.melreren.biz.base;

import android.content.Context;

import com.melreren.model.base.BaseMvpInterf;
import com.melreren.util.MOkHttpUtil;

public class BasePresenter<V extends BaseMvpInterf> implements Presenter<V> {

    public V activityView;
    Context context;
    public MOkHttpUtil mOkHttpUtil;

    public BasePresenter(Context context) {
        this.context = context;
        mOkHttpUtil = new MOkHttpUtil(context);
    }

    public BasePresenter() {
    }

    @Override
    public void attachView(V view) {
        this.activityView = view;
    }

    @Override
    public void detachView() {
        this.activityView = null;
    }
}
