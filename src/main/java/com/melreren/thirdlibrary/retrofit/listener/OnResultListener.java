/*
 * Result callback for a request that carries the target type; subclasses must override only the
 * success and failure methods.
 */
package com.melreren.thirdlibrary.retrofit.listener;

public abstract class OnResultListener<T> {
    public Class<T> clazz;

    public OnResultListener(Class<T> clazz){
        this.clazz = clazz;
    }

    public void onSuccessJson(String json){}

    public abstract void onSuccess(T t);

    public abstract void onFailure(Throwable throwable);

    public void onFailure(Throwable throwable , T t){}

    /**
     * Defaults to false, and the other optional hooks do nothing.
     */
    public boolean onCache(T t){
        return false;
    }

}
