/*
 * Stand-in for the ad SDK, which no registry serves; ads are not rebuilt. It calls no ad server
 * and only lets the launcher and OutStreamFragment run.
 */
package unnamed;

import java.io.Serializable;

/**
 * What the player needs of a rendered ad: the video address.
 */
public class VastConfig implements Serializable {

    private final String mediaUrl;

    public VastConfig(String mediaUrl) {
        this.mediaUrl = mediaUrl;
    }

    public String getMediaUrl() {
        return mediaUrl;
    }
}
