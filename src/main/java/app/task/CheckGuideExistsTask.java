/*
 * Checks off the UI thread whether an article id is already stored in the GUIDE table, and applies
 * the answer to an ArticleActivity. process counts the matching rows. onPostExecute runs on the UI
 * thread and either shows the error or updates the activity's bookmarked flag and icon before
 * clearing its existsCheckTask.
 */
package app.task;

import app.log.Logger;

import java.util.Objects;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.async.AsyncExecutionResult;
import app.async.ErrorDialog;

import app.guide.GuideDatabase;

import jp.selraren.android.ArticleActivity;
import jp.selraren.android.util.IOUtil;

import app.repository.AppRepository;

public final class CheckGuideExistsTask extends BaseTask<String, Boolean> {

    public static final String TAG = CheckGuideExistsTask.class.getSimpleName();

    /**
     * process casts this to GuideDatabase to open a readable database, so it must be one.
     */
    public AppRepository host;

    /**
     * onPostExecute casts this to ArticleActivity, and onPreExecute rejects null before the query
     * starts.
     */
    public CheckGuideExistsListener listener;

    public interface CheckGuideExistsListener {
    }

    public CheckGuideExistsTask(AppRepository host, CheckGuideExistsListener listener) {
        this.host = host;
        this.listener = listener;
    }

    @Override
    public final void onPreExecute() {
        Objects.requireNonNull(listener);
    }

    @Override
    public final AsyncExecutionResult<Boolean> process(String command) {
        Logger.debug(TAG, "call");
        try {
            SQLiteDatabase db = ((GuideDatabase) host).getReadableDatabase();

            Cursor c = null;
            int count;
            try {
                // The read runs inside a transaction that is never marked successful, so
                // endTransaction rolls it back, which changes nothing for a SELECT.
                db.beginTransaction();

                c = db.rawQuery("SELECT COUNT(*) FROM GUIDE WHERE ARTICLE_ID = ?", new String[] {command});
                // COUNT(*) always yields exactly one row, so reading column 0 of the first row is
                // enough; an unknown id gives 0.
                c.moveToFirst();
                count = c.getInt(0);
            } finally {
                IOUtil.closeQuietly(c);
                db.endTransaction();
            }
            // Any nonzero count means bookmarked, so several rows with one id still give true.
            return new AsyncExecutionResult<Boolean>(Boolean.valueOf(count != 0));
        } catch (Exception e) {
            return new AsyncExecutionResult<Boolean>(e);
        }
    }

    @Override
    public final void onPostExecute(AsyncExecutionResult<Boolean> result) {
        Logger.debug(TAG, "onPostExecute");

        ArticleActivity activity = (ArticleActivity)listener;
        // On failure the error is shown and the method returns early. The bookmark state and
        // existsCheckTask stay unchanged.
        if (!result.success) {
            ErrorDialog.showError(result.error, activity);
            return;
        }

        activity.bookmarked = result.value;
        activity.setBookmarkIcon(activity.bookmarked);
        if (activity.existsCheckTask != null && !activity.existsCheckTask.isCancelled() && !result.success) {
            ErrorDialog.showError(result.error, activity);
        }
        // existsCheckTask is cleared only when the check succeeded.
        activity.existsCheckTask = null;
    }
}
