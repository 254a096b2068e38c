/*
 * Base class for tour bookmark tasks that run on AsyncTask. Each subclass implements process for
 * one Tour and delivers the result in its own onPostExecute. doInBackground wraps either the
 * returned value or any exception in an AsyncExecutionResult.
 */
package t6;

import android.os.AsyncTask;

import app.async.AsyncExecutionResult;
import app.log.Logger;
import p6.Repository;
import w6.Tour;

/**
 * <p>ツアーのブックマーク (TOUR テーブル) を扱うタスクの共通部分.</p>
 * 1件目の引数のツアーで process を実行し、例外は失敗の結果にする.
 */
public abstract class BookmarkTask<R> extends AsyncTask<Tour, Void, AsyncExecutionResult<R>> {

    public static final String TAG = BookmarkTask.class.getSimpleName();

    /** ブックマークタスクの結果を受け取る画面 */
    public interface Callback {
    }

    public final Repository repository;

    public BookmarkTask(Repository repository) {
        this.repository = repository;
    }

    public abstract R process(Tour tour);

    @Override
    public final AsyncExecutionResult<R> doInBackground(Tour... params) {
        Logger.debug(TAG, "doInBackground");
        try {
            // Only params[0] is used. If the task is executed with no tour, the index throws
            // inside the try and becomes a failed result.
            return new AsyncExecutionResult<>(process(params[0]));
        } catch (Exception e) {
            return new AsyncExecutionResult<>(e);
        }
    }
}
