/*
 * Turns a JSON article-list response into an ArticleList, decoding HTML in the title and read text
 * along the way. readResponse in CachedApiBase.JsonResponseHandler calls parseJson when the status
 * is 200 and parseBody for any other status. Each field is read through
 * GuideDatabase.optStringOrNull, so a missing key or a JSON null becomes Java null. The sub-region
 * name is looked up from the region and prefecture ids through the database's region catalog.
 */
package app.guide;

import app.model.Article;
import app.model.ArticleList;
import android.text.Html;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.async.ErrorDialog;
import exception.ApiException;
import exception.ApiHttpException;

public final class ArticleHtmlListHandler extends CachedApiBase.JsonResponseHandler {

    public final GuideDatabase database;

    public ArticleHtmlListHandler(GuideDatabase database) {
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
        JSONObject json = new JSONObject(entityBody);
        ArrayList list = new ArrayList();
        ArticleList articleList = new ArticleList();
        // "count" is required: if it is missing or not a number, getInt throws a JSONException,
        // and readResponse reports that as ApiException 502. The value is stored as received and
        // is not checked against how many entries are parsed.
        int count = json.getInt("count");
        if (!json.isNull("article")) {
            JSONArray jArticleList = json.getJSONArray("article");
            if (jArticleList != null) {
                for (int i = 0; i < jArticleList.length(); i++) {
                    // Every element must be a JSON object; a non-object entry throws and the whole
                    // page fails.
                    JSONObject jArticleHtml = jArticleList.getJSONObject(i);
                    Article article = new Article();
                    // Markup is stripped and entities decoded, e.g. "A &amp; B" becomes "A & B".
                    // A missing title or read_text becomes "".
                    article.title = Html.fromHtml(Objects.toString(database.optStringOrNull(jArticleHtml, "title"), "")).toString();
                    article.id = database.optStringOrNull(jArticleHtml, "article_id");
                    String thumbnailImageUrl = database.optStringOrNull(jArticleHtml, "thumbnail_image");
                    // The thumbnail is stored only when its URL is non-empty, together with a
                    // large-image URL derived from it. For example, ".../abc_thumbnail.jpg"
                    // becomes ".../abc_L.jpg". A URL without that suffix is copied unchanged into
                    // mImage.
                    if (!ErrorDialog.isNullOrEmpty(thumbnailImageUrl)) {
                        article.thumbnailImage = thumbnailImageUrl;
                        article.mImage = thumbnailImageUrl.replace("_thumbnail.jpg", "_L.jpg");
                    }
                    article.readText = Html.fromHtml(Objects.toString(database.optStringOrNull(jArticleHtml, "read_text"), "")).toString();
                    article.url = database.optStringOrNull(jArticleHtml, "url");
                    String regionId = database.optStringOrNull(jArticleHtml, "region_id");
                    String prefId = database.optStringOrNull(jArticleHtml, "pref_id");
                    article.regionId = regionId;
                    article.prefId = prefId;
                    // The cast requires the application's region lookup to be a RegionCatalog. The
                    // result is the prefecture's name within the region's sub-region list, or null
                    // when either id is unknown.
                    article.guideArea = ((RegionCatalog) database.regionLookup).findSubRegionName(regionId, prefId);
                    article.userName = database.optStringOrNull(jArticleHtml, "user_name");
                    article.profileImage = database.optStringOrNull(jArticleHtml, "profile_image");
                    article.articleKind = database.optStringOrNull(jArticleHtml, "article_kind");
                    article.approvalDate = database.optStringOrNull(jArticleHtml, "approval_date");
                    article.regionJp = database.optStringOrNull(jArticleHtml, "region_jp");
                    article.prefJp = database.optStringOrNull(jArticleHtml, "pref_jp");
                    article.areaJp = database.optStringOrNull(jArticleHtml, "area_jp");
                    article.smallareaJp = database.optStringOrNull(jArticleHtml, "smallarea_jp");
                    article.displayAreaJp = database.optStringOrNull(jArticleHtml, "display_area_jp");
                    article.terminalAreaJp = database.optStringOrNull(jArticleHtml, "terminal_area_jp");
                    list.add(article);
                }
            }
        }
        articleList.articles = list;
        articleList.count = count;
        return articleList;
    }
}
