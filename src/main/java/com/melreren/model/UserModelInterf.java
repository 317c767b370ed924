/*
 * Declares the user account requests, each paired with its own callback interface whose fail
 * method takes an error text and whose success method takes the raw reply.
 */
package com.melreren.model;

public interface UserModelInterf {


    /**
     * Results come back through callBack rather than a return value, so every request method here
     * is void.
     */
    void userLogin(String phone, String pwd, UserLoginCallBack callBack);

    interface UserLoginCallBack{
        void onUserLoginCallBackFail(String err);
        void onUserLoginCallBackSuccess(String data);

    }

    void userThirdLogin(String key, String fromAvatar, String fromNick, String fromSex, UserThirdLoginCallBack callBack);

    interface UserThirdLoginCallBack{
        void onUserThirdLoginCallBackFail(String err);
        void onUserThirdLoginCallBackSuccess(String data);

    }


    void updateUserAddress(String province, String city,String area, UpdateUserAddressCallBack callBack);


    interface UpdateUserAddressCallBack{
        void onUpdateUserAddressFail(String err);
        void onUpdateUserAddressSuccess(String data);

    }


    /**
     * getBindPhoneCode and requestBindPhone form one flow: the code sent after the first call is
     * passed as the code argument of the second.
     */
    void getBindPhoneCode(String phone,BindPhoneCodeCallBack callBack);

    interface BindPhoneCodeCallBack{
        void onBindPhoneCodeFail(String err);
        void onBindPhoneCodeSuccess(String data);

    }

    void requestBindPhone(String phone,String pwd, String code, BindPhoneCallBack callBack);

    interface BindPhoneCallBack{
        void onBindPhoneFail(String err);
        void onBindPhoneSuccess(String data);

    }


    void requestChangePassword(String phone,String pwd, String code, ChangePasswordCallBack callBack);

    interface ChangePasswordCallBack{
        void onChangePasswordFail(String err);
        void onChangePasswordSuccess(String data);

    }

    /**
     * getChangePasswordCode pairs with requestChangePassword in the same way.
     */
    void getChangePasswordCode(String phone,ChangePasswordCodeCallBack callBack);

    interface ChangePasswordCodeCallBack{
        void onChangePasswordCodeFail(String err);
        void onChangePasswordCodeSuccess(String data);

    }



}
