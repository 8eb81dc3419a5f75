package com.mk.tv.smartlauncher.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/**
 * A host page using OutStreamFragment with the ad SDK stand-in: a scrolling article with an ad
 * container in the middle. Run: mvn -q test -Dtest=OutStreamExample
 */
@RunWith(RobolectricTestRunner.class)
public class OutStreamExample {

    private Activity mHost;
    private ScrollView mScroll;

    @Test
    public void run() {
        FrameLayout container = hostPage();
        OutStreamFragment ad = addAd(container, "unit-42");
        report("loaded, ad 1500 px down", container);
        scroll(1200);
        report("scrolled to the ad", container);
        scroll(500);
        report("scrolled mostly away", container);
        scroll(1200);
        report("scrolled back", container);
        mHost.findViewById(R.id.Button1).performClick();
        report("fullscreen button", container);
        mHost.findViewById(R.id.Button1).performClick();
        report("window button", container);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        report("video finished, fragment added: " + ad.isAdded(), container);

        FrameLayout second = hostPage();
        scroll(1200);
        addAd(second, "");
        report("no ad unit id, fragment added: " + mHost.getFragmentManager().findFragmentById(second.getId()), second);
    }

    private FrameLayout hostPage() {
        mHost = Robolectric.buildActivity(Activity.class).setup().get();
        mScroll = new ScrollView(mHost);
        LinearLayout article = new LinearLayout(mHost);
        article.setOrientation(LinearLayout.VERTICAL);
        article.addView(new View(mHost), ViewGroup.LayoutParams.MATCH_PARENT, 1500);
        FrameLayout container = new FrameLayout(mHost);
        container.setId(View.generateViewId());
        article.addView(container);
        article.addView(new View(mHost), ViewGroup.LayoutParams.MATCH_PARENT, 1500);
        mScroll.addView(article);
        mHost.setContentView(mScroll);
        return container;
    }

    private OutStreamFragment addAd(FrameLayout container, String adUnitId) {
        OutStreamFragment ad = new OutStreamFragment();
        mHost.getFragmentManager().beginTransaction().add(container.getId(), ad).commit();
        mHost.getFragmentManager().executePendingTransactions();
        ad.setGDPR(1, "consent");
        ad.setUSPrivacy("1YNN");
        ad.setSupplyChainObject(Banner.generateSupplyChainObject());
        ad.createAdLoader(mHost, adUnitId);
        shadowOf(Looper.getMainLooper()).idle();
        return ad;
    }

    /**
     * Scrolls the article; a real frame would then tell the scroll listeners.
     */
    private void scroll(int y) {
        mScroll.scrollTo(0, y);
        ReflectionHelpers.callInstanceMethod(mScroll.getViewTreeObserver(), "dispatchOnScrollChanged");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private void report(String step, FrameLayout container) {
        ViewGroup video = mHost.findViewById(R.id.sdk_videoPlayerWithAdPlayback);
        String player = video == null || video.getChildCount() == 0 ? "no player"
                : ((TextView) video.getChildAt(0)).getText().toString().replace('\n', ' ');
        System.out.println(step + ": " + player + "; container " + (container.getVisibility() == View.VISIBLE ? "visible" : "gone")
                + " holding " + container.getChildCount() + " view(s)");
    }
}
