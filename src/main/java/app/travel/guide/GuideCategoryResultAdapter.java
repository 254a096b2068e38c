/*
 * Feeds a list of guide articles found for one category: row 0 is a large top card, later rows are
 * common cards, and one extra last row is a footer. A search task reports through
 * onArticleSearchResult, which replaces the items on success, switches the host fragment between
 * its pager and an empty-state message, and then calls loadBookmarks. onBookmarkResult marks each
 * item whose id appears among the stored bookmarks and redraws. getView binds rows through holder
 * fields shared across calls, and the footer shows either an empty layout or a button that hands
 * the items to GuideListActivity when more than 30 results were reported.
 */
package app.travel.guide;

import app.log.Logger;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Build;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;

import app.async.AsyncExecutionResult;
import app.async.ErrorDialog;
import host.HostActivity;
import jp.selraren.android.ArticleActivity;
import jp.selraren.android.GuideListActivity;
import jp.selraren.android.R;
import jp.selraren.android.TravelJpApplication;
import app.model.AppSettings;
import app.model.Article;
import app.model.ArticleList;
import model.GuideListStore;
import app.repository.AppRepository;
import app.task.ArticleSearchTask;
import app.task.LoadGuidesTask;
import app.fragment.GuideTopFragment;

/**
 * Built with a context that must be a HostActivity and a host that must be a GuideTopFragment,
 * since both are cast without checks.
 */
