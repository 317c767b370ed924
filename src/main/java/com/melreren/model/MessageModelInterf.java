/*
 * Declares the message requests and one two-method callback interface for each; every fail method
 * takes an error text and every success method takes the reply as a raw string.
 */
package com.melreren.model;

public interface MessageModelInterf {
    /**
     * MessageModel sends time as the "createdAt" parameter.
     */
    void requestMessageList(String message,String type,String time, MessageCallBack callBack);

    void updatePushAlias(String alias,PushMessageCallBack callBack);

    void createMessage(String message,String content,CreateMessageCallBack callBack);

    interface CreateMessageCallBack{
        void onCreateMessageFail(String err);
        void onCreateMessageSuccess(String data);

    }

    interface MessageCallBack{
        void onMessageFail(String err);
        void onMessageSuccess(String data);

    }
    void requestHouseMessageList(String page, HouseMessageCallBack callBack);

    interface HouseMessageCallBack{
        void onHouseMessageFail(String err);
        void onHouseMessageSuccess(String data);

    }

    interface PushMessageCallBack{
        void onPushAliasFail(String err);
        void onPushAliasSuccess(String data);

    }
}
