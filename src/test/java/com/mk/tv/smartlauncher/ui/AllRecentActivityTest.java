/*
 * Checks the screen that lists every recent or favourite item and how the home page reacts when it
 * is cleared. Each test stores records through the recent or favourite manager, waits for the home
 * page to show the matching row with the expected tile count, and opens the list screen. It then
 * deletes everything there and checks the list, the stored records and the home page.
 */
package com.mk.tv.smartlauncher.ui;

import static com.mk.tv.smartlauncher.Screens.page;
import static com.mk.tv.smartlauncher.Screens.row;
import static com.mk.tv.smartlauncher.Screens.tiles;
import static com.mk.tv.smartlauncher.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.apps.tv.launcher.minor.LauncherApp;
import com.apps.tv.launcher.minor.bean.FavoriteBean;
import com.apps.tv.launcher.minor.bean.RecentBean;
import com.apps.tv.launcher.minor.presenters.FavoriteManager;
import com.apps.tv.launcher.minor.presenters.RecentManager;
import com.mk.tv.smartlauncher.R;
import com.mk.tv.smartlauncher.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AllRecentActivityTest {

    private Application mApp;

    /**
     * Resets the process singletons, then binds the recent and favourite managers to the
     * application so inserts before the launcher starts are stored.
     */
    @Before
    public void setUp() throws Exception {
        TestSupport.freshProcess();
        mApp = RuntimeEnvironment.getApplication();
        RecentManager.getInstance().init(mApp);
        FavoriteManager.getInstance().init(mApp);
    }

    /**
     * Waits until the Home page is shown and the named row holds exactly tileCount tiles, so a row
     * still filling or showing more items keeps the wait going.
     */
    private static LauncherActivity homeWithRow(String rowTitle, int tileCount) {
        LauncherActivity home = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        waitUntil("the " + rowTitle + " row shows", () -> page(home, "Home") != null && page(home, "Home").isShown()
                && row(page(home, "Home"), rowTitle) != null && tiles(row(page(home, "Home"), rowTitle)).size() == tileCount);
        return home;
    }

    @Test
    public void recentRowMoreOpensAllRecentWhoseDeleteEmptiesHome() {
        // Five recents are stored but the row shows four tiles; the fourth carries the more view
        // that opens the full list.
        for (int i = 1; i <= 5; i++) {
            RecentBean recent = new RecentBean();
            recent.setVideoID("yt-music-0" + i);
            recent.setVideoSource("youtube");
            recent.setImageURL("http://cover/" + i);
            recent.setActionTime("2026-12-0" + i + " 10:00:00");
            RecentManager.getInstance().insert(recent);
        }
        LauncherActivity home = homeWithRow("Recent", 4);

        List<View> recents = tiles(row(page(home, "Home"), "Recent"));
        assertEquals(View.VISIBLE, recents.get(3).findViewById(R.id.linear_more).getVisibility());
        recents.get(3).performClick();
        ShadowActivity.IntentForResult opened = shadowOf(home).getNextStartedActivityForResult();
        // Asserts the request code the launcher uses when it opens the list for a result.
        assertEquals(19999, opened.requestCode);

        AllRecentActivity all = Robolectric.buildActivity(AllRecentActivity.class, opened.intent).setup().get();
        RecyclerView grid = all.findViewById(R.id.rv_all_recents);
        assertEquals("Recent", ((TextView) all.findViewById(R.id.tv_back_recents)).getText().toString());
        assertEquals(5, grid.getAdapter().getItemCount());
        // The screen shows all five recents in a grid of four columns, so they fill one full row
        // and one partial row.
        assertEquals(4, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());

        all.findViewById(R.id.ll_delete_recents).performClick();
        assertEquals(0, grid.getAdapter().getItemCount());
        assertTrue(RecentManager.getInstance().queryRecords().isEmpty());
        // freshProcess set isPlay to false, so true here shows that deleting recents set it.
        assertTrue(LauncherApp.isPlay);

        // Handing the result back to home makes it refresh; the Apps row is checked to be present
        // so the wait does not pass on an empty page.
        shadowOf(home).receiveResult(opened.intent, Activity.RESULT_CANCELED, null);
        waitUntil("the Recent row goes", () -> row(page(home, "Home"), "Apps") != null && row(page(home, "Home"), "Recent") == null);
    }

    @Test
    public void favouriteModeListsAndDeletesFavourites() {
        for (int i = 1; i <= 2; i++) {
            FavoriteBean favourite = new FavoriteBean();
            favourite.setVideoID("pv-movie-0" + i);
            favourite.setVideoSource("primevideo");
            favourite.setImageURL("http://cover/" + i);
            FavoriteManager.getInstance().insert(favourite);
        }
        LauncherActivity home = homeWithRow("Favorite", 2);
        // Passing false opens the list in favourite mode, as the Favorite title checked below
        // confirms.
        com.apps.tv.launcher.minor.utils.AppUtils.startAllRecentsActivity(home, false);

        AllRecentActivity all = Robolectric.buildActivity(AllRecentActivity.class,
                shadowOf(home).getNextStartedActivityForResult().intent).setup().get();
        RecyclerView grid = all.findViewById(R.id.rv_all_recents);
        assertEquals("Favorite", ((TextView) all.findViewById(R.id.tv_back_recents)).getText().toString());
        assertEquals(2, grid.getAdapter().getItemCount());

        all.findViewById(R.id.ll_delete_recents).performClick();
        assertEquals(0, grid.getAdapter().getItemCount());
        assertTrue(FavoriteManager.getInstance().queryRecords().isEmpty());
        // The back button finishes the screen, which isFinishing then reports.
        all.findViewById(R.id.imgbtn_back_recents).performClick();
        assertTrue(all.isFinishing());
    }
}
