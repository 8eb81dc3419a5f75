/*
 * Robolectric tests that start the launcher activity, wait for its Home page to load, then click
 * tiles in the apps, input, video, gallery and banner rows and check the intents started, the
 * toasts shown and the records kept. Each test begins from TestSupport.freshProcess. The helpers
 * startHome, onPage and scrollTo poll through waitUntil, scrolling a page's RecyclerView 200
 * pixels per poll until the wanted row shows. Started activities are popped one at a time from the
 * application or activity shadow, so each check consumes the intent from the click just before it.
 * The input test installs a proxy TV input service with publishTvInputs before the activity
 * starts.
 */
package com.mk.tv.smartlauncher.ui;

import static com.mk.tv.smartlauncher.Screens.page;
import static com.mk.tv.smartlauncher.Screens.row;
import static com.mk.tv.smartlauncher.Screens.rowWith;
import static com.mk.tv.smartlauncher.Screens.tiles;
import static com.mk.tv.smartlauncher.Screens.title;
import static com.mk.tv.smartlauncher.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.hardware.hdmi.HdmiDeviceInfo;
import android.media.tv.ITvInputManager;
import android.media.tv.TvInputInfo;
import android.os.Binder;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.leanback.widget.HorizontalGridView;
import androidx.recyclerview.widget.RecyclerView;

import com.apps.tv.launcher.minor.bean.FavoriteBean;
import com.apps.tv.launcher.minor.bean.PageInfo;
import com.apps.tv.launcher.minor.bean.RowInfo;
import com.apps.tv.launcher.minor.bean.VideoInfo;
import com.apps.tv.launcher.minor.presenters.FavoriteManager;
import com.apps.tv.launcher.minor.presenters.NativeInputManager;
import com.apps.tv.launcher.minor.presenters.RecentManager;
import com.apps.tv.launcher.minor.presenters.UserActionRecordManager;
import com.apps.tv.launcher.minor.utils.AppUtils;
import com.apps.tv.launcher.minor.view.BaseItemView;
import com.apps.tv.launcher.minor.view.Banner;
import com.apps.tv.launcher.minor.view.ColumnView;
import com.mk.tv.smartlauncher.R;
import com.mk.tv.smartlauncher.TestSupport;
import com.velsavia.ucx.UcxView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Constructor;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.List;
import java.util.function.Function;

@RunWith(RobolectricTestRunner.class)
public class HomeRowsTest {

    /**
     * Used to reach the package manager shadow and the activities started from the application
     * context.
     */
    private Application mApp;

    @Before
    public void setUp() throws Exception {
        // Runs before every test so counts such as the single user-action record in the first test
        // start from the state freshProcess sets up.
        TestSupport.freshProcess();
        mApp = RuntimeEnvironment.getApplication();
    }

    /**
     * Builds the activity through its whole setup lifecycle, then polls until Home has an Apps row
     * and the first title is selected, so tests read tiles only after the asynchronous load is
     * done.
     */
    private static LauncherActivity startHome() {
        LauncherActivity home = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        waitUntil("the Home page shows", () -> page(home, "Home") != null && row(page(home, "Home"), "Apps") != null
                && title(home, 0).isSelected());
        return home;
    }

    /**
     * Scrolls the page down until the row shows its tiles.
     */
    private static View onPage(LauncherActivity home, String page, String row) {
        // The finder returns the row only once it has at least one tile; returning null makes
        // scrollTo scroll further. The row is looked up again on each call because scrolling can
        // recycle its view.
        return scrollTo(home, page, rows -> row(rows, row) != null && !tiles(row(rows, row)).isEmpty() ? row(rows, row) : null);
    }

    /**
     * Polls until find returns a view on the named page, then looks the page up again and returns
     * that view.
     */
    private static View scrollTo(LauncherActivity home, String page, Function<RecyclerView, View> find) {
        waitUntil("a row on " + page + " shows", () -> {
            RecyclerView rows = page(home, page);
            // A missing or hidden page fails the poll without scrolling, so scrolling starts only
            // once the page is on screen.
            if (rows == null || !rows.isShown()) {
                return false;
            }
            if (find.apply(rows) == null) {
                // Scrolls at most once per poll, then checks again at once, so a row that just
                // came into view ends the wait without an extra poll.
                rows.scrollBy(0, 200);
            }
            return find.apply(rows) != null;
        });
        return find.apply(page(home, page));
    }

