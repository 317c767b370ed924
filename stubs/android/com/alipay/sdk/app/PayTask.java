/*
 * Stand-in for the Alipay SDK (com.alipay.sdk.app.PayTask): no payment service can be reached here.
 * Only the members the app calls. No payment can be made: payV2 answers "6001" (user cancelled).
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * One Alipay payment. payV2 returns the result map with the keys resultStatus, result and memo.
 */
public class PayTask {

    /** 用户中途取消 */
    private static final String STATUS_CANCELLED = "6001";

    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    /**
     * Pays the signed order string. The stand-in returns at once with the cancel result.
     */
    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", STATUS_CANCELLED);
        result.put("result", "");
        result.put("memo", "用户中途取消");
        return result;
    }
}
