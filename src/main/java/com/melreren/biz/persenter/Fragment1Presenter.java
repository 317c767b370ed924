/*
 * Queries the house listing endpoint in three ways: page only, page with city and area ids, or
 * page with a filter object whose selections are flattened into comma-separated id strings. Every
 * variant parses an accepted reply into FindObj and gives it to the view with onSuccess(12, 50,
 * obj), and turns a rejected reply into onError using ServerErrorObj. Only the HouseRequest
 * overload shows loading and checks connectivity; it falls back to the private page-only request
 * when no filter object is given.
 */
package com.melreren.biz.persenter;

import android.content.Context;
import android.text.TextUtils;

import com.melreren.bean.FindObj;
import com.melreren.bean.HouseRequest;
import com.melreren.bean.ServerErrorObj;
import com.melreren.biz.base.BasePresenter;
import com.melreren.constant.HttpUrl;
import com.melreren.util.HttpUtil;
import com.melreren.util.Utils;
import com.melreren.util.http.OKHttpRequestClient;
import com.melreren.util.http.OkHttpResponseListener;
import com.google.gson.Gson;

public class Fragment1Presenter extends BasePresenter {
    /**
     * Used for the Utils and HttpUtil singletons that check connectivity, provide Gson and
     * validate replies.
     */
    Context context;

    public Fragment1Presenter(Context context) {
        this.context = context;
    }


    /**
     * Reached only from the HouseRequest overload when its filter is null, after that overload has
     * already shown loading and checked the network.
     */
    private void getHouseList(String page) {
        new OKHttpRequestClient.Builder()
                .url(HttpUrl.House_List)
                .param("page", page)
                .builder()
                .get(new OkHttpResponseListener<String>() {
                    @Override
                    public void onSuccess(String result) {
                        activityView.hideLoading();
                        boolean isOk = HttpUtil.getInstance(context).judgeJsonIsOk(result);
                        Gson gson = Utils.getUtilsInstance(context).getGson();
                        if (isOk) {
                            FindObj obj = gson.fromJson(result, FindObj.class);
                            activityView.onSuccess(12, 50, obj);
                        } else {
                            ServerErrorObj errorObj = gson.fromJson(result, ServerErrorObj.class);
                            activityView.onError("0", errorObj.getError());
                        }
                    }

                    @Override
                    public void onFailure(Throwable throwable) {
                        activityView.hideLoading();
                        activityView.onError("0", throwable.getMessage());
                    }
                });
    }

    /**
     * Sends the request directly, with no connectivity check or showLoading of its own, but still
     * calls hideLoading on reply. city and area each carry a flag that is true only for a positive
     * id, e.g. city 5 with area 0 flags city alone.
     */
    public void getHouseList(String page, int city, int area) {
        new OKHttpRequestClient.Builder()
                .url(HttpUrl.House_List)
                .param("page", page)
                .param("city", "" + city, city > 0)
                .param("area", "" + area, area > 0)
                .builder()
                .get(new OkHttpResponseListener<String>() {
                    @Override
                    public void onSuccess(String result) {
                        activityView.hideLoading();
                        boolean isOk = HttpUtil.getInstance(context).judgeJsonIsOk(result);
                        Gson gson = Utils.getUtilsInstance(context).getGson();
                        if (isOk) {
                            FindObj obj = gson.fromJson(result, FindObj.class);
                            activityView.onSuccess(12, 50, obj);
                        } else {
                            ServerErrorObj errorObj = gson.fromJson(result, ServerErrorObj.class);
                            activityView.onError("0", errorObj.getError());
                        }
                    }

                    @Override
                    public void onFailure(Throwable throwable) {
                        activityView.hideLoading();
                        activityView.onError("0", throwable.getMessage());
                    }
                });
    }

