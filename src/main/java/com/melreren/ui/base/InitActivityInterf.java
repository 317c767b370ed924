/*
 * Declares three setup steps, for views, listeners and data, that activities implement.
 */
package com.melreren.ui.base;

public interface InitActivityInterf {

    void initViews();

    void initListeners();

    void initData();
}
