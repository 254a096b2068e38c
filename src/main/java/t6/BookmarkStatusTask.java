package t6;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.async.AsyncExecutionResult;
import app.guide.GuideDatabase;
import app.log.Logger;
import app.repository.AppRepository;
import app.task.BaseTask;
import jp.selraren.android.util.IOUtil;

/**
 * <p>ブックマーク状態読み込みタスク.</p>
 * 記事ID (String) の記事が GUIDE テーブルにあれば true (CheckGuideExistsTask と同じ).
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
        SQLiteDatabase db = ((GuideDatabase) host).getReadableDatabase();
        Cursor c = null;
        try {
            c = db.rawQuery("SELECT COUNT(*) FROM GUIDE WHERE ARTICLE_ID = ?", new String[] {command});
            c.moveToFirst();
            return new AsyncExecutionResult<Boolean>(Boolean.valueOf(c.getInt(0) != 0));
        } finally {
            IOUtil.closeQuietly(c);
        }
    }

    @Override
    public final void onPostExecute(AsyncExecutionResult<Boolean> result) {
        callback.onBookmarkStatusLoaded(result);
    }
}
