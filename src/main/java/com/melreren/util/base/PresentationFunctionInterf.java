/*
 * Lets shared code trigger a page's toast, progress dialog and keyboard actions through this
 * interface type.
 */
package com.melreren.util.base;

import android.view.View;

/**
 * mark:  页面通用的展示功能（提示、加载框、软键盘）
 */
public interface PresentationFunctionInterf {

    void showToast(String msg);

    void showProgressDialog();

    void hideProgressDialog();

    void showSoftKeyboard(View focusView);

    void hideSoftKeyboard();
}
