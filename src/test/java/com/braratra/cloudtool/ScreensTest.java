/*
 * Robolectric smoke test that opens a fixed list of activities one after another and gathers each
 * failure instead of stopping at the first. A local Cloud server answers two routes, a FakeDevice
 * answers only login messages, and a saved UserInfo puts the app in a logged-in state. After each
 * setup the server addresses are pointed at the local cloud and the main looper is idled, and
 * ConnetDeviceActivity is also driven through picking a device and connecting. All faults are
 * joined into one string that must be empty.
 */
package com.braratra.cloudtool;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import com.braratra.cloudtool.base.ServerManage;
import com.braratra.cloudtool.bean.CarStateInfo;
import com.braratra.cloudtool.bean.OrganizationEntity;
import com.braratra.cloudtool.bean.StationInfo;
import com.braratra.cloudtool.bean.UserInfo;
import com.braratra.cloudtool.swiftp.FsService;
import com.braratra.cloudtool.testing.Cloud;
import com.braratra.cloudtool.testing.FakeDevice;
import com.braratra.cloudtool.ui.device.activity.*;
import com.braratra.cloudtool.ui.device.net.ApiUrl;
import com.braratra.cloudtool.ui.device.net.ClientManage;
import com.braratra.cloudtool.ui.home.activity.*;
import com.braratra.cloudtool.ui.login.activity.*;
import com.braratra.cloudtool.ui.login.utils.LoginUtil;
import com.braratra.cloudtool.ui.search.activity.*;
import com.braratra.cloudtool.utils.network.retrofit.RetrofitManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Opens every activity of the manifest with the extras its callers give it, logged in to a local cloud that
 * serves the organ tree and the menus (and fails the rest), the device screens joined to a local device through
 * ConnetDeviceActivity. Each must reach RESUMED without an exception.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    @Test
    public void everyScreenOpens() throws Exception {
        // Requests without an ok route get this default body. The tree chains company c1, line l1
        // and car 1 through parentId, and the menu route returns seven entries.
        Cloud cloud = new Cloud("{\"msgType\":10001,\"message\":\"\"}")
                .ok("toolkit/toolkitOrgan/getStreamlineLeftOrgTree", "["
                        + "{\"id\":\"c1\",\"name\":\"Bus Co\",\"type\":\"COMPANY\"},"
                        + "{\"id\":\"l1\",\"name\":\"Line 1\",\"type\":\"LINE\",\"parentId\":\"c1\"},"
                        + "{\"id\":\"1\",\"name\":\"Bus 1\",\"type\":\"CAR\",\"typeDetail\":\"CAT00001\",\"parentId\":\"l1\"}]")
                .ok("toolkit/login/getToolkitMenus", "[\"远程开车\",\"仪表监控\",\"设备状态\",\"线路采集\",\"我的采集记录\",\"队长配置\",\"设备记录\"]");
        // Matching runs on the whole JSON text, so any message that contains the quoted word login
        // gets a successful login reply and other messages get none.
        FakeDevice device = new FakeDevice(m -> m.toString().contains("\"login\"")
                ? Collections.singletonList("{\"entry\":\"login\",\"stat\":1}") : Collections.emptyList());
        String url = cloud.server.url("/").toString();
        // Binding port 0 lets the system pick a free port; the socket is closed at once and its
        // number handed to FsService.
        try (ServerSocket free = new ServerSocket(0)) {
            FsService.PORT = free.getLocalPort();
        }
        UserInfo user = new UserInfo();
        user.setAcctName("tester");
        user.setName("Tester");
        user.setPassword("pw");
        user.setTokenId("token");
        // Organ id c1 is the company at the root of the served tree.
        user.setOrganId("c1");
        LoginUtil.getInstance().saveUserInfo(user);

        // These are Serializable extras whose ids of 1 match car 1 in the served tree.
        CarStateInfo car = new CarStateInfo();
        car.setCarId("1");
        StationInfo station = new StationInfo();
        station.setRelId("1");
        station.setStnSn("1");
        station.setLgt("113.1");
        station.setLtt("23.1");
        station.setGaodeLgt("113.1");
        station.setGaodeLtt("23.1");
        OrganizationEntity organ = new OrganizationEntity();
        organ.setId("1");
        organ.setName("Bus 1");
        organ.setType("CAR");
        // Each row is the activity class followed by extra key and value pairs, so every row has
        // odd length.
        Object[][] screens = {
                {SplashActivity.class},
                {LoginFirstActivity.class},
                {LoginMoreActivity.class},
                {RetrievePwdActivity.class},
                {VerifyPhoneActivity.class, "phone", "13800000000", "from_retrieve_pwd", true, "user_name", "tester"},
                {VerifyCodeActivity.class, "phone", "13800000000", "from_retrieve_pwd", true, "user_name", "tester"},
                {SetNewPwdActivity.class, "user_name", "tester"},
                {ContactUsActivity.class},
                {MainActivity.class},
                {PrivacyPolicyActivity.class, "IsAgreement", true},
                {DialogActivity.class, "type", "TIME_OUT"},
                {OpenCarActivity.class},
                {KtDashBoardActivity.class, "ID", "1"},
                {DashBoardActivity.class, "ID", "1"},
                {DeviceStateActivity.class},
                {DeviceDetailActivity.class, "DATA", car},
                {LineCollectActivity.class},
                {LineCollectingActivity.class, "ID", "1", "KEY_IS_CONTINUE", true},
                {CollectRecordActivity.class, "KEY_IS_INCOMPLETE", true},
                {ScanTrackActivity.class, "ID", "1", "line_name", "Line 1", "city_name", "City"},
                {EditStationInfoActivity.class, "DATA", station, "KEY_TYPE", "TYPE_AUTO_CREATE"},
                {OrganSearchActivity.class, "type", "CAR", "otherType", "DASHBOARD"},
                {SearchMoreActivity.class, "organ", organ, "type", "CAR", "carDeviceType", "TYPE_CAR_MODEL", "key", "Bus",
                        "showParent", false, "otherType", "DASHBOARD"},
                {LastSearchActivity.class, "organ", organ, "type", "CAR", "key", "Bus", "showParent", false,
                        "otherType", "DASHBOARD"},
                {ConnetDeviceActivity.class},
                {CaptainSettingActivity.class},
                {EquipmentSelfTestActivity.class},
                {DataQueryActivity.class, "SelectIndex", 2},
                {CommonSettingActivity.class},
                {NationalStandardSettingActivity.class},
                {DeviceUpdateActivity.class},
                {ExportActivity.class},
                {ExportDrivingDataActivity.class, "export_type", ExportActivity.TYPE_LOG},
                {ExportRecordActivity.class, "export_type", ExportActivity.TYPE_LOG},
                {SystemSettingActivity.class},
                {SingleBatterDetailActivity.class, "system_idx", 1, "idx", 3},
        };
        // Faults are collected per screen so one run reports every screen that fails.
        List<String> faults = new ArrayList<>();
        for (Object[] screen : screens) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), (Class<?>) screen[0]);
            // Steps over key and value pairs, so a row of seven entries yields pairs at indexes 1,
            // 3 and 5.
            for (int i = 1; i < screen.length; i += 2) {
                Object value = screen[i + 1];
                // The value's runtime type picks the putExtra overload, and anything else goes in
                // as Serializable. A cast failure is caught below and recorded as a fault.
                if (value instanceof String) intent.putExtra((String) screen[i], (String) value);
                else if (value instanceof Boolean) intent.putExtra((String) screen[i], (Boolean) value);
                else if (value instanceof Integer) intent.putExtra((String) screen[i], (Integer) value);
                else intent.putExtra((String) screen[i], (java.io.Serializable) value);
            }
            String name = ((Class<?>) screen[0]).getSimpleName();
            try {
                // setup drives the activity through create, start and resume.
                Activity activity = Robolectric.buildActivity(((Class<?>) screen[0]).asSubclass(Activity.class), intent)
                        .setup().get();
                // SplashActivity reads the configured servers: the cloud is pointed at the local one after it.
                ServerManage.setServer(url);
                ServerManage.setOrganServer(url);
                ServerManage.setWs(url.replace("http", "ws"));
                // Clears the static RetrofitManager instance so it is not reused with an earlier
                // server address.
                RetrofitManager.mRetrofitManager = null;
                // Runs tasks posted to the main looper, including delayed ones that fall due
                // within 500 ms of simulated time.
                ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
                if (screen[0] == ConnetDeviceActivity.class) {
                    // Pick the first device, point it at the local one, connect: the device's login reply opens the settings.
                    ((RecyclerView) activity.findViewById(R.id.recyclerView)).getChildAt(0).findViewById(R.id.llItem).performClick();
                    ApiUrl.ip = "127.0.0.1";
                    ApiUrl.port = String.valueOf(device.getPort());
                    activity.findViewById(R.id.btConnectting).performClick();
                    Intent next = null;
                    // Waits up to 1000 rounds of a 10 ms real sleep plus a looper idle.
                    // getNextStartedActivity consumes each recorded start, so starts of other
                    // screens are passed over until CaptainSettingActivity appears.
                    for (int i = 0; i < 1000 && (next == null
                            || !next.getComponent().getClassName().equals(CaptainSettingActivity.class.getName())); i++) {
                        Thread.sleep(10);
                        ShadowLooper.idleMainLooper();
                        next = shadowOf(activity).getNextStartedActivity();
                    }
                    // A join counts only if some screen was started and ClientManage reports a
                    // live connection.
                    if (next == null || !ClientManage.IsConnect()) faults.add(name + ": device not joined");
                }
                // The lifecycle stage comes from the androidx monitor, and a screen that finished
                // itself or stopped short of RESUMED is a fault.
                Stage stage = ActivityLifecycleMonitorRegistry.getInstance().getLifecycleStageOf(activity);
                if (stage != Stage.RESUMED || activity.isFinishing()) faults.add(name + ": " + stage);
            } catch (Throwable t) {
                t.printStackTrace();
                faults.add(name + ": " + t);
            }
        }
        // Cleanup runs before the assertion, so the servers are stopped even when the test fails
        // on faults.
        FsService.stop();
        device.stop(1000);
        cloud.close();
        // An empty list joins to an empty string; otherwise the failure shows one "name: reason"
        // line per fault.
        assertEquals("", String.join("\n", faults));
    }
}
