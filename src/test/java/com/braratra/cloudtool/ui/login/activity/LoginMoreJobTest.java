/*
 * Runs LoginMoreActivity twice against a stubbed login endpoint. On the first start the agreement
 * box must be ticked before a click sends the remembered name with a typed password. Success
 * stores name, password and token in CacheManage and starts MainActivity. The second start logs in
 * from those cached values without a click and sends the stored token as a header. The cache
 * carries state from the first half to the second, so the two halves must run in this order.
 */
package com.braratra.cloudtool.ui.login.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.CheckBox;
import android.widget.EditText;

import com.braratra.cloudtool.R;
import com.braratra.cloudtool.bean.UserInfo;
import com.braratra.cloudtool.testing.Cloud;
import com.braratra.cloudtool.ui.home.activity.MainActivity;
import com.braratra.cloudtool.utils.CacheManage;

import java.util.Arrays;

import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Log in as a remembered account on LoginMoreActivity; the next start logs in by itself. */
@RunWith(RobolectricTestRunner.class)
public class LoginMoreJobTest {

    @Test
    public void rememberedAccountLogsInAndThenAutoLogsIn() throws Exception {
        try (Cloud cloud = new Cloud(null)) {
            // The reply's tokenId tok-1 is what the cache must hold afterwards and what the second
            // start must send.
            cloud.ok("toolkit/login/enter", "{\"acctName\":\"wang\",\"name\":\"Wang\",\"ctcTel\":\"13800000000\","
                    + "\"tokenId\":\"tok-1\"}");
            // Two remembered users stamped now, with wang saved as the last one, so the screen
            // logs in as wang.
            CacheManage.getInstance().saveLoginHistory(Arrays.asList(user("wang"), user("li")));
            CacheManage.getInstance().saveLastLoginUser("wang");

            LoginMoreActivity more = Robolectric.buildActivity(LoginMoreActivity.class).setup().get();
            ((EditText) more.findViewById(R.id.edt_password)).setText("secret1");
            more.findViewById(R.id.login_more_login_button).performClick();
            // With the box unticked the click only toasts, and the zero request count proves
            // nothing was sent.
            assertEquals(more.getString(R.string.login_and_agree_hint), ShadowToast.getTextOfLatestToast());
            assertEquals(0, cloud.server.getRequestCount());

            ((CheckBox) more.findViewById(R.id.cb_agreement)).setChecked(true);
            Cloud.idleUntil(() -> true); // ButterKnife takes the next click only after a frame
            more.findViewById(R.id.login_more_login_button).performClick();
            // The form body carries the name, the typed password and the type code OLOG0011.
            String body = cloud.take("toolkit/login/enter").getBody().readUtf8();
            assertTrue(body, body.contains("acctName=wang") && body.contains("password=secret1")
                    && body.contains("type=OLOG0011"));
            // Login completes after the reply; the screen finishing marks that it is done.
            Cloud.idleUntil(more::isFinishing);
            assertEquals(MainActivity.class.getName(),
                    shadowOf(more).getNextStartedActivity().getComponent().getClassName());
            assertEquals("wang", CacheManage.getInstance().getUserName());
            assertEquals("secret1", CacheManage.getInstance().getUserPwd());
            assertEquals("tok-1", CacheManage.getInstance().getUserTokenId());

            // Next start: the cached name and password log in at once, agreement box unticked, token sent.
            LoginMoreActivity auto = Robolectric.buildActivity(LoginMoreActivity.class).setup().get();
            // No click happens here; this request is sent while the second screen is set up.
            RecordedRequest request = cloud.take("toolkit/login/enter");
            assertTrue(request.getBody().readUtf8().contains("password=secret1"));
            // The token from the first reply is sent as the tokenId header.
            assertEquals("tok-1", request.getHeader("tokenId"));
            Cloud.idleUntil(auto::isFinishing);
            assertEquals(MainActivity.class.getName(),
                    shadowOf(auto).getNextStartedActivity().getComponent().getClassName());
        }
    }

    /**
     * Builds a history entry stamped with the current time.
     */
    private static UserInfo user(String name) {
        UserInfo user = new UserInfo();
        user.setName(name);
        user.setLastLoginTime(System.currentTimeMillis());
        return user;
    }
}
