// Plain stand-in for Alibaba real-person verification (com.alibaba.security.realidentity.ALRealIdentityCallback).
package com.alibaba.security.realidentity;

public interface ALRealIdentityCallback {
    void onAuditResult(ALRealIdentityResult result, String message);
}
