package com.melreren.biz.base;

/**
 * presenter泛型接口
 */
public interface Presenter<V> {

    /**
     * 绑定View
     * @param view
     */
    void attachView(V view);

    /**
     * 解绑View
     */
    void detachView();

}
