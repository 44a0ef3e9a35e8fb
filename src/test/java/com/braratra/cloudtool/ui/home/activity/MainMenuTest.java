/*
 * Exercises MainActivity against the Cloud test server in the tester role. The tests cover loading
 * the organisation tree into the database and picking a company, reusing a stored tree until a
 * logout, the server-driven menu grid, and two drawer items that show fixed texts. setUp queues
 * the tree reply for every test, and startMain waits until the tree has been applied and CompanyA
 * is shown.
 */
package com.braratra.cloudtool.ui.home.activity;

import static com.braratra.cloudtool.testing.Cloud.idleUntil;
import static com.braratra.cloudtool.testing.Cloud.requireText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.braratra.cloudtool.R;
import com.braratra.cloudtool.testing.Cloud;
import com.braratra.cloudtool.utils.CacheManage;
import com.braratra.cloudtool.utils.OrganizationManage;
import com.braratra.cloudtool.utils.db.OrganDbUtil;

import okhttp3.mockwebserver.MockResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

/** Company selection, menu grid, deregistration toast, help tip: MainActivity against the cloud. */
@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {
    private Cloud cloud;

    @Before
    public void setUp() throws Exception {
        // The tree reply is queued here, before any screen is built.
        cloud = new Cloud(Cloud.OK).asTester().ok("toolkit/toolkitOrgan/getStreamlineLeftOrgTree", Cloud.TREE);
    }

    @After
    public void tearDown() throws Exception {
        cloud.close();
    }

    /**
     * Waits for the tree request and then for the company name, so callers start from a screen
     * whose tree has already been applied.
     */
    private MainActivity startMain() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        cloud.take("toolkit/toolkitOrgan/getStreamlineLeftOrgTree");
        TextView dbParam = main.findViewById(R.id.dbParam);
        idleUntil(() -> "CompanyA".contentEquals(dbParam.getText()));
        return main;
    }

    @Test
    public void selectCompanyFromTreeLoadedIntoDb() throws Exception {
        // The body is delayed by 500 ms so that the first click lands before the tree exists.
        cloud.reply("toolkit/toolkitOrgan/getStreamlineLeftOrgTree", new MockResponse().setBodyDelay(500, TimeUnit.MILLISECONDS)
                .setBody("{\"msgType\":10000,\"message\":\"\",\"obj\":" + Cloud.TREE + "}"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.dbParam).performClick(); // before the tree has come: nothing to pick from yet
        cloud.take("toolkit/toolkitOrgan/getStreamlineLeftOrgTree");
        idleUntil(() -> "CompanyA".contentEquals(((TextView) main.findViewById(R.id.dbParam)).getText()));
        // All 9 organisations of the tree are written to the database, and the cached-tree flag is
        // set.
        assertEquals(9, OrganDbUtil.getInstance().count());
        assertTrue(CacheManage.getInstance().getIsCacheOrgan());
        // A device-state car list is saved so that the company change below can be seen to clear
        // it.
        CacheManage.getInstance().saveDeviceStateCars("C1");

        main.findViewById(R.id.dbParam).performClick();
        View decor = main.getWindow().getDecorView();
        idleUntil(() -> Cloud.findText(decor, "CompanyB") != null);
        View row = requireText(decor, "CompanyB");
        // The click listener sits on the row rather than on the label, so the walk climbs from the
        // text up to relative_item.
        while (row.getId() != R.id.relative_item) {
            row = (View) row.getParent();
        }
        row.performClick();
        // Idling lets the work posted by the selection run before the checks.
        shadowOf(main.getMainLooper()).idle();

        assertEquals("CompanyB", ((TextView) main.findViewById(R.id.dbParam)).getText().toString());
        assertEquals("B", CacheManage.getInstance().getOrgan().getId());
        // Choosing another company empties the saved device-state cars.
        assertEquals("", CacheManage.getInstance().getDeviceStateCars());
    }

    @Test
    public void storedTreeIsUsedUntilLogout() throws Exception {
        // The tree is stored in the database and the in-memory copy is cleared, so the screen must
        // read the tree back from the database.
        OrganDbUtil.getInstance().addALLOrganization(Cloud.loadTree());
        OrganizationManage.getInstance().clean();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The first request is for the menus, not the tree, so the stored tree was used, and the
        // manager is refilled from it with 9 organisations.
        assertEquals("/toolkit/login/getToolkitMenus", cloud.server.takeRequest(10, TimeUnit.SECONDS).getPath());
        assertEquals(9, OrganizationManage.getInstance().getAll().size());
        TextView company = main.findViewById(R.id.dbParam);
        idleUntil(() -> "CompanyA".contentEquals(company.getText())); // the stored tree's organ, as a request gives
        company.performClick();
        idleUntil(() -> Cloud.findText(main.getWindow().getDecorView(), "CompanyB") != null);

        // Once the logged-out flag is set, the stored tree is not reused: a new MainActivity
        // requests the tree again and clears the flag.
        CacheManage.getInstance().saveIsLoginOut(true);
        Robolectric.buildActivity(MainActivity.class).setup();
        cloud.take("toolkit/toolkitOrgan/getStreamlineLeftOrgTree");
        assertFalse(CacheManage.getInstance().getIsLoginOut());
    }

    @Test
    public void menuGridShowsServerMenusAndOpensThem() throws Exception {
        android.content.Context app = RuntimeEnvironment.getApplication();
        // The menu reply lists three entries by the names shown for them, taken from string
        // resources.
        cloud.ok("toolkit/login/getToolkitMenus", "[\"" + app.getString(R.string.remote_open_car) + "\",\""
                + app.getString(R.string.device_state) + "\",\"" + app.getString(R.string.captain_setting) + "\"]");
        MainActivity main = startMain();
        cloud.take("toolkit/login/getToolkitMenus");
        RecyclerView grid = main.findViewById(R.id.rvContent);
        idleUntil(() -> grid.getAdapter().getItemCount() == 3);
        assertEquals(View.VISIBLE, main.findViewById(R.id.LLupdate).getVisibility());

        // Robolectric runs no layout pass by itself; measuring and laying out the grid makes it
        // create and bind its item views so the label can be found.
        grid.measure(0, 0);
        grid.layout(0, 0, 1080, 1920);
        View item = requireText(grid, app.getString(R.string.device_state));
        // Same walk as above, climbing up to llItem, which holds the click listener.
        while (item.getId() != R.id.llItem) {
            item = (View) item.getParent();
        }
        item.performClick();
        assertEquals(DeviceStateActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void unregisterShowsContactAdminToast() throws Exception {
        MainActivity main = startMain();
        // The unregister item only shows a toast telling the user to contact their company and its
        // administrator.
        main.findViewById(R.id.tvUnRegister).performClick();
        shadowOf(main.getMainLooper()).idle();
        assertEquals("请联系您的企业和企业管理员注销账户", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void helpTipShowsGuideText() throws Exception {
        MainActivity main = startMain();
        // requireText fails if the guide text is not in the window after the tip is clicked.
        main.findViewById(R.id.img_tip).performClick();
        shadowOf(main.getMainLooper()).idle();
        requireText(main.getWindow().getDecorView(),
                "云总线设备的系统命令、功能及解析工具的检查更新。关闭该功能，将会影响设备调试。");
    }
}
