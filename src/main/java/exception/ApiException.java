/*
 * Unchecked exception carrying what the error dialog needs: a numeric code, a message string
 * resource and a kind. The public constructors use the system error text and kind 2, unless the
 * cause is another ApiException, whose kind is carried over. The protected constructor lets
 * ApiHttpException set kind and code directly. toUiError joins the resource text, the code in
 * parentheses and the message.
 */
package exception;

import android.content.Context;

import jp.selraren.android.R;

/**
 * <p>API・DB処理の失敗.</p>
 * code はエラーダイアログの "(…)" に出す番号, messageResId は表示する文言,
 * kind は種別 (1 = バージョンアップが必要, 2 = 一般エラー, 3 = メンテナンス中).
 */
public class ApiException extends RuntimeException {

    public final int kind;
    public final int code;
    public final int messageResId;

    public ApiException(int code, Throwable cause) {
        // A null cause leaves the message null as well.
        this(code, R.string.alert_text_system_error, cause == null ? null : cause.toString(), cause);
    }

    public ApiException(String message) {
        this(0, R.string.alert_text_system_error, message, null);
    }

    public ApiException(int code, int messageResId, String message, Throwable cause) {
        super(message, cause);
        this.code = code;
        this.messageResId = messageResId;
        // 包んだAPIエラーの種別を引き継ぐ
        this.kind = cause instanceof ApiException ? ((ApiException) cause).kind : 2;
    }

    /** ApiHttpException 用 */
    protected ApiException(int kind, int code, String message) {
        super(message);
        this.kind = kind;
        this.code = code;
        this.messageResId = R.string.alert_text_system_error;
    }

    /**
     * ログに出す文言. 例: "システムエラーが発生しました。(502) error occurred while parsing ..."
     */
    public String toUiError(Context context) {
        // A null message is printed as the text "null".
        return context.getString(messageResId) + "(" + code + ") " + getMessage();
    }
}
