/*
 * Static I/O helpers: readString drains a stream into a byte buffer and decodes it as UTF-8
 * without closing it, while closeQuietly and closeCursor release resources and accept null.
 */
package jp.selraren.android.util;

import android.database.Cursor;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * <p>入出力の小物.</p>
 */
public final class IOUtil {

    private IOUtil() {
    }

    /**
     * ストリームを最後までUTF-8の文字列として読む. ストリームは閉じない. nullならnull.
     */
    public static String readString(InputStream in) throws IOException {
        if (in == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        // All bytes are collected before decoding, so a multi-byte UTF-8 character split across
        // two 8192-byte reads is still decoded correctly.
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    /**
     * 閉じる. nullは無視し、閉じるときの例外は捨てる.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            // 閉じられなくても続ける
        } catch (RuntimeException e) {
            // 閉じられなくても続ける
        }
    }

    /**
     * カーソルを閉じる. nullと閉じ済みは無視する.
     */
    public static void closeCursor(Cursor cursor) {
        // The isClosed check turns a second close on the same cursor into a no-op.
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    }
}
