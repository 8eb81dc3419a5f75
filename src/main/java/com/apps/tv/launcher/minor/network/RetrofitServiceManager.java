/*
 * Holds the app's single Retrofit instance and three cloud host prefixes (layout, content and
 * record), chosen from the device's zone. The lazily created singleton first resolves the hosts,
 * then builds an OkHttp client with a disk cache, a cache-control interceptor, basic logging and
 * timeouts, and wraps it in Retrofit with the RxJava2 adapter and the Gson converter. Callers get
 * services from createHttpService and usually add a path to one of the host getters to form the
 * full request address. The cloud.url system property can send all three hosts to a single server.
 */
package com.apps.tv.launcher.minor.network;

import com.apps.tv.launcher.minor.presenters.DeviceManager;
import com.apps.tv.launcher.minor.utils.AppContext;
import com.apps.tv.launcher.minor.utils.NetworkUtils;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.CacheControl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitServiceManager {
    private final String TAG = "RetrofitServiceManager";

    /**
     * When true, every zone resolves to the three test hosts; when false, to the zone's own hosts.
     */
    private final boolean IS_DEBUG = false;
    public static final String BASE_URL = "https://api.rdp.com/v2/movie/";
    /**
     * System property naming one server (scheme, host and port) that replaces every cloud host.
     * Unset, the hosts below are used.
     */
    public static final String CLOUD_URL_PROPERTY = "cloud.url";
    private static final String DP_HOST_AP = "https://ap.dp.tvcloud.example/dp-service";
    private static final String DP_HOST_NA = "https://na.dp.tvcloud.example/dp-service";
    private static final String DP_HOST_LA = "https://la.dp.tvcloud.example/dp-service";
    private static final String DP_HOST_ME = "https://me.dp.tvcloud.example/dp-service";
    private static final String DP_HOST_EU = "https://eu.dp.tvcloud.example/dp-service";
    private static final String DP_HOST_TEST = "https://test.dp.tvcloud.example/dp-service";

    /**
     * There is no EU content or record host; initHostUrl maps EU to the NA ones.
     */
    private static final String CONTENT_HOST_AP = "https://ap.micro.server.tvcloud.example/content-service";
    private static final String CONTENT_HOST_NA = "https://na.micro.server.tvcloud.example/content-service";
    private static final String CONTENT_HOST_LA = "https://la.micro.server.tvcloud.example/content-service";
    private static final String CONTENT_HOST_ME = "https://me.micro.server.tvcloud.example/content-service";
    private static final String CONTENT_HOST_TEST = "https://test-content.jp.tvcloud.example/content-service";

    private static final String RECORD_HOST_AP = "https://ap.micro.server.tvcloud.example/AndroidEvent";
    private static final String RECORD_HOST_NA = "https://na.micro.server.tvcloud.example/AndroidEvent";
    private static final String RECORD_HOST_LA = "https://la.micro.server.tvcloud.example/AndroidEvent";
    private static final String RECORD_HOST_ME = "https://me.micro.server.tvcloud.example/AndroidEvent";
    private static final String RECORD_HOST_TEST = "https://test.micro.server.tvcloud.example/AndroidEvent";

    /**
     * initHostUrl sets all three together, in the constructor and on every getDpHostUrl call, and
     * the getters read them without synchronization.
     */
    private String DP_HOST_URL;
    private String CONTENT_HOST_URL;
    private String RECORD_HOST_URL;

    /**
     * In seconds: 5 for connecting and 10 for each read and write.
     */
    private static final int DEFAULT_TIME_OUT = 5;
    private static final int DEFAULT_READ_TIME_OUT = 10;

    private Retrofit mRetrofit;

    /**
     * Runs once, on the first getInstance call; DeviceManager must already report a zone, because
     * the hosts are resolved before the client is built.
     */
    private RetrofitServiceManager() {
        initHostUrl();
        OkHttpClient client = buildOkHttpClient();
        mRetrofit = new Retrofit.Builder()
                .client(client)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .baseUrl(BASE_URL)
                .build();
    }

    private void initHostUrl() {
        String zone = DeviceManager.getInstance().getZone();
        // Matching is exact and case-sensitive: any other value, such as lowercase ap, takes the
        // default branch and gets the NA hosts.
        switch (zone) {
            case "AP":
                DP_HOST_URL = IS_DEBUG ? DP_HOST_TEST : DP_HOST_AP;
                CONTENT_HOST_URL = IS_DEBUG ? CONTENT_HOST_TEST : CONTENT_HOST_AP;
                RECORD_HOST_URL = IS_DEBUG ? RECORD_HOST_TEST : RECORD_HOST_AP;
                break;
            case "NA":
                DP_HOST_URL = IS_DEBUG ? DP_HOST_TEST : DP_HOST_NA;
                CONTENT_HOST_URL = IS_DEBUG ? CONTENT_HOST_TEST : CONTENT_HOST_NA;
                RECORD_HOST_URL = IS_DEBUG ? RECORD_HOST_TEST : RECORD_HOST_NA;
                break;
            case "LA":
                DP_HOST_URL = IS_DEBUG ? DP_HOST_TEST : DP_HOST_LA;
                CONTENT_HOST_URL = IS_DEBUG ? CONTENT_HOST_TEST : CONTENT_HOST_LA;
                RECORD_HOST_URL = IS_DEBUG ? RECORD_HOST_TEST : RECORD_HOST_LA;
                break;
            case "ME":
                DP_HOST_URL = IS_DEBUG ? DP_HOST_TEST : DP_HOST_ME;
                CONTENT_HOST_URL = IS_DEBUG ? CONTENT_HOST_TEST : CONTENT_HOST_ME;
                RECORD_HOST_URL = IS_DEBUG ? RECORD_HOST_TEST : RECORD_HOST_ME;
                break;
            case "EU":
                // EU has a host of its own for the layout only; content and records use NA.
                DP_HOST_URL = IS_DEBUG ? DP_HOST_TEST : DP_HOST_EU;
                CONTENT_HOST_URL = IS_DEBUG ? CONTENT_HOST_TEST : CONTENT_HOST_NA;
                RECORD_HOST_URL = IS_DEBUG ? RECORD_HOST_TEST : RECORD_HOST_NA;
                break;
            default:
                DP_HOST_URL = IS_DEBUG ? DP_HOST_TEST : DP_HOST_NA;
                CONTENT_HOST_URL = IS_DEBUG ? CONTENT_HOST_TEST : CONTENT_HOST_NA;
                RECORD_HOST_URL = IS_DEBUG ? RECORD_HOST_TEST : RECORD_HOST_NA;
                break;
        }
        // -Dcloud.url=http://host:port sends every host to that server, keeping the paths.
        String cloudUrl = System.getProperty(CLOUD_URL_PROPERTY);
        if (cloudUrl != null) {
            // The pattern matches the scheme and authority up to the first slash, so only that
            // part is replaced and the service path stays. A trailing slash in the property would
            // leave a double slash, and replaceFirst reads $ and backslash in cloudUrl as
            // replacement syntax.
            DP_HOST_URL = DP_HOST_URL.replaceFirst("^https://[^/]+", cloudUrl);
            CONTENT_HOST_URL = CONTENT_HOST_URL.replaceFirst("^https://[^/]+", cloudUrl);
            RECORD_HOST_URL = RECORD_HOST_URL.replaceFirst("^https://[^/]+", cloudUrl);
        }
    }

    /**
     * Resolving again here picks up a zone change in DeviceManager and also refreshes the content
     * and record hosts; the other two getters return whatever the last resolution set.
     */
    public String getDpHostUrl() {
        initHostUrl();
        return DP_HOST_URL;
    }

    public String getContentHostUrl() {
        return CONTENT_HOST_URL;
    }

    public String getRecordHostUrl() {
        return RECORD_HOST_URL;
    }

    private OkHttpClient buildOkHttpClient() {
        File cacheDir = new File(AppContext.getAppContext().getCacheDir(), "HttpCache");
        // 50 * 1024 * 1024 is 52,428,800 bytes of responses, kept in HttpCache under the app's
        // cache directory.
        Cache cache = new Cache(cacheDir, 50 * 1024 * 1024);
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.cache(cache);
        // Application interceptors run in the order they are added, so logging sees the request
        // after the cache interceptor may have switched it to FORCE_CACHE.
        builder.addInterceptor(buildCacheInterceptor());
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        // Headers and bodies carry access tokens, so only request lines are logged
        logging.setLevel(HttpLoggingInterceptor.Level.BASIC);
        builder.addInterceptor(logging);
        builder.connectTimeout(DEFAULT_TIME_OUT, TimeUnit.SECONDS);
        builder.writeTimeout(DEFAULT_READ_TIME_OUT, TimeUnit.SECONDS);
        builder.readTimeout(DEFAULT_READ_TIME_OUT, TimeUnit.SECONDS);
        return builder.build();
    }

    private Interceptor buildCacheInterceptor() {
        Interceptor interceptor = new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request();

                // Offline, FORCE_CACHE makes OkHttp answer from the disk cache only; a request
                // with nothing cached gets a 504 response instead of a network call.
                if (!NetworkUtils.isActiveNetworkConnected(AppContext.getAppContext())) {
                    request = request.newBuilder()
                            .cacheControl(CacheControl.FORCE_CACHE)
                            .build();
                }
                Response response = chain.proceed(request);
                // Connectivity is checked again after the call, so this branch follows the state
                // at response time. Online, the response's Cache-Control is replaced by the
                // request's own directives, which form an empty string when the request set none.
                if (NetworkUtils.isActiveNetworkConnected(AppContext.getAppContext())) {
                    String cacheControl = request.cacheControl().toString();
                    return response.newBuilder()
                            .header("Cache-Control", cacheControl)
                            .removeHeader("Pragma")
                            .build();
                } else {
                    // 60 * 60 * 24 * 7 = 604,800 seconds, the seven days during which a stale
                    // cached response may still be served.
                    int maxStale = 60 * 60 * 24 * 7;
                    return response.newBuilder()
                            .header("Cache-Control", "public, only-if-cached, max-stale=" + maxStale)
                            .removeHeader("Pragma")
                            .build();
                }
            }
        };

        return interceptor;
    }

    /**
     * The JVM initializes SingletonHolder once, on first access, so concurrent first calls share
     * one instance and nothing is built before getInstance runs.
     */
    public static RetrofitServiceManager getInstance() {
        return RetrofitServiceManager.SingletonHolder.INSTANCE;
    }

    private static class SingletonHolder {
        private static final RetrofitServiceManager INSTANCE = new RetrofitServiceManager();
    }

    /**
     * Every service created here shares the same OkHttp client, cache, interceptors, RxJava2
     * adapter and Gson converter.
     */
    public <Y> Y createHttpService(Class<Y> cls) {
        return mRetrofit.create(cls);
    }

    public Retrofit getRetrofit() {
        return mRetrofit;
    }
}
