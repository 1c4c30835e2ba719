/*
 * Turns an Alipay answer into three public strings, either from the raw text split on semicolons
 * or from the result Map; any part that isn't present stays null.
 */
package com.sy277.sdk.pay.alipay;

import android.text.TextUtils;

import java.util.Map;

/**
 * 支付宝支付结果：原始文本 resultStatus={..};result={..};memo={..}，或结果 Map
 */
public class Result {
    public String resultStatus;
    public String result;
    public String memo;

    public Result(String rawResult) {
        if (TextUtils.isEmpty(rawResult)) {
            return;
        }
        for (String part : rawResult.split(";")) {
            // resultStatus has to be tested before result, because "resultStatus={..}" also starts
            // with "result" and would otherwise land in the result field.
            if (part.startsWith("resultStatus")) {
                resultStatus = getValue(part, "resultStatus");
            } else if (part.startsWith("result")) {
                result = getValue(part, "result");
            } else if (part.startsWith("memo")) {
                memo = getValue(part, "memo");
            }
        }
    }

    public Result(Map<String, String> rawResult) {
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
        memo = rawResult.get("memo");
    }

    private String getValue(String content, String key) {
        String prefix = key + "={";
        // Example: "memo={ok}" with key memo gives the prefix "memo={" of length 6, so the value
        // starts at 6; the last brace is at 8, so the value is "ok".
        return content.substring(content.indexOf(prefix) + prefix.length(), content.lastIndexOf("}"));
    }
}
