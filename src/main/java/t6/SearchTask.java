/*
 * Checks on a worker thread whether a tour is already bookmarked, then passes the Boolean or the
 * failure to the callback in onPostExecute.
 */
package t6;

import app.async.AsyncExecutionResult;
import p6.Repository;
import w6.Tour;

/**
 * <p>ツアー選択時に実行するタスク.</p>
 * 選択したツアーがブックマーク (TOUR テーブル) にあるかを調べ、結果をコールバックに返す.
 */
public final class SearchTask extends BookmarkTask<Boolean> {

    public interface Callback {
        /** ブックマーク済みかどうか (value) を受け取る */
        void onSearchResult(AsyncExecutionResult<Boolean> result);
    }

    public final Callback callback;

    public SearchTask(Repository repository, Callback callback) {
        super(repository);
        this.callback = callback;
    }

    @Override
    public final Boolean process(Tour tour) {
        return repository.isBookmarked(tour);
    }

    @Override
    public final void onPostExecute(AsyncExecutionResult<Boolean> result) {
        callback.onSearchResult(result);
    }
}
