/*
 * Saves one article as a bookmark off the UI thread and reflects the outcome in an
 * ArticleActivity. CountGuidesTask starts it and stores it as the activity's saveTask.
 */
package app.task;

import app.log.Logger;

import java.util.Objects;

import app.model.Article;

import app.async.AsyncExecutionResult;
import app.async.ErrorDialog;

import jp.selraren.android.ArticleActivity;

import app.repository.AppRepository;

import app.guide.GuideDatabase;

public final class SaveArticleTask extends BaseTask<Article, Void> {
    public static final String TAG = SaveArticleTask.class.getSimpleName();
    public AppRepository host;
    /**
     * onPostExecute casts this to ArticleActivity, and onPreExecute rejects null.
     */
    public SaveArticleListener listener;

    public interface SaveArticleListener {
    }

    public SaveArticleTask(AppRepository host, SaveArticleListener listener) {
        this.host = host;
        this.listener = listener;
    }

    @Override
    public final void onPreExecute() {
        Objects.requireNonNull(listener);
    }

    @Override
    public final AsyncExecutionResult<Void> process(Article command) {
        Logger.debug(TAG, "call");
        try {
            ((GuideDatabase) host).saveArticle(command);
            return new AsyncExecutionResult<Void>((Void) null);
        } catch (Exception e) {
            return new AsyncExecutionResult<Void>(e);
        }
    }

    @Override
    public final void onPostExecute(AsyncExecutionResult<Void> result) {
        Logger.debug(TAG, "onPostExecute");

        boolean saved = true;
        ArticleActivity activity = (ArticleActivity)listener;
        // If the activity's saveTask was cleared or cancelled meanwhile, the outcome is ignored
        // and neither the flag nor the icon changes.
        if (activity.saveTask == null || activity.saveTask.isCancelled()) {
            activity.saveTask = null;
            return;
        }

        if (!result.success) {
            saved = false;
            ErrorDialog.showError(result.error, activity);
        }

        // Success marks the article bookmarked, while a failure shows the error and marks it not
        // bookmarked; clearing saveTask lets a later save start.
        activity.bookmarked = saved;
        activity.setBookmarkIcon(saved);
        activity.saveTask = null;
    }
}
