// Plain stand-in for Alibaba real-person verification (com.alibaba.security.realidentity.ALRealIdentityResult).
package com.alibaba.security.realidentity;

public enum ALRealIdentityResult {
    AUDIT_PASS, AUDIT_FAIL, AUDIT_NOT
}
