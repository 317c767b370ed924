/*
 * Declares feedback submission and its callback: fail gets error text, success the raw reply.
 */
package com.melreren.model;

public interface SuggestModelInterf {
    void commitSuggest(String content,CommitSuggestCallBack callBack);

    /**
     * 提交意见反馈回调
     */
    interface CommitSuggestCallBack {

        void onCommitSuggestFail(String err);

        void onCommitSuggestSuccess(String data);
    }
}
