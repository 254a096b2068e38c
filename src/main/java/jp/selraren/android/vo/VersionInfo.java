/*
 * Force-update data: Gson fills version, title and message, while the app supplies its own version
 * through setCurrentVersion, a transient field that Gson skips. validateAppUpdate compares the two
 * through compareVersions, which walks the dot-separated parts as numbers.
 */
package jp.selraren.android.vo;

/**
 * 強制アップデート情報（リモートコンフィグ android_force_update、Gson で読む）.
 * JSON: {"version": "2.1.0", "title": "...", "message": "..."}
 * version はこれより古いアプリにアップデートを求める最低バージョン. 空ならアップデートは求めない.
 */
public class VersionInfo {
    private String version = "";
    private String title = "";
    private String message = "";
    private transient String currentVersion = "";

    public void setCurrentVersion(String currentVersion) {
        this.currentVersion = currentVersion;
    }

    public String getVersion() {
        return version;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    /**
     * @return 現在のバージョンが求められるバージョンより古い場合 true
     */
    public boolean validateAppUpdate() {
        // A blank required version means no update is demanded, whatever the current version is.
        if (version == null || version.trim().isEmpty()) {
            return false;
        }
        return compareVersions(currentVersion, version) < 0;
    }

    /**
     * "2.0" と "2.0.1" のように "." で区切った数字を左から比べる. 足りない桁は 0 とする.
     * @return a が古ければ負、同じなら 0、新しければ正
     */
    public static int compareVersions(String a, String b) {
        String[] pa = (a == null ? "" : a.trim()).split("\\.");
        String[] pb = (b == null ? "" : b.trim()).split("\\.");
        // The shorter string is padded with zeros: "2.0" against "2.0.1" compares 0 with 1 at the
        // third part and returns -1, and "2.10" beats "2.9" because parts compare as numbers.
        int n = Math.max(pa.length, pb.length);
        for (int i = 0; i < n; i++) {
            // A null or blank string splits into one empty part, which reads as 0.
            long va = i < pa.length ? leadingNumber(pa[i]) : 0;
            long vb = i < pb.length ? leadingNumber(pb[i]) : 0;
            if (va != vb) {
                return va < vb ? -1 : 1;
            }
        }
        return 0;
    }

    // "3-beta" の 3 のように先頭の数字だけを読む（数字がなければ 0）
    private static long leadingNumber(String part) {
        long value = 0;
        for (int i = 0; i < part.length() && Character.isDigit(part.charAt(i)); i++) {
            value = value * 10 + (part.charAt(i) - '0');
        }
        return value;
    }
}
