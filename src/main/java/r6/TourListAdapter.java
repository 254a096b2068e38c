/*
 * Holds tour search results for a list view and loads them in the background from the app
 * repository, using the shared SearchCondition. reload() cancels any running LoadTask, clears the
 * rows and starts a new task. When a task finishes, onLoaded accepts the result only from the
 * latest task and then either fills the list or shows an error dialog. loadTask is non-null while
 * a load runs, which keeps isEmpty false so the empty view stays hidden during loading.
 */
package r6;

import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import app.async.AsyncExecutionResult;
import app.async.ErrorDialog;
import jp.selraren.android.R;
import jp.selraren.android.TravelJpApplication;
import p6.Repository;
import w6.SearchCondition;
import w6.Tour;

/**
 * <p>ツアー検索結果一覧のアダプタ.</p>
 * reload() で検索条件に合うツアーをAPIから読み直し、refresh() で表示だけを更新する.
 */
public final class TourListAdapter extends ArrayAdapter<Tour> {

    public final Context context;
    public final LayoutInflater inflater;
    public final Repository repository;

    /** 読み込み中のタスク (読み込み中でなければnull) */
    public LoadTask loadTask;

    public TourListAdapter(Context context) {
        super(context, 0);
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        // The application object must be a TravelJpApplication or this cast fails.
        this.repository = ((TravelJpApplication) context.getApplicationContext()).repository;
    }

    /** 一覧を再描画する */
    public final void refresh() {
        notifyDataSetChanged();
    }

    /** 検索条件で検索し直す (読み込み中なら読み込み中のものを取り消す) */
    public final void reload() {
        if (this.loadTask != null) {
            // cancel(false) does not interrupt a search that is already running, but onLoaded
            // drops its result because loadTask no longer points to it.
            this.loadTask.cancel(false);
        }
        this.loadTask = new LoadTask(this);
        // The list empties at once, yet isEmpty still reports false because loadTask has just been
        // set.
        clear();
        this.loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, SearchCondition.instance);
    }

    /** 読み込み中は「該当なし」を出さない */
    @Override
    public final boolean isEmpty() {
        return this.loadTask == null && super.isEmpty();
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused when one is given; otherwise a new row is inflated.
        View v = convertView != null ? convertView : this.inflater.inflate(R.layout.fragment_result_list_item, parent, false);
        Tour tour = getItem(position);
        ((TextView) v.findViewById(R.id.tour_title)).setText(tour.title);
        ((TextView) v.findViewById(R.id.tour_place)).setText(this.context.getString(R.string.tour_place, tour.departurePlaceName, tour.destinationName));
        ((TextView) v.findViewById(R.id.tour_price)).setText(this.context.getString(R.string.tour_price, tour.price));
        return v;
    }

    public final void onLoaded(LoadTask task, AsyncExecutionResult<List<Tour>> result) {
        // 取り消されたタスクの結果は捨てる
        if (task != this.loadTask) {
            return;
        }
        // loadTask is cleared first so that an empty result makes isEmpty report true and the
        // empty view appears.
        this.loadTask = null;
        clear();
        if (result.success) {
            addAll(result.value);
        } else {
            // The failure path notifies explicitly so the now-empty list redraws before the error
            // dialog opens.
            notifyDataSetChanged();
            ErrorDialog.showError(result.error, this.context);
        }
    }

    /** 検索条件に合うツアーを読み込むタスク */
    public static final class LoadTask extends AsyncTask<SearchCondition, Void, AsyncExecutionResult<List<Tour>>> {

        public final TourListAdapter adapter;

        public LoadTask(TourListAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public final AsyncExecutionResult<List<Tour>> doInBackground(SearchCondition... params) {
            try {
                // Only the first condition passed to executeOnExecutor is used. Any exception
                // becomes a failed result instead of escaping the worker thread.
                return new AsyncExecutionResult<>(adapter.repository.searchTours(params[0]));
            } catch (Exception e) {
                return new AsyncExecutionResult<>(e);
            }
        }

        @Override
        public final void onPostExecute(AsyncExecutionResult<List<Tour>> result) {
            // The task passes itself so that the adapter can tell whether this is the latest load.
            adapter.onLoaded(this, result);
        }
    }
}
