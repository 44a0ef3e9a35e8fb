/*
 * Feeds SetNewPwdActivity password pairs through commit and reads back the toast each click
 * produces. Five bad passwords give the rule tip and a mismatched pair gives the not-same tip, and
 * none of them sends a request. A valid 16-character password is posted, and a reply with msgType
 * 10001 has its message toasted while the screen stays open.
 */
package com.braratra.cloudtool.ui.login.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.braratra.cloudtool.R;
import com.braratra.cloudtool.testing.Cloud;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** SetNewPwdActivity's rule: 8-16 characters, letters and digits both present (StringUtil.isLetterDigit), typed twice. */
@RunWith(RobolectricTestRunner.class)
public class SetNewPwdActivityTest {

    @Test
    public void newPasswordMustBe8To16LettersAndDigitsTypedTwice() throws Exception {
        try (Cloud cloud = new Cloud(null)) {
            // A non-success body; its message is the text the screen must toast.
            cloud.reply("phoneLogon/changePasswordNoNeedUser", "{\"msgType\":10001,\"message\":\"新密码不能与旧密码相同\"}");
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), SetNewPwdActivity.class)
                    .putExtra("user_name", "zhao");
            SetNewPwdActivity screen = Robolectric.buildActivity(SetNewPwdActivity.class, intent).setup().get();
            String tip = screen.getString(R.string.modify_pwd_tip);
            // The bad cases in order: 7 characters, letters only, digits only, one with a symbol,
            // and 17 characters.
            for (String bad : new String[]{"abc1234", "abcdefgh", "12345678", "abcd123!", "abcdefgh123456789"}) {
                assertEquals(bad, tip, commit(screen, bad, bad));
            }
            // Each entry is valid on its own, so only the mismatch is reported.
            assertEquals(screen.getString(R.string.new_again_pwd_not_same), commit(screen, "abcd1234", "abcd1235"));
            assertEquals(0, cloud.server.getRequestCount());

            // 16 characters mixing upper case, lower case and digits, the longest the rule allows.
            commit(screen, "Abcdefgh12345678", "Abcdefgh12345678");
            assertTrue(cloud.take("phoneLogon/changePasswordNoNeedUser").getBody().readUtf8()
                    .contains("newPass=Abcdefgh12345678"));
            Cloud.idleUntil(() -> "新密码不能与旧密码相同".equals(ShadowToast.getTextOfLatestToast()));
            // The error reply leaves the screen open.
            assertFalse(screen.isFinishing());
        }
    }

    /**
     * Resets toasts, fills both fields, idles a frame, clicks commit and returns the latest toast
     * text.
     */
    private static String commit(SetNewPwdActivity screen, String pwd, String again) {
        // Resetting first makes sure the returned text comes from this click.
        ShadowToast.reset();
        ((EditText) screen.findViewById(R.id.et_new_pwd)).setText(pwd);
        ((EditText) screen.findViewById(R.id.et_new_pwd_again)).setText(again);
        shadowOf(Looper.getMainLooper()).idle(); // ButterKnife takes the next click only after a frame
        screen.findViewById(R.id.bt_commit).performClick();
        return ShadowToast.getTextOfLatestToast();
    }
}
