/*
 * Fills a vertical parent layout with rows of tag TextViews inflated from view_maintop_textview.
 * Each row is packed left to right until its remaining width runs out, and then a new row is
 * started. The helper is a lazily created singleton, so the context from the first getViewUtil
 * call is the one used for inflation, density and screen width.
 */
package com.melreren.util;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melreren.R;

import java.util.ArrayList;

/**
 * @Describe: 创建View的工具类
 */

public class ViewUtil {
    Context context;

    private ViewUtil(Context context) {
        this.context = context;
    }

    private static ViewUtil viewUtil = null;

    public static ViewUtil getViewUtil(Context context) {
        // Later calls with a different context still get the instance holding the first context.
        if (viewUtil == null) {
            viewUtil = new ViewUtil(context);
        }
        return viewUtil;
    }


    /**
     * 主页面顶部的标签布局 流式布局 两行
     */
    public void mainTopAutoLL(LinearLayout ll_parent, ArrayList<String> datas) {
        //每行是一个LL，并且有条目过多换下一行的效果
        LinearLayout rowLL = new LinearLayout(context);
        LinearLayout.LayoutParams rowLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The side margins are 16 raw pixels, while the top margin is 10dp converted to pixels.
        rowLP.setMargins(16, (int) dipToPx(10), 16, 0);
        rowLL.setLayoutParams(rowLP);
        boolean isNewLayout = false;
        // Usable row width is the screen width less 30dp, and elseWidth tracks what is left in the
        // current row.
        float maxWidth = getScreenWidth() - dipToPx(30);
        float elseWidth = maxWidth;

        LinearLayout.LayoutParams textViewLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        textViewLP.setMargins((int) dipToPx(8), 0, 0, 0);
        LayoutInflater mInflater = null;
        for (int i = 0; i < datas.size(); i++) {
            if (isNewLayout) {
                ll_parent.addView(rowLL);
                rowLL = new LinearLayout(context);//每行的LinearLayout
                rowLL.setLayoutParams(rowLP);
                isNewLayout = false;//否则会有死循环
            }
            mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            TextView textView = (TextView) mInflater.inflate(R.layout.view_maintop_textview, null);

            textView.setText(datas.get(i));
            // Measuring with 0, 0 passes UNSPECIFIED specs, so getMeasuredWidth gives the text's
            // natural width.
            textView.measure(0, 0);

            //确保只显示两行
            if (ll_parent.getChildCount() >= 2) {
                break;
            }
            // A tag wider than a whole row gets a row of its own, and the next tag starts a new
            // row with the whole width.
            if (maxWidth < textView.getMeasuredWidth()) {
                ll_parent.addView(rowLL);
                rowLL = new LinearLayout(context);
                rowLL.setLayoutParams(rowLP);
                rowLL.addView(textView);

                isNewLayout = true;
                elseWidth = maxWidth;
            } else {
                // Example: with 1000px rows and an 8dp gap of 24px, tags of 400, 400 and 300 leave
                // 576 and then 152. The 300 tag doesn't fit, so the row is closed and the tag is
                // retried on a fresh row.
                if (elseWidth < textView.getMeasuredWidth()) {
                    isNewLayout = true;
                    i -= 1;//索引值还得不变
                    elseWidth = maxWidth;
                } else {
                    // Each placed tag also reserves the 8dp left margin that later tags in the row
                    // receive.
                    elseWidth = elseWidth - textView.getMeasuredWidth() - dipToPx(8);
                    // The first tag in a row keeps its inflated layout params and so has no left
                    // margin.
                    if (rowLL.getChildCount() == 0) {
                        rowLL.addView(textView);
                    } else {
                        textView.setLayoutParams(textViewLP);
                        rowLL.addView(textView);
                    }
                }
            }
        }

        ll_parent.removeView(rowLL);
        // The row still being filled is never added inside the loop, so it is appended here as the
        // last row.
        ll_parent.addView(rowLL);
    }

    private float dipToPx(int dipValue) {
        return TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, dipValue, context.getResources().getDisplayMetrics());
    }

    private float getScreenWidth() {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
