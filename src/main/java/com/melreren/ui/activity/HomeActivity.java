/*
 * Acts as a start screen that requests two configuration items, saves each one that succeeds, and
 * stores a default city if none is set. Once both requests have answered, it waits out the rest of
 * a three-second minimum and then opens either the login or the main screen, depending on token
 * expiry. The four callbacks share one counter, and the handler holds the pending jump until the
 * screen is destroyed.
 */
package com.melreren.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.melreren.R;
import com.melreren.app.MyApplication;
import com.melreren.bean.ComplainObj;
import com.melreren.bean.ConfigHouseObj;
import com.melreren.model.ConfigModel;
import com.melreren.model.ConfigModelInterf;
import com.melreren.ui.activity.mine.LoginActivity;
import com.melreren.ui.base.BasicActivity;
import com.melreren.util.CityUtil;
import com.melreren.util.Utils;

public class HomeActivity extends BasicActivity {
    /**
     * Set in initVariables and read in handlerData to measure how long the screen has been shown.
     */
    private long startTime;
    private ConfigModelInterf configModel = new ConfigModel();
    /**
     * 用于启动页面展示，最少三秒延迟跳转
     */
    private Handler handler = new Handler();
    /**
     * Counts answered config requests; success and failure both increment it.
     */
    private int finishedNum = 0;

    @Override
    protected int getContentView() {
        return R.layout.activity_home;
    }

    @Override
    protected void initVariables(Bundle savedInstanceState) {
        startTime = System.currentTimeMillis();
    }

    @Override
    public void initViews() {

    }

    @Override
    protected void initEvents() {
    }

    @Override
    protected void loadData() {
        configModel.getHouseConfig(new ConfigModelInterf.HouseConfigCallBack() {
            @Override
            public void onHouseConfigSuccess(String content) {
                finishedNum++;
                ConfigHouseObj.save(content);
                handlerData();
            }

            @Override
            public void onHouseConfigFail(String error) {
                // A failure is counted too, so an unanswered config cannot keep the screen
                // waiting.
                finishedNum++;
                handlerData();
            }
        });
        configModel.getComplainReason(new ConfigModelInterf.ComplainReasonCallBack() {
            @Override
            public void onComplainReasonSuccess(String content) {
                finishedNum++;
                ComplainObj.save(content);
                handlerData();
            }

            @Override
            public void onComplainReasonFail(String error) {
                finishedNum++;
                handlerData();
            }
        });
        //设置城市
        CityUtil.CityData cityData = CityUtil.getInstance().getCityData();
        // A city id of 0 counts as unset; the replacement gets only a name.
        if (cityData == null || cityData.getCityId() == 0) {
            cityData = new CityUtil.CityData();
            cityData.setCityName("深圳");
            CityUtil.getInstance().save(cityData);
        }
    }

    /**
     * An expired token clears the logged-in flag and opens login; otherwise the flag is set and
     * the main screen opens. finish() in both branches removes this screen from the back stack.
     */
    public void chargeToken() {
        boolean isPastDue = Utils.getUtilsInstance(this).isTokenPastDue();
        Log.d("--->", "" + isPastDue);
        if (isPastDue) {
            MyApplication.getInstance().setLogined(false);
            startActivity(LoginActivity.class);
            finish();
        } else {
            MyApplication.getInstance().setLogined(true);
            startActivity(MainActivity.class);
            finish();

        }
    }

    private void handlerData() {
        // Uses >= 2 because one call comes from each of the two config requests; if both report,
        // the condition stays true on the later call too. A screen already destroyed moves on to
        // nothing.
        if (finishedNum >= 2 && !isDestroyed()) {
            long endTime = System.currentTimeMillis();
            // After 1200 ms the delay is 3000 - 1200 = 1800; after 3500 ms it is 0.
            long delay = endTime - startTime >= 3000 ? 0 : 3000 - (endTime -
                    startTime);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    chargeToken();
                }
            }, delay);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A null token removes every pending callback, so chargeToken cannot run after
        // destruction.
        handler.removeCallbacksAndMessages(null);
    }
}
