/*
 * Stand-in for the multi-image-selector library (me.nereo.multi_image_selector), which no
 * registry serves. Written for this app from what it calls: a builder that opens
 * MultiImageSelectorActivity for a result. The chosen paths come back in the result Intent as the
 * ArrayList<String> extra MultiImageSelectorActivity.EXTRA_RESULT ("select_result").
 */
package me.nereo.multi_image_selector;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;

/**
 * 图片选择器入口
 */
public class MultiImageSelector {

    private boolean showCamera = true;
    private int maxCount = 9;
    private int mode = MultiImageSelectorActivity.MODE_MULTI;
    private ArrayList<String> originList;

    private MultiImageSelector() {
    }

    public static MultiImageSelector create() {
        return new MultiImageSelector();
    }

    /** Whether the picker offers taking a photo. */
    public MultiImageSelector showCamera(boolean show) {
        this.showCamera = show;
        return this;
    }

    /** Most pictures that can be chosen in multi mode. */
    public MultiImageSelector count(int count) {
        this.maxCount = count;
        return this;
    }

    /** One picture: a tap returns it at once. */
    public MultiImageSelector single() {
        this.mode = MultiImageSelectorActivity.MODE_SINGLE;
        return this;
    }

    /** Several pictures, up to count, confirmed with 完成. */
    public MultiImageSelector multi() {
        this.mode = MultiImageSelectorActivity.MODE_MULTI;
        return this;
    }

    /** Paths chosen before: listed first and already checked. */
    public MultiImageSelector origin(ArrayList<String> images) {
        this.originList = images;
        return this;
    }

    public void start(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, MultiImageSelectorActivity.class);
        intent.putExtra(MultiImageSelectorActivity.EXTRA_SHOW_CAMERA, showCamera);
        intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_COUNT, maxCount);
        intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_MODE, mode);
        if (originList != null) {
            intent.putStringArrayListExtra(MultiImageSelectorActivity.EXTRA_DEFAULT_SELECTED_LIST, originList);
        }
        activity.startActivityForResult(intent, requestCode);
    }
}
