/*
 * Routes SplashActivity twice with the agreement already accepted, checking where it goes and how
 * it trims the stored login history. A lone user one minute past seven days is dropped together
 * with the last-user name, so LoginFirstActivity starts. Of four users, only the one eight days
 * old is dropped, the rest come back as b, c, d, and LoginMoreActivity starts.
 */
package com.braratra.cloudtool.ui.login.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.braratra.cloudtool.bean.UserInfo;
import com.braratra.cloudtool.testing.Cloud;
import com.braratra.cloudtool.utils.CacheManage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** Splash routing by TimeUtil's 7-day window: old history dropped; none left → LoginFirst, else LoginMore (last user at 1). */
@RunWith(RobolectricTestRunner.class)
public class SplashRoutingTest {
    /**
     * One day in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;

    @Test
    public void historyOlderThanSevenDaysIsDroppedWhenRouting() throws Exception {
        Cloud.resetApp();
        CacheManage cache = CacheManage.getInstance();
        cache.saveIsAgreement(true);
        long now = System.currentTimeMillis();

        // One minute past seven days, so just outside the window.
        cache.saveLoginHistory(Collections.singletonList(user("a", now - 7 * DAY - 60000)));
        cache.saveLastLoginUser("a");
        assertEquals(LoginFirstActivity.class.getName(), route());
        // Dropping the only user also empties the last-user name.
        assertEquals("", cache.getLastLoginUser());
        assertEquals(0, cache.getLoginHistory().size());

        // c is one day old, a eight days, b one minute inside seven days and d current, so only a
        // falls outside.
        cache.saveLoginHistory(Arrays.asList(user("c", now - DAY), user("a", now - 8 * DAY),
                user("b", now - 7 * DAY + 60000), user("d", now)));
        cache.saveLastLoginUser("c");
        assertEquals(LoginMoreActivity.class.getName(), route());
        List<String> names = new ArrayList<>();
        for (UserInfo user : cache.getLoginHistory()) {
            names.add(user.getName());
        }
        // The kept order b, c, d differs from the saved order c, b, d.
        assertEquals(Arrays.asList("b", "c", "d"), names);
    }

    private static String route() {
        // Builds a fresh splash, passes its two-second delay and returns the class of the activity
        // it started.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        return shadowOf(splash).getNextStartedActivity().getComponent().getClassName();
    }

    private static UserInfo user(String name, long lastLogin) {
        UserInfo user = new UserInfo();
        user.setName(name);
        user.setLastLoginTime(lastLogin);
        return user;
    }
}
