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
 * <p>ブックマーク件数確認タスク.</p>
 * GUIDE テーブルの行数を返す (CountGuidesTask と同じ). 上限の判定は呼び出し元が行う.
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
        SQLiteDatabase db = ((GuideDatabase) host).getReadableDatabase();
        Cursor c = null;
        try {
            c = db.rawQuery("SELECT COUNT(*) FROM GUIDE", null);
            c.moveToFirst();
            return new AsyncExecutionResult<Integer>(Integer.valueOf(c.getInt(0)));
        } finally {
            IOUtil.closeQuietly(c);
        }
    }

    @Override
    public final void onPostExecute(AsyncExecutionResult<Integer> result) {
        callback.onBookmarkCountLoaded(result);
    }
}
