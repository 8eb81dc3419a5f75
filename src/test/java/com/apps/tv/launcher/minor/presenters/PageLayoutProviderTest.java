/*
 * Robolectric tests of loading the home layout and of the token handling behind content requests.
 * A load builds pages and rows. A repeat load with an unchanged etag keeps the cached objects and
 * calls back once. A failed load clears the etag. An expired or rejected token is refreshed or
 * replaced before requests. Callbacks bump atomic counters that the tests poll with waitUntil.
 */
package com.apps.tv.launcher.minor.presenters;

import static com.mk.tv.smartlauncher.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.apps.tv.launcher.minor.bean.ItemInfo;
import com.apps.tv.launcher.minor.bean.PageInfo;
import com.apps.tv.launcher.minor.bean.RowInfo;
import com.apps.tv.launcher.minor.bean.ItemVideoDetailBean;
import com.apps.tv.launcher.minor.bean.VideoInfo;
import com.apps.tv.launcher.minor.bean.VideoRelatedMoreBean;
import com.apps.tv.launcher.minor.network.RetrofitServiceManager;
import com.mk.tv.smartlauncher.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class PageLayoutProviderTest {

    /**
     * Atomic, because callbacks may arrive off the test thread. loaded() waits for exactly one
     * success, so each test relies on its own fresh counters.
     */
    private final AtomicInteger mSuccesses = new AtomicInteger();
    private final AtomicInteger mFailures = new AtomicInteger();
    private final PageLayoutProvider.OnQueryDataCallback mCallback = new PageLayoutProvider.OnQueryDataCallback() {
        @Override
        public void onSuccess() {
            mSuccesses.incrementAndGet();
        }

        @Override
        public void onFailed(int statusCode, String message) {
            mFailures.incrementAndGet();
        }
    };

    @Before
    public void setUp() throws Exception {
        TestSupport.freshProcess();
        // Device data must be initialised before any layout or token request.
        DeviceManager.getInstance().init(RuntimeEnvironment.getApplication());
    }

    /**
     * Starts a load and returns once the first success arrives.
     */
    private PageLayoutProvider loaded() {
        PageLayoutProvider provider = new PageLayoutProvider();
        provider.loadData(mCallback);
        waitUntil("the layout loads", () -> mSuccesses.get() == 1);
        return provider;
    }

    @Test
    public void aLoadBuildsPagesAndRowsAndASecondLoadWithTheSameEtagKeepsThem() {
        PageLayoutProvider provider = loaded();
        String etag = provider.getCacheEtag();
        // The etag is a 32-character string, and the first page carries the same value.
        assertEquals(32, etag.length());
        assertEquals(3, provider.getPageSize());
        PageInfo home = provider.getPageInfo(0);
        assertEquals("Home", home.getName());
        assertEquals(etag, home.getEtag());
        // Apps, the device's inputs placed after them, the gallery, music, banner and Prime rows
        assertEquals(6, home.getSize());
        RowInfo apps = home.getItem(0);
        assertEquals(6, apps.getSize());
        assertEquals("com.netflix.ninja", apps.getItem(2).getRelated());
        assertEquals(ItemInfo.ItemType.INPUT, home.getItem(1).getItemType());
        assertEquals(2, home.getItem(4).getItemType());
        assertEquals("unit-home-banner", home.getItem(4).getSource());
        RowInfo gallery = home.getItem(2);
        assertEquals(ItemInfo.PendingType.WEBSITE, gallery.getItem(0).getPendingType());
        assertEquals(ItemInfo.PendingType.APP_SPEC_YOUTUBE, gallery.getItem(1).getPendingType());
        assertEquals("music", home.getItem(3).getCategory());

        // The second load answers from the cache with a success. Then, 1.5 s later, the page must
        // be the same instance and there must be no further success or failure. An unchanged etag
        // therefore neither rebuilds pages nor calls back again.
        provider.loadData(mCallback);
        waitUntil("the cached layout shows", () -> mSuccesses.get() == 2);
        PageInfo cachedHome = provider.getPageInfo(0);
        long settled = System.currentTimeMillis() + 1500;
        waitUntil("the network copy is compared", () -> System.currentTimeMillis() > settled);
        assertSame(cachedHome, provider.getPageInfo(0));
        assertEquals(3, provider.getPageSize());
        assertEquals(2, mSuccesses.get());
        assertEquals(etag, provider.getCacheEtag());
        assertEquals(0, mFailures.get());
    }

    @Test
    public void aFailedRegistrationClearsTheEtagAndReportsFailure() throws Exception {
        // The first load stores a non-empty etag. After a fresh process while offline, the next
        // load must fail, leave the etag empty, and add no success to the first one.
        assertTrue(loaded().getCacheEtag().length() > 0);
        TestSupport.freshProcess();
        TestSupport.setOnline(false);

        PageLayoutProvider provider = new PageLayoutProvider();
        provider.loadData(mCallback);
        waitUntil("the load fails", () -> mFailures.get() == 1);
        assertEquals("", provider.getCacheEtag());
        assertEquals(1, mSuccesses.get());
    }

    @Test
    public void anExpiredTokenIsRefreshedBeforeARowFetchesItsVideos() throws Exception {
        loaded();
        String firstToken = TokenManager.getInstance().getToken();
        // the token was issued for 7200 s; move its issue time back past that
        Field issued = TokenManager.class.getDeclaredField("mLastTokenTimestamp");
        issued.setAccessible(true);
        issued.setLong(TokenManager.getInstance(), System.currentTimeMillis() - 7201 * 1000L);
        // Backdating the issue time must make isExpires true before the row query.
        assertTrue(TokenManager.getInstance().isExpires());

        // A row asking for 4 children. Fetching it must refresh the token first, so the token
        // changes and the row holds four video items from the row's source.
        RowInfo row = new RowInfo(new PageInfo());
        row.setSource("youtube");
        row.setCategory("music");
        row.setChildCount(4);
        AtomicInteger filled = new AtomicInteger();
        new PageContentProvider().queryRowContent(row, new PageContentProvider.OnQueryCallback() {
            @Override
            public void onSuccess() {
                filled.incrementAndGet();
            }

            @Override
            public void onFailed() {
            }
        });
        waitUntil("the row fills", () -> filled.get() == 1);
        assertNotEquals(firstToken, TokenManager.getInstance().getToken());
        assertEquals(4, row.getSize());
        assertEquals("yt-music-01", ((VideoInfo) row.getItem(0)).getVideoId());
        assertEquals("youtube", row.getItem(3).getSource());
        assertEquals("video", row.getItem(0).getTypeName());
    }

    /**
     * Same backdating as above, shared by the failure test.
     */
    private static void expireToken() throws Exception {
        Field issued = TokenManager.class.getDeclaredField("mLastTokenTimestamp");
        issued.setAccessible(true);
        issued.setLong(TokenManager.getInstance(), System.currentTimeMillis() - 7201 * 1000L);
    }

    /**
     * Starts a row fetch, a detail query and a related query together. Each failure appends its
     * own name, so one call adds up to three entries.
     */
    private static void queryRowDetailAndRelated(List<String> failed) {
        RowInfo row = new RowInfo(new PageInfo());
        row.setSource("youtube");
        new PageContentProvider().queryRowContent(row, new PageContentProvider.OnQueryCallback() {
            public void onSuccess() {}
            public void onFailed() {
                failed.add("row");
            }
        });
        new VideoDetailProvider().queryVideoDetail("youtube", "yt-music-01", new VideoDetailProvider.OnQueryDetailCallback() {
            public void onSuccess(ItemVideoDetailBean bean) {}
            public void onFailed() {
                failed.add("detail");
            }
        });
        new VideoDetailProvider().queryVideoRelatedData("youtube", "yt-music-01", 10, new VideoDetailProvider.OnQueryVideoRelatedCallback() {
            public void onSuccess(VideoRelatedMoreBean bean) {}
            public void onFailed() {
                failed.add("related");
            }
        });
    }

    @Test
    public void failedRequestsAndRefreshesReachTheCallersAndARejectedRefreshTokenRegistersAgain() throws Exception {
        loaded();
        List<String> failed = new CopyOnWriteArrayList<>();
        TestSupport.setOnline(false);
        queryRowDetailAndRelated(failed);
        // Offline, all three requests fail, giving 3 entries. After the token expires, the refresh
        // before each request fails too, adding 3 more for 6.
        waitUntil("the requests fail", () -> failed.size() == 3);
        expireToken();
        queryRowDetailAndRelated(failed);
        waitUntil("the refreshes fail", () -> failed.size() == 6);
        TestSupport.setOnline(true);

        Field refresh = TokenManager.class.getDeclaredField("mRefreshToken");
        refresh.setAccessible(true);
        // A refresh token the server rejects. The first refresh reports 401 through onFail, and
        // the next one registers the device again and gets a token.
        refresh.set(TokenManager.getInstance(), "refresh-token-the-server-forgot");
        List<String> tries = new CopyOnWriteArrayList<>();
        TokenManager.OnRequestTokenCallback record = new TokenManager.OnRequestTokenCallback() {
            public void onSuccess(String token) {
                tries.add("token");
            }
            public void onFail(int code, String msg) {
                tries.add("failed " + code);
            }
        };
        TokenManager.getInstance().refreshToken(record);
        waitUntil("the refresh is refused", () -> tries.size() == 1);
        TokenManager.getInstance().refreshToken(record);
        waitUntil("the device registers again", () -> tries.size() == 2);
        assertEquals("[failed 401, token]", tries.toString());

        // With a different client type and the cloud URL property cleared, the host must resolve
        // to that client type's default. The finally block restores both and calls getDpHostUrl
        // once more with the restored values.
        DeviceManager.getInstance().setClientType("MK-EU-51M-0001A");
        // clearProperty returns the previous value, which is put back in the finally block.
        String cloud = System.clearProperty(RetrofitServiceManager.CLOUD_URL_PROPERTY);
        try {
            assertEquals("https://eu.dp.tvcloud.example/dp-service", RetrofitServiceManager.getInstance().getDpHostUrl());
        } finally {
            System.setProperty(RetrofitServiceManager.CLOUD_URL_PROPERTY, cloud);
            DeviceManager.getInstance().setClientType("MK-NA-51M-0001A");
            RetrofitServiceManager.getInstance().getDpHostUrl();
        }
    }
}