public final class GuideCategoryResultAdapter extends BaseAdapter implements ArticleSearchTask.ArticleSearchListener,
        LoadGuidesTask.LoadGuidesListener {
    public static final String TAG = GuideCategoryResultAdapter.class.getSimpleName();

    /**
     * Raw list of Article objects; getItem, getView and the bookmark loop cast each element back
     * to Article, so nothing else may be added.
     */
    public ArrayList items;
    public AppRepository repository;
    public LayoutInflater inflater;
    public Context context;
    /**
     * Only ever used after a cast to GuideTopFragment, whose refresh spinner, layouts and texts
     * the search callbacks drive.
     */
    public HostCallback host;
    /**
     * A search result is applied to items only while this holds a task that is not cancelled;
     * onArticleSearchResult cancels and clears it afterwards.
     */
    public ArticleSearchTask searchTask;
    /**
     * Set by loadBookmarks and cleared by onBookmarkResult, so at most one bookmark load runs from
     * this adapter at a time.
     */
    public LoadGuidesTask bookmarkTask;
    /**
     * When true, rows show the article's displayAreaJp as their area label; otherwise they show
     * guideArea.
     */
    public boolean useDisplayArea;
    /**
     * The three holder fields point at the holder of the row being bound in the current getView
     * call; each call overwrites the one for its view type before reading it.
     */
    public TopItemHolder topHolder;
    public CommonItemHolder commonHolder;
    public MoreDetailHolder moreHolder;
    public String category;
    /**
     * Total hits reported by the search, which can exceed items.size(); the footer compares it with
     * 30.
     */
    public int resultCount;
    /**
     * Approval date text of the row bound most recently, cut at its first space; every top or
     * common row bind rewrites it.
     */
    public String lastDate;

    /**
     * Carries no methods; the adapter treats the host as a GuideTopFragment by casting.
     */
    public interface HostCallback {

    }

    public GuideCategoryResultAdapter(final Context context, final HostCallback host, final String category) {
        super();
        this.context = context;
        this.host = host;
        // Throws ClassCastException unless the context is a HostActivity; the activity is then
        // used to reach the application object.
        Activity activity = (HostActivity) context;
        // The repository is the application's guide database, which loadBookmarks hands to each
        // LoadGuidesTask.
        this.repository = ((TravelJpApplication) activity.getApplication()).guideDatabase;
        this.inflater = LayoutInflater.from(context);

        this.items = new ArrayList();
        this.category = category;

        // The area settings are read only here, at construction, to decide useDisplayArea.
        AppSettings appSettings = AppSettings.instance;
        boolean narrowArea = false;
        String regionId = appSettings.areaRegionId;
        String prefId = appSettings.areaPrefId;
        // The display area text is used when regionId is "1" or "11", or when prefId is set to
        // anything but "0".
        if ((!ErrorDialog.isNullOrEmpty(regionId) && ("1".equals(regionId) || "11".equals(regionId))
                || (!ErrorDialog.isNullOrEmpty(prefId)
                && !"0".equals(prefId)))) {
            narrowArea = true;
        }

        this.useDisplayArea = narrowArea;

        // Category "90000" uses guideArea whatever the area check above decided; for example
        // regionId "1" with category "90000" still ends with useDisplayArea false.
        if ("90000".equals(category)) {
            useDisplayArea = false;
        }
    }

    @Override
    public int getViewTypeCount() {
        // Types are 0 for the top card, 1 for a common card and 2 for the footer, matching the
        // three holder classes in getView.
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        // The footer test comes first, so with no items (getCount() is 1) position 0 is the
        // footer, not a top card; with one item, position 0 is the top card and position 1 the
        // footer.
        if (position == getCount() - 1) {
            return 2;
        }
        if (position == 0) {
            return 0;
        }
        return 1;
    }

    @Override
    public void onArticleSearchStart() {
        ((GuideTopFragment) host).swipeRefreshLayout.setRefreshing(true);
    }

    @Override
    public void onArticleSearchResult(AsyncExecutionResult<ArticleList> result) {
        Logger.log(TAG, "onPostLoadTravels");
        // A result that arrives after the task was cancelled or cleared leaves the current items
        // untouched, but the rest of this method still runs.
        if (searchTask != null) {
            if (!searchTask.isCancelled()) {
                //成功した場合
                if (result.success) {
                    // resultCount keeps the reported total while items holds only the returned
                    // articles; the footer decides on resultCount.
                    resultCount = result.value.count;
                    //アイテムのクリア
                    items.clear();
                    items.addAll(result.value.articles);
                    notifyDataSetChanged();
                }
            }
        }
        // Redraws even when the items were not replaced.
        notifyDataSetChanged();
        if (searchTask != null) {
            // Once the field is cleared, a result delivered without a new task fails the check
            // above and is not applied.
            searchTask.cancel(true);
            searchTask = null;
        }

        GuideTopFragment fragment = (GuideTopFragment) host;
        //Progressをとめる
        fragment.swipeRefreshLayout.setRefreshing(false);
        // The result counts as empty when it or its value is missing, or its count is 0; the pager
        // is then swapped for the empty layout.
        boolean isEmpty = false;
        if (result == null || result.value == null) {
            isEmpty = true;
        }

        if(!isEmpty) {
            int count = result.value.count;
            if (count == 0) {
                isEmpty = true;
            }
        }
        if (isEmpty) {
            //メッセージを変更
            fragment.pagerLayout.setVisibility(View.GONE);
            fragment.emptyPagerLayout.setVisibility(View.VISIBLE);

            // With areaName "A" and categoryName "B" the message reads "AのBに関するガイド記事は0件です"; with
            // only areaName it is just "Aの", and with neither it is empty.
            StringBuilder builder = new StringBuilder();
            String message = "";
            if (!ErrorDialog.isNullOrEmpty(fragment.areaName)) {
                builder.append(fragment.areaName);
                builder.append("の");
                message = builder.toString();
            }
            if (!ErrorDialog.isNullOrEmpty(fragment.categoryName)) {
                builder = new StringBuilder();
                builder.append(message);
                builder.append(fragment.categoryName);
                builder.append("に関するガイド記事は0件です");
                message = builder.toString();
            }

            fragment.emptyPagerText.setText(message);
        } else {
            fragment.pagerLayout.setVisibility(View.VISIBLE);
            fragment.emptyPagerLayout.setVisibility(View.GONE);
        }
        // The fragment's resultAdapter is attached to its list again after every result, whether
        // it was empty or not.
        fragment.setListAdapter(fragment.resultAdapter);
        // A bookmark load follows every search result, so the bookmark flags are recomputed for
        // the new items.
        loadBookmarks();
    }

    @Override
    public void onBookmarkLoadStart() {

    }

    @Override
    public void onBookmarkResult(AsyncExecutionResult<List<Article>> result) {
        // If the load was cancelled or its field cleared, the flags stay as they were; on failure
        // an error dialog is shown instead.
        if (bookmarkTask != null) {
            //キャンセルじゃない
            if (!bookmarkTask.isCancelled()) {
                //成功した場合
                if (result.success) {
                    List<Article> list = result.value;
                    //一覧上の全アイテムのIDを取り出す
                    for (int i = 0; i < items.size(); i++) {
                        Article article = (Article) items.get(i);
                        article.bookmarked = false;
                        String bookmarkId = article.id;
                        //ブックマークに含まれていればフラグを立てる
                        for (int k = 0; k < list.size(); k++) {
                            final Article bookmark = list.get(k);
                            // equals is called on the bookmark's id, so every returned bookmark
                            // must carry a non-null id.
                            if (bookmark.id.equals(bookmarkId)) {
                                article.bookmarked = true;
                            }
                        }
                    }

                    notifyDataSetChanged();
                } else {
                    ErrorDialog.showError(result.error, context);
                }
            }
        }
        // Always cleared, so loadBookmarks can begin a new load after any outcome.
        bookmarkTask = null;
    }

    public void loadBookmarks() {
        // A load already running is not duplicated; the call simply returns.
        if (bookmarkTask != null) {
            return;
        }
        bookmarkTask = new LoadGuidesTask(repository, this);
        // THREAD_POOL_EXECUTOR runs the task alongside other AsyncTasks instead of queuing it
        // behind them on the default serial executor.
        bookmarkTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }

    @Override
    public int getCount() {
        // One row beyond the items is the footer, so an empty list still has a count of 1.
        return this.items.size() + 1;
    }

    @Override
    public Article getItem(final int position) {
        // The footer row has no article and yields null; any other position indexes items
        // directly, so row 0 is the first item.
        if (position == getCount() - 1) {
            return null;
        }
        return (Article) items.get(position);
    }

    @Override
    public long getItemId(final int position) {
        // Every row reports id 0.
        return 0L;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final int type = getItemViewType(position);
        // A fresh view is inflated for its type and its holder stored as the tag; a recycled view
        // reuses the holder from its tag, relying on the list handing back only views of the same
        // type as declared by getViewTypeCount.
        if (convertView == null) {
            switch (type) {
                case 0:
                    convertView = inflater.inflate(R.layout.fragment_guide_result_top_item, parent, false);
                    topHolder = new TopItemHolder();
                    topHolder.root = convertView;
                    int width;
                    // API levels above 29 read the width from the current window metrics; older
                    // ones fall back to the display's real size in pixels.
                    if (Build.VERSION.SDK_INT > 29) {
                        width = ((Activity) context).getWindowManager().getCurrentWindowMetrics().getBounds().width();
                    } else {
                        Display display = ((WindowManager) ((Activity) context).getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
                        Point point = new Point();
                        display.getRealSize(point);
                        width = point.x;
                    }
                    // The top card spans the full width at a 0.6 height ratio, e.g. 1080 px wide
                    // gives 648 px tall.
                    int height = (int) (width * 0.6);
                    ViewGroup.LayoutParams layoutParams = topHolder.root.getLayoutParams();
                    layoutParams.width = width;
                    layoutParams.height = height;
                    topHolder.root.requestLayout();
                    topHolder.image = (ImageView) convertView.findViewById(R.id.guide_result_top_image);
                    topHolder.title = (TextView) convertView.findViewById(R.id.guide_title);
                    // The top card takes taps on focusView rather than on its root.
                    topHolder.focusView = convertView.findViewById(R.id.focus_view);
                    topHolder.area = (TextView) convertView.findViewById(R.id.guide_area);
                    topHolder.articleKind = (TextView) convertView.findViewById(R.id.guide_article_kind);
                    topHolder.approvalDate = (TextView) convertView.findViewById(R.id.approval_date);
                    topHolder.bookmarkFlag = convertView.findViewById(R.id.bookmark_flag);
                    convertView.setTag(topHolder);
                    break;
                case 1:
                    convertView = inflater.inflate(
                            R.layout.fragment_guide_result_common_item, parent, false);
                    CommonItemHolder common = new CommonItemHolder();
                    commonHolder = common;
                    common.root = convertView;
                    common.title = (TextView) convertView.findViewById(R.id.guide_title);
                    common.image = (ImageView) convertView
                            .findViewById(R.id.guide_result_common_image);
                    common.area = (TextView) convertView.findViewById(R.id.guide_area);
                    common.articleKind = (TextView) convertView
                            .findViewById(R.id.guide_article_kind);
                    common.approvalDate = (TextView) convertView.findViewById(R.id.approval_date);
                    common.bookmarkFlag = convertView
                            .findViewById(R.id.guide_result_common_image_bookmark_flag);
                    convertView.setTag(common);
                    break;
                case 2:
                    convertView = inflater
                            .inflate(R.layout.fragment_guide_result_more_detail_item, parent, false);
                    moreHolder = new MoreDetailHolder();
                    // The footer holds two alternatives, the more-detail button and an empty
                    // layout, toggled by resultCount when bound.
                    moreHolder.moreDetail = convertView.findViewById(R.id.more_detail);
                    moreHolder.emptyLayout = convertView.findViewById(R.id.empty_layout);
                    convertView.setTag(moreHolder);
                    break;
            }

        } else {
            switch (type) {
                case 0:
                    // A recycled view already holds a holder of the matching type in its tag.
                    topHolder = (TopItemHolder) convertView.getTag();
                    break;
                case 1:
                    commonHolder = (CommonItemHolder) convertView.getTag();
                    break;
                case 2:
                    moreHolder = (MoreDetailHolder) convertView.getTag();
                    break;
            }

        }

        // Null for the footer row; only cases 0 and 1 read it.
        final Article article = getItem(position);
        switch (type) {
            case 0:
                topHolder.title.setText(article.title);
                // The area label uses displayAreaJp when useDisplayArea is set, else guideArea,
                // and is shown as "[ X ]" for a value X or hidden when empty.
                String areaText;
                if (!useDisplayArea) {
                    areaText = article.guideArea;
                } else {
                    areaText = article.displayAreaJp;
                }
                if (!ErrorDialog.isNullOrEmpty(areaText)) {
                    StringBuilder builder = new StringBuilder();
                    builder.append("[ ");
                    builder.append(areaText).append(" ]");
                    topHolder.area.setText(builder.toString());
                    topHolder.area.setVisibility(View.VISIBLE);
                } else {
                    topHolder.area.setVisibility(View.GONE);
                }
                // Only "howto" and "matome" get a label; any other kind, or none, hides it.
                String articleKind = article.articleKind;
                if (!ErrorDialog.isNullOrEmpty(articleKind)) {
                    if ("howto".equals(articleKind)) {
                        topHolder.articleKind.setText("ハウツー");
                        topHolder.articleKind.setVisibility(View.VISIBLE);
                    } else if ("matome".equals(articleKind)) {
                        topHolder.articleKind.setText("まとめ");
                        topHolder.articleKind.setVisibility(View.VISIBLE);
                    } else {
                        topHolder.articleKind.setVisibility(View.GONE);
                    }
                } else {
                    topHolder.articleKind.setVisibility(View.GONE);
                }
                // The approval date shows only the text before its first space, e.g. "X Y"
                // displays as "X"; it is hidden when null or empty.
                lastDate = article.approvalDate;
                if (ErrorDialog.isNullOrEmpty(lastDate)) {
                    topHolder.approvalDate.setVisibility(View.GONE);
                } else {
                    topHolder.approvalDate.setVisibility(View.VISIBLE);
                    lastDate = lastDate.substring(0, lastDate.indexOf(" "));
                    topHolder.approvalDate.setText(lastDate);
                }
                RequestOptions topOptions = new RequestOptions();
                // DATA caches the original fetched image on disk; the center crop is requested
                // both by centerCrop and by the extra CenterCrop transform.
                topOptions.centerCrop().diskCacheStrategy(DiskCacheStrategy.DATA).transform(new CenterCrop());
                Glide.with(context)
                        .load(article.thumbnailImage)
                        .apply(topOptions)
                        .into(topHolder.image);

                // The badge is set explicitly in both states because the view may be recycled from
                // a row with the other state.
                if (article.bookmarked) {
                    topHolder.bookmarkFlag.setVisibility(View.VISIBLE);
                } else {
                    topHolder.bookmarkFlag.setVisibility(View.GONE);
                }

                // A new listener is attached on every bind so the tap opens this position's
                // article, not the one the view was recycled from.
                topHolder.focusView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        openArticle(article);
                    }
                });
                break;
            case 1:
                if (items.size() <= 1) {
                    commonHolder.root.setVisibility(View.GONE);
                } else {
                    // Common rows repeat the top card's binding: bracketed area, kind label, date
                    // cut at the first space, thumbnail and bookmark badge, but here the whole row
                    // takes the tap.
                    commonHolder.title.setText(article.title);
                    if (!useDisplayArea) {
                        areaText = article.guideArea;
                    } else {
                        areaText = article.displayAreaJp;
                    }
                    if (!ErrorDialog.isNullOrEmpty(areaText)) {
                        StringBuilder builder = new StringBuilder();
                        builder.append("[ ");
                        builder.append(areaText).append(" ]");
                        commonHolder.area.setText(builder.toString());
                        commonHolder.area.setVisibility(View.VISIBLE);
                    } else {
                        commonHolder.area.setVisibility(View.GONE);
                    }
                    articleKind = article.articleKind;
                    if (!ErrorDialog.isNullOrEmpty(articleKind)) {
                        if ("howto".equals(articleKind)) {
                            commonHolder.articleKind.setText("ハウツー");
                            commonHolder.articleKind.setVisibility(View.VISIBLE);
                        } else if ("matome".equals(articleKind)) {
                            commonHolder.articleKind.setText("まとめ");
                            commonHolder.articleKind.setVisibility(View.VISIBLE);
                        } else {
                            commonHolder.articleKind.setVisibility(View.GONE);
                        }
                    } else {
                        commonHolder.articleKind.setVisibility(View.GONE);
                    }
                    lastDate = article.approvalDate;
                    if (ErrorDialog.isNullOrEmpty(lastDate)) {
                        commonHolder.approvalDate.setVisibility(View.GONE);
                    } else {
                        commonHolder.approvalDate.setVisibility(View.VISIBLE);
                        lastDate = lastDate.substring(0, lastDate.indexOf(" "));
                        commonHolder.approvalDate.setText(lastDate);
                    }
                    RequestOptions commonOptions = new RequestOptions();
                    commonOptions.centerCrop().diskCacheStrategy(DiskCacheStrategy.DATA).transform(new CenterCrop());
                    Glide.with(context).load(article.thumbnailImage)
                            .apply(commonOptions)
                            .into(commonHolder.image);

                    if (article.bookmarked) {
                        commonHolder.bookmarkFlag.setVisibility(View.VISIBLE);
                    } else {
                        commonHolder.bookmarkFlag.setVisibility(View.GONE);
                    }
                    commonHolder.root.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            openArticle(article);
                        }
                    });
                    // The row is made visible again because a recycled view may have been hidden.
                    commonHolder.root.setVisibility(View.VISIBLE);
                }
                break;
            case 2:
                // The more-detail button appears only above 30 reported results: 31 shows it,
                // while 30 or fewer show the empty layout.
                if (resultCount <= 30) {
                    moreHolder.moreDetail.setVisibility(View.GONE);
                    moreHolder.emptyLayout.setVisibility(View.VISIBLE);
                } else {
                    moreHolder.emptyLayout.setVisibility(View.GONE);
                    moreHolder.moreDetail.setVisibility(View.VISIBLE);
                    moreHolder.moreDetail.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // The loaded items are copied into the shared GuideListStore,
                            // replacing its previous content, before GuideListActivity starts with
                            // the category as its only extra.
                            GuideListStore.INSTANCE.items.clear();
                            GuideListStore.INSTANCE.items.addAll(items);
                            Intent intent = new Intent(context, GuideListActivity.class);
                            intent.putExtra("guide_list_category", category);
                            context.startActivity(intent);
                        }
                    });
                }
                break;
        }
        return convertView;
    }

    /**
     * Starts ArticleActivity with the article's id, title, URLs, images, read text, area, user
     * name and region and prefecture ids as extras; the area passed is guideArea even when the
     * list showed displayAreaJp.
     */
    public void openArticle(final Article article) {
        Intent intent = new Intent(context, ArticleActivity.class);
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
        context.startActivity(intent);
    }

    /**
     * Footer holder; binding shows exactly one of its two views.
     */
    public final class MoreDetailHolder {
        public View moreDetail;

        public View emptyLayout;
    }

    /**
     * Views of a common card, looked up once when the row is inflated and reused while the view is
     * recycled.
     */
    public final class CommonItemHolder {

        public View root;

        public TextView title;

        public ImageView image;

        public TextView area;

        public TextView articleKind;

        public TextView approvalDate;

        public View bookmarkFlag;
    }

    /**
     * Views of the top card; unlike a common card it uses focusView as its tap target.
     */
    public final class TopItemHolder {

        public View root;

        public ImageView image;

        public TextView title;

        public View focusView;

        public TextView area;

        public TextView articleKind;

        public TextView approvalDate;

        public View bookmarkFlag;
    }
}
