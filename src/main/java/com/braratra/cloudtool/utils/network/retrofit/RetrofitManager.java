/*
 * Builds the one shared Retrofit APIService whose OkHttp client adds the cached login token and
 * stored cookies to each outgoing request and saves cookies from each response. The base URL and
 * token are read once, in the constructor, while cookies are read and written through CacheManage
 * on every call. Setting mRetrofitManager to null makes the next getInstance build a fresh client
 * with the current token and server.
 */
package com.braratra.cloudtool.utils.network.retrofit;

import android.text.TextUtils;

import com.braratra.cloudtool.base.APIService;
import com.braratra.cloudtool.base.ServerManage;
import com.braratra.cloudtool.utils.CacheManage;

import java.io.IOException;
import java.util.HashSet;
import java.util.List;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit单例，基地址为ServerManage当前选中的平台地址。
 * 每个请求带上登录令牌(tokenId头)和服务器下发的cookie；令牌在创建时读取，
 * 所以登录或切换地址后把mRetrofitManager置空以重新创建。
 */
public class RetrofitManager {
    /**
     * Public and mutable so other code can set it to null and force a rebuild on the next
     * getInstance.
     */
    public static RetrofitManager mRetrofitManager;
    private final APIService apiService;

    private RetrofitManager() {
        // Captured once here; a token saved later does not reach this client until the instance is
        // rebuilt.
        final String tokenId = CacheManage.getInstance().getUserTokenId();
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Request.Builder builder = chain.request().newBuilder();
                        // With no stored token the header is left out entirely instead of being
                        // sent empty.
                        if (!TextUtils.isEmpty(tokenId)) {
                            builder.header("tokenId", tokenId);
                        }
                        // Cookies are read for each request, unlike the token, so cookies saved by
                        // earlier responses are sent at once.
                        HashSet<String> cookies = CacheManage.getInstance().getCookie();
                        if (cookies != null && !cookies.isEmpty()) {
                            // A set holding "a=1" and "b=2" is sent as "a=1; b=2" (set order is
                            // not fixed).
                            builder.header("Cookie", TextUtils.join("; ", cookies));
                        }
                        Response response = chain.proceed(builder.build());
                        // Only responses that carry Set-Cookie headers update the cache; responses
                        // without them leave the stored cookies alone.
                        List<String> setCookies = response.headers("Set-Cookie");
                        if (!setCookies.isEmpty()) {
                            HashSet<String> received = new HashSet<>();
                            for (String setCookie : setCookies) {
                                // Keeps just the name=value part, so "sid=abc; Path=/; HttpOnly"
                                // becomes "sid=abc".
                                received.add(setCookie.split(";")[0]);
                            }
                            CacheManage.getInstance().saveCookie(received);
                        }
                        return response;
                    }
                })
                .build();
        // The base URL is taken from ServerManage at build time, so switching servers also needs a
        // rebuild.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(ServerManage.getServer())
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
        apiService = retrofit.create(APIService.class);
    }

    /**
     * Double-checked locking: the outer test skips the lock once built, the inner one stops two
     * threads that both saw null from building twice.
     */
    public static RetrofitManager getInstance() {
        if (mRetrofitManager == null) {
            synchronized (RetrofitManager.class) {
                if (mRetrofitManager == null) {
                    mRetrofitManager = new RetrofitManager();
                }
            }
        }
        return mRetrofitManager;
    }

    public APIService getApiService() {
        return apiService;
    }
}
