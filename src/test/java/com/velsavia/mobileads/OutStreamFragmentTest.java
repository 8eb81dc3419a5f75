/*
 * Robolectric tests of an out-stream ad fragment placed in an AdHostPage. player() returns a
 * status text that the checks match at its end: it plays at scroll 1200, pauses at 500 and plays
 * again when scrolled back. The fullscreen button moves the ad view to the activity content root
 * and back. After a recreate the view uses the new host, and once VideoPlayer.DURATION_MS has
 * passed the fragment removes itself and hides its container. A load with an empty unit id removes
 * the view at once.
 */
package com.velsavia.mobileads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageButton;

import com.mk.tv.smartlauncher.AdHostPage;
import com.velsavia.ucx.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OutStreamFragmentTest {

    @Test
    public void playerStartsWhenHalfVisibleAndFollowsScrollAndFullscreen() {
        AdHostPage page = new AdHostPage();
        OutStreamFragment ad = page.addAd("unit-42");
        // Nothing plays before the page is scrolled.
        assertEquals("", page.player());

        page.scrollTo(1200);
        assertTrue(page.player(), page.player().startsWith("AD VIDEO unit-42.mp4"));
        assertTrue(page.player(), page.player().endsWith("playing, windowed"));
        page.scrollTo(500);
        assertTrue(page.player(), page.player().endsWith("paused, windowed"));
        page.scrollTo(1200);
        assertTrue(page.player(), page.player().endsWith("playing, windowed"));

        ImageButton button = page.host.findViewById(R.id.Button1);
        button.performClick();
        View adView = (View) button.getParent();
        // Fullscreen moves the ad view under android.R.id.content, leaving the container empty,
        // and swaps the button to btn_window.
        assertSame(page.host.findViewById(android.R.id.content), adView.getParent());
        assertEquals(0, page.container.getChildCount());
        assertTrue(page.player(), page.player().endsWith("playing, fullscreen"));
        assertEquals(R.drawable.btn_window, shadowOf(button.getDrawable()).getCreatedFromResId());
        button.performClick();
        assertSame(page.container, adView.getParent());
        assertTrue(page.player(), page.player().endsWith(", windowed"));

        page.recreate();
        page.scrollTo(1200);
        assertTrue(page.player(), page.player().endsWith("playing, windowed"));
        // After recreate, the ad view in the container uses the new host as its context.
        assertSame(page.host, page.container.getChildAt(0).getContext());

        AdHostPage.idle(VideoPlayer.DURATION_MS);
        // After the full video duration, the container is hidden and emptied, and the fragment is
        // removed.
        assertEquals(View.GONE, page.container.getVisibility());
        assertEquals(0, page.container.getChildCount());
        assertFalse(ad.isAdded());
        // Scrolling after removal must not throw.
        page.scrollTo(0);
    }

    @Test
    public void aLoadWithNoAdRemovesTheView() {
        AdHostPage page = new AdHostPage();
        page.scrollTo(1200);
        // The page is already scrolled to 1200 when the ad with an empty unit id is added.
        OutStreamFragment ad = page.addAd("");
        assertEquals(View.GONE, page.container.getVisibility());
        assertEquals(0, page.container.getChildCount());
        assertFalse(ad.isAdded());
    }
}
