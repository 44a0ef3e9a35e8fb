/*
 * Tests OrganSearchActivity opened with type CAR and otherType CONTROLCAR, over the organ tree
 * that Cloud.loadTree supplies. Each test builds the activity through search(), types a key, and
 * clicks rows of the ExpandableListView by group and child. A car row finishes with result code
 * 0x1002 and the picked entity under "organ". Other rows open SearchMoreActivity or
 * LastSearchActivity, whose 0x1004 result is delivered back by hand with receiveResult. The last
 * test loads the tree served by CloudServer from its JSON file instead.
 */
package com.braratra.cloudtool.ui.search.activity;

import static com.braratra.cloudtool.testing.Cloud.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.braratra.cloudtool.R;
import com.braratra.cloudtool.bean.OrganizationEntity;
import com.braratra.cloudtool.testing.Cloud;
import com.braratra.cloudtool.utils.CacheManage;
import com.braratra.cloudtool.utils.OrganizationManage;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.RecordedRequest;
import stubs.cloud.CloudServer;

/** The organisation search as OpenCar opens it (CAR / CONTROLCAR), with its two drill-down screens. */
@RunWith(RobolectricTestRunner.class)
public class OrganSearchActivityTest {
    /**
     * Created in setUp and closed in tearDown, which JUnit runs even after a failed test, so each
     * test has its own fixture.
     */
    private Cloud cloud;

    @Before
    public void setUp() throws Exception {
        // The search-history request is answered with an empty list, so the screen opens with no
        // history.
        cloud = new Cloud(Cloud.OK).asTester().ok("toolkit/phoneSearchRelated/getUserSearchContent", "[]");
        Cloud.loadTree();
    }

    @After
    public void tearDown() throws Exception {
        cloud.close();
    }

