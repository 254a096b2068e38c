/*
 * Parses a JSON article-list response into an ArticleList, keeping the title and read text exactly
 * as the server sent them. readResponse calls parseJson for a 200 response and parseBody for any
 * other status. Every field goes through GuideDatabase.optStringOrNull, so a missing key or a JSON
 * null becomes Java null. The guide area comes from the region catalog held by the same database
 * object.
 */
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

public final class ArticleListHandler extends CachedApiBase.JsonResponseHandler {

    public final GuideDatabase database;

    public ArticleListHandler(GuideDatabase database) {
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
        JSONObject jArticleList = new JSONObject(entityBody);
        ArrayList articles = new ArrayList();
        ArticleList articleList = new ArticleList();
        // getInt throws a JSONException when "count" is missing or not numeric, and readResponse
        // turns that into code 502. The count is kept as received, whatever the number of parsed
        // entries.
        int count = jArticleList.getInt("count");
        if (!jArticleList.isNull("article")) {
            JSONArray aArticleList = jArticleList.getJSONArray("article");
            if (aArticleList != null) {
                for (int i = 0; i < aArticleList.length(); i++) {
                    JSONObject jArticle = aArticleList.getJSONObject(i);
                    Article article = new Article();
                    article.title = database.optStringOrNull(jArticle, "title");
                    article.id = database.optStringOrNull(jArticle, "article_id");
                    String thumbnailImageUrl = database.optStringOrNull(jArticle, "thumbnail_image");
                    // The thumbnail is stored even when it is empty or null, but mImage is derived
                    // only from a non-empty URL. For example, "x_thumbnail.jpg" becomes "x_M.jpg",
                    // the medium size rather than the large one used by the HTML handler.
                    article.thumbnailImage = thumbnailImageUrl;
                    if (!ErrorDialog.isNullOrEmpty(thumbnailImageUrl)) {
                        article.mImage = thumbnailImageUrl.replace("_thumbnail.jpg", "_M.jpg");
                    }
                    article.readText = database.optStringOrNull(jArticle, "read_text");
                    article.url = database.optStringOrNull(jArticle, "url");
                    String regionId = database.optStringOrNull(jArticle, "region_id");
                    String prefId = database.optStringOrNull(jArticle, "pref_id");
                    article.regionId = regionId;
                    article.prefId = prefId;
                    // The cast requires the lookup to be a RegionCatalog. An unknown region or
                    // prefecture id gives a null guide area.
                    article.guideArea = ((RegionCatalog) database.regionLookup).findSubRegionName(regionId, prefId);
                    article.userName = database.optStringOrNull(jArticle, "user_name");
                    article.profileImage = database.optStringOrNull(jArticle, "profile_image");
                    article.approvalDate = database.optStringOrNull(jArticle, "approval_date");
                    article.articleKind = database.optStringOrNull(jArticle, "article_kind");
                    article.regionJp = database.optStringOrNull(jArticle, "region_jp");
                    article.prefJp = database.optStringOrNull(jArticle, "pref_jp");
                    article.areaJp = database.optStringOrNull(jArticle, "area_jp");
                    article.smallareaJp = database.optStringOrNull(jArticle, "smallarea_jp");
                    article.displayAreaJp = database.optStringOrNull(jArticle, "display_area_jp");
                    article.terminalAreaJp = database.optStringOrNull(jArticle, "terminal_area_jp");
                    articles.add(article);
                }
            }
        }
        articleList.articles = articles;
        articleList.count = count;
        return articleList;
    }
}
