/*
 * Checks that CacheManage writes the login history and the password to the SharedPreferences file
 * "cache". A second, separate instance then reads both back, so the values come from the file
 * rather than from the singleton. It also checks that the stored password text differs from the
 * one given, and that unreadable history JSON reads as null.
 */
package com.braratra.cloudtool.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.content.SharedPreferences;

import com.braratra.cloudtool.bean.UserInfo;
import com.braratra.cloudtool.testing.Cloud;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** CacheManage keeps the login history and the password in the "cache" file through SimpleXmlAccessor. */
@RunWith(RobolectricTestRunner.class)
public class CacheManageTest {

    @Test
    public void loginHistoryAndPasswordAreKeptInTheCacheFile() throws Exception {
        // The null history asserted next depends on starting from a reset app.
        Cloud.resetApp();
        CacheManage cache = CacheManage.getInstance();
        assertNull(cache.getLoginHistory());

        // The second user has no picture, so a null field is written along with the rest.
        cache.saveLoginHistory(Arrays.asList(user("wang", 1700000000000L, "http://pic/w.png"), user("li", 1700000001000L, null)));
        cache.saveUserPwd("p@ss 密码");
        // A new instance rather than getInstance, so the values read cannot come from the
        // singleton's own fields.
        CacheManage other = new CacheManage();
        List<UserInfo> history = other.getLoginHistory();
        assertEquals(2, history.size());
        assertEquals("wang", history.get(0).getName());
        assertEquals(1700000000000L, history.get(0).getLastLoginTime());
        assertEquals("http://pic/w.png", history.get(0).getPic_url());
        assertEquals("li", history.get(1).getName());
        assertEquals("p@ss 密码", other.getUserPwd());

        SharedPreferences file = RuntimeEnvironment.getApplication().getSharedPreferences("cache", Context.MODE_PRIVATE);
        // Only the values are searched, so this shows the password is not kept as the same text
        // under any key.
        assertFalse(file.getAll().containsValue("p@ss 密码"));
        // commit() writes synchronously, so the broken JSON is already in place for the next read,
        // which gives null rather than throwing.
        file.edit().putString("LOGIN_HISTORY", "{broken").commit();
        assertNull(other.getLoginHistory());
    }

    private static UserInfo user(String name, long time, String pic) {
        UserInfo user = new UserInfo();
        user.setName(name);
        user.setLastLoginTime(time);
        user.setPic_url(pic);
        return user;
    }
}
