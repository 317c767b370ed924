/*
 * Shows bottom wheel pickers from the cn.qqtheme picker library for a single list of options, a
 * province/city/county address, or two side-by-side columns. Each public method builds a picker
 * and applies the shared look in setCommonPicker. It forwards the library's pick event to one of
 * the three listener interfaces declared here, shows the picker, and then recolors its cancel and
 * submit buttons from color selectors. Both option overloads funnel into one private method, while
 * the address path loads its data from the city.json asset on every call.
 */
package com.melreren.util;

import android.app.Activity;
import android.support.v4.content.ContextCompat;

import cn.qqtheme.framework.entity.City;
import cn.qqtheme.framework.entity.County;
import cn.qqtheme.framework.entity.Province;
import cn.qqtheme.framework.picker.AddressPicker;
import cn.qqtheme.framework.picker.DoublePicker;
import cn.qqtheme.framework.picker.OptionPicker;
import cn.qqtheme.framework.picker.WheelPicker;
import cn.qqtheme.framework.util.ConvertUtils;
import cn.qqtheme.framework.util.LogUtils;
import cn.qqtheme.framework.widget.WheelView;

import com.alibaba.fastjson.JSON;
import com.melreren.R;

import java.util.ArrayList;
import java.util.List;

/**
 * @Describe: 封装的类似IOS滚轮选择器
 */

public class PickerUtils {
    /**
     * Receives the province, city and county entities exactly as AddressPicker passes them.
     */
    public interface OnAddressPickerListener {
        void onAddressPicked(Province province, City city, County county);
    }

    /**
     * Receives the zero-based row index chosen in each of the two columns.
     */
    public interface OnDoublePickerListener {
        void onPicked(int selectedFirstIndex,int selectedSecondIndex);
    }

    /**
     * Receives the zero-based index of the chosen option together with its text.
     */
    public interface OnOptionPickerListener {
        void onOptionPicked(int position, String option);
    }

    public static void showOptionPicker(Activity activity, List<String> options,final OnOptionPickerListener callback) {
        // A null or empty list returns without showing anything, so the callback is never called.
        if (options == null || options.size() <= 0) {
            return;
        }
        OptionPicker picker = new OptionPicker(activity, options);
        showOptionPicker(activity, picker, callback);
    }

    public static void showOptionPicker(Activity activity, String[] options,final OnOptionPickerListener callback) {
        // Only null is rejected here; an empty array still goes on to OptionPicker.
        if (options == null) {
            return;
        }
        OptionPicker picker = new OptionPicker(activity, options);
        showOptionPicker(activity, picker, callback);
    }

    /**
     * Any exception thrown while setting up or showing the picker is printed and swallowed, so the
     * caller gets neither a callback nor an error.
     */
    private static void showOptionPicker(final Activity activity, OptionPicker picker, final OnOptionPickerListener callback) {
        try {
            // Every option picker opens on the first item, whatever was picked last time.
            picker.setSelectedIndex(0);
            // Item width is the full screen width from ScreenUtils, in pixels.
            picker.setItemWidth(ScreenUtils.getScreenWidth(activity));
            setCommonPicker(activity,picker);
            picker.setOnOptionPickListener(new OptionPicker.OnOptionPickListener() {
                @Override
                public void onOptionPicked(int position, String option) {
                    callback.onOptionPicked(position, option);
                }
            });
            picker.show();
            picker.getCancelButton().setTextColor(ContextCompat.getColorStateList(activity, R.color.picker_cancel_color_selector));
            picker.getSubmitButton().setTextColor(ContextCompat.getColorStateList(activity, R.color.picker_submit_color_selector));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Takes the WheelPicker base type so the option, address and double pickers share one look: no
     * shadow, no top line, Chinese cancel and done labels, no wrap-around, and a divider one unit
     * thick in the release line color.
     */
    private static void setCommonPicker(final Activity activity, WheelPicker picker) {
        picker.setOffset(2);//偏移量
        picker.setTextSize(16);//字体大小
        picker.setShadowVisible(false);//是否显示阴影
        picker.setTextColor(ContextCompat.getColor(activity, R.color.commonTxtColor));//字体颜色
        picker.setTopLineVisible(false);
        //设置  取消  完成  按钮
        picker.setCancelText("取消");
        picker.setSubmitText("完成");

        picker.setCycleDisable(true);//不启用循环
        //每条分界线
        WheelView.DividerConfig dividerConfig = new WheelView.DividerConfig();
        dividerConfig.setThick(1f);
        dividerConfig.setRatio(0);
        dividerConfig.setColor(ContextCompat.getColor(activity, R.color.commonLineColorRelease));
        dividerConfig.setShadowVisible(false);
        picker.setDividerConfig(dividerConfig);
    }

    /**
     * The province, city and area names only preselect the wheels. city.json is read from assets
     * and parsed with fastjson into Province objects on each call.
     */
    public static void showAddressPicker(final Activity activity, String province,String city,String area,final OnAddressPickerListener callback) {
        try {
            ArrayList<Province> data = new ArrayList<>();
            String json = ConvertUtils.toString(activity.getAssets().open("city.json"));
            data.addAll(JSON.parseArray(json, Province.class));
            AddressPicker picker = new AddressPicker(activity, data);
            picker.setSelectedItem(province,city,area);
            setCommonPicker(activity, picker);
            picker.setOnAddressPickListener(new AddressPicker.OnAddressPickListener() {
                @Override
                public void onAddressPicked(Province province, City city, County county) {
                    callback.onAddressPicked(province, city, county);
                }
            });
            picker.show();
            picker.getCancelButton().setTextColor(ContextCompat.getColorStateList(activity, R.color.picker_cancel_color_selector));
            picker.getSubmitButton().setTextColor(ContextCompat.getColorStateList(activity, R.color.picker_submit_color_selector));

        } catch (Exception e) {
            // Unlike the option picker, a failure here, such as a missing asset or bad JSON, is
            // shown to the user as a short toast holding the whole stack trace.
            ToastUtils.showShortToast(activity, LogUtils.toStackTraceString(e));
        }
    }

    /**
     * There is no try block or null check, so any exception from the library reaches the caller;
     * both columns start at index 0.
     */
    public static void showDoublePicker(final Activity activity, List<String> firstData, List<String> secondData, final OnDoublePickerListener callback) {
        DoublePicker picker = new DoublePicker(activity, firstData, secondData);
        picker.setSelectedIndex(0,0);
        setCommonPicker(activity,picker);

        picker.setOnPickListener(new DoublePicker.OnPickListener() {
            @Override
            public void onPicked(int selectedFirstIndex, int selectedSecondIndex) {
                callback.onPicked(selectedFirstIndex,selectedSecondIndex);
            }
        });
        picker.show();
        picker.getCancelButton().setTextColor(ContextCompat.getColorStateList(activity, R.color.picker_cancel_color_selector));
        picker.getSubmitButton().setTextColor(ContextCompat.getColorStateList(activity, R.color.picker_submit_color_selector));
    }
}