    /**
     * Each call pops one started activity, so calls must follow the order of the clicks that
     * caused them.
     */
    private Intent nextStarted() {
        return shadowOf(mApp).getNextStartedActivity();
    }

    @Test
    public void appRowLaunchesAnAppAndMoreOpensAllApps() {
        ComponentName netflix = new ComponentName("com.netflix.ninja", "com.netflix.ninja.Main");
        // Registers an activity with a MAIN / LEANBACK_LAUNCHER filter before the launcher starts,
        // so the app list built at start can include it.
        shadowOf(mApp.getPackageManager()).addActivityIfNotPresent(netflix);
        shadowOf(mApp.getPackageManager()).addIntentFilterForActivity(netflix,
                filter(Intent.ACTION_MAIN, Intent.CATEGORY_LEANBACK_LAUNCHER));
        LauncherActivity home = startHome();

        List<View> apps = tiles(row(page(home, "Home"), "Apps"));
        // Tile 2 is expected to start the registered activity and tile 5 to open the full app
        // list.
        apps.get(2).performClick();
        assertEquals(netflix, nextStarted().getComponent());
        // Exactly one record after one launch, which holds only because the test started from a
        // fresh process.
        assertEquals(1, UserActionRecordManager.getInstance().size());

        apps.get(5).performClick();
        Intent more = nextStarted();
        assertEquals(AllAppsActivity.class.getName(), more.getComponent().getClassName());
        AllAppsActivity allApps = Robolectric.buildActivity(AllAppsActivity.class, more).setup().get();
        assertEquals("Apps", ((TextView) allApps.findViewById(R.id.tv_back_apps)).getText().toString());
        RecyclerView grid = allApps.findViewById(R.id.rv_all_apps);
        // The full list holds only the one activity registered above.
        assertEquals(1, grid.getAdapter().getItemCount());
        grid.getChildAt(0).performClick();
        assertEquals(netflix, nextStarted().getComponent());
        // The back link finishes the screen rather than starting another one.
        allApps.findViewById(R.id.ll_back_apps).performClick();
        assertTrue(allApps.isFinishing());
    }

    @Test
    public void inputRowSwitchesInputsAndMoreOpensAllAppsWithInputs() throws Exception {
        // Publishes three inputs: HDMI, a tuner with its own setup activity, and composite. This
        // must happen before startHome so the service is in place when the launcher asks for
        // inputs.
        publishTvInputs(input("hdmi1", TvInputInfo.TYPE_HDMI, "HDMI1", null),
                input("tuner", TvInputInfo.TYPE_TUNER, "TV", "com.example.tvinput.Setup"),
                input("av", TvInputInfo.TYPE_COMPOSITE, "AV", null));
        LauncherActivity home = startHome();
        RecyclerView homePage = page(home, "Home");
        waitUntil("the input row shows", () -> rowWith(homePage, R.id.img_tvinput_foreground) != null);
        List<View> inputs = tiles(rowWith(homePage, R.id.img_tvinput_foreground));
        // USB comes first although no USB input was published, so the row adds that tile on its
        // own. label returns an empty string for a hidden title, so a hidden label fails this
        // check.
        assertEquals(Arrays.asList("USB", "HDMI1", "TV"), Arrays.asList(label(inputs.get(0)), label(inputs.get(1)), label(inputs.get(2))));
        assertEquals("tv_input", NativeInputManager.getInstance().getInputInfo(1).getTypeName());

        inputs.get(1).performClick();
        Intent hdmi = nextStarted();
        // The HDMI tile starts an activity in the com.android.tv package whose data URI carries a
        // fixed device id.
        assertEquals("com.android.tv", hdmi.getComponent().getPackageName());
        assertTrue(hdmi.getData().toString().contains("HW151519232"));
        inputs.get(2).performClick();
        // An input that names a setup activity starts that class directly.
        assertEquals("com.example.tvinput.Setup", nextStarted().getComponent().getClassName());
        inputs.get(0).performClick();
        // The USB tile only shows a toast when no app can handle it.
        assertEquals("Sorry, no USB app was detected！", ShadowToast.getTextOfLatestToast());

        inputs.get(3).performClick();
        // Tile 3 opens the full input list; that intent is read from the activity shadow, not from
        // the application.
        Intent more = shadowOf(home).getNextStartedActivity();
        assertTrue(more.getBooleanExtra("isShowInputList", false));
        AllAppsActivity allInputs = Robolectric.buildActivity(AllAppsActivity.class, more).setup().get();
        assertEquals("Input", ((TextView) allInputs.findViewById(R.id.tv_back_apps)).getText().toString());
        // Four items: the three published inputs plus the USB entry.
        assertEquals(4, ((RecyclerView) allInputs.findViewById(R.id.rv_all_apps)).getAdapter().getItemCount());
    }

