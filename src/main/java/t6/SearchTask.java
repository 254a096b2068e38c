package t6;

import android.os.AsyncTask;

import app.async.AsyncExecutionResult;
import app.log.Logger;
import p6.Repository;
import w6.Tour;

/**
 * <p>ツアー選択時に実行するタスク.</p>
 * 選択したツアーがブックマーク (TOUR テーブル) にあるかを調べ、結果をコールバックに返す.
 */
public final class SearchTask extends AsyncTask<Tour, Void, AsyncExecutionResult<Boolean>> {

    public static final String TAG = SearchTask.class.getSimpleName();

    public interface Callback {
        /** ブックマーク済みかどうか (value) を受け取る */
        void onSearchResult(AsyncExecutionResult<Boolean> result);
    }

    public final Repository repository;
    public final Callback callback;

    public SearchTask(Repository repository, Callback callback) {
        this.repository = repository;
        this.callback = callback;
    }

    @Override
    public final AsyncExecutionResult<Boolean> doInBackground(Tour... params) {
        Logger.debug(TAG, "doInBackground");
        try {
            return new AsyncExecutionResult<>(Boolean.valueOf(repository.isBookmarked(params[0])));
        } catch (Exception e) {
            return new AsyncExecutionResult<>(e);
        }
    }

    @Override
    public final void onPostExecute(AsyncExecutionResult<Boolean> result) {
        callback.onSearchResult(result);
    }
}
