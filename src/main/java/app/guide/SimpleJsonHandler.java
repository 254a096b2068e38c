package app.guide;

import java.util.List;
import java.util.Map;

import org.apache.http.cookie.Cookie;

import exception.ApiException;
import exception.ApiHttpException;

/**
 * A JsonResponseHandler for APIs with no body codes of their own: a non-200 status goes through
 * checkStatus and otherwise becomes ApiException 511, and nothing is prepared before parseJson.
 * Subclasses only parse the JSON (TimelineHandler, FlightRepository.FlightHandler,
 * p6.Repository.TourListHandler).
 */
public abstract class SimpleJsonHandler<T> extends CachedApiBase.JsonResponseHandler<T> {

    @Override
    public final T parseBody(int status, Map<String, String> headers, List<Cookie> cookies, String entityBody) {
        checkStatus(status, cookies, entityBody);
        throw new ApiException(511, new ApiHttpException(2, Integer.toString(status), entityBody));
    }

    @Override
    public final void prepare() {
    }
}
