/*
 * Stand-in for the ad SDK, which no registry serves; ads are not rebuilt. It calls no ad server
 * and only lets the launcher and OutStreamFragment run.
 */
package unnamed;

/**
 * Keys of an ad server response.
 */
public enum ResponseKey {
    CUSTOM_EVENT_DATA("custom_event_data");

    private final String key;

    ResponseKey(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
