package com.braratra.cloudtool.testhome;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.braratra.cloudtool.base.ServerManage;
import com.braratra.cloudtool.bean.OrganizationEntity;
import com.braratra.cloudtool.bean.UserInfo;
import com.braratra.cloudtool.utils.CacheManage;
import com.braratra.cloudtool.utils.OrganizationManage;
import com.braratra.cloudtool.utils.db.OrganDbUtil;
import com.braratra.cloudtool.utils.network.retrofit.RetrofitManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.net.InetAddress;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * The cloud for the home screens' tests: a MockWebServer on 127.0.0.1 that answers each path with the JSON set by
 * reply (msgType 10000, the data in obj), or a bare success. Also signs in a user and clears the singletons that
 * outlive one test (cache, organ DB handle, organ tree).
 */
public final class HomeCloud {
    /** Company A (lines and cars under it) and company B; the ids are what the tests look for. */
    public static final String TREE = "["
            + "{\"id\":\"A\",\"name\":\"CompanyA\",\"type\":\"COM\",\"parentId\":\"root\"},"
            + "{\"id\":\"B\",\"name\":\"CompanyB\",\"type\":\"COM\",\"parentId\":\"root\"},"
            + "{\"id\":\"A1\",\"name\":\"BranchA1\",\"type\":\"SUBCOM\",\"parentId\":\"A\"},"
            + "{\"id\":\"L1\",\"name\":\"Line1\",\"type\":\"LINE\",\"parentId\":\"A1\"},"
            + "{\"id\":\"C1\",\"name\":\"Bus101\",\"type\":\"CAR\",\"parentId\":\"L1\",\"eqmtCd\":\"EQ1\",\"typeDetail\":\"CAT00001\","
            + "\"carModel\":\"XMQ6127\",\"eqmtId1\":\"DEV01\",\"simCardno2\":\"13900000001\"},"
            + "{\"id\":\"C2\",\"name\":\"Bus102\",\"type\":\"CAR\",\"parentId\":\"L1\"},"
            + "{\"id\":\"C3\",\"name\":\"Bus103\",\"type\":\"CAR\",\"parentId\":\"L1\"},"
            + "{\"id\":\"C4\",\"name\":\"Bus104\",\"type\":\"CAR\",\"parentId\":\"A1\"},"
            + "{\"id\":\"D1\",\"name\":\"DriverWang\",\"type\":\"DRIVER\",\"parentId\":\"A1\"}]";

    public final MockWebServer server = new MockWebServer();
    private final Map<String, String> replies = new ConcurrentHashMap<>();

    public HomeCloud() throws Exception {
        reset(CacheManage.class, "instance");
        reset(OrganDbUtil.class, "instance");
        OrganizationManage.getInstance().clean();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String body = replies.get(path(request));
                return new MockResponse().setBody(body != null ? body : "{\"msgType\":10000,\"message\":\"\"}");
            }
        });
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        ServerManage.setServer(server.url("/").toString());
        RetrofitManager.mRetrofitManager = null;
        CacheManage.getInstance().saveUserName("tester");
        CacheManage.getInstance().saveUserInfo(new Gson().fromJson("{\"id\":\"U1\",\"name\":\"Tester\"}", UserInfo.class));
    }

    private static void reset(Class<?> type, String field) throws Exception {
        java.lang.reflect.Field f = type.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, null);
    }

    private static String path(RecordedRequest request) {
        String path = request.getPath();
        int query = path.indexOf('?');
        return (query < 0 ? path : path.substring(0, query)).substring(1);
    }

    /** TREE as the app holds it, also loaded into OrganizationManage with the organ cache flag set. */
    public static List<OrganizationEntity> loadTree() {
        List<OrganizationEntity> tree = new Gson().fromJson(TREE, new TypeToken<List<OrganizationEntity>>() {
        }.getType());
        OrganizationManage.getInstance().init(tree);
        CacheManage.getInstance().saveIsCacheOrgan(true);
        return tree;
    }

    public HomeCloud reply(String path, String obj) {
        replies.put(path, "{\"msgType\":10000,\"message\":\"\",\"obj\":" + obj + "}");
        return this;
    }

    /** Waits for the request to path (earlier requests to other paths are passed over). */
    public RecordedRequest await(String path) throws InterruptedException {
        RecordedRequest request;
        while ((request = server.takeRequest(10, TimeUnit.SECONDS)) != null) {
            if (path.equals(path(request))) {
                return request;
            }
        }
        fail("no request to " + path);
        return null;
    }

    public void shutdown() throws IOException {
        server.shutdown();
    }

    /** Runs the main looper until the condition holds (10 s at most). */
    public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("condition not reached");
    }

    /** The first view under root that shows exactly this text, or null. */
    public static TextView findText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static TextView requireText(View root, String text) {
        TextView view = findText(root, text);
        assertNotNull("no view shows " + text, view);
        return view;
    }
}
