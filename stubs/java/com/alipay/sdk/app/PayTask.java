package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Alipay's payment task (a billing service that is not part of this build). No
 * payment is made: it answers unpaid (resultStatus 6001, cancelled) unless a test's own call sets
 * another status with setResultStatus.
 */
public class PayTask {
    private static String resultStatus = "6001";

    public PayTask(Activity activity) {
    }

    public static void setResultStatus(String status) {
        resultStatus = status;
    }

    public String pay(String orderInfo, boolean showLoading) {
        return "resultStatus={" + resultStatus + "};result={};memo={" + memo() + "}";
    }

    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", resultStatus);
        result.put("result", "");
        result.put("memo", memo());
        return result;
    }

    private static String memo() {
        return "9000".equals(resultStatus) ? "" : "用户中途取消";
    }
}
