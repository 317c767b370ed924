/*
 * Declares ten house-listing operations and ten matching callback interfaces; every callback has
 * one success and one fail method, both taking a String that holds either raw response text or an
 * error message. Calls that target a single listing take its id as a String, and three calls take
 * a page value as a String.
 */
package com.melreren.model;

import com.melreren.bean.HouseSourceObj;

public interface HouseSourceModelInterf {
    /**
     * HouseSourceModel sends nothing, and calls neither callback method, when mHouseObj is null;
     * an object without an id is created, and one with an id is updated.
     */
    void createHouseSource(HouseSourceObj mHouseObj,CreateHouseSourceCallBack callBack);
    void removeHouseSource(String houseSourceId,RemoveHouseSourceCallBack callBack);
    void requestHouseSourceList(String page,RequestHouseSourceListCallBack callBack);
    void requestHouseSourceAreas(String page,RequestHouseSourceAreasCallBack callBack);
    void requestHouseSourceDevices(String page,RequestHouseSourceDevicesCallBack callBack);
    void requestHouseSourceConfig(RequestHouseSourceConfigCallBack callBack);
    void requestHouseSourceDetail(String houseSourceId,RequestHouseSourceDetailCallBack callBack);
    void requestHouseSourceSetList(RequestHouseSourceSetListCallBack callBack);
    void requestHouseSourceNoUseDate(String houseSourceId,RequestHouseSourceNoUseDateCallBack callBack);
    /**
     * dates is one String sent as is; no list or separator handling happens on the client.
     */
    void updateHouseSourceNoUseDate(String houseSourceId,String dates,UpdateHouseSourceNoUseDateCallBack callBck);

    /**
     * In HouseSourceModel, onCreateHouseSourceSuccess can receive a server error body, because
     * that implementation does not check for a "code" key.
     */
    interface CreateHouseSourceCallBack {
        void onCreateHouseSourceSuccess(String data);
        void onCreateHouseSourceFail(String data);
    }

    interface RemoveHouseSourceCallBack{
        void onRemoveHouseSourceSuccess(String data);
        void onRemoveHouseSourceFail(String data);
    }

    interface RequestHouseSourceListCallBack{
        void onRequestHouseSourceListSuccess(String data);
        void onRequestHouseSourceListFail(String data);
    }

    interface RequestHouseSourceAreasCallBack{
        void onRequestHouseSourceAreasSuccess(String data);
        void onRequestHouseSourceAreasFail(String data);
    }

    interface RequestHouseSourceDevicesCallBack{
        void onRequestHouseSourceDevicesSuccess(String data);
        void onRequestHouseSourceDevicesFail(String data);
    }

    interface RequestHouseSourceConfigCallBack{
        void onRequestHouseSourceConfigSuccess(String data);
        void onRequestHouseSourceConfigFail(String data);
    }

    interface RequestHouseSourceDetailCallBack{
        void onRequestHouseSourceDetailSuccess(String data);
        void onRequestHouseSourceDetailFail(String data);
    }

    interface RequestHouseSourceSetListCallBack{
        void onRequestHouseSourceSetListSuccess(String data);
        void onRequestHouseSourceSetListFail(String data);
    }

    interface RequestHouseSourceNoUseDateCallBack{
        void onRequestHouseSourceNoUseDateSuccess(String data);
        void onRequestHouseSourceNoUseDateFail(String data);
    }

    interface UpdateHouseSourceNoUseDateCallBack{
        void onUpdateHouseSourceNoUseDateSuccess(String data);
        void onUpdateHouseSourceNoUseDateFail(String data);
    }
}
