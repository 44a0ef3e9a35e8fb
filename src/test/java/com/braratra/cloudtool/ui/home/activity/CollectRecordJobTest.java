/*
 * Exercises the collection-record screen against Cloud in collector mode, with canned
 * getHistoryCollection replies. One test covers paging on the SmartRefreshLayout: each load-more
 * asks for the next page number, and a refresh asks for page 1 again. The other checks which row
 * buttons show for each status, resuming a record and feeding back its result, and the incomplete
 * tab and search parameters. It then opens a track, deletes with confirmation, and mails a record
 * once the address passes validation.
 */
package com.braratra.cloudtool.ui.home.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.braratra.cloudtool.R;
import com.braratra.cloudtool.testing.Cloud;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


/**
 * Browse the collection records (tabs, search), continue one (its row takes the collecting screen's result),
 * open one's track, delete one, share one, have the cloud e-mail one.
 */
@RunWith(RobolectricTestRunner.class)
public class CollectRecordJobTest {

    /**
     * Measures and lays out the list at 1080 by 5000 pixels so the rows used here are bound;
     * without a layout, findViewHolderForAdapterPosition has no holder to return.
     */
    private static View row(RecyclerView list, int position, int id) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 5000);
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    /** Paging: after page 2 has loaded, a further pull-up asks for page 3 and a pull-down for page 1 again. */
    @Test
    public void pullUpPagesOnAndPullDownRefreshes() throws Exception {
        try (Cloud cloud = new Cloud("{\"msgType\":10000}").asCollector()) {
            StringBuilder page = new StringBuilder();
            // Builds a page of ten records, R0 to R9, all with status UPIF0001.
            for (int i = 0; i < 10; i++) {
                page.append(i == 0 ? "" : ",").append("{\"relId\":\"R").append(i).append("\",\"collectionStatus\":\"UPIF0001\"}");
            }
            cloud.ok("toolkit/baseStnLineGps/getHistoryCollection", "{\"list\":[" + page + "]}");
            CollectRecordActivity screen = Robolectric.buildActivity(CollectRecordActivity.class).setup().get();
            // Consumes the initial request so the loop below sees only the paging requests.
            cloud.take("toolkit/baseStnLineGps/getHistoryCollection");
            SmartRefreshLayout layout = screen.findViewById(R.id.srl2);
            for (String next : new String[]{"2", "3"}) {
                // Each pull starts after the previous load has ended, so wait for the layout's
                // state to be None first.
                Cloud.idleUntil(() -> layout.getState() == RefreshState.None);
                assertTrue(layout.autoLoadMore());
                Cloud.assertParams(cloud.take("toolkit/baseStnLineGps/getHistoryCollection"), "page", next);
            }
            Cloud.idleUntil(() -> layout.getState() == RefreshState.None);
            assertTrue(layout.autoRefresh());
            Cloud.assertParams(cloud.take("toolkit/baseStnLineGps/getHistoryCollection"), "page", "1");
        }
    }

    @Test
    public void browsesDeletesSharesAndMailsRecords() throws Exception {
        try (Cloud cloud = new Cloud("{\"msgType\":10000}").asCollector()) {
            // R1 has the incomplete status UPIF0017, and R2 and R3 have UPIF0001; only R2 has a
            // city and a file path.
            cloud.ok("toolkit/baseStnLineGps/getHistoryCollection", "{\"list\":["
                    + "{\"relId\":\"R1\",\"lineName\":\"101路\",\"collectionStatus\":\"UPIF0017\",\"stnNum\":\"3\"},"
                    + "{\"relId\":\"R2\",\"lineName\":\"202路\",\"city\":\"深圳市\",\"collectionStatus\":\"UPIF0001\","
                    + "\"filePath\":\"http://files.example/r2.kml\"},"
                    + "{\"relId\":\"R3\",\"lineName\":\"303路\",\"collectionStatus\":\"UPIF0001\"}]}");
            // The mail reply's data is a plain string, which the screen shows as its toast.
            cloud.ok("toolkit/baseStnLineGps/sendAppCollectionLineMail", "\"已发送到a@b.com\"");
            CollectRecordActivity screen = Robolectric.buildActivity(CollectRecordActivity.class).setup().get();
            // The initial all-records request sends an empty collectionStatus.
            Cloud.assertParams(cloud.take("toolkit/baseStnLineGps/getHistoryCollection"), "collectionStatus", "");
            RecyclerView list = screen.findViewById(R.id.rv_content2);
            Cloud.idleUntil(() -> list.getAdapter().getItemCount() == 3);
            // Only the incomplete row offers continue, and its share button stays hidden until the
            // collecting result arrives.
            assertEquals(View.VISIBLE, row(list, 0, R.id.btContinueCollect).getVisibility());
            assertEquals(View.GONE, row(list, 0, R.id.btShare).getVisibility());
            assertEquals(View.GONE, row(list, 1, R.id.btContinueCollect).getVisibility());

            row(list, 0, R.id.btContinueCollect).performClick();
            Intent resume = shadowOf(screen).getNextStartedActivity();
            assertEquals(LineCollectingActivity.class.getName(), resume.getComponent().getClassName());
            assertEquals("R1", resume.getStringExtra("ID"));
            assertTrue(resume.getBooleanExtra(LineCollectingActivity.KEY_IS_CONTINUE, false));
            // Returns from the collecting screen with DATA 5 and KEY_TYPE true, so the row's count
            // becomes 5 and its share button appears.
            shadowOf(screen).receiveResult(resume, Activity.RESULT_OK,
                    new Intent().putExtra("DATA", 5).putExtra("KEY_TYPE", true));
            assertEquals("5", ((TextView) row(list, 0, R.id.tvCount)).getText().toString());
            assertEquals(View.VISIBLE, row(list, 0, R.id.btShare).getVisibility());

            screen.findViewById(R.id.rbIncomplete).performClick();
            // The incomplete tab reloads with collectionStatus UPIF0017.
            Cloud.assertParams(cloud.take("toolkit/baseStnLineGps/getHistoryCollection"), "collectionStatus", "UPIF0017");
            // the tab's list has to come before the search asks again, or it could land after the delete below
            Cloud.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
            EditText search = screen.findViewById(R.id.etSearch);
            search.setText("101");
            // The search fires on the IME search action and sends lineName together with the
            // current tab's status.
            search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
            Cloud.assertParams(cloud.take("toolkit/baseStnLineGps/getHistoryCollection"), "lineName", "101",
                    "collectionStatus", "UPIF0017");
            Cloud.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());

            // The rows still come from the same canned reply, so position 1 is R2 and its track
            // intent carries R2's line name and city.
            row(list, 1, R.id.btTrack).performClick();
            Intent track = shadowOf(screen).getNextStartedActivity();
            assertEquals(ScanTrackActivity.class.getName(), track.getComponent().getClassName());
            assertEquals("R2", track.getStringExtra("ID"));
            assertEquals("202路", track.getStringExtra("line_name"));
            assertEquals("深圳市", track.getStringExtra("city_name"));

            // Delete asks for confirmation, sends R3's relId, and leaves two rows with a success
            // toast.
            row(list, 2, R.id.btDelete).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
            Cloud.assertParams(cloud.take("toolkit/baseStnLineGps/deleteStnGpsCollect"), "relId", "R3");
            Cloud.idleUntil(() -> list.getAdapter().getItemCount() == 2);
            assertEquals("删除成功", ShadowToast.getTextOfLatestToast());

            // Share is only clicked; no result of it is checked.
            row(list, 1, R.id.btShare).performClick();

            row(list, 1, R.id.btDownload).performClick();
            Dialog mail = ShadowDialog.getLatestDialog();
            EditText address = mail.findViewById(R.id.edtEmail);
            // The first address is rejected with a toast, and the dialog stays open for a second
            // try.
            address.setText("a@b");
            mail.findViewById(R.id.tv_confirm).performClick();
            assertEquals("请输入正确的邮箱", ShadowToast.getTextOfLatestToast());
            address.setText("a@b.com");
            mail.findViewById(R.id.tv_confirm).performClick();
            // The accepted request carries the addressee and R2's relId; then the dialog closes
            // and the reply text is shown as a toast.
            Cloud.assertParams(cloud.take("toolkit/baseStnLineGps/sendAppCollectionLineMail"), "addressee", "a@b.com", "relId", "R2");
            Cloud.idleUntil(() -> !mail.isShowing());
            assertEquals("已发送到a@b.com", ShadowToast.getTextOfLatestToast());
        }
    }
}
