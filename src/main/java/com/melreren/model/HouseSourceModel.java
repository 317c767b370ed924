/*
 * Wraps ten house-listing requests; each builds one OKHttpRequestClient call to an HttpUrl
 * endpoint and reports through a caller-supplied callback. createHouseSource flattens a
 * HouseSourceObj into form fields and picks the create or edit endpoint by whether the object
 * already has an id. Six listeners (remove, list, detail, set list, no-use date read and update)
 * parse the body and treat any "code" key as failure. The other four (create, areas, devices,
 * config) hand every reply straight to success. No state is held between calls, so requests are
 * independent and results come only through callbacks.
 */
package com.melreren.model;

import android.text.TextUtils;

import com.melreren.bean.HouseSourceObj;
import com.melreren.constant.HttpUrl;
import com.melreren.util.http.OKHttpRequestClient;
import com.melreren.util.http.OkHttpResponseListener;

import org.json.JSONObject;

public class HouseSourceModel implements HouseSourceModelInterf {
    /**
     * When mHouseObj is null the method returns without sending anything or calling either
     * callback, so a caller waiting on the callback gets no answer.
     */
    @Override
    public void createHouseSource(HouseSourceObj mHouseObj, final CreateHouseSourceCallBack callBack) {
        if (mHouseObj != null) {
            // Joins each image's origin value with commas, in list order. For origins a.jpg and
            // b.jpg the loop yields "a.jpg,b.jpg," and the trim below leaves "a.jpg,b.jpg".
            String homeImage = "";
            for (HouseSourceObj.HouseImage homeImageS : mHouseObj.getImageSplit()) {
                homeImage = homeImage + homeImageS.getOrigin() + ",";
            }
            // The length test keeps an empty image list from reaching substring(0, -1), which
            // would throw; with no images homeImage stays the empty string.
            if(homeImage.length()>0)
                homeImage = homeImage.substring(0,homeImage.length()-1);

            // An id that is null or empty selects URL_HOUSE_RElEASE, and any other id selects
            // URL_HOUSE_EDIT_UPDATE; the "house" parameter is given that same non-empty test as
            // its third argument. The cover is the first image's origin, or the empty string when
            // the list is empty. The zone and facility splits are each sent twice, under "zones"
            // and "zoneSplit" and under "facilitys" and "facilitySplit", while the joined image
            // list goes as "imageSplit".
            new OKHttpRequestClient.Builder()
                    .url(TextUtils.isEmpty(mHouseObj.getId()) ? HttpUrl.URL_HOUSE_RElEASE : HttpUrl.URL_HOUSE_EDIT_UPDATE)
                    .param("house", mHouseObj.getId(),!TextUtils.isEmpty(mHouseObj.getId()))
                    .param("country", mHouseObj.getCountry())
                    .param("city", mHouseObj.getCity())
                    .param("area", mHouseObj.getArea())

                    .param("place", mHouseObj.getPlace())
                    .param("street", mHouseObj.getStreet())
                    .param("estate", mHouseObj.getEstate())
                    .param("toilet", mHouseObj.getToilet())
                    .param("type", mHouseObj.getType())
                    .param("style", mHouseObj.getStyle())

                    .param("acreage", mHouseObj.getAcreage())
                    .param("room", mHouseObj.getRoom())
                    .param("dwell", mHouseObj.getDwell())
                    .param("title", mHouseObj.getTitle())

                    .param("cover", mHouseObj.getImageSplit().isEmpty() ? "" : mHouseObj.getImageSplit().get(0).getOrigin())
                    .param("price", mHouseObj.getPrice())
                    .param("pledge", mHouseObj.getPledge())

                    .param("description", mHouseObj.getDescription())
                    .param("imageSplit", homeImage)
                    .param("zones", mHouseObj.getZoneSplit())
                    .param("facilitys", mHouseObj.getFacilitySplit())

                    .param("zoneSplit", mHouseObj.getZoneSplit())
                    .param("facilitySplit", mHouseObj.getFacilitySplit())
                    .param("ruleJson", mHouseObj.getRuleJson())
                    .param("serviceJson", mHouseObj.getServiceJson())
                    .param("inconvenientSplit", mHouseObj.getInconvenientSplit())

                    .builder()
                    .post(new OkHttpResponseListener<String>() {
                        // No "code" check here: any reply body, including a server error object,
                        // goes to onCreateHouseSourceSuccess, so the caller must inspect it.
                        @Override
                        public void onSuccess(String s) {
                            callBack.onCreateHouseSourceSuccess(s);
                        }
                        @Override
                        public void onFailure(Throwable throwable) {
                            callBack.onCreateHouseSourceFail(throwable.getMessage());
                        }
                    });
        }
    }

