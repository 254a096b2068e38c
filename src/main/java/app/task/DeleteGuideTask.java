/*
 * Deletes one stored guide by article id off the UI thread and reports through
 * DeleteGuideListener: onTaskStarted before the delete and onResult after it, both on the UI
 * thread.
 */
package app.task;

import app.log.Logger;

import android.database.sqlite.SQLiteDatabase;

import app.async.AsyncExecutionResult;

import app.guide.GuideDatabase;

import app.repository.AppRepository;

public final class DeleteGuideTask extends BaseTask<String, Void> {

    public static final String TAG = DeleteGuideTask.class.getSimpleName();

    public AppRepository host;

    public DeleteGuideListener listener;

    public interface DeleteGuideListener {
        void onTaskStarted();

        void onResult(AsyncExecutionResult<Void> result);
    }

    public DeleteGuideTask(AppRepository host, DeleteGuideListener listener) {
        this.host = host;
        this.listener = listener;
    }

    @Override
    public final void onPreExecute() {
        listener.onTaskStarted();
    }

    @Override
    public final AsyncExecutionResult<Void> process(String command) {
        Logger.debug(TAG, "call");
        try {
            // host must be a GuideDatabase; a failed cast is caught below and returned as an
            // error.
            SQLiteDatabase db = ((GuideDatabase) host).getWritableDatabase();

            try {
                db.beginTransaction();
                db.execSQL("DELETE FROM GUIDE WHERE ARTICLE_ID = ?", new Object[] {command});
                // Marking the transaction successful is what commits the delete; without it,
                // endTransaction would roll the delete back. An id with no rows deletes nothing
                // and still reports success.
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
            return new AsyncExecutionResult<Void>((Void) null);
        } catch (Exception e) {
            return new AsyncExecutionResult<Void>(e);
        }
    }

    @Override
    public final void onPostExecute(AsyncExecutionResult<Void> result) {
        Logger.debug(TAG, "onPostExecute");

        listener.onResult(result);
    }
}