    @Test
    public void videoTilesActBySourceAndShowTheFavouriteBadge() {
        // init comes before insert, and both come before startHome, so the music row binds with
        // the favourite already stored.
        FavoriteManager.getInstance().init(mApp);
        FavoriteBean favourite = new FavoriteBean();
        favourite.setVideoID("yt-music-02");
        favourite.setImageURL("http://cover");
        FavoriteManager.getInstance().insert(favourite);
        LauncherActivity home = startHome();

        List<View> music = tiles(onPage(home, "Home", "YouTube Music"));
        assertEquals(View.GONE, music.get(0).findViewById(R.id.img_item_src_favorite).getVisibility());
        // Only the second tile has the favourite's video id, so only it shows the badge.
        assertEquals(View.VISIBLE, music.get(1).findViewById(R.id.img_item_src_favorite).getVisibility());
        music.get(0).performClick();
        // The detail screen is started for a result, so it is read from the for-result queue.
        Intent detail = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(VideoDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("yt-music-01", detail.getStringExtra("videoId"));

        // Focusing the second title switches to the Movies page.
        title(home, 1).requestFocus();
        tiles(onPage(home, "Movies", "Prime movies")).get(0).performClick();
        // The tile starts an intent whose data is AppUtils.PRIME_VIDEO_URI plus the video id, and
        // records the id first in the recent list.
        assertEquals(AppUtils.PRIME_VIDEO_URI + "pv-movie-01", shadowOf(home).getNextStartedActivity().getDataString());
        assertEquals("pv-movie-01", RecentManager.getInstance().queryRecords().get(0).getVideoID());
        tiles(onPage(home, "Movies", "Picked for you")).get(0).performClick();
        assertEquals(AppUtils.YOUTUBE_URI + "rc-01", shadowOf(home).getNextStartedActivity().getDataString());

        // A row built on a fresh PageInfo with no span set. The same view holder is bound first to
        // a remote item that matches the favourite and then to a local drawable item. The badge
        // must end up gone, so binding the local item clears what the remote one set.
        RowInfo unsetSpan = new RowInfo(new PageInfo());
        ColumnView.FavoriteViewHolder recycled = ColumnView.createFavoriteVH(home);
        VideoInfo remote = new VideoInfo(unsetSpan);
        remote.setVideoId("yt-music-02");
        remote.setImgUri(Uri.parse("http://cover"));
        recycled.bindItemData(remote, 0);
        VideoInfo local = new VideoInfo(unsetSpan);
        local.setLocalResId(R.drawable.app_icon_your_company);
        recycled.bindItemData(local, 0);
        assertEquals(View.GONE, recycled.mFavoriteImg.getVisibility());

        unsetSpan.setChildCount(1);
        unsetSpan.addItem(remote);
        // Refreshes a row view built by createRowRv with the one-item row; with no assertion, this
        // passes as long as no exception is thrown.
        BaseItemView.createRowRv(home).refreshRowDatas(unsetSpan);
    }

    @Test
    public void galleryOpensWebTargetsInTheWebScreenPlaysVideosAndAdvances() {
        LauncherActivity home = startHome();
        // The gallery row is found by its grid id, not by a title.
        View gallery = rowWith(page(home, "Home"), R.id.horizontal_grid_view_hot_poster);
        List<View> posters = tiles(gallery);

        posters.get(0).performClick();
        Intent web = shadowOf(home).getNextStartedActivity();
        assertEquals(PosterWebActivity.class.getName(), web.getComponent().getClassName());
        PosterWebActivity webScreen = Robolectric.buildActivity(PosterWebActivity.class, web).setup().get();
        WebView webView = webScreen.findViewById(R.id.webView);
        // Poster 0 is a web target: the web screen built from its intent loads a URL ending in
        // /web/tv-guide.
        assertTrue(shadowOf(webView).getLastLoadedUrl().endsWith("/web/tv-guide"));

        posters.get(1).performClick();
        // Poster 1 is a video: it starts the AppUtils.YOUTUBE_URI intent directly and records the
        // id as the most recent.
        assertEquals(AppUtils.YOUTUBE_URI + "yt-music-01", shadowOf(home).getNextStartedActivity().getDataString());
        assertEquals("yt-music-01", RecentManager.getInstance().queryRecords().get(0).getVideoID());

        HorizontalGridView grid = gallery.findViewById(R.id.horizontal_grid_view_hot_poster);
        // With no input, the gallery moves itself from position 0 to position 1.
        waitUntil("the gallery advances", () -> grid.getSelectedPosition() == 1);
    }

    @Test
    public void bannerRowLoadsItsAdAndForwardsOk() {
        LauncherActivity home = startHome();
        // Returns the row only when its banner view is actually shown, so the scroll continues
        // past a row that is laid out but not yet visible.
        View banner = scrollTo(home, "Home", rows -> rowWith(rows, R.id.banner) != null
                && rowWith(rows, R.id.banner).findViewById(R.id.banner).isShown() ? rowWith(rows, R.id.banner) : null);
        // Two spaces between the prefix and the unit id, matched exactly.
        assertEquals("AD  unit-home-banner", ((UcxView) banner.findViewById(R.id.banner)).getText().toString());

        banner.performClick();
        assertEquals("banner show", ShadowToast.getTextOfLatestToast());
        ((Banner.ViewHolder) page(home, "Home").getChildViewHolder(banner)).destroyUcxView();
        banner.performClick();
    }

    private static IntentFilter filter(String action, String category) {
        IntentFilter filter = new IntentFilter(action);
        filter.addCategory(category);
        return filter;
    }

    /**
     * Returns an empty string for a hidden title, so a tile with no visible label compares as "".
     */
    private static String label(View inputTile) {
        TextView label = inputTile.findViewById(R.id.tv_title);
        return label.getVisibility() == View.VISIBLE ? label.getText().toString() : "";
    }

    /**
     * The device's TV input service, answering with these inputs.
     */
    private static void publishTvInputs(TvInputInfo... inputs) {
        // A dynamic proxy answers getTvInputList with the given inputs and asBinder with a new
        // Binder. Every other method returns false, 0 or 0L for primitive return types and null
        // for all other types, because a null result for a primitive return would fail when the
        // proxy unboxes it.
        ITvInputManager service = (ITvInputManager) Proxy.newProxyInstance(ITvInputManager.class.getClassLoader(),
                new Class<?>[]{ITvInputManager.class}, (proxy, method, args) -> {
                    if (method.getName().equals("getTvInputList")) {
                        return Arrays.asList(inputs);
                    }
                    if (method.getName().equals("asBinder")) {
                        return new Binder();
                    }
                    Class<?> type = method.getReturnType();
                    return type == boolean.class ? (Object) false : type == int.class ? (Object) 0 : type == long.class ? (Object) 0L : null;
                });
        // Registered under TV_INPUT_SERVICE so that a TvInputManager created afterwards talks to
        // this proxy.
        ShadowServiceManager.addBinderService(Context.TV_INPUT_SERVICE, ITvInputManager.class, service);
    }

    /**
     * Builds a TvInputInfo through its non-public constructor by reflection. If that constructor's
     * parameter list differs, getDeclaredConstructor throws NoSuchMethodException. Every input
     * shares one package and service name.
     */
    private static TvInputInfo input(String id, int type, String label, String setupActivity) throws Exception {
        ResolveInfo resolveInfo = new ResolveInfo();
        resolveInfo.serviceInfo = new ServiceInfo();
        resolveInfo.serviceInfo.packageName = "com.example.tvinput";
        resolveInfo.serviceInfo.name = "com.example.tvinput.InputService";
        Constructor<TvInputInfo> constructor = TvInputInfo.class.getDeclaredConstructor(ResolveInfo.class, String.class,
                int.class, boolean.class, CharSequence.class, int.class, Icon.class, Icon.class, Icon.class, String.class,
                boolean.class, boolean.class, int.class, HdmiDeviceInfo.class, boolean.class, int.class, String.class, Bundle.class);
        constructor.setAccessible(true);
        // The fourth argument is true only for HDMI inputs; the label goes fifth and the setup
        // activity tenth, with every other field left at zero, false or null.
        return constructor.newInstance(resolveInfo, id, type, type == TvInputInfo.TYPE_HDMI, label, 0, null, null, null,
                setupActivity, false, false, 0, null, false, 0, null, null);
    }
}
