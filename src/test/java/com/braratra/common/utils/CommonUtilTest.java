package com.braratra.common.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** CommonUtil's input checks with the patterns their callers pass (e-mail dialogs, common and GB settings). */
public class CommonUtilTest {
    // CommonSettingActivity's mobile number rule; else 20 digits for an ICCID.
    private static final String MOBILE = "^1(3[0-9]|4[01456879]|5[0-35-9]|6[2567]|7[0-8]|8[0-9]|9[0-35-9])\\d{8}$";

    @Test
    public void inputChecksAcceptWhatTheirCallersExpect() {
        assertTrue(CommonUtil.isEmail("driver.li@bus-co.com.cn"));
        assertFalse(CommonUtil.isEmail("driver.li@bus"));
        assertFalse(CommonUtil.isEmail("driver li@bus.com"));
        assertFalse(CommonUtil.isEmail(null));

        assertTrue(CommonUtil.isMatch("13912345678", MOBILE));
        assertFalse(CommonUtil.isMatch("12912345678", MOBILE));
        assertFalse(CommonUtil.isMatch("139123456789", MOBILE));
        assertTrue(CommonUtil.isMatch("89860012345678901234", "\\d{20}"));
        assertFalse(CommonUtil.isMatch(null, MOBILE));

        // NationalStandardSettingActivity: the VIN is exactly 17 capitals or digits.
        assertTrue(CommonUtil.isMatch("LGBH52E08LY000001", "^[A-Z0-9]{17}"));
        assertFalse(CommonUtil.isMatch("LGBH52E08LY0000012", "^[A-Z0-9]{17}"));
        assertFalse(CommonUtil.isMatch("lgbh52e08ly000001", "^[A-Z0-9]{17}"));
    }
}
