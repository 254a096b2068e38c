/*
 * Provides the HTTP response handling shared by every JSON handler in this package, plus helpers
 * for cookies and JSON fields. JsonResponseHandler.readResponse reads the whole body as trimmed
 * text. A 200 response then goes through prepare and parseJson, and any other status goes to the
 * subclass's parseBody, which in each handler here calls checkStatus first. The class extends
 * AppDatabaseHelper, so GuideDatabase, its subclass, serves both as the database and as the source
 * of optStringOrNull for the handlers.
 */
package app.guide;

import app.log.Logger;
import exception.ApiException;
import exception.ApiHttpException;
import exception.SessionExpiredException;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;

import jp.selraren.android.R;
import jp.selraren.android.util.IOUtil;

import org.apache.http.cookie.Cookie;
import org.json.JSONException;
import org.json.JSONObject;

public class CachedApiBase extends AppDatabaseHelper {

    public static final String API_TAG = CachedApiBase.class.getSimpleName();

    public CachedApiBase(Context context) {
        super(context);
    }

    public static abstract class JsonResponseHandler<T> implements ApiClient.ResponseCallback<T> {

        /**
         * Maps known status and body pairs to exceptions. For example, 503 with "100" gives
         * ApiHttpException with first argument 3, 403 with "202" gives 1, and 401 with "201" gives
         * SessionExpiredException. Any pair not listed returns normally, and the caller decides
         * what happens next.
         */
        public final void checkStatus(int status, List cookies, String entityBody) {
            if (status == 404 || status == 500) {
                throw new ApiHttpException(2, Integer.toString(status), entityBody);
            } else if (status == 500) {
                throw new ApiHttpException(2, Integer.toString(status), entityBody);
            } else if (status == 503 && "100".equals(entityBody)) {
                throw new ApiHttpException(3, Integer.toString(status), entityBody);
            } else if (status == 503 && "001".equals(entityBody) || status == 503 && "002".equals(entityBody) || status == 403 && "200".equals(entityBody)) {
                throw new ApiHttpException(2, Integer.toString(status), entityBody);
            } else if (status == 401 && "201".equals(entityBody)) {
                CachedApiBase.extractSessionKey(cookies);
                throw new SessionExpiredException();
            } else {
                if (status == 403 && "202".equals(entityBody)) {
                    throw new ApiHttpException(1, Integer.toString(status), entityBody);
                }
            }
        }

        @Override
        public final T readResponse(int status, Map<String, String> headers, List<Cookie> cookies, InputStream entity) {
            Logger.debug(API_TAG, "status=" + status + ", headers=" + headers);
            String entityBody;
            try {
                String string = IOUtil.readString(entity);
                // A null read is treated as an empty body, so parseJson and parseBody always
                // receive a non-null trimmed string.
                if (string == null) {
                    string = "";
                }
                entityBody = string.trim();
            } catch (IOException e) {
                throw new ApiException(501, R.string.alert_text_system_error, "I/O error occurred while reading json entity body", e);
            } catch (Exception e) {
                throw new ApiException(522, R.string.alert_text_network_timeout, "Error occurred while reading json entity body", e);
            }
            Logger.debug(API_TAG, "entityBody=" + entityBody);
            // Only a 200 response is parsed as JSON; any other status is handed to parseBody.
            if (status == 200) {
                prepare();
                try {
                    // The cast is unchecked, so if parseJson returns the wrong type, the failure
                    // appears only where the caller uses the result.
                    return (T) parseJson(entityBody);
                } catch (JSONException e) {
                    Logger.debug(API_TAG, "json.headers=" + headers);
                    Logger.debug(API_TAG, "json.content=" + entityBody);
                    // Malformed JSON, or a required field that is missing, becomes ApiException
                    // 502, after the headers and raw body have been logged.
                    throw new ApiException(502, R.string.alert_text_system_error, "error occurred while parsing json response. error=" + e + ", status=" + status, e);
                }
            } else {
                return parseBody(status, headers, cookies, entityBody);
            }
        }

        public abstract T parseBody(int status, Map<String, String> headers, List<Cookie> cookies, String entityBody);

        public abstract void prepare();

        public abstract Object parseJson(String entityBody) throws JSONException;
    }

    /**
     * Returns the value of the first cookie named "app_session_key". A null list, or a list
     * without that cookie, gives null.
     */
    public static String extractSessionKey(List<Cookie> cookies) {
        if (cookies == null) {
            return null;
        } else {
            for (Cookie cookie : cookies) {
                if ("app_session_key".equals(cookie.getName())) {
                    Logger.debug(API_TAG, "setCredentialInfoByCookie. app_session_key received");
                    return cookie.getValue();
                }
            }
        }
        return null;
    }

    /**
     * isNull is checked first because Android's optString would turn an explicit JSON null into
     * the text "null". Non-string values, such as numbers, come back in their string form.
     */
    public final String optStringOrNull(JSONObject json, String name) {
        if (json.isNull(name)) {
            return null;
        } else {
            return json.optString(name, null);
        }
    }
}
