/*
 * Fetches a ranking of articles off the UI thread and reports to a RankingListener: onStart before
 * the request, then onResult with the list or the caught exception. fetchRanking builds the URL
 * from app_version, the optional keyword and prefecture filter in AppSettings, the limit and a
 * fixed article_type. It parses the response with RankingHandler.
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
import app.guide.GuideDatabase;
import app.guide.RankingHandler;

import app.repository.AppRepository;

public final class RankingTask extends AsyncTask<Void, Void, AsyncExecutionResult<ArticleList>> {
    public static final String TAG = RankingTask.class.getSimpleName();

    public RankingListener listener;

    public AppRepository host;
    /**
     * Maximum number of entries requested. The constructor sets 50, and 0 leaves the parameter
     * out; as a public field it can be changed before execute.
     */
    public int limit;

    public interface RankingListener {
        void onResult(AsyncExecutionResult<ArticleList> result);

        void onStart();
    }

    public RankingTask(AppRepository host, RankingListener listener) {
        this.host = host;
        this.listener = listener;
        this.limit = 50;
    }

    public final ArticleList fetchRanking() {
        GuideDatabase database = (GuideDatabase) host;
        Uri.Builder builder = ApiUrlBuilder.newBuilder(database.context);
        builder.appendEncodedPath("ranking");
        builder.appendQueryParameter("app_version", "2.0");
        AppSettings settings = AppSettings.instance;
        if (settings.filterEnabled) {
            String keyword = settings.keyword;
            if (keyword != null && !ErrorDialog.isEmpty(keyword)) {
                try {
                    // Encoded in MS932 with spaces as %20, as in the article search; the %25
                    // rewrite below undoes the builder's second encoding. An unsupported charset
                    // just drops the keyword.
                    builder.appendQueryParameter("keyword", URLEncoder.encode(keyword, "MS932").replace("+", "%20"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            String pref = settings.areaPrefId;
            // ranking_target=all is sent only together with a pref other than "0"; with no
            // prefecture filter, neither parameter appears.
            if (!ErrorDialog.isEmpty(pref) && !pref.equals("0")) {
                builder.appendQueryParameter("pref", pref);
                builder.appendQueryParameter("ranking_target", "all");
            }
        }
        if (limit != 0) {
            builder.appendQueryParameter("limit", String.valueOf(limit));
        }
        // article_type is always dom, whatever the filter says.
        builder.appendQueryParameter("article_type", "dom");
        String url = builder.build().toString().replaceAll("%25", "%");
        return (ArticleList) ApiClient.request(database.context, url, new RankingHandler(database));
    }

    @Override
    public final void onPreExecute() {
        listener.onStart();
    }

    @Override
    public final AsyncExecutionResult<ArticleList> doInBackground(Void... params) {
        Logger.debug(TAG, "doInBackground");
        try {
            ArticleList result = fetchRanking();
            return new AsyncExecutionResult<>(result);
        } catch (Exception e) {
            return new AsyncExecutionResult<>(e);
        }
    }

    @Override
    public final void onPostExecute(AsyncExecutionResult<ArticleList> result) {
        listener.onResult(result);
    }
}
