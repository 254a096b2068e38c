package text;

/**
 * <p>文字列組み立ての補助.</p>
 */
public final class Strings {

    private Strings() {
    }

    /**
     * first に second を続けた StringBuilder を返す. 呼び出し側がさらに append する.
     */
    public static StringBuilder builderOf(String first, String second) {
        StringBuilder builder = new StringBuilder();
        builder.append(first);
        builder.append(second);
        return builder;
    }
}
