/*
 * Binds a BankCardAdd2MvpInterf view and builds an MOkHttpUtil from the given context, but defines
 * no requests or input checks.
 */
package com.melreren.biz.persenter;

import android.content.Context;

import com.melreren.biz.base.BasePresenter;
import com.melreren.model.mvpinterf.BankCardAdd2MvpInterf;
import com.melreren.util.MOkHttpUtil;

public class BankCardAdd2Persenter extends BasePresenter<BankCardAdd2MvpInterf> {

    Context context;
    MOkHttpUtil mOkHttpUtil;

    public BankCardAdd2Persenter(Context context) {
        this.context = context;
        mOkHttpUtil = new MOkHttpUtil(context);
    }
}
