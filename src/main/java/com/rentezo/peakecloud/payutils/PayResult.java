/*
 * Parses the synchronous payment result by splitting it on ';' and keeping the text between the
 * braces of the resultStatus and result parts. For example,
 * "resultStatus={9000};memo={};result={ok}" gives "9000" and "ok". A null or empty string leaves
 * both fields null, and so does a part without a closing brace.
 */
package com.rentezo.peakecloud.payutils;

import android.text.TextUtils;

/**
 * 支付宝同步返回结果，格式：resultStatus={..};memo={..};result={..}
 */
public class PayResult {

    private String resultStatus;
    private String result;

    public PayResult(String rawResult) {
        if (TextUtils.isEmpty(rawResult)) {
            return;
        }
        // Other parts, such as memo, are skipped; if a key repeats, the later value wins.
        for (String part : rawResult.split(";")) {
            if (part.startsWith("resultStatus={")) {
                resultStatus = getValue(part, "resultStatus={");
            } else if (part.startsWith("result={")) {
                result = getValue(part, "result={");
            }
        }
    }

    // "key={value}" gives value.
    private String getValue(String part, String prefix) {
        return part.endsWith("}") ? part.substring(prefix.length(), part.length() - 1) : null;
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
