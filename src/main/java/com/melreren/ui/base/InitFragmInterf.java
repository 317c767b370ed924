/*
 * Declares three setup steps, for views, listeners and data, that fragments implement.
 */
package com.melreren.ui.base;

public interface InitFragmInterf {

    void initViews();

    void initListeners();

    void initData();
}
