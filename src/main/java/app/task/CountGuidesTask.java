/*
 * Counts every stored guide before a bookmark is added, and either blocks the add or starts the
 * save. process runs COUNT(*) over the GUIDE table off the UI thread. onPostExecute runs on the UI
 * thread and shows a limit dialog when 50 or more rows exist; otherwise it launches a
 * SaveArticleTask for the activity's articleInfo. In every case it then clears the activity's
 * countTask.
 */
package app.task;

import app.log.Logger;

import java.util.Objects;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.model.Article;

import app.async.AsyncExecutionResult;

import app.guide.GuideDatabase;

import jp.selraren.android.ArticleActivity;
import jp.selraren.android.R;
import jp.selraren.android.util.IOUtil;

import app.repository.AppRepository;

public final class CountGuidesTask extends BaseTask<Void, Integer> {

    public static final String TAG = CountGuidesTask.class.getSimpleName();

    public AppRepository host;

    /**
     * onPostExecute casts this to ArticleActivity and reads its fields, and onPreExecute rejects
     * null.
     */
    public CountGuidesListener listener;

    public interface CountGuidesListener {
    }

    public CountGuidesTask(AppRepository host, CountGuidesListener listener) {
        this.host = host;
        this.listener = listener;
    }

    @Override
    public final void onPreExecute() {
        Objects.requireNonNull(listener);
    }

    @Override
    public final AsyncExecutionResult<Integer> process(Void command) {
        Logger.debug(TAG, "call");
        try {
            SQLiteDatabase db = ((GuideDatabase) host).getReadableDatabase();
            Cursor c = null;
            int count;
            try {
                // The transaction is left unmarked, so endTransaction rolls it back, which has no
                // effect on this read.
                db.beginTransaction();

                c = db.rawQuery("SELECT COUNT(*) FROM GUIDE", null);
                c.moveToFirst();
                count = c.getInt(0);
            } finally {
                IOUtil.closeQuietly(c);
                db.endTransaction();
            }
            return new AsyncExecutionResult<Integer>(Integer.valueOf(count));
        } catch (Exception e) {
            return new AsyncExecutionResult<Integer>(e);
        }
    }

    @Override
    public final void onPostExecute(AsyncExecutionResult<Integer> result) {
        Logger.debug(TAG, "onPostExecute");

        ArticleActivity activity = (ArticleActivity)listener;
        // 50 is the bookmark cap: a count of 49 goes on to the save branch, while 50 shows the
        // dialog and saves nothing.
        if (result.success && result.value >= 50) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity.activity, R.style.TravelJpErrorAlertDialogStyle);
            View view = activity.activity.getLayoutInflater().inflate(R.layout.dialog_traveljp_common, null);
            ((TextView) view.findViewById(R.id.dialog_message)).setText("ブックマークが50件に達したため、追加できませんでした。");
            builder.setView(view);
            builder.setPositiveButton(R.string.common_ok, null);
            builder.show();
        } else if (activity.saveTask == null && activity.articleInfo != null) {
            activity.saveTask = new SaveArticleTask(activity.guideDatabase, activity);
            activity.saveTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Article[]{activity.articleInfo});
        }
        activity.countTask = null;
    }
}
