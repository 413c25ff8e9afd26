// Plain stand-in for Alibaba real-person verification (com.alibaba.security.cloud.CloudRealIdentityTrigger), an
// outside service that is not rebuilt: no face check can run here, so it answers AUDIT_PASS through the callback on
// the main thread, and the backend's DescribeVerifyResult (E46) decides. The answer is a private static field
// without a setter: only a test sets another one, by reflection.
package com.alibaba.security.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.security.realidentity.ALRealIdentityCallback;
import com.alibaba.security.realidentity.ALRealIdentityResult;

public class CloudRealIdentityTrigger {
    private static ALRealIdentityResult answer = ALRealIdentityResult.AUDIT_PASS;

    public static void start(Context context, String verifyToken, final ALRealIdentityCallback callback) {
        final ALRealIdentityResult result = answer;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onAuditResult(result, result == ALRealIdentityResult.AUDIT_NOT ? "verification not available" : "");
            }
        });
    }
}
