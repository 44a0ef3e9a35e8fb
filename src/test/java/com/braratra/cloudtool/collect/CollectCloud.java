package com.braratra.cloudtool.collect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.MarkerOptions;
import com.braratra.cloudtool.base.ServerManage;
import com.braratra.cloudtool.bean.UserInfo;
import com.braratra.cloudtool.utils.CacheManage;
import com.braratra.cloudtool.utils.network.retrofit.RetrofitManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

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

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * The cloud of the line-collection tests: a MockWebServer on 127.0.0.1 answering each path under
 * toolkit/baseStnLineGps/ with {msgType 10000, obj} (a bare success when no reply is set). It signs in a user of
 * organ O1, grants the location permission and turns GPS on.
 */
public final class CollectCloud implements AutoCloseable {
    /** Two saved stations of collection R1 (S1 with WGS-84 only, S2 with GCJ-02 too) and its track. */
    public static final String STATIONS = "[{\"stnId\":\"S1\",\"stnSn\":\"1\",\"stnAlias\":\"起点站\","
            + "\"direction\":\"上行\",\"lgt\":\"116.4\",\"ltt\":\"39.9\",\"gaodeLgt\":\"0\",\"gaodeLtt\":\"0\"},"
            + "{\"stnId\":\"S2\",\"stnSn\":\"2\",\"stnAlias\":\"弯道\",\"direction\":\"下行\","
            + "\"lgt\":\"116.41\",\"ltt\":\"39.91\",\"gaodeLgt\":\"116.416\",\"gaodeLtt\":\"39.911\"}]";
    public static final String TRACK = "[{\"gaodeLgt\":116.406,\"gaodeLtt\":39.901},{\"lgt\":116.41,\"ltt\":39.91}]";

    private final MockWebServer server = new MockWebServer();
    private final Map<String, String> replies = new ConcurrentHashMap<>();

    public CollectCloud() throws Exception {
        Field cache = CacheManage.class.getDeclaredField("instance");
        cache.setAccessible(true);
        cache.set(null, null);
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return new MockResponse().setBody(replies.getOrDefault(path(request), "{\"msgType\":10000}"));
            }
        });
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        ServerManage.setServer(server.url("/").toString());
        RetrofitManager.mRetrofitManager = null;
        UserInfo user = new UserInfo();
        user.setOrganId("O1");
        user.setCorpId("100");
        CacheManage.getInstance().saveUserInfo(user);
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    private static String path(RecordedRequest request) {
        return request.getRequestUrl().encodedPath().replace("/toolkit/baseStnLineGps/", "");
    }

    /** Answers toolkit/baseStnLineGps/name with obj (JSON). */
    public CollectCloud reply(String name, String obj) {
        replies.put(name, "{\"msgType\":10000,\"message\":\"\",\"obj\":" + obj + "}");
        return this;
    }

    /**
     * Waits for the request to toolkit/baseStnLineGps/name, running the main looper meanwhile (a reply may start
     * the next request); earlier requests to other paths are passed over.
     */
    public RecordedRequest await(String name) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            RecordedRequest request = server.takeRequest(20, TimeUnit.MILLISECONDS);
            if (request == null) {
                shadowOf(Looper.getMainLooper()).idle();
            } else if (name.equals(path(request))) {
                return request;
            }
        }
        fail("no request to " + name);
        return null;
    }

    /** Checks the request's parameters (query of a GET, form of a POST): name, value, name, value... */
    public static void assertParams(RecordedRequest request, String... nameValues) {
        HttpUrl form = HttpUrl.get("http://form/?" + request.getBody().readUtf8());
        for (int i = 0; i < nameValues.length; i += 2) {
            String value = request.getRequestUrl().queryParameter(nameValues[i]);
            assertEquals(nameValues[i], nameValues[i + 1], value != null ? value : form.queryParameter(nameValues[i]));
        }
    }

    @Override
    public void close() throws IOException {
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
