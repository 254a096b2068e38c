/*
 * Backs the bookmark list: it holds the Article rows, builds a fresh row view for each position,
 * and receives results from a guide-load task and a guide-delete task. The owner assigns loadTask
 * or deleteTask and starts them. Each result callback acts only while its task field is set and
 * not cancelled, then clears that field. A successful load replaces all rows, tells the bookmark
 * fragment whether the list is empty, and redraws. showDelete switches every row between browse
 * mode and delete mode on the next redraw, and lastHolder keeps the most recently built row for
 * width lookups.
 */
package app.travel.guide;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import host.HostActivity;
import app.async.AsyncExecutionResult;
import app.async.ErrorDialog;
import app.fragment.GuideBookmarkFragment;
import app.task.DeleteGuideTask;
import app.task.LoadGuidesTask;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import jp.selraren.android.R;
import jp.selraren.android.TravelJpApplication;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import app.model.Article;
import app.repository.AppRepository;
import app.util.StringFormat;

public final class BookmarkListAdapter extends BaseAdapter implements LoadGuidesTask.LoadGuidesListener, DeleteGuideTask.DeleteGuideListener {
    public BookmarkListener listener;
    public Context context;
    public LayoutInflater inflater;
    /**
     * Raw list whose elements are read back as Article by getItem, so only Article objects may be
     * added.
     */
    public ArrayList items;
    /**
     * Set by the owner; onResult ignores a result unless this is non-null and not cancelled, and
     * clears it afterwards.
     */
    public DeleteGuideTask deleteTask;
    public LoadGuidesTask loadTask;
    /**
     * Holder of the row most recently built by getView, overwritten on every call; getDeleteWidth
     * reads it.
     */
    public BookmarkViewHolder lastHolder;
    public AppRepository repository;
    /**
     * When true, rows show the delete text and their left area gets no click listener. When false,
     * the delete text is INVISIBLE, still taking its space, and the left area uses
     * leftClickListener.
     */
    public boolean showDelete = false;
    public View.OnClickListener deleteClickListener;
    public View.OnClickListener leftClickListener;

