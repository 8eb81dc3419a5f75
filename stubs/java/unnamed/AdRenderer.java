/*
 * Stand-in for the ad SDK, which no registry serves; ads are not rebuilt. It calls no ad server
 * and only lets the launcher and OutStreamFragment run.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Renders nothing: reads the video address from the first src attribute of the ad HTML. HTML
 * without one gives a null configuration.
 */
public class AdRenderer {

    public interface Listener {
        void onVastVideoConfigurationPrepared(VastConfig vastVideoConfiguration);
    }

    private static final Pattern SRC = Pattern.compile("src=\"([^\"]+)\"");

    public void loadHtml(String html, Listener listener) {
        Matcher matcher = SRC.matcher(html == null ? "" : html);
        VastConfig config = matcher.find() ? new VastConfig(matcher.group(1)) : null;
        new Handler(Looper.getMainLooper()).post(() -> listener.onVastVideoConfigurationPrepared(config));
    }
}
