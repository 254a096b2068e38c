/*
 * Fixed ApiHttpException for status 401 with error code "201" and kind 2.
 */
package exception;

/**
 * <p>セッション切れ (APIが401 + "201" を返した).</p>
 */
public class SessionExpiredException extends ApiHttpException {

    public SessionExpiredException() {
        super(2, "401", "201");
    }
}
