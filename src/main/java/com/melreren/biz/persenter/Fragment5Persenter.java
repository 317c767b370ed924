/*
 * Holds a Context and builds an MOkHttpUtil from it at construction; this presenter issues no
 * requests itself.
 */
package com.melreren.biz.persenter;

import android.content.Context;

import com.melreren.biz.base.BasePresenter;
import com.melreren.util.MOkHttpUtil;

public class Fragment5Persenter extends BasePresenter{

    MOkHttpUtil mOkHttpUtil;
    Context context;

    public Fragment5Persenter(Context context){
        this.context=context;
        mOkHttpUtil=new MOkHttpUtil(context);
    }

}
