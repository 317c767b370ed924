package com.melreren.model;

public interface SuggestModelInterf {
    void commitSuggest(String content,CardInfoCallBack callBack);

    /**
     * 提交意见反馈回调
     */
    interface CardInfoCallBack {

        void onCommitSuggestFail(String err);

        void onCommitSuggestSuccess(String data);
    }
}
