/*
 * Runs one article search off the UI thread and hands the outcome to an ArticleSearchListener.
 * onPreExecute notifies the listener first. doInBackground then calls fetchArticles, which builds
 * the request URL from the global AppSettings filter plus this task's category, articleType and
 * page, and sends it through ApiClient. onPostExecute passes the wrapped list or exception back on
 * the UI thread. Any exception during the fetch is caught and returned as a failed
 * AsyncExecutionResult instead of being thrown.
 */
package app.task;

import app.log.Logger;

import android.net.Uri;
import android.os.AsyncTask;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import app.model.AppSettings;
import app.model.ArticleList;

import app.async.AsyncExecutionResult;
import app.async.ErrorDialog;

import app.guide.ApiClient;
import app.guide.ApiUrlBuilder;
import app.guide.ArticleHtmlListHandler;
import app.guide.GuideDatabase;

import app.repository.AppRepository;

public final class ArticleSearchTask extends AsyncTask<Void, Void, AsyncExecutionResult<ArticleList>> {
    public static final String TAG = ArticleSearchTask.class.getSimpleName();
    /**
     * fetchArticles casts this to GuideDatabase, so it must be one; otherwise the
     * ClassCastException is caught and the search returns a failed result.
     */
    public AppRepository host;
    public ArticleSearchListener listener;
    /**
     * Mapped to query parameters the same way as the settings category; when it is empty,
     * articleType is sent instead.
     */
    public String category;
    public String articleType;
    /**
     * Only values above 1 are sent, so 0, 1 and negative values all request the first page.
     */
    public int page;

    /**
     * Builds the search URL from the global filter settings and this task's own category, type and
     * page. It performs network I/O, so it is only called from doInBackground.
     */
    public final ArticleList fetchArticles() {
        GuideDatabase database = (GuideDatabase) host;
        Uri.Builder builder = ApiUrlBuilder.newBuilder(database.context);
        builder.appendEncodedPath("article");
        builder.appendQueryParameter("app_version", "2.0");
        AppSettings settings = AppSettings.instance;
        // The settings filter adds parameters only while filterEnabled is set; otherwise only the
        // task's own category, articleType and page shape the query.
        if (settings.filterEnabled) {
            String settingsKeyword = settings.keyword;
            String region = settings.areaRegionId;
            String pref = settings.areaPrefId;
            String area = settings.areaMidAreaId;
            String category = settings.categoryId;
            if (settingsKeyword != null && !ErrorDialog.isEmpty(settingsKeyword)) {
                try {
                    // The keyword is percent-encoded in MS932, and each '+' becomes %20 so spaces
                    // survive; if the charset is unavailable, the keyword is skipped and the
                    // search still runs.
                    builder.appendQueryParameter("keyword", URLEncoder.encode(settingsKeyword, "MS932").replace("+", "%20"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            // Only the most specific location is sent: area, then pref, then region. "0" counts as
            // unset for area and pref but not for region; e.g. area "0", pref "13" and region "2"
            // send pref=13 only.
            if (!ErrorDialog.isEmpty(area) && !area.equals("0")) {
                builder.appendQueryParameter("area", area);
            } else if (!ErrorDialog.isEmpty(pref) && !pref.equals("0")) {
                builder.appendQueryParameter("pref", pref);
            } else if (!ErrorDialog.isEmpty(region)) {
                builder.appendQueryParameter("region", region);
            }
            if (!ErrorDialog.isEmpty(category)) {
                // Fixed category codes map to other parameters: 40000 sends whotel=1, 90000 and
                // 100000 each send an article_type, "0" sends nothing, and any other value goes
                // out as category.
                if (category.equals("40000")) {
                    builder.appendQueryParameter("whotel", "1");
                } else if (category.equals("90000")) {
                    builder.appendQueryParameter("article_type", "howto");
                } else if (category.equals("100000")) {
                    builder.appendQueryParameter("article_type", "matome");
                } else if (!category.equals("0")) {
                    builder.appendQueryParameter("category", category);
                }
            }
        }
        // The task category uses the same mapping. appendQueryParameter appends, so a second
        // category or article_type can follow one taken from the settings.
        if (!ErrorDialog.isEmpty(category)) {
            if (category.equals("40000")) {
                builder.appendQueryParameter("whotel", "1");
            } else if (category.equals("90000")) {
                builder.appendQueryParameter("article_type", "howto");
            } else if (category.equals("100000")) {
                builder.appendQueryParameter("article_type", "matome");
            } else if (!category.equals("0")) {
                builder.appendQueryParameter("category", category);
            }
        } else if (!ErrorDialog.isEmpty(articleType)) {
            builder.appendQueryParameter("article_type", articleType);
        }
        if (page > 1) {
            builder.appendQueryParameter("page", String.valueOf(page));
        }
        // The keyword is already percent-encoded, so undo the builder's second encoding.
        String url = builder.build().toString().replaceAll("%25", "%");
        return (ArticleList) ApiClient.request(database.context, url, new ArticleHtmlListHandler(database));
    }

    @Override
    public final AsyncExecutionResult<ArticleList> doInBackground(Void... params) {
        Logger.debug(TAG, "doInBackground");
        try {
            ArticleList list = fetchArticles();
            return new AsyncExecutionResult<>(list);
        } catch (Exception e) {
            return new AsyncExecutionResult<>(e);
        }
    }

    @Override
    public final void onPreExecute() {
        listener.onArticleSearchStart();
    }

    public interface ArticleSearchListener {
        void onArticleSearchStart();
        void onArticleSearchResult(AsyncExecutionResult<ArticleList> result);
    }

    /**
     * Starts at page 1 with no articleType, so only the category and the settings filter shape the
     * query.
     */
    public ArticleSearchTask(AppRepository host, ArticleSearchListener listener, String category) {
        this.page = 1;
        this.host = host;
        this.listener = listener;
        this.category = category;
    }

    /**
     * articleType takes effect only when category is empty, and page only when it is above 1.
     */
    public ArticleSearchTask(AppRepository host, ArticleSearchListener listener, String category, String articleType, int page) {
        this.host = host;
        this.listener = listener;
        this.category = category;
        this.articleType = articleType;
        this.page = page;
    }

    @Override
    public final void onPostExecute(AsyncExecutionResult<ArticleList> result) {
        // Runs on the UI thread; the listener gets both successes and failures and must check
        // result.success.
        listener.onArticleSearchResult(result);
    }
}
