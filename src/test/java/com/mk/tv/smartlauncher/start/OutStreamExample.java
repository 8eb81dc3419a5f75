/*
 * Walks an OutStreamFragment through the steps of a host page and prints, after each one, what the
 * player shows and the state of the ad container. The sequence is load, scroll to the ad, scroll
 * mostly away, scroll back, toggle the button twice and play to the end. A second page then adds
 * an ad with an empty unit id after scrolling and reports whether the fragment stays added.
 */
package com.mk.tv.smartlauncher.start;

import android.view.View;

import com.mk.tv.smartlauncher.AdHostPage;
import com.velsavia.mobileads.OutStreamFragment;
import com.velsavia.mobileads.VideoPlayer;
import com.velsavia.ucx.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A host page using OutStreamFragment with the ad SDK stand-in: a scrolling article with an ad
 * container 1500 px down. Run: mvn -q test -Dtest=OutStreamExample
 */
@RunWith(RobolectricTestRunner.class)
public class OutStreamExample {

    @Test
    public void run() {
        AdHostPage page = new AdHostPage();
        OutStreamFragment ad = page.addAd("unit-42");
        report("loaded, ad below the screen", page);
        page.scrollTo(1200);
        report("scrolled to the ad", page);
        page.scrollTo(500);
        report("scrolled mostly away", page);
        page.scrollTo(1200);
        report("scrolled back", page);
        page.host.findViewById(R.id.Button1).performClick();
        report("fullscreen button", page);
        page.host.findViewById(R.id.Button1).performClick();
        report("window button", page);
        // Moves the main looper clock on by the player's duration so the video reaches its end.
        AdHostPage.idle(VideoPlayer.DURATION_MS);
        report("video played to its end, fragment added " + ad.isAdded(), page);

        AdHostPage second = new AdHostPage();
        second.scrollTo(1200);
        OutStreamFragment none = second.addAd("");
        report("no ad unit id, fragment added " + none.isAdded(), second);
    }

    /**
     * Reads page.player() once to test for a player and again to print it, with newlines flattened
     * to spaces.
     */
    private static void report(String step, AdHostPage page) {
        String player = page.player().isEmpty() ? "no player" : page.player().replace('\n', ' ');
        System.out.println(step + ": " + player + "; container " + (page.container.getVisibility() == View.VISIBLE ? "shown" : "gone")
                + " holding " + page.container.getChildCount() + " view(s)");
    }
}
