package app.guide;

import app.model.Article;
import app.model.ArticleList;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.async.ErrorDialog;
import exception.ApiException;
import exception.ApiHttpException;

/**
 * Parses ranking responses. Unlike the HTML list handler, title and read_text are stored exactly
 * as received.
 */
public final class RankingHandler extends CachedApiBase.JsonResponseHandler {

    public final GuideDatabase database;

    public RankingHandler(GuideDatabase database) {
        this.database = database;
    }

    @Override
    public final Object parseBody(int status, Map headers, List cookies, String entityBody) {
        checkStatus(status, cookies, entityBody);
        if (status == 400 && "300".equals(entityBody)) {
            throw new ApiException("Invalid reviewType");
        } else if (status == 400 && "301".equals(entityBody)) {
            throw new ApiException("Invalid offset/limit");
        } else if (status == 400 && "302".equals(entityBody)) {
            throw new ApiException("Invalid order");
        } else {
            throw new ApiException(511, new ApiHttpException(2, Integer.toString(status), entityBody));
        }
    }

    @Override
    public final void prepare() {

    }

    @Override
    public final Object parseJson(String entityBody) throws JSONException {
        JSONObject jRankingList = new JSONObject(entityBody);
        ArrayList articles = new ArrayList();
        ArticleList articleList = new ArticleList();
        // "count" is required. A missing key throws JSONException, which readResponse turns into
        // 502.
        int count = jRankingList.getInt("count");
        // An absent or null "article" gives an empty list, with the count still set.
        if (!jRankingList.isNull("article")) {
            JSONArray aRankingList = jRankingList.getJSONArray("article");
            if (aRankingList != null) {
                for (int i = 0; i < aRankingList.length(); i++) {
                    JSONObject jRanking = aRankingList.getJSONObject(i);
                    Article article = new Article();
                    article.title = database.optStringOrNull(jRanking, "title");
                    article.id = database.optStringOrNull(jRanking, "article_id");
                    String thumbnailImageUrl = database.optStringOrNull(jRanking, "thumbnail_image");
                    // thumbnailImage keeps the value as received, including "". mImage is set only
                    // for a non-empty URL, e.g. "x_thumbnail.jpg" becomes "x_M.jpg".
                    article.thumbnailImage = thumbnailImageUrl;
                    if (!ErrorDialog.isNullOrEmpty(thumbnailImageUrl)) {
                        article.mImage = thumbnailImageUrl.replace("_thumbnail.jpg", "_M.jpg");
                    }
                    article.readText = database.optStringOrNull(jRanking, "read_text");
                    article.url = database.optStringOrNull(jRanking, "url");
                    String regionId = database.optStringOrNull(jRanking, "region_id");
                    String prefId = database.optStringOrNull(jRanking, "pref_id");
                    article.regionId = regionId;
                    article.prefId = prefId;
                    // Returns null when region_id has no sub-region with this pref_id code. The
                    // cast requires regionLookup to be a RegionCatalog.
                    article.guideArea = ((RegionCatalog) database.regionLookup).findSubRegionName(regionId, prefId);
                    article.userName = database.optStringOrNull(jRanking, "user_name");
                    article.profileImage = database.optStringOrNull(jRanking, "profile_image");
                    article.approvalDate = database.optStringOrNull(jRanking, "approval_date");
                    article.articleKind = database.optStringOrNull(jRanking, "article_kind");
                    article.regionJp = database.optStringOrNull(jRanking, "region_jp");
                    article.prefJp = database.optStringOrNull(jRanking, "pref_jp");
                    article.areaJp = database.optStringOrNull(jRanking, "area_jp");
                    article.smallareaJp = database.optStringOrNull(jRanking, "smallarea_jp");
                    article.displayAreaJp = database.optStringOrNull(jRanking, "display_area_jp");
                    article.terminalAreaJp = database.optStringOrNull(jRanking, "terminal_area_jp");
                    articles.add(article);
                }
            }
        }
        articleList.articles = articles;
        articleList.count = count;
        // "ranking_date" is required. Without it, the whole response fails with JSONException,
        // even after the articles have been parsed.
        articleList.rankingDate = jRankingList.getString("ranking_date");
        return articleList;
    }
}
