/*
 * Robolectric tests of the video detail screen. setUp starts the launcher, waits for the Home
 * music row to have more than one tile, clicks tile 1 and keeps the for-result intent it started.
 * Each test builds the detail screen from that intent, and home is brought back by delivering a
 * cancelled result for the same intent. The tests check the detail text, playback, reloading for a
 * related video, and the favourite toggle as seen on the Home page.
 */
package com.mk.tv.smartlauncher.ui;

import static com.mk.tv.smartlauncher.Screens.page;
import static com.mk.tv.smartlauncher.Screens.row;
import static com.mk.tv.smartlauncher.Screens.tiles;
import static com.mk.tv.smartlauncher.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.apps.tv.launcher.minor.LauncherApp;
import com.apps.tv.launcher.minor.presenters.FavoriteManager;
import com.apps.tv.launcher.minor.presenters.RecentManager;
import com.apps.tv.launcher.minor.presenters.UserActionRecordManager;
import com.apps.tv.launcher.minor.utils.AppUtils;
import com.mk.tv.smartlauncher.R;
import com.mk.tv.smartlauncher.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class VideoDetailActivityTest {

    private LauncherActivity mHome;
    /**
     * The for-result intent and request code from setUp, used both to build the detail screen and
     * to deliver its result to home.
     */
    private ShadowActivity.IntentForResult mOpened;

    @Before
    public void setUp() throws Exception {
        TestSupport.freshProcess();
        mHome = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        waitUntil("the music row fills", () -> page(mHome, "Home") != null && page(mHome, "Home").isShown()
                && row(page(mHome, "Home"), "YouTube Music") != null && tiles(row(page(mHome, "Home"), "YouTube Music")).size() > 1);
        tiles(row(page(mHome, "Home"), "YouTube Music")).get(1).performClick();
        mOpened = shadowOf(mHome).getNextStartedActivityForResult();
    }

    private VideoDetailActivity openDetail() {
        VideoDetailActivity detail = Robolectric.buildActivity(VideoDetailActivity.class, mOpened.intent).setup().get();
        // Waits for three things: the title, ten related videos, and a cover drawable, so each
        // test reads a fully loaded screen.
        waitUntil("the detail and related videos show", () -> "Acoustic session".contentEquals(text(detail, R.id.tv_title))
                && related(detail).getAdapter().getItemCount() == 10 && ((ImageView) detail.findViewById(R.id.img_video_cover)).getDrawable() != null);
        return detail;
    }

    private static CharSequence text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText();
    }

    private static RecyclerView related(Activity activity) {
        return activity.findViewById(R.id.rv_video_related);
    }

    @Test
    public void detailShowsTheVideoPlaysItAndReloadsForARelatedOne() {
        // The detail screen is opened with request code 19999.
        assertEquals(19999, mOpened.requestCode);
        VideoDetailActivity detail = openDetail();
        assertEquals("Music Hall", text(detail, R.id.tv_user_name).toString());
        assertEquals("Acoustic session, from Music Hall.", text(detail, R.id.tv_content).toString());
        assertEquals("240000", text(detail, R.id.tv_watch_count).toString());
        assertEquals("12000", text(detail, R.id.tv_fabulous_count).toString());
        assertEquals("600", text(detail, R.id.tv_negative_count).toString());
        View tile = related(detail).getChildAt(0);
        // The image's bottom lies within the tile height, so the related tiles are not clipped.
        assertTrue("the related tiles show whole", tile.findViewById(R.id.img_item_src).getBottom() <= tile.getHeight());

        detail.findViewById(R.id.videoView_container).performClick();
        // Clicking the player starts AppUtils.YOUTUBE_URI plus the video id and records it as the
        // most recent video.
        assertEquals(AppUtils.YOUTUBE_URI + "yt-music-02", shadowOf(detail).getNextStartedActivity().getDataString());
        assertEquals("yt-music-02", RecentManager.getInstance().queryRecords().get(0).getVideoID());
        // The user action is recorded with the focus name video_detail_list.
        assertEquals("video_detail_list", UserActionRecordManager.getInstance().queryRecords().get(0).getCurrentFocus());

        related(detail).getChildAt(0).performClick();
        // A related tile reloads this same screen with that video's title.
        waitUntil("the first related video shows", () -> "Live concert".contentEquals(text(detail, R.id.tv_title)));
    }

    @Test
    public void heartTogglesTheFavouriteAndHomeShowsItOnReturn() {
        VideoDetailActivity detail = openDetail();
        ImageView heart = detail.findViewById(R.id.favorite_ico);
        assertFalse(heart.isSelected());

        detail.findViewById(R.id.favorite_linear_layout).performClick();
        // One click selects the heart, stores the favourite and sets LauncherApp.isPlay.
        assertTrue(heart.isSelected());
        assertEquals("yt-music-02", FavoriteManager.getInstance().queryRecords().get(0).getVideoID());
        assertTrue(LauncherApp.isPlay);

        // The cancelled result makes home show a Favorite row holding the one favourite.
        shadowOf(mHome).receiveResult(mOpened.intent, Activity.RESULT_CANCELED, null);
        waitUntil("home shows the Favorite row", () -> page(mHome, "Home").isShown() && row(page(mHome, "Home"), "Favorite") != null
                && tiles(row(page(mHome, "Home"), "Favorite")).size() == 1);

        detail.findViewById(R.id.favorite_linear_layout).performClick();
        assertFalse(heart.isSelected());
        // A second click clears the heart and empties the favourite store.
        assertTrue(FavoriteManager.getInstance().queryRecords().isEmpty());
        shadowOf(mHome).receiveResult(mOpened.intent, Activity.RESULT_CANCELED, null);
        waitUntil("the Favorite row goes", () -> row(page(mHome, "Home"), "Favorite") == null);
        assertNotNull(row(page(mHome, "Home"), "Apps"));
        // Apps stays, and no Recent row shows, since no video was played in this test.
        assertNull(row(page(mHome, "Home"), "Recent"));
    }
}
