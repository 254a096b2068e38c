package app.task;

import java.util.List;

import app.model.Article;

import app.async.AsyncExecutionResult;

import app.guide.GuideDatabase;

import app.repository.AppRepository;

/**
 * Loads every saved article off the UI thread. onBookmarkLoadStart runs before the load and onBookmarkResult after
 * it, both on the UI thread.
 */
public final class LoadGuidesTask extends BaseTask<Void, List<Article>> {
    public AppRepository host;
    public LoadGuidesListener listener;

    public interface LoadGuidesListener {
        void onBookmarkLoadStart();

        void onBookmarkResult(AsyncExecutionResult<List<Article>> result);
    }

    public LoadGuidesTask(AppRepository host, LoadGuidesListener listener) {
        this.host = host;
        this.listener = listener;
    }

    @Override
    public final void onPreExecute() {
        listener.onBookmarkLoadStart();
    }

    @Override
    public final AsyncExecutionResult<List<Article>> process(Void command) {
        // Exceptions from loadArticles become a failed result, so onBookmarkResult is always called.
        try {
            List<Article> articles = ((GuideDatabase) host).loadArticles();
            return new AsyncExecutionResult<List<Article>>(articles);
        } catch (Exception e) {
            return new AsyncExecutionResult<List<Article>>(e);
        }
    }

    @Override
    public final void onPostExecute(AsyncExecutionResult<List<Article>> result) {
        listener.onBookmarkResult(result);
    }
}
