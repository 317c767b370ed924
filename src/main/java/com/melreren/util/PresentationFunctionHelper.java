/*
 * Backs PresentationFunctionInterf with Android widgets: toasts go through the Utils singleton for
 * the stored context, and a single spinner ProgressDialog, built once in the constructor, is shown
 * and dismissed on demand.
 */
package com.melreren.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.View;

import com.melreren.R;
import com.melreren.util.base.PresentationFunctionInterf;

/**
 * mark:  具体实现逻辑
 */

public class PresentationFunctionHelper implements PresentationFunctionInterf {

    Context context;
    public ProgressDialog progressDialog;//对数据加载框
    public PresentationFunctionHelper(Context context){
        this.context=context;
        // The field is still null at this point in a new instance, so each helper builds its own
        // dialog.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(context);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setMessage(context.getString(R.string.loading));
            // Cancelable, so the user can dismiss it with Back before hideProgressDialog runs.
            progressDialog.setCancelable(true);
        }
    }

    @Override
    public void showToast(String msg) {
        Utils.getUtilsInstance(context).showShortToast(msg);
    }

    @Override
    public void showProgressDialog() {
        progressDialog.show();
    }

    @Override
    public void hideProgressDialog() {
        progressDialog.dismiss();
    }

    @Override
    public void showSoftKeyboard(View focusView) {

    }

    @Override
    public void hideSoftKeyboard() {

    }
}
