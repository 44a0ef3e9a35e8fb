/*
 * Logs in through Cloud.startMain, opens a second screen, then logs out from MainActivity's drawer
 * and checks the result across the shared singletons. Every tracked activity must be finishing,
 * ActivityManager must be empty, the stored name and password must be blank, the logged-out flag
 * must be set, and LoginUtil's isLogin must be false. It then opens the login screen to check that
 * it keeps the login history without sending a request.
 */
package com.braratra.cloudtool.ui.home.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import com.braratra.cloudtool.R;
import com.braratra.cloudtool.testing.Cloud;
import com.braratra.cloudtool.ui.login.activity.LoginMoreActivity;
import com.braratra.cloudtool.ui.login.utils.LoginUtil;
import com.braratra.cloudtool.utils.CacheManage;
import com.braratra.common.base.ActivityManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Log out from MainActivity's drawer: every screen closes, the session is forgotten, LoginMoreActivity follows. */
@RunWith(RobolectricTestRunner.class)
public class LogoutJobTest {

    @Test
    public void logoutClosesAllScreensAndForgetsTheSession() throws Exception {
        try (Cloud cloud = new Cloud(null)) {
            MainActivity main = cloud.startMain("{\"code\":\"1\",\"version\":\"1.0\"}");
            // Waits for the startup dialog to close before the drawer is used.
            Cloud.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
            main.findViewById(R.id.tvPrivacy).performClick();
            // The privacy page is built from the intent MainActivity started, so it is a real
            // second screen that logout must also close.
            PrivacyPolicyActivity page = Robolectric.buildActivity(PrivacyPolicyActivity.class,
                    shadowOf(main).getNextStartedActivity()).setup().get();

            main.findViewById(R.id.btLogout).performClick();
            Dialog confirm = ShadowDialog.getLatestDialog();
            // Logout only runs after the confirm button in the dialog is clicked.
            confirm.findViewById(R.id.tv_confirm).performClick();

            Intent next = shadowOf(main).getNextStartedActivity();
            assertEquals(LoginMoreActivity.class.getName(), next.getComponent().getClassName());
            assertTrue(main.isFinishing() && page.isFinishing());
            assertNull(ActivityManager.getInstance().getLastActivity());
            assertEquals("", CacheManage.getInstance().getUserName());
            assertEquals("", CacheManage.getInstance().getUserPwd());
            assertTrue(CacheManage.getInstance().getIsLoginOut());
            assertFalse(LoginUtil.getInstance().isLogin);

            // The login screen keeps the remembered account but does not log in by itself.
            int requests = cloud.server.getRequestCount();
            LoginMoreActivity more = Robolectric.buildActivity(LoginMoreActivity.class, next).setup().get();
            Cloud.idleUntil(() -> true);
            assertEquals(requests, cloud.server.getRequestCount());
            // The single remembered account stays in the login history.
            assertEquals(1, CacheManage.getInstance().getLoginHistory().size());
            assertFalse(more.isFinishing());
        }
    }
}
