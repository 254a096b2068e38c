package http;

/**
 * <p>HTTPステータスコード.</p>
 */
public final class HttpStatus {

    private HttpStatus() {
    }

    /**
     * エラーメッセージの末尾 "(…)" に出すステータスの表記.
     * @param status ステータスコード (例: 504)
     * @return 表記 (例: "504")
     */
    public static String label(int status) {
        return String.valueOf(status);
    }
}
