package com.braratra.cloudtool.testing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.MarkerOptions;
import com.braratra.cloudtool.base.ServerManage;
import com.braratra.cloudtool.bean.OrganizationEntity;
import com.braratra.cloudtool.bean.UserInfo;
import com.braratra.cloudtool.ui.home.activity.DialogActivity;
import com.braratra.cloudtool.ui.home.activity.MainActivity;
import com.braratra.cloudtool.ui.login.utils.LoginUtil;
import com.braratra.cloudtool.utils.CacheManage;
import com.braratra.cloudtool.utils.OrganizationManage;
import com.braratra.cloudtool.utils.db.OrganDbUtil;
import com.braratra.cloudtool.utils.network.retrofit.RetrofitManager;
import com.braratra.common.base.ActivityManager;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.InetAddress;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import stubs.cloud.CloudServer;

/**
 * The cloud in tests: a MockWebServer on 127.0.0.1 (set as ServerManage's server, ws and organ server) answering each
 * path as set by ok()/reply(), else with the fallback body given (null: 404). It clears the app singletons that
 * outlive one Robolectric test.
 */
public final class Cloud implements AutoCloseable {
    /** A bare success, the home screens' fallback. */
    public static final String OK = "{\"msgType\":10000,\"message\":\"\"}";
    /** Company A (lines and cars under it) and company B; the ids are what the tests look for. */
    public static final String TREE = "["
            + "{\"id\":\"A\",\"name\":\"CompanyA\",\"type\":\"COM\",\"parentId\":\"root\"},"
            + "{\"id\":\"B\",\"name\":\"CompanyB\",\"type\":\"COM\",\"parentId\":\"root\"},"
            + "{\"id\":\"A1\",\"name\":\"BranchA1\",\"type\":\"SUBCOM\",\"parentId\":\"A\"},"
            + "{\"id\":\"L1\",\"name\":\"Line1\",\"type\":\"LINE\",\"parentId\":\"A1\"},"
            + "{\"id\":\"C1\",\"name\":\"Bus101\",\"type\":\"CAR\",\"parentId\":\"L1\",\"eqmtCd\":\"EQ1\",\"typeDetail\":\"CAT00001\","
            + "\"carModel\":\"XMQ6127\",\"eqmtId1\":\"DEV01\",\"simCardno2\":\"13900000001\"},"
            + "{\"id\":\"C2\",\"name\":\"Bus102\",\"type\":\"CAR\",\"parentId\":\"L1\",\"typeDetail\":\"CAT00001\"},"
            + "{\"id\":\"C3\",\"name\":\"Bus103\",\"type\":\"CAR\",\"parentId\":\"L1\"},"
            + "{\"id\":\"C4\",\"name\":\"Bus104\",\"type\":\"CAR\",\"parentId\":\"A1\"},"
            + "{\"id\":\"D1\",\"name\":\"DriverWang\",\"type\":\"DRIVER\",\"parentId\":\"A1\"}]";
    /** Two saved stations of collection R1 (S1 with WGS-84 only, S2 with GCJ-02 too) and its track. */
    public static final String STATIONS = "[{\"stnId\":\"S1\",\"stnSn\":\"1\",\"stnAlias\":\"起点站\","
            + "\"direction\":\"上行\",\"lgt\":\"116.4\",\"ltt\":\"39.9\",\"gaodeLgt\":\"0\",\"gaodeLtt\":\"0\"},"
            + "{\"stnId\":\"S2\",\"stnSn\":\"2\",\"stnAlias\":\"弯道\",\"direction\":\"下行\","
            + "\"lgt\":\"116.41\",\"ltt\":\"39.91\",\"gaodeLgt\":\"116.416\",\"gaodeLtt\":\"39.911\"}]";
    public static final String TRACK = "[{\"gaodeLgt\":116.406,\"gaodeLtt\":39.901},{\"lgt\":116.41,\"ltt\":39.91}]";