    /**
     * Posts the id under the key "house", the same key createHouseSource uses for an existing id.
     */
    @Override
    public void removeHouseSource(String houseSourceId, final RemoveHouseSourceCallBack callBack) {
        new OKHttpRequestClient.Builder()
                .url(HttpUrl.URL_HOUSE_REMOVE)
                .param("house",houseSourceId)
                .builder()
                .post(new OkHttpResponseListener<String>() {
                    @Override
                    public void onSuccess(String s) {
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            // Any "code" key means failure; an unparseable body, or a "code"
                            // without "error", reaches the fail callback from the catch.
                            if(jsonObject.has("code")){
                                callBack.onRemoveHouseSourceFail(jsonObject.getString("error"));
                            }else {
                                callBack.onRemoveHouseSourceSuccess(s);
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                            // If onRemoveHouseSourceSuccess throws, this catch also calls the fail
                            // method, so both can fire for one reply.
                            callBack.onRemoveHouseSourceFail(e.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(Throwable throwable) {
                        callBack.onRemoveHouseSourceFail(throwable.getMessage());
                    }
                });
    }

    /**
     * Sends page as a GET parameter named "page"; the value is passed through as a String without
     * checking.
     */
    @Override
    public void requestHouseSourceList(String page, final RequestHouseSourceListCallBack callBack) {
        new OKHttpRequestClient.Builder()
                .url(HttpUrl.URL_HOUSE_LIST)
                .param("page",page)
                .builder()
                .get(new OkHttpResponseListener<String>() {
                    @Override
                    public void onSuccess(String s) {
                        try{
                            JSONObject jsonObject = new JSONObject(s);
                            // Any "code" key means failure; unparseable bodies print a trace and
                            // reach the fail callback from the catch.
                            if(jsonObject.has("code")){
                                callBack.onRequestHouseSourceListFail(jsonObject.getString("error"));
                            }else {
                                callBack.onRequestHouseSourceListSuccess(s);
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                            callBack.onRequestHouseSourceListFail(e.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(Throwable throwable) {
                        callBack.onRequestHouseSourceListFail(throwable.getMessage());
                    }
                });
    }

    /**
     * GET with no parameters; every reply body goes to onRequestHouseSourceAreasSuccess
     * unexamined, even one carrying a "code" key.
     */
    @Override
    public void requestHouseSourceAreas(String page, final RequestHouseSourceAreasCallBack callBack) {
        new OKHttpRequestClient.Builder()
                .url(HttpUrl.URL_HOUSE_USE_AREA)
                .builder()
                .get(new OkHttpResponseListener<String>() {
                    @Override
                    public void onSuccess(String s) {
                        // The raw string is forwarded even when it is not JSON at all, since
                        // nothing here parses it.
                        callBack.onRequestHouseSourceAreasSuccess(s);
                    }

                    @Override
                    public void onFailure(Throwable throwable) {
                        callBack.onRequestHouseSourceAreasFail(throwable.getMessage());
                    }
                });
    }

    /**
     * Same shape as requestHouseSourceAreas against URL_HOUSE_USE_DEVICES_LIST: no parameters and
     * no body check.
     */
    @Override
    public void requestHouseSourceDevices(String page, final RequestHouseSourceDevicesCallBack callBack) {
        new OKHttpRequestClient.Builder()
                .url(HttpUrl.URL_HOUSE_USE_DEVICES_LIST)
                .builder()
                .get(new OkHttpResponseListener<String>() {
                    @Override
                    public void onSuccess(String s) {
                        callBack.onRequestHouseSourceDevicesSuccess(s);
                    }

                    @Override
                    public void onFailure(Throwable throwable) {
                        callBack.onRequestHouseSourceDevicesFail(throwable.getMessage());
                    }
                });
    }

    /**
     * Fetches URL_HOUSE_CONFIG, also used by ConfigModel.getHouseConfig; unlike that method, this
     * one forwards every body to success without the "code" check.
     */
    @Override
    public void requestHouseSourceConfig(final RequestHouseSourceConfigCallBack callBack) {
        new OKHttpRequestClient.Builder()
                .url(HttpUrl.URL_HOUSE_CONFIG)
                .builder()
                .get(new OkHttpResponseListener<String>() {
                    @Override
                    public void onSuccess(String s) {
                        callBack.onRequestHouseSourceConfigSuccess(s);
                    }
                    @Override
                    public void onFailure(Throwable throwable) {
                        callBack.onRequestHouseSourceConfigFail(throwable.getMessage());
                    }
                });
    }

    /**
     * GET with the id under "house" to URL_HOUSE_EDIT_DETAIL; on success the body is returned raw
     * for the caller to parse.
     */
    @Override
    public void requestHouseSourceDetail(String houseSourceId, final RequestHouseSourceDetailCallBack callBack) {
        new OKHttpRequestClient.Builder()
                .url(HttpUrl.URL_HOUSE_EDIT_DETAIL)
                .param("house",houseSourceId)
                .builder()
                .get(new OkHttpResponseListener<String>() {
                    @Override
                    public void onSuccess(String s) {
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            // Any "code" key means failure; unparseable bodies print a trace and
                            // reach the fail callback from the catch.
                            if(jsonObject.has("code")){
                                callBack.onRequestHouseSourceDetailFail(jsonObject.getString("error"));
                            }else {
                                // The caller receives the full response text, not the parsed
                                // jsonObject.
                                callBack.onRequestHouseSourceDetailSuccess(s);
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                            callBack.onRequestHouseSourceDetailFail(e.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(Throwable throwable) {
                        callBack.onRequestHouseSourceDetailFail(throwable.getMessage());
                    }
                });
    }

    /**
     * Parameterless GET; replies are sorted by the "code" rule used across this class.
     */
    @Override
    public void requestHouseSourceSetList(final RequestHouseSourceSetListCallBack callBack) {
        new OKHttpRequestClient.Builder()
                .url(HttpUrl.URL_HOUSE_SET_LIST)
                .builder()
                .get(new OkHttpResponseListener<String>() {
                    @Override
                    public void onSuccess(String s) {
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            // Any "code" key means failure; unparseable bodies print a trace and
                            // reach the fail callback from the catch.
                            if(jsonObject.has("code")){
                                callBack.onRequestHouseSourceSetListFail(jsonObject.getString("error"));
                            }else {
                                callBack.onRequestHouseSourceSetListSuccess(s);
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                            callBack.onRequestHouseSourceSetListFail(e.getMessage());
                        }
                    }
                    @Override
                    public void onFailure(Throwable throwable) {
                        callBack.onRequestHouseSourceSetListFail(throwable.getMessage());
                    }
                });
    }

    /**
     * Sends the id as "house" by GET to URL_HOUSE_NO_USE_DATE, reporting through the matching
     * callback.
     */
    @Override
    public void requestHouseSourceNoUseDate(String houseSourceId, final RequestHouseSourceNoUseDateCallBack callBack) {
        new OKHttpRequestClient.Builder()
                .url(HttpUrl.URL_HOUSE_NO_USE_DATE)
                .param("house",houseSourceId)
                .builder()
                .get(new OkHttpResponseListener<String>() {
                    @Override
                    public void onSuccess(String s) {
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            // Any "code" key means failure; unparseable bodies print a trace and
                            // reach the fail callback from the catch.
                            if(jsonObject.has("code")){
                                callBack.onRequestHouseSourceNoUseDateFail(jsonObject.getString("error"));
                            }else {
                                callBack.onRequestHouseSourceNoUseDateSuccess(s);
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                            // e.getMessage() may be null and is forwarded as is.
                            callBack.onRequestHouseSourceNoUseDateFail(e.getMessage());
                        }
                    }
                    @Override
                    public void onFailure(Throwable throwable) {
                        callBack.onRequestHouseSourceNoUseDateFail(throwable.getMessage());
                    }
                });
    }

    /**
     * Posts dates under "inconvenientSplit", the key createHouseSource fills from
     * getInconvenientSplit, together with the id under "house"; the dates string is sent as given,
     * with no format check.
     */
    @Override
    public void updateHouseSourceNoUseDate(String houseSourceId, String dates, final UpdateHouseSourceNoUseDateCallBack callBck) {
        new OKHttpRequestClient.Builder()
                .url(HttpUrl.URL_HOUSE_DATE_UPDATE)
                .param("house",houseSourceId)
                .param("inconvenientSplit",dates)
                .builder()
                .post(new OkHttpResponseListener<String>() {
                    @Override
                    public void onSuccess(String s) {
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            // Any "code" key means failure; unparseable bodies print a trace and
                            // reach the fail callback from the catch.
                            if(jsonObject.has("code")){
                                callBck.onUpdateHouseSourceNoUseDateFail(jsonObject.getString("error"));
                            }else {
                                // If this success callback throws, the catch also reports failure,
                                // so both methods can run for one reply.
                                callBck.onUpdateHouseSourceNoUseDateSuccess(s);
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                            callBck.onUpdateHouseSourceNoUseDateFail(e.getMessage());
                        }
                    }
                    @Override
                    public void onFailure(Throwable throwable) {
                        callBck.onUpdateHouseSourceNoUseDateFail(throwable.getMessage());
                    }
                });
    }


}
