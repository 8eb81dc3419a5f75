/*
 * Stand-in for the ad SDK, which no registry serves; ads are not rebuilt. It calls no ad server
 * and only lets the launcher and OutStreamFragment run.
 */
package unnamed;

import android.app.Activity;

public class RendererFactory {

    public static AdRenderer create(Activity activity) {
        return new AdRenderer();
    }
}
