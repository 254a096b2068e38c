/*
 * Stand-in for the analytics screen-view hit builder (Google Analytics v4 style HitBuilders.ScreenViewBuilder).
 */
package analytics;

import java.util.HashMap;
import java.util.Map;

public class AnalyticsScreenViewBuilder {

    public Map<String, String> build() {
        Map<String, String> hit = new HashMap<>();
        hit.put("&t", "screenview");
        return hit;
    }
}
