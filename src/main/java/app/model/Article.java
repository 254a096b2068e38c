package app.model;

import java.util.Calendar;

/**
 * <p>ガイド記事. APIの記事一覧の1件であり、ブックマーク (GUIDE テーブル) の1行でもある.</p>
 */
public final class Article {

    /** 記事ID (article_id / ARTICLE_ID) */
    public String id;
    /** タイトル */
    public String title;
    /** 記事ページのURL */
    public String url;
    /** サムネイル画像URL (…_thumbnail.jpg) */
    public String thumbnailImage;
    /** 大きい画像URL (…_L.jpg / …_M.jpg) */
    public String mImage;
    /** 本文の抜粋 */
    public String readText;
    /** 地域コード */
    public String regionId;
    /** 都道府県コード */
    public String prefId;
    /** 投稿者名 */
    public String userName;
    /** 表示用の地域名 (都道府県名) */
    public String guideArea;
    /** ブックマークした日時 (DBから読んだときのみ) */
    public Calendar updateDate;
    /** 公開日 */
    public String approvalDate;
    /** 記事の種類 ("howto", "matome" など) */
    public String articleKind;
    public String regionJp;
    public String prefJp;
    public String areaJp;
    public String smallareaJp;
    public String displayAreaJp;
    public String terminalAreaJp;
    /** 投稿者のプロフィール画像URL */
    public String profileImage;
    /** ブックマーク済みかどうか (一覧表示用) */
    public boolean bookmarked;
}
