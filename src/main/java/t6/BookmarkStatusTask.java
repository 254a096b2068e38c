/*
 * Checks whether a guide article id is bookmarked by reusing CheckGuideExistsTask's process with
 * the given id string. The callback is told when the check starts and then receives the Boolean
 * result.
 */
package t6;

import app.async.AsyncExecutionResult;
import app.log.Logger;
import app.repository.AppRepository;
import app.task.BaseTask;
import app.task.CheckGuideExistsTask;

/**
 * <p>ブックマーク状態読み込みタスク.</p>
 * 記事ID (String) の記事が GUIDE テーブルにあれば true (CheckGuideExistsTask の処理で).
 */
public final class BookmarkStatusTask extends BaseTask<String, Boolean> {

    public static final String TAG = BookmarkStatusTask.class.getSimpleName();

    public interface Callback {
        void onBookmarkStatusStarted();

        void onBookmarkStatusLoaded(AsyncExecutionResult<Boolean> result);
    }

    public final AppRepository host;
    public final Callback callback;

    public BookmarkStatusTask(AppRepository host, Callback callback) {
        this.host = host;
        this.callback = callback;
    }

    @Override
    public final void onPreExecute() {
        callback.onBookmarkStatusStarted();
    }

    @Override
    public final AsyncExecutionResult<Boolean> process(String command) {
        Logger.debug(TAG, "call");
        // Only the inner task's process is reused; the inner task is never started itself, and its
        // callback is null.
        return new CheckGuideExistsTask(host, null).process(command);
    }

    @Override
    public final void onPostExecute(AsyncExecutionResult<Boolean> result) {
        callback.onBookmarkStatusLoaded(result);
    }
}
