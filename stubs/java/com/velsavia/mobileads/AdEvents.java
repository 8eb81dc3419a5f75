/*
 * Stand-in for the ad SDK, which no registry serves; ads are not rebuilt. It calls no ad server
 * and only lets the launcher and OutStreamFragment run.
 */
package com.velsavia.mobileads;

public class AdEvents {

    public interface Listener {
        void onVideoFinish();
    }
}
