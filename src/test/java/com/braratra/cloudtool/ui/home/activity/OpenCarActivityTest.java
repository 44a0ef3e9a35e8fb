/*
 * Drives OpenCarActivity against a stubbed cloud. setUp registers one car-status reply and loads
 * the organization tree. The test opens the search from the dbParam filter and feeds car C1 back
 * as the search result. It then checks the status request, the selected count and the two dialogs,
 * and finally the release request and the success toast. The Cloud opened in setUp is closed in
 * tearDown, so each test gets its own server.
 */
package com.braratra.cloudtool.ui.home.activity;

import static com.braratra.cloudtool.testing.Cloud.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.braratra.cloudtool.R;
import com.braratra.cloudtool.bean.OrganizationEntity;
import com.braratra.cloudtool.testing.Cloud;
import com.braratra.cloudtool.ui.search.activity.OrganSearchActivity;
import com.braratra.cloudtool.utils.OrganizationManage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Pick a car through the search, see its state, release its control for 12 hours. */
@RunWith(RobolectricTestRunner.class)
public class OpenCarActivityTest {
    private Cloud cloud;

    @Before
    public void setUp() throws Exception {
        // The single-element array is the status reply for car C1; that one row is what
        // tvSelectNum later shows as "(1)".
        cloud = new Cloud(Cloud.OK).asTester().ok("toolkit/carStatus/getEqmtStatus",
                "[{\"carId\":\"C1\",\"licPltNo\":\"Bus101\",\"canStatus\":\"20\",\"dsmStatus\":\"15\",\"videoStatus\":\"10\"}]");
        // The tree must be loaded before the test looks up car C1 through OrganizationManage.
        Cloud.loadTree();
    }

    @After
    public void tearDown() throws Exception {
        cloud.close();
    }

    @Test
    public void releaseControlOfSearchedCar() throws Exception {
        OpenCarActivity activity = Robolectric.buildActivity(OpenCarActivity.class).setup().get();
        activity.findViewById(R.id.dbParam).performClick();
        // tv_search is looked up from the window's decor view rather than the activity's content
        // view, because it appears only after the dbParam click.
        activity.getWindow().getDecorView().findViewById(R.id.tv_search).performClick();
        Intent search = shadowOf(activity).getNextStartedActivity();
        assertEquals(OrganSearchActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("CONTROLCAR", search.getStringExtra("otherType"));
        OrganizationEntity car = OrganizationManage.getInstance().getCarById("C1");
        // receiveResult hands the car to the activity's result callback under request code 4098,
        // as if the search screen had returned it.
        shadowOf(activity).receiveResult(search, 4098, new Intent().putExtra("organ", car)); // back to who asked

        // The form body must name the car and the type CAR; the assertion message prints the whole
        // body if either is missing.
        String state = cloud.take("toolkit/carStatus/getEqmtStatus").getBody().readUtf8();
        assertTrue(state, state.contains("orgIds=C1") && state.contains("type=CAR"));
        TextView selected = activity.findViewById(R.id.tvSelectNum);
        // The adapter is filled after the reply arrives, so the test waits for one row before it
        // reads the count text.
        idleUntil(() -> activity.mContentAdapter.getDataList().size() == 1);
        assertEquals("(1)", selected.getText().toString());

        // Releasing takes two dialogs: the duration picker, where twelve hours is chosen, then a
        // confirmation whose text states that duration.
        activity.findViewById(R.id.btOpen).performClick();
        Dialog time = ShadowDialog.getLatestDialog();
        time.findViewById(R.id.rbTwelveHour).performClick();
        time.findViewById(R.id.btConfirm).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("解除控车时长为12小时", ((TextView) confirm.findViewById(R.id.tv_content)).getText().toString());
        confirm.findViewById(R.id.tv_confirm).performClick();

        // Only after the confirmation click is the release request sent, carrying the car id and
        // the chosen 12 hours.
        String release = cloud.take("toolkit/carStatus/releaseControl").getBody().readUtf8();
        assertTrue(release, release.contains("carIds=C1") && release.contains("hours=12"));
        idleUntil(() -> "解除控车成功".equals(ShadowToast.getTextOfLatestToast()));
    }
}
