/*
 * Stand-in for the analytics event hit builder (Google Analytics v4 style HitBuilders.EventBuilder): set("&ec"/"&ea"/"&el", v).
 */
package analytics;

import java.util.HashMap;
import java.util.Map;

public class AnalyticsEventBuilder {
    private final Map<String, String> hit = new HashMap<>();

    public AnalyticsEventBuilder set(String key, String value) {
        hit.put(key, value);
        return this;
    }

    public Map<String, String> build() {
        Map<String, String> built = new HashMap<>(hit);
        built.put("&t", "event");
        return built;
    }
}