    private OrganSearchActivity search(String key) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrganSearchActivity.class)
                .putExtra("type", "CAR").putExtra("otherType", "CONTROLCAR");
        OrganSearchActivity activity = Robolectric.buildActivity(OrganSearchActivity.class, intent).setup().get();
        ((EditText) activity.findViewById(R.id.edt_search)).setText(key);
        // The tests assert results right after this returns, so setting the text is what runs the
        // search.
        return activity;
    }

    private static void clickChild(OrganSearchActivity activity, int group, int child) {
        ExpandableListView list = activity.findViewById(R.id.list_search);
        // Children cannot be clicked by group and child directly. The packed position is converted
        // to the flat row index, which also counts the group headers and expanded children above
        // it.
        int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child));
        // performItemClick goes through the list's own click handling; the view passed is a
        // throwaway and the id is 0.
        list.performItemClick(new View(activity), flat, 0);
    }

    private static String pickedId(ShadowActivity activity) {
        // The pick comes back as a Serializable OrganizationEntity under "organ"; this helper
        // assumes a result intent was set.
        return ((OrganizationEntity) activity.getResultIntent().getSerializableExtra("organ")).getId();
    }

    /** The names that the result's car rows show. */
    private static List<String> carNames(OrganSearchActivity activity) {
        ExpandableListView list = activity.findViewById(R.id.list_search);
        List<String> names = new ArrayList<>();
        // Only group 0 is read, and each child view is built fresh with no recycled view.
        for (int i = 0; i < list.getExpandableListAdapter().getChildrenCount(0); i++) {
            TextView name = list.getExpandableListAdapter().getChildView(0, i, false, null, list).findViewById(R.id.tv_name);
            // Rows that have no tv_name view are skipped instead of failing the helper.
            if (name != null) {
                names.add(name.getText().toString());
            }
        }
        return names;
    }

    @Test
    public void matchingCarIsReturnedCachedAndSavedToHistory() throws Exception {
        OrganSearchActivity activity = search("bus 10");
        // The history request carries featuresType CONTROLCAR, taken from the otherType extra
        // rather than the type CAR.
        assertTrue(cloud.take("toolkit/phoneSearchRelated/getUserSearchContent").getBody().readUtf8()
                .contains("featuresType=CONTROLCAR"));
        ExpandableListView list = activity.findViewById(R.id.list_search);
        assertEquals("车辆", list.getExpandableListAdapter().getGroup(0));
        assertEquals(4, list.getExpandableListAdapter().getChildrenCount(0));

        // Child 1 is the second row of the first group, which the result shows to be car C2.
        clickChild(activity, 0, 1);
        assertTrue(activity.isFinishing());
        assertEquals(0x1002, shadowOf(activity).getResultCode());
        assertEquals("C2", pickedId(shadowOf(activity)));
        // Picking a car also stores it as CacheManage's current car.
        assertEquals("C2", CacheManage.getInstance().getCar().getId());
        String saved = cloud.take("toolkit/phoneSearchRelated/saveUserSearchContent").getBody().readUtf8();
        // The saved search text is the picked car's name, Bus102, not the typed key "bus 10".
        assertTrue(saved, saved.contains("featuresType=CONTROLCAR") && saved.contains("searchContent=Bus102"));

        ((EditText) activity.findViewById(R.id.edt_search)).setText("0000001");
        // Changing the text runs the search again on the same activity, and a digit-only key puts
        // a different group first.
        assertEquals("SIM卡号", list.getExpandableListAdapter().getGroup(0));
    }

    @Test
    public void moreAndLineRowsOpenScreensWhosePickIsRelayed() throws Exception {
        OrganSearchActivity activity = search("bus10");
        // Child 3, the fourth row of this search, opens SearchMoreActivity instead of picking a
        // car.
        clickChild(activity, 0, 3);
        Intent more = shadowOf(activity).getNextStartedActivity();
        assertEquals(SearchMoreActivity.class.getName(), more.getComponent().getClassName());
        SearchMoreActivity moreActivity = Robolectric.buildActivity(SearchMoreActivity.class, more).setup().get();
        RecyclerView rows = moreActivity.findViewById(R.id.recyclerview);
        // The list of the more screen fills asynchronously, so the test waits until all four items
        // are there.
        idleUntil(() -> rows.getAdapter().getItemCount() == 4);
        // RecyclerView creates no view holders until it has been measured and laid out, so a fixed
        // 1080×1920 pass is forced before position 3 is looked up.
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 1920);
        View row = rows.findViewHolderForAdapterPosition(3).itemView;
        row.performClick();
        assertEquals(0x1004, shadowOf(moreActivity).getResultCode());
        // receiveResult hands the more screen's result to the search activity as if
        // startActivityForResult had returned, and the search activity relays the pick with its
        // own 0x1002.
        shadowOf(activity).receiveResult(more, 0x1004, shadowOf(moreActivity).getResultIntent());
        assertEquals(0x1002, shadowOf(activity).getResultCode());
        assertEquals("C4", pickedId(shadowOf(activity)));

        activity = search("line");
        // A fresh activity searches for a line; clicking its row 0 opens LastSearchActivity with
        // that line's cars.
        clickChild(activity, 0, 0);
        Intent last = shadowOf(activity).getNextStartedActivity();
        assertEquals(LastSearchActivity.class.getName(), last.getComponent().getClassName());
        LastSearchActivity lastActivity = Robolectric.buildActivity(LastSearchActivity.class, last).setup().get();
        ListView cars = lastActivity.findViewById(R.id.list_search);
        assertEquals(3, cars.getAdapter().getCount());
        // Position 2 is the third of the three cars and comes back as C3.
        cars.performItemClick(new View(lastActivity), 2, 0);
        assertEquals(0x1004, shadowOf(lastActivity).getResultCode());
        shadowOf(activity).receiveResult(last, 0x1004, shadowOf(lastActivity).getResultIntent());
        assertEquals("C3", pickedId(shadowOf(activity)));
    }

    /** The stand-in's tree: a car with a device online is listed by its plate alone, one with none online as offline. */
    @Test
    public void carsShowWhetherTheyAreOnline() throws Exception {
        CloudServer standIn = CloudServer.start(new File("../stubs/cloud/cloud.json"), 0, 0, 0);
        // The server is stopped in finally, so a failed assertion does not leave it running.
        try {
            String base = Cloud.standIn(standIn, "admin", "Admin1234");
            // Logs in as the admin account, fetches that account's tree, and puts it into
            // OrganizationManage for the searches below to read.
            OrganizationManage.getInstance().init(new Gson().fromJson(
                    Cloud.post(base + "toolkit/toolkitOrgan/getStreamlineLeftOrgTree"),
                    new TypeToken<List<OrganizationEntity>>() {
                    }.getType()));
            assertEquals("[浙A10101, 浙A10102]", carNames(search("浙A1010")).toString());
            assertEquals("[浙A20101(离线)]", carNames(search("浙A2")).toString());
        } finally {
            standIn.stop();
        }
    }
}
