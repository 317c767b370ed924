/*
 * Builds dialogs with the app's custom dialog style from a layout resource and returns them
 * without showing them, so the caller must call show(). The bottom variant also pins the window to
 * the screen's bottom edge at full display width, uses the layout's measured natural height and
 * applies an enter animation. The centered variant changes no window attributes, so placement
 * comes from the style.
 */
package com.melreren.util;

import android.app.Activity;
import android.app.Dialog;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.melreren.R;

public class DialogUtils {

    public static Dialog getBottomDialog(@NonNull Activity activity, @LayoutRes int resource) {
        View v = LayoutInflater.from(activity).inflate(resource, null, false);
        final Dialog customDialog = new Dialog(activity, R.style.custom_dialog_style);
        customDialog.setCanceledOnTouchOutside(true);
        customDialog.setCancelable(true);
        customDialog.setContentView(v);

        Window dialogWindow =  customDialog.getWindow();
        // The window is null only when the dialog has none; in that case the layout settings are
        // skipped and the style's defaults apply.
        if (dialogWindow != null) {
            dialogWindow.setGravity(Gravity.BOTTOM);
            dialogWindow.setWindowAnimations(R.style.main_centerAddAnim);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.x = 0;
            // With bottom gravity, y is an offset from the bottom edge, so -20 shifts the window
            // 20 pixels downward.
            lp.y = -20;
            lp.width = activity.getResources().getDisplayMetrics().widthPixels;
            // An unspecified measure lets the content report its natural height, which becomes the
            // window height instead of the style's default.
            v.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            lp.height = v.getMeasuredHeight();
            lp.alpha = 9.0f;
            dialogWindow.setAttributes(lp);
        }

        return  customDialog;
    }

    public static Dialog getCentertDialog(@NonNull Activity activity, @LayoutRes int resource) {
        View v = LayoutInflater.from(activity).inflate(resource, null, false);
        final Dialog customDialog = new Dialog(activity, R.style.custom_dialog_style);
        customDialog.setCanceledOnTouchOutside(true);
        customDialog.setCancelable(true);
        customDialog.setContentView(v);

        return  customDialog;
    }

}
