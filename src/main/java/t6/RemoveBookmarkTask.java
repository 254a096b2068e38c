/*
 * Deletes a bookmark on a background task. A Tour is removed from the repository's tour bookmarks,
 * and any other command is taken as a guide article id and deleted through DeleteGuideTask's
 * process. The callback is told at the start and receives the result afterwards.
 */
package t6;

import app.async.AsyncExecutionResult;
import app.log.Logger;
import app.repository.AppRepository;
import app.task.BaseTask;
import app.task.DeleteGuideTask;
import p6.Repository;
import w6.Tour;

/**
 * <p>ブックマーク削除タスク.</p>
 * ガイド記事は記事ID (String) で GUIDE テーブルから (DeleteGuideTask の処理で)、ツアーは TOUR テーブル (p6.Repository) から削除する.
 */
public final class RemoveBookmarkTask extends BaseTask<Object, Void> {

    public static final String TAG = RemoveBookmarkTask.class.getSimpleName();

    public interface Callback {
        default void onRemoveBookmarkStarted() {
        }

        /** 削除完了 */
        void onRemoveBookmarkFinished(AsyncExecutionResult<Void> result);
    }

    public final AppRepository host;
    public final Callback callback;

    public RemoveBookmarkTask(AppRepository host, Callback callback) {
        this.host = host;
        this.callback = callback;
    }

    @Override
    public final void onPreExecute() {
        callback.onRemoveBookmarkStarted();
    }

    @Override
    public final AsyncExecutionResult<Void> process(Object command) {
        Logger.debug(TAG, "call");
        // A Tour requires host to be a Repository, and any other command must be a String or the
        // cast throws.
        if (command instanceof Tour) {
            ((Repository) host).removeBookmark((Tour) command);
            return new AsyncExecutionResult<Void>((Void) null);
        }
        // Only the inner task's process is reused, and its result is returned unchanged.
        return new DeleteGuideTask(host, null).process((String) command);
    }

    @Override
    public final void onPostExecute(AsyncExecutionResult<Void> result) {
        callback.onRemoveBookmarkFinished(result);
    }
}
