package app.model;

import java.util.ArrayList;

/**
 * <p>記事一覧APIの結果 (記事検索・プッシュ・ランキング).</p>
 */
public final class ArticleList {

    /** 記事. 0件のときは空 */
    public ArrayList<Article> articles = new ArrayList<Article>();
    /** サーバーが返した件数 (条件に合う全件数) */
    public int count;
    /** ランキングの集計日 (ランキングのみ) */
    public String rankingDate;
}
