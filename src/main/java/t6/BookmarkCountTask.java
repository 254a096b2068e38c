/*
 * Counts guide bookmarks on a background task by reusing CountGuidesTask's process directly
 * instead of running that class as a separate task. The callback is told when counting starts and
 * then receives the count result. Deciding whether a limit has been reached is left to the caller.
 */
package t6;

import app.async.AsyncExecutionResult;
import app.log.Logger;
import app.repository.AppRepository;
import app.task.BaseTask;
import app.task.CountGuidesTask;

/**
 * <p>ブックマーク件数確認タスク.</p>
 * GUIDE テーブルの行数を返す (CountGuidesTask の処理で). 上限の判定は呼び出し元が行う.
 */
public final class BookmarkCountTask extends BaseTask<Void, Integer> {

    public static final String TAG = BookmarkCountTask.class.getSimpleName();

    public interface Callback {
        void onBookmarkCountStarted();

        void onBookmarkCountLoaded(AsyncExecutionResult<Integer> result);
    }

    public final AppRepository host;
    public final Callback callback;

    public BookmarkCountTask(AppRepository host, Callback callback) {
        this.host = host;
        this.callback = callback;
    }

    @Override
    public final void onPreExecute() {
        callback.onBookmarkCountStarted();
    }

    @Override
    public final AsyncExecutionResult<Integer> process(Void command) {
        Logger.debug(TAG, "call");
        // The inner task is never executed on its own; only its process is reused, and its
        // callback is null.
        return new CountGuidesTask(host, null).process(command);
    }

    @Override
    public final void onPostExecute(AsyncExecutionResult<Integer> result) {
        callback.onBookmarkCountLoaded(result);
    }
}
