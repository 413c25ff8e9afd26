// Plain stand-in for the Alipay SDK (com.alipay.sdk.app.PayTask), an outside payment service that is not rebuilt:
// payV2 pays nothing and answers unpaid (resultStatus 6001, cancelled), never "9000". The answer is a private
// static field without a setter, so only a test can make it "paid", by reflection.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static String resultStatus = "6001";

    public PayTask(Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        Map<String, String> result = new HashMap<>();
        String status = resultStatus;
        result.put("resultStatus", status);
        result.put("result", "9000".equals(status) ? "{\"alipay_trade_app_pay_response\":{\"code\":\"10000\"}}" : "");
        result.put("memo", "9000".equals(status) ? "" : "用户取消");
        return result;
    }
}
