/*
 * Joins the given strings in order through one StringBuilder; a null element is appended as the
 * text "null".
 */
package app.util;

/**
 * <p>文字列の連結.</p>
 */
public final class StringFormat {

    private StringFormat() {
    }

    public static String concat(String... parts) {
        StringBuilder builder = new StringBuilder();
        for (String part : parts) {
            builder.append(part);
        }
        return builder.toString();
    }
}
