/*
 * A timeline entry whose identity is its title, URL and delivery date; equals and hashCode read
 * only these three, so entries differing in text, image or flags still count as equal.
 */
package app.model;

/**
 * <p>タイムラインの1項目 (お知らせ・特集など). タップでurlをアプリ内ブラウザで開く.</p>
 */
public final class TimelineItem {

    /** 画像URL */
    public String imageUrl;
    /** タイトル */
    public String title;
    /** 本文 */
    public String text;
    /** 配信日時 "yyyy/MM/dd HH:mm:ss". 不明なら "" (nullにしない) */
    public String deliveryDate = "";
    /** 開くURL */
    public String url;
    /** 配信終了 (一覧には残し、タップしても開かない) */
    public boolean endOfSale;
    /** 表示対象外 (一覧から外す) */
    public boolean excluded;

    public boolean isEndOfSale() {
        return endOfSale;
    }

    public boolean isExcluded() {
        return excluded;
    }

    /**
     * タイトル・URL・配信日時が同じなら同じ項目. ページをまたいで重なった項目を落とすのに使う.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof TimelineItem)) {
            return false;
        }
        TimelineItem other = (TimelineItem) o;
        return same(title, other.title) && same(url, other.url) && same(deliveryDate, other.deliveryDate);
    }

    @Override
    public int hashCode() {
        // Combines the three fields with factor 31; a null field adds 0, matching same, where two
        // nulls are equal, so equal items always hash alike.
        int h = title == null ? 0 : title.hashCode();
        h = h * 31 + (url == null ? 0 : url.hashCode());
        return h * 31 + (deliveryDate == null ? 0 : deliveryDate.hashCode());
    }

    /**
     * Null-safe equality: two nulls match, null and a string do not.
     */
    private static boolean same(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }
}
