/*
 * Loads one page of the timeline from the API and merges it into a TimelineAdapter. doInBackground
 * fetches the page held in this task's page field and parses it with TimelineHandler.
 * onPostExecute runs on the UI thread and, while the adapter's loadTask is live, appends the new
 * items, removes duplicates and excluded items, and advances the adapter's page. It then clears
 * loadTask and the fragment's swipe refresh indicator; the adapter's host must be a
 * TimelineFragment, which shows network errors.
 */
package app.task;

import app.log.Logger;

import android.net.Uri;
import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.Objects;

import app.model.TimelineItem;
import app.model.TimelineResult;

import app.async.AsyncExecutionResult;

import app.fragment.TimelineFragment;

import app.guide.ApiClient;
import app.guide.ApiUrlBuilder;
import app.guide.TimelineHandler;
import app.guide.TimelineStore;

import app.travel.guide.TimelineAdapter;

import app.repository.AppRepository;

public final class TimelineTask extends AsyncTask<Void, Void, AsyncExecutionResult<TimelineResult>> {
    public static final String TAG = TimelineTask.class.getSimpleName();
    /**
     * fetchTimeline casts this to TimelineStore for its context and for the response handler.
     */
    public AppRepository host;
    public TimelineListener listener;
    /**
     * Page sent to the API; unlike the article search, it is always sent, including 0 and 1.
     */
    public int page;

    public final TimelineResult fetchTimeline() {
        TimelineStore store = (TimelineStore) host;
        Uri.Builder builder = ApiUrlBuilder.newBuilder(store.context);
        builder.appendEncodedPath("timeline");
        builder.appendQueryParameter("app_version", "2.0");
        builder.appendQueryParameter("page", String.valueOf(page));
        String url = builder.build().toString().replaceAll("%25", "%");
        return (TimelineResult) ApiClient.request(store.context, url, new TimelineHandler(store));
    }

    @Override
    public final void onPreExecute() {
        Objects.requireNonNull(listener);
    }

    @Override
    public final AsyncExecutionResult<TimelineResult> doInBackground(Void... params) {
        Logger.debug(TAG, "doInBackground");
        try {
            TimelineResult result = fetchTimeline();
            return new AsyncExecutionResult<>(result);
        } catch (Exception e) {
            return new AsyncExecutionResult<>(e);
        }
    }

    @Override
    public final void onPostExecute(AsyncExecutionResult<TimelineResult> result) {
        TimelineAdapter adapter = (TimelineAdapter)listener;
        Logger.debug(TimelineAdapter.TAG, "onPostLoadTimelines");
        // With a failure and an adapter page below 1, only the error dialog is shown; loadTask and
        // the refresh indicator are left as they are.
        if (!result.success && adapter.page < 1) {
            ((TimelineFragment)adapter.host).showNetworkErrorDialog();
        } else {
            adapter.setLoadingVisible(true);
            // Results for a load task that was cleared or cancelled are not merged.
            if (adapter.loadTask != null && !adapter.loadTask.isCancelled()) {
                if (result.success) {
                    // An empty page ends paging: hasMore turns false, and page still advances.
                    if (result.value.items.size() == 0) {
                        adapter.hasMore = false;
                        adapter.page = adapter.page + 1;
                        adapter.notifyDataSetChanged();
                    } else {
                        adapter.setLoadingVisible(false);
                        adapter.items.addAll(result.value.items);
                        // Drop duplicates and excluded items.
                        ArrayList<TimelineItem> list = new ArrayList<TimelineItem>();
                        // Keeps the first of each equal pair and skips excluded items; e.g. [A, B,
                        // A, C] with C excluded becomes [A, B]. Each item is compared with every
                        // kept one, so the cost grows with the square of the list size.
                        for (TimelineItem item : (ArrayList<TimelineItem>) adapter.items) {
                            boolean duplicate = false;
                            if (list.size() >= 1 || item.isExcluded()) {
                                for (TimelineItem keptItem : list) {
                                    if (keptItem.equals(item)) {
                                        duplicate = true;
                                    }
                                }
                                if (duplicate || item.isExcluded()) {
                                    continue;
                                }
                            }
                            list.add(item);
                        }
                        adapter.items = list;
                        // page advances once per merged page, so the next load asks for the
                        // following page.
                        adapter.page = adapter.page + 1;
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    // A failure past page 1 shows no dialog; loadTask and the refresh
                    // indicator are still cleared below.
                    if (adapter.page <= 1) {
                        ((TimelineFragment) adapter.host).showNetworkErrorDialog();
                    }
                }
            }
            adapter.notifyDataSetChanged();
            // loadTask is cancelled and cleared after every handled result, so the adapter can
            // start the next load.
            if (adapter.loadTask != null) {
                adapter.loadTask.cancel(true);
                adapter.loadTask = null;
            }
            if (((TimelineFragment) adapter.host).swipeRefresh != null) {
                ((TimelineFragment) adapter.host).swipeRefresh.setRefreshing(false);
            }
        }
    }

    public interface TimelineListener {
    }

    public TimelineTask(AppRepository host, TimelineListener listener, int page) {
        this.host = host;
        this.listener = listener;
        this.page = page;
    }
}
