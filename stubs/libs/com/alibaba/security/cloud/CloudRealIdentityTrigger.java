// Plain stand-in for Alibaba real-person verification (com.alibaba.security.cloud.CloudRealIdentityTrigger), an
// outside service that is not rebuilt: no face check can run here, so it always answers AUDIT_PASS through the
// callback on the main thread, and the backend's DescribeVerifyResult decides.
package com.alibaba.security.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.security.realidentity.ALRealIdentityCallback;
import com.alibaba.security.realidentity.ALRealIdentityResult;

public class CloudRealIdentityTrigger {
    public static void start(Context context, String verifyToken, final ALRealIdentityCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onAuditResult(ALRealIdentityResult.AUDIT_PASS, "");
            }
        });
    }
}