    /**
     * Entry point for filtered searches; loading is shown first, so the offline branch hides it
     * before noNetWork.
     */
    public void getHouseList(String page, HouseRequest houseRequest) {
        activityView.showLoading();
        if (!Utils.getUtilsInstance(context).isNetworkConnected()) {
            activityView.hideLoading();
            activityView.noNetWork();
            return;
        }
        // A null filter means an unfiltered, page-only request.
        if (houseRequest == null) {
            getHouseList(page);
        } else {
            // Each selection list is reduced to its ids joined by commas with no trailing comma:
            // ids 3 and 7 give "3,7", and an empty list gives an empty string.
            StringBuilder typeList = new StringBuilder();
            for (int i = 0; i < houseRequest.getTypeList().size(); i++) {
                if (i > 0) {
                    typeList.append(",");
                }
                typeList.append(houseRequest.getTypeList().get(i).getId());
            }
            StringBuilder facilityList = new StringBuilder();
            for (int i = 0; i < houseRequest.getFacilityList().size(); i++) {
                if (i > 0) {
                    facilityList.append(",");
                }
                facilityList.append(houseRequest.getFacilityList().get(i).getId());
            }
            StringBuilder zoneList = new StringBuilder();
            for (int i = 0; i < houseRequest.getZoneList().size(); i++) {
                if (i > 0) {
                    zoneList.append(",");
                }
                zoneList.append(houseRequest.getZoneList().get(i).getId());
            }
            StringBuilder ruleList = new StringBuilder();
            for (int i = 0; i < houseRequest.getRuleList().size(); i++) {
                if (i > 0) {
                    ruleList.append(",");
                }
                ruleList.append(houseRequest.getRuleList().get(i).getId());
            }
            // Head-count entries are joined the same way and sent under the lowercase key
            // "headcount".
            StringBuilder headCount = new StringBuilder();
            for (int i = 0; i < houseRequest.getHeadCount().size(); i++) {
                if (i > 0) {
                    headCount.append(",");
                }
                headCount.append(houseRequest.getHeadCount().get(i).getId());
            }
            // Only the first and last entries of the date list are used, as a "start,end" pair
            // formatted by Utils.calendarToString; a one-day selection repeats that day on both
            // sides.
            StringBuilder dateSection = new StringBuilder();
            // A null or empty date list leaves the builder empty, which sets its parameter's flag
            // to false below.
            if (houseRequest.getDateSection() != null && houseRequest.getDateSection().size() > 0) {
                dateSection.append(Utils.calendarToString((houseRequest.getDateSection().get(0).getCalendar())));
                dateSection.append(",");
                dateSection.append(Utils.calendarToString(houseRequest.getDateSection().get(houseRequest.getDateSection().size() - 1).getCalendar()));
            }
            // Each filter parameter is flagged by whether its joined string is non-empty, so
            // unselected filters pair with false; priceSection is always flagged false.
            new OKHttpRequestClient.Builder()
                    .url(HttpUrl.House_List)
                    .param("page", page)
                    .param("priceSection", "", false)
                    .param("dateSection", dateSection.toString(), !TextUtils.isEmpty(dateSection.toString()))
                    .param("headcount", headCount.toString(), !TextUtils.isEmpty(headCount.toString()))
                    .param("typeList", typeList.toString(), !TextUtils.isEmpty(typeList.toString()))
                    .param("facilityList", facilityList.toString(), !TextUtils.isEmpty(facilityList.toString()))
                    .param("zoneList", zoneList.toString(), !TextUtils.isEmpty(zoneList.toString()))
                    .param("ruleList", ruleList.toString(), !TextUtils.isEmpty(ruleList.toString()))
                    .builder()
                    .get(new OkHttpResponseListener<String>() {
                        @Override
                        public void onSuccess(String result) {
                            activityView.hideLoading();
                            boolean isOk = HttpUtil.getInstance(context).judgeJsonIsOk(result);
                            Gson gson = Utils.getUtilsInstance(context).getGson();
                            if (isOk) {
                                FindObj obj = gson.fromJson(result, FindObj.class);
                                // Same reporting codes as the other two overloads, so the view
                                // handles filtered and unfiltered pages alike.
                                activityView.onSuccess(12, 50, obj);
                            } else {
                                ServerErrorObj errorObj = gson.fromJson(result, ServerErrorObj.class);
                                activityView.onError("0", errorObj.getError());
                            }
                        }

                        @Override
                        public void onFailure(Throwable throwable) {
                            activityView.hideLoading();
                            activityView.onError("0", throwable.getMessage());
                        }
                    });
        }
    }


}