    public BookmarkListAdapter(Context context, BookmarkListener listener, View.OnClickListener deleteClickListener, View.OnClickListener leftClickListener) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.deleteClickListener = deleteClickListener;
        this.leftClickListener = leftClickListener;
        this.items = new ArrayList();
        this.listener = listener;
        // The context must be a HostActivity whose application is a TravelJpApplication, or these
        // casts throw ClassCastException.
        this.repository = ((TravelJpApplication) ((HostActivity) context).getApplication()).guideDatabase;
    }

    @Override
    public final int getCount() {
        return items.size();
    }

    @Override
    public final Article getItem(int position) {
        return (Article) items.get(position);
    }

    @Override
    public final long getItemId(int position) {
        // Ids are positions, so a row's id changes when rows before it are removed.
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup container) {
        // convertView is ignored and a new row is inflated each time, so every row picks up the
        // current showDelete value and listeners.
        View v = inflater.inflate(R.layout.fragment_guide_bookmark_list_item, null, false);
        lastHolder = new BookmarkViewHolder();
        lastHolder.leftLayout = (LinearLayout) v.findViewById(R.id.bookmark_list_item_left_layout);
        lastHolder.leftLayout.setOnClickListener(this.showDelete ? null : this.leftClickListener);
        lastHolder.image = (ImageView) v.findViewById(R.id.guide_bookmark_image);
        lastHolder.title = (TextView) v.findViewById(R.id.guide_bookmark_title);
        lastHolder.area = (TextView) v.findViewById(R.id.guide_area);
        lastHolder.kind = (TextView) v.findViewById(R.id.guide_article_kind);
        lastHolder.date = (TextView) v.findViewById(R.id.bookmark_date);
        lastHolder.deleteText = (TextView) v.findViewById(R.id.delete_text);
        v.setTag(lastHolder);
        if (this.showDelete) {
            lastHolder.deleteText.setVisibility(View.VISIBLE);
        } else {
            lastHolder.deleteText.setVisibility(View.INVISIBLE);
        }
        Article article = getItem(position);
        String title = article.title;
        lastHolder.title.setText(title);
        String area = article.guideArea;
        // Removes every occurrence of すべて from the area. For example, 東京すべて becomes 東京 and is
        // shown as [ 東京 ], while an area of just すべて becomes empty and the area view is hidden.
        if (!ErrorDialog.isNullOrEmpty(area) && area.contains("すべて")) {
            area = area.replace("すべて", "");
        }
        String label;
        if (!ErrorDialog.isNullOrEmpty(area)) {
            label = StringFormat.concat("[ ", area, " ]");
            lastHolder.area.setText(label);
            lastHolder.area.setVisibility(View.VISIBLE);
        } else {
            lastHolder.area.setVisibility(View.GONE);
        }

        String SPEC_HOWTO = "howto";
        String SPEC_MATOME = "matome";

        String kind = article.articleKind;
        if (!ErrorDialog.isNullOrEmpty(kind)) {
            // Only the kinds howto and matome get a label; any other kind, or an empty one, hides
            // the view.
            if (kind.equals(SPEC_HOWTO)) {
                lastHolder.kind.setText("ハウツー");
                lastHolder.kind.setVisibility(View.VISIBLE);
            } else if (kind.equals(SPEC_MATOME)) {
                lastHolder.kind.setText("まとめ");
                lastHolder.kind.setVisibility(View.VISIBLE);
            } else {
                lastHolder.kind.setVisibility(View.GONE);
            }
        } else {
            lastHolder.kind.setVisibility(View.GONE);
        }

        RequestOptions options = new RequestOptions();
        // DiskCacheStrategy.DATA caches the downloaded source data rather than the transformed
        // image.
        options.centerCrop().diskCacheStrategy(DiskCacheStrategy.DATA).transform(new CenterCrop());
        Glide.with(context).load(article.thumbnailImage).apply(options).into(lastHolder.image);
        Calendar date = article.updateDate;
        // A null updateDate leaves the date text as the freshly inflated layout has it.
        if (date != null) {
            // Calendar.MONTH is zero-based, hence the +1; for example, a MONTH of 0 prints as 1.
            label = "ブックマーク日 : " + date.get(Calendar.YEAR) + "/" + (date.get(Calendar.MONTH) + 1) + "/" + date.get(Calendar.DAY_OF_MONTH);
            lastHolder.date.setText(label);
        }
        lastHolder.deleteText.setOnClickListener(this.deleteClickListener);
        return v;
    }

    @Override
    public void onTaskStarted() {

    }

    @Override
    public void onResult(AsyncExecutionResult<Void> asyncExecutionResult) {
        // Only a failure is reported here. The field is cleared either way, so the next delete can
        // be tracked.
        if (deleteTask != null && !deleteTask.isCancelled()) {
            if (!asyncExecutionResult.success) {
                ErrorDialog.showError(asyncExecutionResult.error, context);
            }
        }
        deleteTask = null;
    }

    @Override
    public void onBookmarkLoadStart() {

    }

    @Override
    public void onBookmarkResult(AsyncExecutionResult<List<Article>> asyncExecutionResult) {
        if (loadTask != null && !loadTask.isCancelled()) {
            // On success, the rows are replaced and the listener is told whether the list is now
            // empty; the listener must be a GuideBookmarkFragment for the cast below. On failure,
            // an error dialog is shown and the rows are kept.
            if (asyncExecutionResult.success) {
                List<Article> articles = asyncExecutionResult.value;
                // Both branches drop the old rows, so a successful load always replaces the rows
                // rather than appending to them.
                if (articles.size() == 0) {
                    this.items.clear();
                } else {
                    this.items.clear();
                    this.items.addAll(articles);
                }
                ((GuideBookmarkFragment) listener).updateEmptyState(getCount() == 0);
                notifyDataSetChanged();
            } else {
                ErrorDialog.showError(asyncExecutionResult.error, context);
            }
        }
        // Cleared even for a cancelled or failed load, so a later result is handled only after the
        // owner assigns a new task.
        loadTask = null;
    }

    public final int getDeleteWidth() {
        // Throws NullPointerException if getView has not run yet, and returns 0 if that row has
        // not been laid out.
        return lastHolder.deleteText.getWidth();
    }

    /**
     * Empty marker type; the adapter uses its listener only through a cast to
     * GuideBookmarkFragment.
     */
    public interface BookmarkListener {
    }

    /**
     * Views of one row, stored as that row's tag.
     */
    public static final class BookmarkViewHolder {
        public LinearLayout leftLayout;
        public TextView title;
        public ImageView image;
        public TextView area;
        public TextView kind;
        public TextView date;
        public TextView deleteText;
    }
}
