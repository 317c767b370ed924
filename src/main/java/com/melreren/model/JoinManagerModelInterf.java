/*
 * Declares two submissions, each reporting through its own callback whose success and fail methods
 * take the reply text or an error message.
 */
package com.melreren.model;

public interface JoinManagerModelInterf {
    void commitCardInfo(String cardType,String name,String cardNumber,String frontCard,String reverseCard, CardInfoCallBack callBack);
    void updateCardPhoto(String personImage,CardPhotoCallBack callBack);

    interface CardInfoCallBack{
        void onCardInfoSuccess(String data);
        void onCardInfoFail(String data);
    }

    interface CardPhotoCallBack{
        void onCallBackSuccess(String data);
        void onCallBackFail(String data);
    }
}
