/*
 * Stand-in for the AndroidPicker library (cn.qqtheme.framework), which no registry serves. Written
 * for this app from what it calls: a bottom dialog with a 取消/确定 bar above the picker's
 * WheelView columns. Confirming closes the dialog and reports the chosen rows.
 */
package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.qqtheme.framework.widget.WheelView;

/**
 * 滚轮选择器基类. Subclasses build the columns and report the choice on submit.
 */
public abstract class WheelPicker {

    protected final Activity activity;
    protected int offset = 3;
    protected int textSize = 16;
    protected int textColor = 0xFF333333;
    protected boolean shadowVisible = true;
    protected boolean topLineVisible = true;
    protected boolean cycleDisable = false;
    protected WheelView.DividerConfig dividerConfig;

    private final TextView cancelButton;
    private final TextView submitButton;
    private Dialog dialog;

    public WheelPicker(Activity activity) {
        this.activity = activity;
        cancelButton = makeButton("取消", Gravity.START | Gravity.CENTER_VERTICAL);
        submitButton = makeButton("确定", Gravity.END | Gravity.CENTER_VERTICAL);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                onSubmit();
            }
        });
    }

    private TextView makeButton(CharSequence text, int gravity) {
        TextView button = new TextView(activity);
        button.setText(text);
        button.setGravity(gravity);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        int padding = dp(16);
        button.setPadding(padding, 0, padding, 0);
        button.setClickable(true);
        return button;
    }

    protected int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                activity.getResources().getDisplayMetrics());
    }

    /** Rows shown above and below the selected row. */
    public void setOffset(int offset) {
        this.offset = offset;
    }

    /** Row text size in sp. */
    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public void setShadowVisible(boolean shadowVisible) {
        this.shadowVisible = shadowVisible;
    }

    /** The line between the button bar and the columns. */
    public void setTopLineVisible(boolean topLineVisible) {
        this.topLineVisible = topLineVisible;
    }

    public void setCancelText(CharSequence text) {
        cancelButton.setText(text);
    }

    public void setSubmitText(CharSequence text) {
        submitButton.setText(text);
    }

    /** The columns never wrap around in this stand-in; the flag is kept only. */
    public void setCycleDisable(boolean cycleDisable) {
        this.cycleDisable = cycleDisable;
    }

    public void setDividerConfig(WheelView.DividerConfig config) {
        this.dividerConfig = config;
    }

    public TextView getCancelButton() {
        return cancelButton;
    }

    public TextView getSubmitButton() {
        return submitButton;
    }

    /**
     * Builds the dialog on the first call and shows it at the bottom of the screen.
     */
    public void show() {
        if (dialog == null) {
            dialog = new Dialog(activity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(makeContentView());
            dialog.setCanceledOnTouchOutside(true);
            Window window = dialog.getWindow();
            if (window != null) {
                window.setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
                window.setGravity(Gravity.BOTTOM);
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        }
        dialog.show();
    }

    private void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    private View makeContentView() {
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xFFFFFFFF);

        LinearLayout bar = new LinearLayout(activity);
        bar.setOrientation(LinearLayout.HORIZONTAL);
        bar.addView(cancelButton, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        bar.addView(new View(activity), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
        bar.addView(submitButton, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(48)));

        View topLine = new View(activity);
        topLine.setBackgroundColor(0xFFDDDDDD);
        topLine.setVisibility(topLineVisible ? View.VISIBLE : View.GONE);
        root.addView(topLine, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));

        root.addView(makeCenterView(), new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return root;
    }

    /** A column with this picker's text, offset and divider settings. */
    protected WheelView createWheelView() {
        WheelView wheelView = new WheelView(activity);
        wheelView.setOffset(offset);
        wheelView.setTextSize(textSize);
        wheelView.setTextColor(textColor);
        if (dividerConfig != null) {
            wheelView.setDividerConfig(dividerConfig);
        }
        return wheelView;
    }

    /** The columns, built once when the dialog is first shown. */
    protected abstract View makeCenterView();

    /** Called after 确定 closed the dialog: report the selected rows. */
    protected abstract void onSubmit();
}
