/*
 * Declares two parameterless configuration fetches, each answered through a callback whose success
 * and fail methods both take a String.
 */
package com.melreren.model;

public interface ConfigModelInterf {

    /**
     * 获取投诉原因
     */
    void getComplainReason(ComplainReasonCallBack callBack);

   /**
    * 获取房源配置
    */
    void getHouseConfig(HouseConfigCallBack callBack);

    /**
     * 获取投诉原因的回调
     */
    interface ComplainReasonCallBack {
        /**
         * Receives the raw response body as text; parsing is left to the implementer.
         */
        void onComplainReasonSuccess(String data);
        void onComplainReasonFail(String data);
    }

    /**
     * 获取房源配置数据
     */
    interface HouseConfigCallBack{
        void onHouseConfigSuccess(String data);
        void onHouseConfigFail(String data);
    }
}
