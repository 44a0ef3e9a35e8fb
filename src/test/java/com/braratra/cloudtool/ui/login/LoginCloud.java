package com.braratra.cloudtool.ui.login;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.braratra.cloudtool.base.ServerManage;
import com.braratra.cloudtool.bean.UserInfo;
import com.braratra.cloudtool.ui.home.activity.DialogActivity;
import com.braratra.cloudtool.ui.home.activity.MainActivity;
import com.braratra.cloudtool.ui.login.utils.LoginUtil;
import com.braratra.cloudtool.utils.CacheManage;
import com.braratra.cloudtool.utils.network.retrofit.RetrofitManager;
import com.braratra.common.base.ActivityManager;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The login tests' cloud: MockWebServer on 127.0.0.1 answering each path as set by reply(), the app pointed at it. */
public final class LoginCloud implements AutoCloseable {
    public final MockWebServer server = new MockWebServer();
    private final Map<String, MockResponse> replies = new ConcurrentHashMap<>();

    public LoginCloud() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                MockResponse reply = replies.get(request.getRequestUrl().encodedPath().substring(1));
                return reply != null ? reply : new MockResponse().setResponseCode(404);
            }
        });
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        String base = server.url("/").toString();
        ServerManage.setServer(base);
        ServerManage.setWs(base.replace("http", "ws"));
        ServerManage.setOrganServer(base);
        resetApp();
    }

    /** Singletons outlive a Robolectric test; drop them so each test sees its own application. */
    public static void resetApp() throws Exception {
        Field cache = CacheManage.class.getDeclaredField("instance");
        cache.setAccessible(true);
        cache.set(null, null);
        RetrofitManager.mRetrofitManager = null;
        ActivityManager.getInstance().finishAllActivity();
        LoginUtil.getInstance().isLogin = false;
        DialogActivity.IsDone = false;
    }

    public LoginCloud ok(String path, String obj) {
        return reply(path, "{\"msgType\":10000,\"message\":\"\",\"obj\":" + obj + "}");
    }

    public LoginCloud reply(String path, String json) {
        return reply(path, new MockResponse().setBody(json));
    }

    public LoginCloud reply(String path, MockResponse response) {
        replies.put(path, response);
        return this;
    }

    public RecordedRequest take(String path) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            RecordedRequest request = server.takeRequest(end - System.currentTimeMillis(), TimeUnit.MILLISECONDS);
            if (request != null && request.getRequestUrl().encodedPath().equals("/" + path)) {
                return request;
            }
        }
        assertNotNull("no request to " + path + "; last toast: " + ShadowToast.getTextOfLatestToast(), null);
        return null;
    }

    /** Idles the main looper until the io thread's result has landed. */
    public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(10);
        } while (System.currentTimeMillis() < end);
        throw new AssertionError("condition not reached in 10 s");
    }

    /** MainActivity as a login leaves it; one company, no menus, versionObj from getUpgVrsn, once that is asked. */
    public MainActivity startMain(String versionObj) throws Exception {
        ok("toolkit/toolkitOrgan/getStreamlineLeftOrgTree", "[{\"id\":\"c1\",\"name\":\"Bus Co\",\"type\":\"COMPANY\"}]");
        ok("toolkit/login/getToolkitMenus", "[]");
        ok("toolkit/login/getUpgVrsn", versionObj);
        UserInfo user = new UserInfo();
        user.setAcctName("wang");
        user.setPassword("pw-wang");
        LoginUtil.getInstance().saveUserInfo(user);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        long end = System.currentTimeMillis() + 10000;
        RecordedRequest request;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            request = server.takeRequest(10, TimeUnit.MILLISECONDS);
        } while ((request == null || !request.getPath().startsWith("/toolkit/login/getUpgVrsn"))
                && System.currentTimeMillis() < end);
        assertNotNull("no version check", request);
        return main;
    }

    @Override
    public void close() throws IOException {
        server.shutdown();
    }
}
