/*
 * Performs one HTTP GET with fixed connect and read timeouts, no caching and a JSON Accept header,
 * then gathers the status, one value per named header and every Set-Cookie cookie before handing
 * them with the body stream to the caller's ResponseCallback. The callback's return value is the
 * method's result, and the stream is closed and the connection dropped only after the callback
 * returns, so the callback must consume the body itself.
 */
package app.guide;

import android.content.Context;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpCookie;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.cookie.Cookie;
import org.apache.http.impl.cookie.BasicClientCookie;

import app.log.Logger;
import exception.ApiException;
import jp.selraren.android.R;
import jp.selraren.android.util.IOUtil;

/**
 * Does one HTTP GET against the web API and hands status, headers, cookies and body to a
 * ResponseCallback, whose result is returned. Runs on the caller's (background) thread.
 */
public final class ApiClient {

    public static final String TAG = ApiClient.class.getSimpleName();

    /**
     * Timeouts in milliseconds: 15 s to open the connection and 30 s for any single read to wait
     * for data.
     */
    public static final int CONNECT_TIMEOUT_MILLIS = 15000;
    public static final int READ_TIMEOUT_MILLIS = 30000;

    private ApiClient() {
    }

    /**
     * Turns one HTTP response into a T.
     */
    public interface ResponseCallback<T> {
        T readResponse(int status, Map<String, String> headers, List<Cookie> cookies, InputStream entity);
    }

    /**
     * GETs url. A connection or read failure throws ApiException 504 with the network message;
     * anything the callback throws passes through.
     */
    public static <T> T request(Context context, String url, ResponseCallback<T> callback) {
        Logger.debug(TAG, "GET " + url);
        HttpURLConnection connection = null;
        InputStream entity = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("GET");
            connection.setConnectTimeout(CONNECT_TIMEOUT_MILLIS);
            connection.setReadTimeout(READ_TIMEOUT_MILLIS);
            connection.setUseCaches(false);
            connection.setRequestProperty("Accept", "application/json");
            // Sends the request and waits for the status; a refused or timed-out connection throws
            // IOException here.
            int status = connection.getResponseCode();
            Map<String, String> headers = new LinkedHashMap<String, String>();
            List<Cookie> cookies = new ArrayList<Cookie>();
            for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
                // The status line comes with a null name.
                if (header.getKey() == null || header.getValue() == null || header.getValue().isEmpty()) {
                    continue;
                }
                // A repeated header keeps only its first value in this map; all Set-Cookie values
                // still reach the cookie list below.
                headers.put(header.getKey(), header.getValue().get(0));
                if ("Set-Cookie".equalsIgnoreCase(header.getKey())) {
                    for (String setCookie : header.getValue()) {
                        cookies.addAll(parseCookies(setCookie, connection.getURL().getHost()));
                    }
                }
            }
            // Bodies of status 400 and above come from the error stream, since getInputStream
            // throws for those; getErrorStream may return null when there is no body.
            entity = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
            if (entity == null) {
                entity = new ByteArrayInputStream(new byte[0]);
            }
            return callback.readResponse(status, headers, cookies, entity);
        } catch (IOException e) {
            // MalformedURLException is an IOException too, so a bad URL also ends as 504.
            throw new ApiException(504, R.string.alert_text_network_timeout, "I/O error occurred while requesting " + url, e);
        } finally {
            IOUtil.closeQuietly(entity);
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Parses one Set-Cookie value, which may hold several cookies; a missing domain defaults to
     * the request host and a missing path to "/", and a value HttpCookie rejects gives an empty
     * list.
     */
    private static List<Cookie> parseCookies(String setCookie, String host) {
        List<Cookie> cookies = new ArrayList<Cookie>();
        try {
            for (HttpCookie httpCookie : HttpCookie.parse(setCookie)) {
                BasicClientCookie cookie = new BasicClientCookie(httpCookie.getName(), httpCookie.getValue());
                cookie.setDomain(httpCookie.getDomain() != null ? httpCookie.getDomain() : host);
                cookie.setPath(httpCookie.getPath() != null ? httpCookie.getPath() : "/");
                cookie.setSecure(httpCookie.getSecure());
                cookies.add(cookie);
            }
        } catch (IllegalArgumentException e) {
            Logger.debug(TAG, "ignored cookie: " + setCookie);
        }
        return cookies;
    }
}
