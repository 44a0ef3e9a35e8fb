/*
 * Feeds hand-built BaseResponse objects straight into RxObserver.onNext, with no network, and
 * records in calls which of onSuccess and onFailure ran. msgType 10000 counts as success and the
 * other codes tried are toasted and fail. 10007 and 10015 instead start DialogActivity from the
 * application without calling onFailure. The test then walks the gate through its states: shut
 * while that dialog is up or a login screen is in front, and open again once the dialog is
 * destroyed. It is one test because each step depends on state left by the responses before it.
 */
package com.braratra.cloudtool.utils.network.retrofit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.braratra.cloudtool.R;
import com.braratra.cloudtool.testing.Cloud;
import com.braratra.cloudtool.ui.home.activity.DialogActivity;
import com.braratra.cloudtool.ui.home.activity.PrivacyPolicyActivity;
import com.braratra.cloudtool.ui.login.activity.LoginFirstActivity;
import com.braratra.cloudtool.ui.login.activity.LoginMoreActivity;
import com.braratra.cloudtool.utils.network.json.BaseResponse;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** RxObserver's reading of the server's msgType: success, other codes toasted + onFailure, 10007/10015 session gate. */
@RunWith(RobolectricTestRunner.class)
public class RxObserverTest {
    /**
     * Shared by every observer that answer() creates, so the assertions see the calls in order; as
     * an instance field it starts empty for each test.
     */
    private final List<String> calls = new ArrayList<>();

    @Test
    public void msgTypeLeadsToSuccessFailureOrTheSessionGate() throws Exception {
        // The app is reset so no earlier state remains. PrivacyPolicyActivity is then put in front
        // as an ordinary screen that is not a login screen.
        Cloud.resetApp();
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(PrivacyPolicyActivity.class).setup();

        answer(10000, "");
        answer(10001, "名称已存在");
        assertEquals("名称已存在", ShadowToast.getTextOfLatestToast());
        // For 20000 the toast shows the app's generic error string rather than the server's
        // message.
        answer(20000, "java.lang.NullPointerException");
        assertEquals(app.getString(R.string.error_system), ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("success", "failure", "failure"), calls);
        // Neither failure starts an activity; they only toast.
        assertNull(shadowOf(app).getNextStartedActivity());

        // Session timed out: one DialogActivity, no onFailure; a second gate code while it is up starts nothing.
        answer(10007, "");
        // The dialog is started from the application, hence FLAG_ACTIVITY_NEW_TASK. The type extra
        // tells 10007's TIME_OUT apart from 10015's SIGN_OUT, which is seen at the end.
        Intent timeout = shadowOf(app).getNextStartedActivity();
        assertEquals(DialogActivity.class.getName(), timeout.getComponent().getClassName());
        assertEquals("TIME_OUT", timeout.getStringExtra("type"));
        assertTrue((timeout.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        answer(10015, "");
        assertNull(shadowOf(app).getNextStartedActivity());
        // Still three entries: neither gate code reached onFailure.
        assertEquals(3, calls.size());

        // Its OK logs out to LoginMoreActivity; closing it opens the gate again.
        ActivityController<DialogActivity> dialog = Robolectric.buildActivity(DialogActivity.class, timeout).setup();
        // The OK button belongs to the dialog the activity shows, so it is found through
        // ShadowDialog rather than through the activity's views.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        assertEquals(LoginMoreActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // Destroying the dialog activity reopens the gate; without this step the final 10015 would
        // start nothing.
        dialog.destroy();

        // While a login screen is on top the gate stays quiet.
        Robolectric.buildActivity(LoginFirstActivity.class).setup();
        answer(10007, "");
        answer(10015, "");
        // Neither code starts a dialog while LoginFirstActivity is the latest screen.
        assertNull(shadowOf(app).getNextStartedActivity());

        // With an ordinary screen in front again, 10015 opens the dialog with type SIGN_OUT.
        Robolectric.buildActivity(PrivacyPolicyActivity.class).setup();
        answer(10015, "");
        assertEquals("SIGN_OUT", shadowOf(app).getNextStartedActivity().getStringExtra("type"));
    }

    private void answer(int msgType, String message) {
        // The JSON is built by concatenation, so a message must not contain quotes or backslashes.
        BaseResponse response = new Gson().fromJson("{\"msgType\":" + msgType + ",\"message\":\"" + message + "\"}",
                BaseResponse.class);
        // onNext is called directly, so no subscription or scheduler is involved and everything
        // runs on the test thread.
        new RxObserver<BaseResponse>() {
            @Override
            protected void onSuccess(BaseResponse r) {
                calls.add("success");
            }

            @Override
            protected void onFailure(Throwable t) {
                calls.add("failure");
            }

            @Override
            protected void onFinished() {
            }
        }.onNext(response);
    }
}
