/*
 * Shows a two-button confirmation dialog described by a Builder. Callers set a title, button
 * texts, an optional commit color, cancel visibility, an extra content view and listeners, then
 * call show(). show() hands the builder to initDialog, which inflates a fresh layout, applies each
 * setting and shows a new Dialog. Repeated show() calls on the same builder create separate
 * dialogs.
 */
package com.melreren.util;

import android.app.Activity;
import android.app.Dialog;
import android.support.annotation.ColorRes;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melreren.R;

public class CustomDialog {

    private CustomDialog() {

    }

    private static void initDialog(Builder builder) {
        View dialog_view = LayoutInflater.from(builder.activity).inflate(R.layout.dialog_custom, null, false);
        final Dialog customDialog = new Dialog(builder.activity, R.style.custom_dialog_style);
        // Back press and outside taps dismiss the dialog directly, so neither click listener runs
        // on those paths.
        customDialog.setCanceledOnTouchOutside(true);
        customDialog.setCancelable(true);
        customDialog.setContentView(dialog_view);

        TextView titleTv = (TextView) dialog_view.findViewById(R.id.dialog_title_tv);
        TextView cancelTv = (TextView) dialog_view.findViewById(R.id.dialog_cancel_tv);
        TextView commitTv = (TextView) dialog_view.findViewById(R.id.dialog_commit_tv);
        View line_view = dialog_view.findViewById(R.id.dialog_line_view);
        LinearLayout contentLl = (LinearLayout) dialog_view.findViewById(R.id.dialog_custom_content_ll);

        titleTv.setText(builder.titleTxt);

        // Any value other than VISIBLE, including INVISIBLE, removes both the cancel button and
        // its divider line with GONE.
        if (builder.cancelVisible == View.VISIBLE) {
            cancelTv.setText(builder.cancelTxt);
        } else {
            cancelTv.setVisibility(View.GONE);
            line_view.setVisibility(View.GONE);
        }

        if (builder.contentView != null) {
            // The view is added as a child of the content container, so it must not already have a
            // parent, or addView throws.
            contentLl.addView(builder.contentView);
        }

        commitTv.setText(builder.commitTxt);
        // Zero means no color was set, so the layout's own commit color is kept; any other value
        // is resolved as a color resource id.
        if (builder.commitTexColor != 0) {
            commitTv.setTextColor(ContextCompat.getColor(builder.activity, builder.commitTexColor));
        }
        commitTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the listener runs, so the listener gets an
                // already-closed dialog and must call show() again to keep it open.
                customDialog.dismiss();
                if (builder.onCommitClickListener != null) {
                   builder. onCommitClickListener.onClick(customDialog);
                }
            }
        });

        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customDialog.dismiss();
                if (builder.onCancelClickListener != null) {
                    builder. onCancelClickListener.onClick(customDialog);
                }
            }
        });

        customDialog.show();
    }

    public static class Builder {

        private Activity activity;
        private String titleTxt;
        /**
         * These default button labels stay in use unless setCancelTxt or setCommitTxt replaces
         * them.
         */
        private String cancelTxt = "取消";
        private String commitTxt = "确定";
        /**
         * Holds a color resource id, not a color value; zero is the "unset" marker checked in
         * initDialog.
         */
        private int commitTexColor = 0;
        private int cancelVisible = View.VISIBLE;
        private View contentView;
        private OnCancelClickListener onCancelClickListener;
        private OnCommitClickListener onCommitClickListener;

        public Builder(@NonNull Activity activity) {
            this.activity = activity;
        }

        public Builder setTitleTxt(String titleTxt) {
            this.titleTxt = titleTxt;
            return this;
        }

        public Builder setCancelTxt(String cancelTxt) {
            this.cancelTxt = cancelTxt;
            return this;
        }

        public Builder setCommitColor(@ColorRes int commitTexColor) {
            this.commitTexColor = commitTexColor;
            return this;
        }

        public Builder setCommitTxt(String commitTxt) {
            this.commitTxt = commitTxt;
            return this;
        }

        /**
         * Expects one of the View visibility constants; only VISIBLE keeps the cancel button.
         */
        public Builder setCancelVisible(int cancelVisible) {
            this.cancelVisible = cancelVisible;
            return this;
        }

        public Builder setOnCancelClickListener(OnCancelClickListener onCancelClickListener) {
            this.onCancelClickListener = onCancelClickListener;
            return this;
        }

        public Builder setOnCommitClickListener(OnCommitClickListener onCommitClickListener) {
            this.onCommitClickListener = onCommitClickListener;
            return this;
        }

        public Builder setContentView(View contentView) {
            this.contentView = contentView;
            return this;
        }

        public void show() {
            CustomDialog.initDialog(this);
        }
    }

    public interface OnCancelClickListener {
        void onClick(Dialog dialog);
    }

    public interface OnCommitClickListener {
        void onClick(Dialog dialog);
    }
}
