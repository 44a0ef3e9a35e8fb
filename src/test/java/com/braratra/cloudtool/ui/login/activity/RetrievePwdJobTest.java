/*
 * Walks the password-reset chain screen by screen, building each activity from the intent the
 * previous one started. Each screen's requests are answered from a stubbed cloud. The name check
 * returns the phone number that VerifyPhone shows, and continuing from that screen leads to the
 * SMS being sent. A wrong code is refused and cleared; once the reply is changed to pass, the code
 * screen closes itself and both earlier screens and starts SetNewPwd, which posts the new
 * password. The first test only checks that LoginMoreActivity's link starts RetrievePwdActivity.
 */
package com.braratra.cloudtool.ui.login.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.braratra.cloudtool.R;
import com.braratra.cloudtool.testing.Cloud;
import com.braratra.common.view.CodeEditView;

import okhttp3.HttpUrl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Forgotten password from LoginFirstActivity: RetrievePwd → VerifyPhone → VerifyCode → SetNewPwd. */
@RunWith(RobolectricTestRunner.class)
public class RetrievePwdJobTest {

    /** From LoginMoreActivity: its "忘记密码" link opens the same chain. */
    @Test
    public void rememberedAccountScreenOpensRetrieve() throws Exception {
        try (Cloud cloud = new Cloud(null)) {
            LoginMoreActivity more = Robolectric.buildActivity(LoginMoreActivity.class).setup().get();
            Cloud.idleUntil(() -> true); // ButterKnife takes the next click only after a frame
            more.findViewById(R.id.tv_forget_pwd).performClick();
            Cloud.idleUntil(() -> true); // and takes clicks again (a static flag) only after that frame
            assertEquals(RetrievePwdActivity.class.getName(),
                    shadowOf(more).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void forgottenPasswordIsResetBySms() throws Exception {
        try (Cloud cloud = new Cloud(null)) {
            // The SMS check first answers pass false, so the first code entered is refused.
            cloud.ok("phoneSmsVerification/checkUserNameNoNeedUser", "{\"acctName\":\"zhao\",\"ctcTel\":\"13800000000\"}")
                    .ok("phoneSmsVerification/sendSmsVerification", "null")
                    .ok("phoneSmsVerification/checkSmsVerification", "{\"pass\":false}")
                    .ok("phoneLogon/changePasswordNoNeedUser", "null");
            LoginFirstActivity first = Robolectric.buildActivity(LoginFirstActivity.class).setup().get();
            first.findViewById(R.id.tv_forget_pwd).performClick();

            RetrievePwdActivity retrieve = Robolectric.buildActivity(RetrievePwdActivity.class,
                    shadowOf(first).getNextStartedActivity()).setup().get();
            // next is disabled until a name is typed.
            assertFalse(retrieve.findViewById(R.id.bt_next).isEnabled());
            ((EditText) retrieve.findViewById(R.id.et_name)).setText("zhao");
            retrieve.findViewById(R.id.bt_next).performClick();
            // The name is sent as the acctName query parameter.
            assertEquals("zhao", cloud.take("phoneSmsVerification/checkUserNameNoNeedUser").getRequestUrl()
                    .queryParameter("acctName"));
            // The check answers later, so the test waits for the next screen's intent; peeking
            // leaves it queued for the read below.
            Cloud.idleUntil(() -> shadowOf(retrieve).peekNextStartedActivity() != null);
            Intent toPhone = shadowOf(retrieve).getNextStartedActivity();
            assertEquals(VerifyPhoneActivity.class.getName(), toPhone.getComponent().getClassName());

            VerifyPhoneActivity phone = Robolectric.buildActivity(VerifyPhoneActivity.class, toPhone).setup().get();
            assertEquals("13800000000", ((TextView) phone.findViewById(R.id.tv_phone)).getText().toString());
            phone.findViewById(R.id.bt_next).performClick();

            VerifyCodeActivity code = Robolectric.buildActivity(VerifyCodeActivity.class,
                    shadowOf(phone).getNextStartedActivity()).setup().get();
            // The send request is taken only after VerifyCodeActivity is built, and it carries
            // both the phone number and the account name.
            HttpUrl send = cloud.take("phoneSmsVerification/sendSmsVerification").getRequestUrl();
            assertEquals("13800000000", send.queryParameter("ctcTel"));
            assertEquals("zhao", send.queryParameter("acctName"));
            CodeEditView codeView = code.findViewById(R.id.cev_code);
            // Six digits start the check without any button click.
            codeView.setText("111111");
            assertEquals("111111", cloud.take("phoneSmsVerification/checkSmsVerification").getRequestUrl()
                    .queryParameter("smsVerification"));
            Cloud.idleUntil(() -> code.getString(R.string.verify_code_wrong).equals(ShadowToast.getTextOfLatestToast()));
            // After the refusal the field is emptied for another try.
            assertEquals("", codeView.getText().toString());

            // Registering the path again changes the next reply to pass true.
            cloud.ok("phoneSmsVerification/checkSmsVerification", "{\"pass\":true}");
            codeView.setText("123456");
            cloud.take("phoneSmsVerification/checkSmsVerification");
            Cloud.idleUntil(code::isFinishing);
            // Success finishes the code screen together with RetrievePwd and VerifyPhone.
            assertTrue(retrieve.isFinishing() && phone.isFinishing());
            Intent toNewPwd = shadowOf(code).getNextStartedActivity();
            assertEquals(SetNewPwdActivity.class.getName(), toNewPwd.getComponent().getClassName());

            SetNewPwdActivity newPwd = Robolectric.buildActivity(SetNewPwdActivity.class, toNewPwd).setup().get();
            ((EditText) newPwd.findViewById(R.id.et_new_pwd)).setText("abcd1234");
            ((EditText) newPwd.findViewById(R.id.et_new_pwd_again)).setText("abcd1234");
            newPwd.findViewById(R.id.bt_commit).performClick();
            // The body holds the account name from the start of the chain and the new password.
            String body = cloud.take("phoneLogon/changePasswordNoNeedUser").getBody().readUtf8();
            assertTrue(body, body.contains("acctName=zhao") && body.contains("newPass=abcd1234"));
            Cloud.idleUntil(newPwd::isFinishing);
        }
    }
}
