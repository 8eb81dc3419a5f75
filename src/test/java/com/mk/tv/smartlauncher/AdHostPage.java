package com.mk.tv.smartlauncher;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.apps.tv.launcher.minor.view.Banner;
import com.velsavia.mobileads.OutStreamFragment;
import com.velsavia.ucx.R;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/**
 * A host page for OutStreamFragment: 1500 px of article, the ad container, more article, in a
 * scrolling view. Shared by the ad test and the ad example.
 */
public class AdHostPage {

    private final ActivityController<Host> mController = Robolectric.buildActivity(Host.class).setup();
    public Host host = mController.get();
    public ScrollView scroll = host.scroll;
    public FrameLayout container = host.container;

    public static class Host extends Activity {
        ScrollView scroll;
        FrameLayout container;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            scroll = new ScrollView(this);
            LinearLayout article = new LinearLayout(this);
            article.setOrientation(LinearLayout.VERTICAL);
            article.addView(new View(this), ViewGroup.LayoutParams.MATCH_PARENT, 1500);
            container = new FrameLayout(this);
            container.setId(4242);
            article.addView(container);
            article.addView(new View(this), ViewGroup.LayoutParams.MATCH_PARENT, 1500);
            scroll.addView(article);
            setContentView(scroll);
        }
    }

    /**
     * Recreates the host activity, as a rotation would.
     */
    public void recreate() {
        mController.recreate();
        host = mController.get();
        scroll = host.scroll;
        container = host.container;
        idle(100);
    }

    /**
     * Adds the fragment to the container, sets the privacy values and loads the ad.
     */
    public OutStreamFragment addAd(String adUnitId) {
        OutStreamFragment ad = new OutStreamFragment();
        host.getFragmentManager().beginTransaction().add(container.getId(), ad).commit();
        host.getFragmentManager().executePendingTransactions();
        ad.setGDPR(1, "consent");
        ad.setUSPrivacy("1YNN");
        ad.setSupplyChainObject(Banner.generateSupplyChainObject());
        ad.createAdLoader(host, adUnitId);
        idle(100);
        return ad;
    }

    /**
     * Scrolls the page and, as the next frame would, tells the scroll listeners.
     */
    public void scrollTo(int y) {
        scroll.scrollTo(0, y);
        ReflectionHelpers.callInstanceMethod(scroll.getViewTreeObserver(), "dispatchOnScrollChanged");
        idle(100);
    }

    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * What the player's layout shows, or "" without a player.
     */
    public String player() {
        ViewGroup video = host.findViewById(R.id.sdk_videoPlayerWithAdPlayback);
        return video == null || video.getChildCount() == 0 ? "" : ((TextView) video.getChildAt(0)).getText().toString();
    }
}
