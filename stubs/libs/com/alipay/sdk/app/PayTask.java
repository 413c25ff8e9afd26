// Plain stand-in for the Alipay SDK (com.alipay.sdk.app.PayTask), an outside payment service that is not rebuilt:
// payV2 pays nothing and always answers unpaid (resultStatus 6001, cancelled), never "9000".
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    public PayTask(Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        return result;
    }
}
