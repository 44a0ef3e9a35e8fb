/*
 * Drives an account switch from end to end. A login history with one user is saved through
 * CacheManage, and LoginMoreActivity's other-user button hands over to LoginFirstActivity. That
 * screen is then tried three times: with the name missing, with a login the server refuses, and
 * with one it accepts. Each reply is set up on the Cloud fixture before the click that needs it.
 * The recorded request is then taken before waiting, so every step checks the request its own
 * click made.
 */
package com.braratra.cloudtool.ui.login.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.braratra.cloudtool.R;
import com.braratra.cloudtool.bean.UserInfo;
import com.braratra.cloudtool.testing.Cloud;
import com.braratra.cloudtool.ui.home.activity.MainActivity;
import com.braratra.cloudtool.utils.CacheManage;

import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** From LoginMoreActivity "other user" to LoginFirstActivity, and a first login there with a user name. */
@RunWith(RobolectricTestRunner.class)
public class SwitchAccountJobTest {

    @Test
    public void otherUserLogsInWithNameAndPassword() throws Exception {
        // try-with-resources closes the fixture even when an assertion fails part-way.
        try (Cloud cloud = new Cloud(null)) {
            UserInfo wang = new UserInfo();
            wang.setName("wang");
            wang.setLastLoginTime(System.currentTimeMillis());
            // This one-entry history is the list that the final assertions expect the new login to
            // be appended to.
            CacheManage.getInstance().saveLoginHistory(Collections.singletonList(wang));
            CacheManage.getInstance().saveLastLoginUser("wang");

            LoginMoreActivity more = Robolectric.buildActivity(LoginMoreActivity.class).setup().get();
            more.findViewById(R.id.login_more_other_user).performClick();
            Intent next = shadowOf(more).getNextStartedActivity();
            assertEquals(LoginFirstActivity.class.getName(), next.getComponent().getClassName());
            // Leaving through the other-user button finishes LoginMoreActivity, so it is not kept
            // under the login screen.
            assertTrue(more.isFinishing());

            // The started intent is replayed into a new activity, as the system would do, so
            // LoginFirstActivity sees whatever LoginMoreActivity put in it.
            LoginFirstActivity first = Robolectric.buildActivity(LoginFirstActivity.class, next).setup().get();
            EditText name = first.findViewById(R.id.edt_user_name);
            EditText password = first.findViewById(R.id.edt_password);
            View login = first.findViewById(R.id.login_first_login_button);
            ((CheckBox) first.findViewById(R.id.cb_agreement)).setChecked(true);
            // The agreement box is ticked and only the password is filled, so the click can be
            // refused for the empty name alone.
            password.setText("pw-zhao");
            login.performClick();
            assertEquals(first.getString(R.string.user_name_input), ShadowToast.getTextOfLatestToast());
            // A request count of zero proves that the empty name was caught before any network
            // call.
            assertEquals(0, cloud.server.getRequestCount());

            // A refused login shows the server's text and gives the button back.
            cloud.reply("toolkit/login/enter", "{\"msgType\":10005,\"message\":\"用户名或密码错误\"}");
            name.setText("zhao");
            login.performClick();
            // Taking the request confirms the click reached the server. The toast and the button's
            // return come later on the main looper, hence idleUntil rather than direct assertions.
            cloud.take("toolkit/login/enter");
            Cloud.idleUntil(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
            Cloud.idleUntil(() -> first.findViewById(R.id.tv_login).getVisibility() == View.VISIBLE);
            // No started activity means the refusal kept the user on this screen.
            assertNull(shadowOf(first).getNextStartedActivity());

            cloud.ok("toolkit/login/enter", "{\"acctName\":\"zhao\",\"tokenId\":\"tok-z\"}");
            login.performClick();
            String body = cloud.take("toolkit/login/enter").getBody().readUtf8();
            // The body is key=value text, so contains() checks both fields; passing the body as
            // the message shows it if the assertion fails.
            assertTrue(body, body.contains("acctName=zhao") && body.contains("password=pw-zhao"));
            Cloud.idleUntil(first::isFinishing);
            assertEquals(MainActivity.class.getName(),
                    shadowOf(first).getNextStartedActivity().getComponent().getClassName());
            // The new user becomes the last login and is added after the existing entry, so the
            // history holds two users in saving order.
            assertEquals("zhao", CacheManage.getInstance().getLastLoginUser());
            List<UserInfo> history = CacheManage.getInstance().getLoginHistory();
            assertEquals(2, history.size());
            assertEquals("wang", history.get(0).getName());
            assertEquals("zhao", history.get(1).getName());
        }
    }
}
