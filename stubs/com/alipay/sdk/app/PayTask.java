// A plain stand-in of Alipay's PayTask (billing) for running under Robolectric: it never pays and answers
// "user cancelled" (6001). Only test code may set resultStatus to "9000" to get a paid answer.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    /** The status pay() answers; tests only. */
    public static String resultStatus = "6001";

    public PayTask(Activity activity) {
    }

    public String pay(String orderInfo, boolean showLoading) {
        if ("9000".equals(resultStatus)) {
            return "resultStatus={9000};memo={};result={" + orderInfo + "}";
        }
        return "resultStatus={" + resultStatus + "};memo={" + ("6001".equals(resultStatus) ? "用户取消" : "") + "};result={}";
    }
}
