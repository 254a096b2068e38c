package app.guide;

import android.content.Context;
import android.net.Uri;

import jp.selraren.android.R;

/**
 * Starts every web API URL. The base URL is the string resource api_base_url; the system property
 * traveljp.api.base, when set, takes its place (tests point it at a stand-in on a free port).
 */
public final class ApiUrlBuilder {

    public static final String BASE_URL_PROPERTY = "traveljp.api.base";

    private ApiUrlBuilder() {
    }

    /**
     * Returns a builder holding scheme, host and base path, e.g. http://127.0.0.1:18089/ ; callers
     * append the endpoint with appendEncodedPath and then the query parameters.
     */
    public static Uri.Builder newBuilder(Context context) {
        String base = System.getProperty(BASE_URL_PROPERTY);
        if (base == null || base.trim().isEmpty()) {
            base = context.getString(R.string.api_base_url);
        }
        return Uri.parse(base.trim()).buildUpon();
    }
}
