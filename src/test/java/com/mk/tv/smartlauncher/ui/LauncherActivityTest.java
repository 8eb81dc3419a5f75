/*
 * Robolectric tests of the launcher home screen covering page titles, the clock, the wifi and
 * settings buttons, D-pad focus routing, the offline no-network page with and without a cached
 * layout, and exit on a second back press. startHome waits until Home is visible and the music row
 * has tiles. Tests that only touch the top bar or the back key build the activity without waiting.
 * The clock test changes the JVM default time zone and resets it to null afterwards so the change
 * does not leak into later tests.
 */
package com.mk.tv.smartlauncher.ui;

import static com.mk.tv.smartlauncher.Screens.page;
import static com.mk.tv.smartlauncher.Screens.row;
import static com.mk.tv.smartlauncher.Screens.tiles;
import static com.mk.tv.smartlauncher.Screens.title;
import static com.mk.tv.smartlauncher.Screens.titles;
import static com.mk.tv.smartlauncher.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.text.format.DateFormat;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.apps.tv.launcher.minor.presenters.TokenManager;
import com.mk.tv.smartlauncher.R;
import com.mk.tv.smartlauncher.Screens;
import com.mk.tv.smartlauncher.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Calendar;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class LauncherActivityTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.freshProcess();
    }

    private static LauncherActivity startHome() {
        LauncherActivity home = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        // A filled music row means the content service has answered, not just that the layout has
        // loaded.
        waitUntil("the Home page shows", () -> page(home, "Home") != null && page(home, "Home").isShown()
                && row(page(home, "Home"), "YouTube Music") != null && !tiles(row(page(home, "Home"), "YouTube Music")).isEmpty());
        return home;
    }

    @Test
    public void homeShowsTheCloudLayoutWithClockWifiAndFilledSourceRows() {
        LauncherActivity home = startHome();

        // A token is held once loading is done.
        assertNotNull(TokenManager.getInstance().getToken());
        assertEquals(Arrays.asList("Home", "Movies", "Kids"), titles(home));
        // The clock shows 24-hour HH:mm, for example 09:05.
        assertTrue(((TextView) home.findViewById(R.id.tv_datetime)).getText().toString().matches("\\d\\d:\\d\\d"));
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+05:30"));
        home.sendBroadcast(new Intent(Intent.ACTION_TIMEZONE_CHANGED));
        // Idling the main looper lets the time-zone receiver run before the clock text is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Expected value is the current time formatted in the new +05:30 zone, so the clock must
        // have re-read the zone.
        assertEquals(DateFormat.format("HH:mm", Calendar.getInstance()).toString(), ((TextView) home.findViewById(R.id.tv_datetime)).getText().toString());
        TimeZone.setDefault(null);
        boolean wifiFocused = home.findViewById(R.id.wifi_linear_layout).hasFocus();
        // The expected icon depends on focus: the select icon if the wifi button holds focus, the
        // plain one otherwise.
        assertEquals(wifiFocused ? R.drawable.ic_wifi_select : R.drawable.ic_wifi,
                shadowOf(((ImageView) home.findViewById(R.id.img_wifi)).getDrawable()).getCreatedFromResId());
        RecyclerView homePage = page(home, "Home");
        assertNotNull(row(homePage, "Apps"));
        assertNotNull(Screens.rowWith(homePage, R.id.horizontal_grid_view_hot_poster));
        // the music row of the layout carries no items: four music videos come from the content service
        assertEquals(4, tiles(row(homePage, "YouTube Music")).size());
    }

    @Test
    public void focusOnATitleSwitchesThePageAndDpadRoutingFollowsIt() {
        LauncherActivity home = startHome();

        // Focusing the second title shows Movies and hides Home.
        title(home, 1).requestFocus();
        waitUntil("Movies shows", () -> page(home, "Movies") != null && page(home, "Movies").isShown());
        assertFalse(page(home, "Home").isShown());
        waitUntil("the Movies rows fill", () -> row(page(home, "Movies"), "Trending trailers") != null);

        View wifi = home.findViewById(R.id.wifi_linear_layout);
        wifi.requestFocus();
        // Sets the view the activity reports as focused, so the key is handled as coming from the
        // wifi button.
        shadowOf(home).setCurrentFocus(wifi);
        home.onKeyDown(KeyEvent.KEYCODE_DPAD_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
        // After DPAD_DOWN, the wifi button's next-focus-down points at the title of the page now
        // shown, index 1.
        assertEquals(title(home, 1).getId(), wifi.getNextFocusDownId());

        View firstRow = page(home, "Movies").getChildAt(0);
        shadowOf(home).setCurrentFocus(firstRow);
        home.onKeyDown(KeyEvent.KEYCODE_DPAD_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP));
        // Up from the first row of Movies leads back to that page's title.
        assertEquals(title(home, 1).getId(), firstRow.getNextFocusUpId());

        title(home, 2).requestFocus();
        shadowOf(home).setCurrentFocus(title(home, 2));
        // Right on the last title is consumed and focus stays on it.
        assertTrue(home.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT)));
        assertTrue(title(home, 2).isFocused());
    }

    @Test
    public void offlineWithoutCacheShowsTheNoNetworkPageUntilTheNetworkReturns() {
        // Offline before the first start of a fresh process, so no cached layout exists.
        TestSupport.setOnline(false);
        ActivityController<LauncherActivity> controller = Robolectric.buildActivity(LauncherActivity.class).setup();
        LauncherActivity home = controller.get();
        waitUntil("the no-network page shows", () -> home.getSupportFragmentManager().findFragmentById(R.id.fl_fragment_no_network) != null);
        assertNull(page(home, "Home"));

        TestSupport.setOnline(true);
        // Going online alone does nothing; the connectivity broadcast makes the launcher load the
        // pages.
        home.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitUntil("the pages load", () -> page(home, "Home") != null && titles(home).size() == 3);
        waitUntil("the no-network page goes", () -> home.getSupportFragmentManager().findFragmentById(R.id.fl_fragment_no_network) == null);
        // The title indicator becomes visible once the pages are back.
        assertEquals(View.VISIBLE, home.findViewById(R.id.magic_indicator1).getVisibility());
    }

    @Test
    public void offlineWithACachedLayoutShowsIt() {
        // One online run stores the layout, and finishing it leaves the cache for the offline
        // start.
        startHome().finish();

        TestSupport.setOnline(false);
        LauncherActivity offline = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        waitUntil("the cached pages show", () -> page(offline, "Home") != null && titles(offline).size() == 3);
        // Idling one more second confirms the no-network page does not appear later on.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertNull(offline.getSupportFragmentManager().findFragmentById(R.id.fl_fragment_no_network));
    }

    @Test
    public void backTwiceExitsAndOnceAsksAgain() {
        LauncherActivity home = Robolectric.buildActivity(LauncherActivity.class).setup().get();

        // The first back press only shows a toast; the second one finishes the activity.
        home.onBackPressed();
        assertEquals("please press again to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void topBarOpensWifiAndSettingsAndFollowsTheWifiState() {
        LauncherActivity home = Robolectric.buildActivity(LauncherActivity.class).setup().get();

        home.findViewById(R.id.wifi_linear_layout).performClick();
        // Each click is popped from the application shadow in click order.
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
        home.findViewById(R.id.setting_linear_layout).performClick();
        assertEquals(Settings.ACTION_SETTINGS, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());

        home.sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION)
                .putExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_DISABLED));
        // Lets the wifi-state receiver run before the icon is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ImageView wifiIcon = home.findViewById(R.id.img_wifi);
        assertEquals(R.drawable.ic_wifi_disable_normal, shadowOf(wifiIcon.getDrawable()).getCreatedFromResId());
        home.findViewById(R.id.setting_linear_layout).requestFocus();
        // While wifi is disabled and the button is not focused, the icon is the disabled normal
        // one.
        assertEquals(R.drawable.ic_wifi_disable_normal, shadowOf(wifiIcon.getDrawable()).getCreatedFromResId());
        home.findViewById(R.id.wifi_linear_layout).requestFocus();
        // Focusing the wifi button switches to the disabled select icon.
        assertEquals(R.drawable.ic_wifi_disable_select, shadowOf(wifiIcon.getDrawable()).getCreatedFromResId());
    }
}
