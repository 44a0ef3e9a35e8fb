/*
 * Holds one flag for whether the SMS code passed; it is false until filled.
 */
package com.braratra.cloudtool.bean;

/**
 * 短信验证码校验结果
 */
public class CheckResult {
    private boolean pass;

    public boolean isPass() {
        return pass;
    }
}
