/*
 * Reports a row check box change with its view, state and position.
 */
package com.melreren.ui.activity.explore;

import android.view.View;

//管家CheckBox事件监听
public interface KeeperCheckListener {
    void OnItemCheck(View view, boolean ischeck, int position);
}
