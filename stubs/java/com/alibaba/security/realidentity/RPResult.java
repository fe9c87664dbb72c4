/*
 * Stand-in for the Aliyun real-person verification SDK (com.alibaba.security.realidentity), which no
 * registry here serves: the outcome of one verification, as the app compares it.
 */
package com.alibaba.security.realidentity;

public enum RPResult {
    /** verification passed */
    AUDIT_PASS,
    /** verification done but not passed */
    AUDIT_FAIL,
    /** verification not completed (cancelled, error, or unavailable) */
    AUDIT_NOT
}