    public final MockWebServer server = new MockWebServer();
    private final Map<String, MockResponse> replies = new ConcurrentHashMap<>();

    public Cloud(String fallback) throws Exception {
        resetApp();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                MockResponse reply = replies.get(path(request));
                return reply != null ? reply : fallback != null ? new MockResponse().setBody(fallback)
                        : new MockResponse().setResponseCode(404);
            }
        });
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        String base = server.url("/").toString();
        ServerManage.setServer(base);
        ServerManage.setWs(base.replace("http", "ws"));
        ServerManage.setOrganServer(base);
    }

    /** Singletons outlive a Robolectric test; drop them so each test sees its own application. */
    public static void resetApp() throws Exception {
        reset(CacheManage.class, "instance");
        RetrofitManager.mRetrofitManager = null;
        ActivityManager.getInstance().finishAllActivity();
        LoginUtil.getInstance().isLogin = false;
        DialogActivity.IsDone = false;
    }

    private static void reset(Class<?> type, String field) throws Exception {
        Field f = type.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, null);
    }

    private static String path(RecordedRequest request) {
        return request.getRequestUrl().encodedPath().substring(1);
    }

    /**
     * Points the app at the cloud stand-in and leaves the user logged in there as the login screen does (user and
     * token saved); the stand-in's base URL.
     */
    public static String standIn(CloudServer standIn, String user, String password) throws Exception {
        resetApp();
        String base = "http://127.0.0.1:" + standIn.httpPort() + "/";
        ServerManage.setServer(base);
        ServerManage.setOrganServer(base);
        UserInfo info = new Gson().fromJson(post(base + "toolkit/login/enter", "acctName", user, "password", password),
                UserInfo.class);
        CacheManage.getInstance().saveUserName(user);
        CacheManage.getInstance().saveUserInfo(info);
        CacheManage.getInstance().saveUserTokenId(info.getTokenId());
        return base;
    }

    /** The obj of the stand-in's answer to a form post (name, value, ...) with the saved token. */
    public static JsonElement post(String url, String... form) throws IOException {
        FormBody.Builder body = new FormBody.Builder();
        for (int i = 0; i < form.length; i += 2) {
            body.add(form[i], form[i + 1]);
        }
        String token = CacheManage.getInstance().getUserTokenId();
        Request.Builder request = new Request.Builder().url(url).post(body.build());
        try (Response response = new OkHttpClient().newCall(token == null ? request.build()
                : request.header("tokenId", token).build()).execute()) {
            return JsonParser.parseString(response.body().string()).getAsJsonObject().get("obj");
        }
    }

    /** The home screens' user U1 "tester", with the organ DB handle and organ tree cleared. */
    public Cloud asTester() throws Exception {
        reset(OrganDbUtil.class, "instance");
        OrganizationManage.getInstance().clean();
        CacheManage.getInstance().saveUserName("tester");
        CacheManage.getInstance().saveUserInfo(new Gson().fromJson("{\"id\":\"U1\",\"name\":\"Tester\"}", UserInfo.class));
        return this;
    }

    /** The line collection's user of organ O1, with the location permission granted and GPS on. */
    public Cloud asCollector() {
        UserInfo user = new UserInfo();
        user.setOrganId("O1");
        user.setCorpId("100");
        CacheManage.getInstance().saveUserInfo(user);
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        return this;
    }

    /** TREE as the app holds it, also loaded into OrganizationManage with the organ cache flag set. */
    public static List<OrganizationEntity> loadTree() {
        List<OrganizationEntity> tree = new Gson().fromJson(TREE, new TypeToken<List<OrganizationEntity>>() {
        }.getType());
        OrganizationManage.getInstance().init(tree);
        CacheManage.getInstance().saveIsCacheOrgan(true);
        return tree;
    }

    /** Answers path with {msgType 10000, obj}. */
    public Cloud ok(String path, String obj) {
        return reply(path, "{\"msgType\":10000,\"message\":\"\",\"obj\":" + obj + "}");
    }

    public Cloud reply(String path, String json) {
        return reply(path, new MockResponse().setBody(json));
    }

    public Cloud reply(String path, MockResponse response) {
        replies.put(path, response);
        return this;
    }

    /**
     * Waits (10 s at most) for the request to path, running the main looper meanwhile (a reply may start the next
     * request); earlier requests to other paths are passed over.
     */
    public RecordedRequest take(String path) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            RecordedRequest request = server.takeRequest(20, TimeUnit.MILLISECONDS);
            if (request == null) {
                shadowOf(Looper.getMainLooper()).idle();
            } else if (path.equals(path(request))) {
                return request;
            }
        }
        fail("no request to " + path + "; last toast: " + ShadowToast.getTextOfLatestToast());
        return null;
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

    @Override
    public void close() throws IOException {
        server.shutdown();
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
        take("toolkit/login/getUpgVrsn");
        return main;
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

    /** Checks the request's parameters (query of a GET, form of a POST): name, value, name, value... */
    public static void assertParams(RecordedRequest request, String... nameValues) {
        HttpUrl form = HttpUrl.get("http://form/?" + request.getBody().readUtf8());
        for (int i = 0; i < nameValues.length; i += 2) {
            String value = request.getRequestUrl().queryParameter(nameValues[i]);
            assertEquals(nameValues[i], nameValues[i + 1], value != null ? value : form.queryParameter(nameValues[i]));
        }
    }

    /** Runs the clock (2 s steps, for the screens' delayed close) until the screen finishes. */
    public static void awaitFinish(Activity screen) throws InterruptedException {
        idleUntil(() -> {
            ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
            return screen.isFinishing();
        });
    }

    /** Taps item position of a ListView/GridView as the user would. */
    public static void tapItem(AdapterView<?> list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    /**
     * The first object of the given type reachable through the fields of AMap's classes (breadth first), e.g. the
     * listener a screen handed to AMap: AMap keeps it in its delegate and draws nothing here to tap on.
     */
    public static <T> T reach(Object root, Class<T> type) throws IllegalAccessException {
        LinkedList<Object> queue = new LinkedList<>(Collections.singleton(root));
        Set<Object> seen = Collections.newSetFromMap(new IdentityHashMap<>());
        while (!queue.isEmpty() && seen.size() < 20000) {
            Object next = queue.poll();
            if (type.isInstance(next)) {
                return type.cast(next);
            } else if (next == null || !seen.add(next)) {
                continue;
            } else if (next instanceof Object[]) {
                queue.addAll(Arrays.asList((Object[]) next));
            } else if (next instanceof Collection || next instanceof Map) {
                queue.addAll(next instanceof Map ? ((Map<?, ?>) next).values() : (Collection<?>) next);
            }
            for (Class<?> c = next.getClass(); c.getName().startsWith("com.amap"); c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    if (!field.getType().isPrimitive() && !Modifier.isStatic(field.getModifiers())) {
                        field.setAccessible(true);
                        queue.add(field.get(next));
                    }
                }
            }
        }
        return null;
    }

    /** Taps the screen's marker with this title (a marker AMap made, handed to the screen's listener); the popup. */
    public static View tapMarker(MapView mapView, String title) throws Exception {
        AMap map = mapView.getMap();
        reach(map, AMap.OnMarkerClickListener.class).onMarkerClick(map.addMarker(new MarkerOptions().title(title)));
        return topWindow();
    }

    /** The root view of the window shown last (a popup window or dialog). */
    @SuppressWarnings("unchecked")
    public static View topWindow() throws Exception {
        Class<?> global = Class.forName("android.view.WindowManagerGlobal");
        Field views = global.getDeclaredField("mViews");
        views.setAccessible(true);
        List<View> list = (List<View>) views.get(global.getMethod("getInstance").invoke(null));
        return list.get(list.size() - 1);
    }
}
