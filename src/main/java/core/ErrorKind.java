package core;

/**
 * <p>APIエラーの種別.</p>
 * ApiHttpException の kind は CachedApiBase が付ける: 1 = バージョンアップが必要 (403 + "202"),
 * 2 = サーバーエラー, 3 = メンテナンス中 (503 + "100").
 */
public final class ErrorKind {

    private ErrorKind() {
    }

    /**
     * 種別が一致するか.
     * @param expected 調べる種別
     * @param kind 例外の種別
     * @return 一致すればtrue
     */
    public static boolean matches(int expected, int kind) {
        return expected == kind;
    }
}
