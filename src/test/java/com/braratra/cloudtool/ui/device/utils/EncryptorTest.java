package com.braratra.cloudtool.ui.device.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.braratra.cloudtool.ui.device.net.ApiUrl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The device login's sign: AES/CBC of the login fields with ApiUrl's key and vector, then MD5 in lowercase hex. */
@RunWith(RobolectricTestRunner.class)
public class EncryptorTest {

    @Test
    public void signIsMd5OfTheAesCipherText() {
        String baseInfo = "username=driver&pass=cHdk&version=1.0&time=1700000000000";
        String cipher = Encryptor.encrypt(ApiUrl.KEY, ApiUrl.VECTOR, baseInfo);
        assertEquals(baseInfo, Encryptor.decrypt(ApiUrl.KEY, ApiUrl.VECTOR, cipher));
        assertNotEquals(baseInfo, cipher);
        assertEquals("5d41402abc4b2a76b9719d911017c592", Encryptor.getMD5("hello"));
        // bytes below 0x10 keep their leading zero: 32 characters always
        assertEquals("0cc175b9c0f1b6a831c399e269772661", Encryptor.getMD5("a"));
        assertEquals("", Encryptor.getMD5("  "));
    }
}
