/*
 * Saves a bookmark on a background task. A Tour goes to the repository's tour bookmarks, and any
 * other object is saved as a guide Article. The callback hears about the start in onPreExecute and
 * gets the result in onPostExecute. process returns a success with a null value and catches no
 * exception itself.
 */
package t6;

import app.async.AsyncExecutionResult;
import app.guide.GuideDatabase;
import app.log.Logger;
import app.model.Article;
import app.repository.AppRepository;
import app.task.BaseTask;
import p6.Repository;
import w6.Tour;

/**
 * <p>ブックマーク追加タスク.</p>
 * ガイド記事は GUIDE テーブル (GuideDatabase、SaveArticleTask と同じ行) に、ツアーは TOUR テーブル (p6.Repository) に保存する.
 */
public final class AddBookmarkTask extends BaseTask<Object, Void> {

    public static final String TAG = AddBookmarkTask.class.getSimpleName();

    public interface Callback {
        default void onAddBookmarkStarted() {
        }

        /** 追加完了 */
        void onAddBookmarkFinished(AsyncExecutionResult<Void> result);
    }

    public final AppRepository host;
    public final Callback callback;

    public AddBookmarkTask(AppRepository host, Callback callback) {
        this.host = host;
        this.callback = callback;
    }

    @Override
    public final void onPreExecute() {
        callback.onAddBookmarkStarted();
    }

    @Override
    public final AsyncExecutionResult<Void> process(Object command) {
        Logger.debug(TAG, "call");
        // host is cast to Repository or to GuideDatabase depending on the command, so it must
        // implement whichever one the command needs. Any command that is not a Tour must be an
        // Article, or the cast throws.
        if (command instanceof Tour) {
            ((Repository) host).addBookmark((Tour) command);
        } else {
            ((GuideDatabase) host).saveArticle((Article) command);
        }
        return new AsyncExecutionResult<Void>((Void) null);
    }

    @Override
    public final void onPostExecute(AsyncExecutionResult<Void> result) {
        callback.onAddBookmarkFinished(result);
    }
}
