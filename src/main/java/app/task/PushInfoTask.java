/*
 * Fetches the push article list from the API and shows it in a GuideTopFirstPageFragment.
 * doInBackground builds the push URL, parses the response with ArticleListHandler and wraps any
 * exception. onPostExecute refreshes the fragment's powerPush views and list, hides its progress
 * bar, and clears pushTask and isPushLoading. It then calls stopRefreshIfIdle.
 */
package app.task;

import app.log.Logger;

import java.util.Objects;

import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;

import app.model.ArticleList;

import app.async.AsyncExecutionResult;

import app.fragment.GuideTopFirstPageFragment;

import app.guide.ApiClient;
import app.guide.ApiUrlBuilder;
import app.guide.ArticleListHandler;
import app.guide.GuideDatabase;

import app.repository.AppRepository;

public final class PushInfoTask extends AsyncTask<Void, Void, AsyncExecutionResult<ArticleList>> {
    public static final String TAG = PushInfoTask.class.getSimpleName();

    /**
     * onPostExecute casts this to GuideTopFirstPageFragment, and onPreExecute rejects null before
     * the fetch starts.
     */
    public PushInfoListener listener;
    public AppRepository host;

    public interface PushInfoListener {
    }

    public PushInfoTask(AppRepository host, PushInfoListener listener) {
        this.host = host;
        this.listener = listener;
    }

    /**
     * No settings filter applies here: the URL carries only the push path and app_version.
     */
    public final ArticleList fetchPushInfo() {
        GuideDatabase database = (GuideDatabase) host;
        Uri.Builder builder = ApiUrlBuilder.newBuilder(database.context);
        builder.appendEncodedPath("push");
        builder.appendQueryParameter("app_version", "2.0");
        String url = builder.build().toString();
        return (ArticleList) ApiClient.request(database.context, url, new ArticleListHandler(database));
    }

    @Override
    public final void onPreExecute() {
        Objects.requireNonNull(listener);
    }

    @Override
    public final AsyncExecutionResult<ArticleList> doInBackground(Void... params) {
        Logger.debug(TAG, "doInBackground");
        try {
            ArticleList result = fetchPushInfo();
            return new AsyncExecutionResult<>(result);
        } catch (Exception e) {
            return new AsyncExecutionResult<>(e);
        }
    }

    @Override
    public final void onPostExecute(AsyncExecutionResult<ArticleList> result) {
        GuideTopFirstPageFragment fragment = (GuideTopFirstPageFragment)listener;
        // Old views are removed before the result is checked, so they are gone even when the
        // result fails or is dropped.
        fragment.powerPushLayout.removeAllViewsInLayout();

        // Items are replaced only while pushTask is still set and not cancelled. Results arriving
        // after a cancel are dropped.
        if (fragment.pushTask != null && !fragment.pushTask.isCancelled()) {
            if (result.success) {
                fragment.powerPushArticles.clear();
                // The list is replaced rather than appended to, so repeated loads do not
                // accumulate items.
                fragment.powerPushArticles.addAll(result.value.articles);
                fragment.renderPowerPush();
            }
        }
        // The progress bar is hidden on every outcome, whether the result was applied, failed or
        // dropped.
        fragment.powerPushProgressBar.setVisibility(View.GONE);

        // pushTask is cancelled and cleared after every result, and the loading flag is reset
        // before the refresh check.
        if (fragment.pushTask != null) {
            fragment.pushTask.cancel(true);
            fragment.pushTask = null;
        }
        fragment.isPushLoading = false;
        fragment.stopRefreshIfIdle();
    }
}
