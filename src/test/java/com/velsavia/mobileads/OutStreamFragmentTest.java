package com.velsavia.mobileads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.apps.tv.launcher.minor.view.Banner;
import com.velsavia.ucx.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class OutStreamFragmentTest {

    private Activity mHost;
    private ScrollView mScroll;
    private FrameLayout mContainer;
    private OutStreamFragment mFragment;

    /**
     * A host page: 1500 px of text, the ad container, then more text, in a scrolling view.
     */
    @Before
    public void setUp() {
        mHost = Robolectric.buildActivity(Activity.class).setup().get();
        mScroll = new ScrollView(mHost);
        LinearLayout column = new LinearLayout(mHost);
        column.setOrientation(LinearLayout.VERTICAL);
        column.addView(new View(mHost), ViewGroup.LayoutParams.MATCH_PARENT, 1500);
        mContainer = new FrameLayout(mHost);
        mContainer.setId(View.generateViewId());
        column.addView(mContainer, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        column.addView(new View(mHost), ViewGroup.LayoutParams.MATCH_PARENT, 1500);
        mScroll.addView(column);
        mHost.setContentView(mScroll);
        mFragment = new OutStreamFragment();
        mHost.getFragmentManager().beginTransaction().add(mContainer.getId(), mFragment).commit();
        mHost.getFragmentManager().executePendingTransactions();
    }

    private void load(String unitId) {
        mFragment.setGDPR(1, "consent");
        mFragment.setUSPrivacy("1YNN");
        mFragment.setSupplyChainObject(Banner.generateSupplyChainObject());
        mFragment.createAdLoader(mHost, unitId);
        idle();
    }

    /**
     * Scrolls the page and, as the next frame would, tells scroll listeners.
     */
    private void scrollTo(int y) {
        mScroll.scrollTo(0, y);
        ReflectionHelpers.callInstanceMethod(mScroll.getViewTreeObserver(), "dispatchOnScrollChanged");
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private String player() {
        ViewGroup video = mHost.findViewById(R.id.sdk_videoPlayerWithAdPlayback);
        return video.getChildCount() == 0 ? "" : ((TextView) video.getChildAt(0)).getText().toString();
    }

    @Test
    public void playerStartsWhenHalfVisibleAndFollowsScrollAndFullscreen() {
        load("unit-42");
        assertEquals("", player());

        scrollTo(1200);
        assertTrue(player(), player().startsWith("AD VIDEO unit-42.mp4"));
        assertTrue(player(), player().endsWith("playing, windowed"));
        scrollTo(500);
        assertTrue(player(), player().endsWith("paused, windowed"));
        scrollTo(1200);
        assertTrue(player(), player().endsWith("playing, windowed"));

        ImageButton button = mHost.findViewById(R.id.Button1);
        button.performClick();
        View adView = (View) button.getParent();
        assertSame(mHost.findViewById(android.R.id.content), adView.getParent());
        assertEquals(0, mContainer.getChildCount());
        assertTrue(player(), player().endsWith("playing, fullscreen"));
        assertEquals(com.velsavia.ucx.R.drawable.btn_window, shadowOf(button.getDrawable()).getCreatedFromResId());
        button.performClick();
        assertSame(mContainer, adView.getParent());
        assertTrue(player(), player().endsWith(", windowed"));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(VideoPlayer.DURATION_MS));
        assertEquals(View.GONE, mContainer.getVisibility());
        assertEquals(0, mContainer.getChildCount());
        assertFalse(mFragment.isAdded());
    }

    @Test
    public void aLoadWithNoAdRemovesTheView() {
        scrollTo(1200);
        load("");
        assertEquals(View.GONE, mContainer.getVisibility());
        assertEquals(0, mContainer.getChildCount());
        assertFalse(mFragment.isAdded());
    }
}
