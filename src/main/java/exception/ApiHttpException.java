/*
 * Keeps the raw HTTP status and error code strings and hands ApiException the numeric status as
 * its code plus a message of the form "HTTP 503 100".
 */
package exception;

/**
 * <p>APIが200以外のステータスとエラーコード (本文) を返した.</p>
 * 例: 503 + "100" はメンテナンス中 (kind 3), 403 + "202" はバージョンアップが必要 (kind 1).
 */
public class ApiHttpException extends ApiException {

    /** HTTPステータス (例: "503") */
    public final String httpStatus;
    /** 本文のエラーコード (例: "100") */
    public final String errorCode;

    public ApiHttpException(int kind, String httpStatus, String errorCode) {
        super(kind, parseStatus(httpStatus), "HTTP " + httpStatus + " " + errorCode);
        this.httpStatus = httpStatus;
        this.errorCode = errorCode;
    }

    /**
     * A status that is not a number, or null, becomes code 0 instead of throwing.
     */
    private static int parseStatus(String httpStatus) {
        try {
            return Integer.parseInt(httpStatus);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
