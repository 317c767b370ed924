/*
 * Declares four bank-card operations, each paired with its own callback interface whose success
 * and fail methods both take a String: the raw reply text or an error message.
 */
package com.melreren.model;

public interface BankCardModelInterf {

    void createBankCard(String bank,String type,String number,String mobile,String captcha,CreateBankCardCallBack callBack);
    void requestBankCardList(BankCardListCallBack callBack);
    void removeBankCard(String bank,RemoveBankCallBack callBack);
    void bindBankCardPhone(String phone,BindBankCardPhoneCallBack callBack);

    /**
     * BankCardModel passes the fail method the server's "error" text, an exception message that
     * may be null, or the empty string.
     */
    interface CreateBankCardCallBack {
        void onCreateBankCardSuccess(String data);
        void onCreateBankCardFail(String data);
    }

    interface BankCardListCallBack{
        void onBankCardListSuccess(String data);
        void onBankCardListFail(String data);
    }

    interface RemoveBankCallBack{
        void onRemoveBankSuccess(String data);
        void onRemoveBankFail(String data);
    }

    interface BindBankCardPhoneCallBack{
        void onBindBankCardPhoneSuccess(String data);
        void onBindBankCardPhoneFail(String data);
    }
}
