/*
 * Shows paged article search results followed by one footer row that displays either a loading
 * view or an empty view. The constructor fixes the first page, category and article type, then
 * starts the first search. Each finished search appends its articles, advances page and starts a
 * bookmark load, whose result sets each article's bookmarked flag for the row marker. searchTask
 * and bookmarkTask each block a second concurrent task and are cleared once their result is
 * handled. hasMore turns false after a page with no articles, which stops further paging.
 */
package app.travel.guide;

import host.HostActivity;
import app.async.AsyncExecutionResult;
import app.async.ErrorDialog;
import app.fragment.GuideListFragment;
import app.task.ArticleSearchTask;
import app.task.LoadGuidesTask;
import com.bumptech.glide.request.RequestOptions;
import jp.selraren.android.ArticleActivity;
import jp.selraren.android.R;
import jp.selraren.android.TravelJpApplication;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import app.log.Logger;
import app.model.AppSettings;
import app.model.Article;
import app.model.ArticleList;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import app.guide.GuideDatabase;
import app.util.StringFormat;
import model.GuideListStore;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public final class GuideResultAdapter extends BaseAdapter implements ArticleSearchTask.ArticleSearchListener, LoadGuidesTask.LoadGuidesListener {
    public static final String TAG = GuideCategoryResultAdapter.class.getSimpleName();
    public boolean useDisplayArea;
    public ResultListener listener;

    public GuideDatabase repository;
    public Context context;
    public LayoutInflater inflater;
    /**
     * Raw list of Article that excludes the footer, so getCount is its size plus one.
     */
    public ArrayList items;
    /**
     * Holder of the article row most recently bound; getView reassigns it on every article bind.
     */
    public ResultHolder currentHolder;
    /**
     * Holder of the footer row, known only once the footer has been bound; until then showLoading
     * does nothing.
     */
    public LoadingHolder loadingHolder;
    public String articleType;
    public String category;
    /**
     * Next page number to request; advanced only when a search result is handled successfully.
     */
    public int page;
    public boolean hasMore;
    public LoadGuidesTask bookmarkTask;
    public ArticleSearchTask searchTask;

    /**
     * type only chooses the starting page (5 means page 1) and is not kept.
     */
    public GuideResultAdapter(Context context, ResultListener listener, String category, String articleType, int type) {
        this.context = context;
        this.listener = listener;

        this.repository = ((TravelJpApplication) ((HostActivity) context).getApplication()).guideDatabase;

        this.inflater = LayoutInflater.from(context);
        this.items = new ArrayList();
        // Sets the first page to request: 1 when type is 5 or there is no category, otherwise 2.
        // For example, a category with type 0 starts at page 2.
        if (type == 5 || category == null || category.equals("")) {
            this.page = 1;
        } else {
            this.page = 2;
            // Page 1 is the category tab's own list, which its "more" footer left in GuideListStore.
            this.items.addAll(GuideListStore.INSTANCE.items);
        }
        // Null category and articleType become "", so the search task always receives non-null strings.
        if (category == null) {
            category = "";
        }
        this.category = category;
        if (articleType == null) {
            articleType = "";
        }
        this.articleType = articleType;
        AppSettings settings = AppSettings.instance;
        String regionId = settings.areaRegionId;
        String prefId = settings.areaPrefId;
        // True for region "1" or "11", or for any non-empty prefecture other than "0".
        // Its only effect is choosing displayAreaJp over guideArea in getView.
        if ((!ErrorDialog.isNullOrEmpty(regionId) && (regionId.equals("1") || regionId.equals("11")))
                || (!ErrorDialog.isNullOrEmpty(prefId) && !prefId.equals("0"))) {
            this.useDisplayArea = true;
        } else {
            this.useDisplayArea = false;
        }
        this.hasMore = true;
        // The first search starts at once, so the repository and listener must be usable when the
        // adapter is built.
        this.loadNextPage();
    }

    public final void loadNextPage() {
        // Skips when a search is running or the last page came back empty, so repeated scroll
        // triggers start at most one task.
        if (this.searchTask != null || !this.hasMore) {
            return;
        }

        this.searchTask = new ArticleSearchTask(repository, this, this.category, this.articleType, this.page);
        // THREAD_POOL_EXECUTOR lets this search run alongside other AsyncTasks instead of queueing
        // on the serial executor.
        this.searchTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);

        // For later pages, the footer switches to its loading view.
        if (this.page > 1) {
            this.showLoading(Boolean.FALSE);
        }
    }

    @Override
    public final void onArticleSearchStart() {

    }

    @Override
    public final void onArticleSearchResult(AsyncExecutionResult<ArticleList> asyncExecutionResult) {
        Logger.log(TAG, "onPostLoadTravels");
        // Only a failure with page below 1 goes straight to the empty-result dialog; every other
        // result goes through the footer and task handling below.
        if (!asyncExecutionResult.success && this.page < 1) {
            ((GuideListFragment) listener).showEmptyResultDialog();
        } else {
            // Switches the footer to its empty view. A non-empty page switches it back to loading
            // below, so an empty last page leaves the empty view showing.
            showLoading(Boolean.TRUE);

            if (this.searchTask != null && !this.searchTask.isCancelled()) {
                if (asyncExecutionResult.success) {
                    ArticleList articleList = asyncExecutionResult.value;
                    // Example: a category list starting at page 2 gets 20 articles, so items grows
                    // by 20 and page becomes 3. If page 3 returns none, hasMore becomes false,
                    // page becomes 4, and loadNextPage stops starting searches.
                    if (articleList.articles.size() != 0) {
                        this.showLoading(Boolean.FALSE);
                        this.items.addAll(articleList.articles);
                    } else {
                        this.hasMore = false;
                    }
                    this.page++;
                    notifyDataSetChanged();
                } else {
                    // A failure after the first page returns here. searchTask stays set and the
                    // bookmark refresh is skipped.
                    if (this.page > 1) {
                        return;
                    }
                    ((GuideListFragment) listener).showEmptyResultDialog();
                }
            }
            notifyDataSetChanged();

            // The finished task is cancelled and cleared so loadNextPage can start the next page.
            // A cancelled result also reaches this point and still triggers the bookmark load.
            if (searchTask != null) {
                searchTask.cancel(true);
                searchTask = null;
            }

            // Refreshes bookmark flags for all rows, including the ones just appended.
            loadBookmarkStatus();
        }
    }

    /**
     * TRUE hides the loading view and shows the empty view; FALSE does the reverse. Calls made
     * before the footer is bound, or while either view is missing, change nothing.
     */
    public final void showLoading(Boolean show) {
        if (this.loadingHolder != null && this.loadingHolder.loadingView != null && this.loadingHolder.emptyView != null) {
            // Unboxing means a null argument throws NullPointerException.
            if (show) {
                this.loadingHolder.loadingView.setVisibility(View.GONE);
                this.loadingHolder.emptyView.setVisibility(View.VISIBLE);
            } else {
                this.loadingHolder.loadingView.setVisibility(View.VISIBLE);
                this.loadingHolder.emptyView.setVisibility(View.GONE);
            }
        }
    }

    public final void loadBookmarkStatus() {
        // A request made while a load is running is dropped, not queued.
        if (bookmarkTask != null) {
            return;
        }
        bookmarkTask = new LoadGuidesTask(repository, this);
        bookmarkTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }

    @Override
    public final int getCount() {
        // One extra row for the footer, so with 0 articles the count is 1.
        return this.items.size() + 1;
    }

    @Override
    public final Object getItem(int position) {
        Object obj = null;
        // The last position is the footer, which has no item, so null is returned for it.
        if (position != this.getCount() - 1) {
            obj = this.items.get(position);
        }

        return obj;
    }

    @Override
    public final long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public final int getItemViewType(int position) {
        int viewType = 0;
        if (position == this.getCount() - 1) {
            viewType = 1;
        }

        return viewType;
    }

    @Override
    public final int getViewTypeCount() {
        // With two view types, ListView never hands a footer view to an article position or the
        // reverse, which keeps the getTag casts in getView valid.
        return 2;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup container) {
        int type = this.getItemViewType(position);
        View result;
        // A fresh view gets its holder built and stored as its tag, while a reused view has its
        // holder read back. Either way, currentHolder or loadingHolder refers to the view being
        // bound.
        if (convertView == null) {
            if (type == 0) {
                convertView = this.inflater.inflate(R.layout.fragment_guide_result_common_item, container, false);
                this.currentHolder = new ResultHolder();
                this.currentHolder.root = convertView;
                this.currentHolder.title = (TextView) convertView.findViewById(R.id.guide_title);
                this.currentHolder.image = (ImageView) convertView.findViewById(R.id.guide_result_common_image);
                this.currentHolder.area = (TextView) convertView.findViewById(R.id.guide_area);
                this.currentHolder.kind = (TextView) convertView.findViewById(R.id.guide_article_kind);
                this.currentHolder.date = (TextView) convertView.findViewById(R.id.approval_date);
                this.currentHolder.bookmarkFlag = convertView.findViewById(R.id.guide_result_common_image_bookmark_flag);
                convertView.setTag(this.currentHolder);
                result = convertView;
            } else if (type == 1) {
                convertView = this.inflater.inflate(R.layout.fragment_guide_list_loading_item, container, false);
                // Each new footer view replaces loadingHolder, which showLoading then drives.
                this.loadingHolder = new LoadingHolder();
                this.loadingHolder.loadingView = convertView.findViewById(R.id.loading_layout);
                this.loadingHolder.emptyView = convertView.findViewById(R.id.empty_layout);
                convertView.setTag(this.loadingHolder);
                result = convertView;
            } else {
                result = convertView;
            }
        } else if (type == 0) {
            this.currentHolder = (ResultHolder) convertView.getTag();
            result = convertView;
        } else {
            if (type == 1) {
                this.loadingHolder = (LoadingHolder) convertView.getTag();
            }

            result = convertView;
        }

        final Article article;
        // The footer has no article, so article stays null; it is read only in the type 0 branch.
        if (position == this.getCount() - 1) {
            article = null;
        } else {
            article = (Article) this.items.get(position);
        }

        if (type == 0) {
            this.currentHolder.title.setText(article.title);
            String areaText;
            // Which area field is shown is fixed once, in the constructor.
            if (!this.useDisplayArea) {
                areaText = article.guideArea;
            } else {
                areaText = article.displayAreaJp;
            }

            if (!ErrorDialog.isNullOrEmpty(areaText)) {
                areaText = StringFormat.concat("[ ", areaText, " ]");
                this.currentHolder.area.setText(areaText);
                this.currentHolder.area.setVisibility(View.VISIBLE);
            } else {
                this.currentHolder.area.setVisibility(View.GONE);
            }

            RequestOptions options = new RequestOptions();
            options.centerCrop().diskCacheStrategy(DiskCacheStrategy.DATA).transform(new CenterCrop());
            Glide.with(this.context).load(article.thumbnailImage).apply(options).into(this.currentHolder.image);
            // The listener is set anew on every bind because a reused row may have shown another
            // article; the final article captured here is the one this position shows.
            this.currentHolder.root.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    Intent intent = new Intent(GuideResultAdapter.this.context, ArticleActivity.class);
                    intent.putExtra("guide_article_id", article.id);
                    intent.putExtra("guide_title", article.title);
                    intent.putExtra("guide_article_url", article.url);
                    intent.putExtra("guide_image_url", article.thumbnailImage);
                    intent.putExtra("guide_m_image_url", article.mImage);
                    intent.putExtra("guide_read_text", article.readText);
                    intent.putExtra("guide_area", article.guideArea);
                    intent.putExtra("guide_user_name", article.userName);
                    intent.putExtra("guide_region_id", article.regionId);
                    intent.putExtra("guide_pref_id", article.prefId);
                    GuideResultAdapter.this.context.startActivity(intent);
                }
            });

            String SPEC_HOWTO = "howto";
            String SPEC_MATOME = "matome";

            String kind = article.articleKind;
            if (!ErrorDialog.isNullOrEmpty(kind)) {
                // Only howto and matome get a label; any other kind, or an empty one, hides the
                // view.
                if (kind.equals(SPEC_HOWTO)) {
                    this.currentHolder.kind.setText("ハウツー");
                    this.currentHolder.kind.setVisibility(View.VISIBLE);
                } else if (kind.equals(SPEC_MATOME)) {
                    this.currentHolder.kind.setText("まとめ");
                    this.currentHolder.kind.setVisibility(View.VISIBLE);
                } else {
                    this.currentHolder.kind.setVisibility(View.GONE);
                }
            } else {
                this.currentHolder.kind.setVisibility(View.GONE);
            }
            // The flag is set by onBookmarkResult, which runs after each search page is handled.
            if (article.bookmarked) {
                this.currentHolder.bookmarkFlag.setVisibility(View.VISIBLE);
            } else {
                this.currentHolder.bookmarkFlag.setVisibility(View.GONE);
            }
            String date = article.approvalDate;
            if (ErrorDialog.isNullOrEmpty(date)) {
                this.currentHolder.date.setVisibility(View.GONE);
            } else {
                this.currentHolder.date.setVisibility(View.VISIBLE);
                // Keeps only the text before the first space; for example, A B shows A. A
                // non-empty value without a space makes indexOf return -1, and substring then
                // throws StringIndexOutOfBoundsException.
                date = date.substring(0, date.indexOf(" "));
                this.currentHolder.date.setText(date);
            }
        }

        return result;
    }

    @Override
    public final void onBookmarkLoadStart() {

    }

    @Override
    public final void onBookmarkResult(AsyncExecutionResult<List<Article>> asyncExecutionResult) {
        // A cancelled result is ignored, but bookmarkTask is cleared below in every case.
        if (this.bookmarkTask != null && !this.bookmarkTask.isCancelled()) {
            boolean success = asyncExecutionResult.success;
            if (success) {
                // Mark the listed articles that are bookmarked
                List<Article> bookmarkList = asyncExecutionResult.value;
                for (int i = 0; i < this.items.size(); ++i) {
                    Article item = (Article) this.items.get(i);
                    // Resetting first clears the flags of articles that are no longer bookmarked.
                    // Example: rows with ids A, B and C, with bookmarks [B], leave only B flagged.
                    item.bookmarked = false;
                    String targetId = item.id;
                    for (int j = 0; j < bookmarkList.size(); ++j) {
                        // equals is called on the bookmark's id, so a bookmark with a null id
                        // throws NullPointerException; a null row id simply never matches.
                        if (bookmarkList.get(j).id.equals(targetId)) {
                            item.bookmarked = true;
                        }
                    }
                }
                notifyDataSetChanged();
            } else {
                ErrorDialog.showError(asyncExecutionResult.error, this.context);
            }
        }

        this.bookmarkTask = null;
    }

    /**
     * Empty marker type; the adapter uses its listener only through a cast to GuideListFragment.
     */
    public interface ResultListener {
    }

    /**
     * Inner (non-static) class, so each holder keeps a reference to its adapter.
     */
    public final class ResultHolder {
        public View root;
        public TextView title;
        public ImageView image;
        public TextView kind;
        public TextView area;
        public TextView date;
        public View bookmarkFlag;
    }

    /**
     * The two footer states; once both views exist, showLoading makes exactly one of them visible.
     */
    public final class LoadingHolder {
        public View emptyView;
        public View loadingView;
    }
}
