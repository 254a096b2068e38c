/*
 * Backs a ranking list of guide articles. The constructor reads the area settings and starts a
 * RankingTask. Its onResult puts a dated heading on the host fragment, appends the articles and
 * then starts a LoadGuidesTask. onBookmarkResult marks each ranked article whose id is among the
 * returned bookmarks. The list always ends with one extra row, view type 1, which shows a loading
 * or empty layout after the article rows of type 0. getView reuses holders through view tags and
 * keeps the last one bound in rankHolder or loadingHolder, which onResult reads. Each task field
 * also marks a load in flight and is cleared when its result arrives.
 */
package app.travel.guide;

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
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import jp.selraren.android.ArticleActivity;
import jp.selraren.android.R;
import jp.selraren.android.TravelJpApplication;

import host.HostActivity;
import app.async.AsyncExecutionResult;
import app.async.ErrorDialog;
import app.repository.AppRepository;
import app.fragment.RankListFragment;
import app.model.AppSettings;
import app.model.Article;
import app.model.ArticleList;
import app.task.LoadGuidesTask;
import app.task.RankingTask;

/**
 * The adapter acts as the listener for both tasks, so their results come back into onResult and
 * onBookmarkResult here. The host passed in must be a RankListFragment, because onResult casts it
 * to that type.
 */
public final class GuideRankAdapter extends BaseAdapter implements RankingTask.RankingListener, LoadGuidesTask.LoadGuidesListener {

    /**
     * This interface declares nothing; the adapter reaches the host only by casting it to
     * RankListFragment.
     */
    public interface GuideHost {

    }

    public LayoutInflater inflater;
    public Context context;
    /**
     * Holds whichever article row getView bound last, and each call overwrites it. It is only a
     * working variable, not the holder of any one position.
     */
    public RankHolder rankHolder;
    /**
     * Stays null until getView first builds the trailing row, so code that hides the row through
     * it has to check for null.
     */
    public LoadingHolder loadingHolder;
    /**
     * Non-null while a bookmark load is pending; loadBookmarks starts nothing while it is set.
     */
    public LoadGuidesTask bookmarkTask;
    /**
     * Non-null from construction until onResult runs; onResult applies a result only while this
     * field is set and the task is not cancelled.
     */
    public RankingTask loadTask;
    public GuideHost host;
    /**
     * A raw list whose entries are only ranking Article objects, which is why getItem and
     * onBookmarkResult cast to Article.
     */
    public ArrayList items;
    /**
     * When true, rows show the article's displayAreaJp rather than its guideArea.
     */
    public boolean useDisplayArea;
    public AppRepository repository;

    public GuideRankAdapter(Context context, GuideHost host) {
        this.context = context;
        this.host = host;
        // The context must be a HostActivity whose application is TravelJpApplication; otherwise
        // these casts throw ClassCastException.
        this.repository = ((TravelJpApplication) ((HostActivity) context).getApplication()).guideDatabase;
        this.inflater = LayoutInflater.from(context);
        this.items = new ArrayList();

        // useDisplayArea is true when regionId is "1" or "11", or when prefId is set to
        // anything other than "0". A null or empty value never matches.
        AppSettings settings = AppSettings.instance;
        String regionId = settings.areaRegionId;
        String prefId = settings.areaPrefId;
        // 条件を満たす場合は地域名を詳細表記で表示する
        if ((!ErrorDialog.isNullOrEmpty(regionId) &&
                (regionId.equals("1") || regionId.equals("11")))
                || (!ErrorDialog.isNullOrEmpty(prefId) && !prefId.equals("0"))) {
            this.useDisplayArea = true;
        } else {
            this.useDisplayArea = false;
        }
        loadTask = new RankingTask(repository, this);
        // THREAD_POOL_EXECUTOR lets the ranking load run alongside other AsyncTasks instead of
        // waiting behind them on the default serial executor.
        loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onResult(AsyncExecutionResult<ArticleList> result) {
        // A result that arrives after loadTask was cancelled or cleared skips straight to the
        // refresh, cleanup and bookmark steps below.
        if(loadTask != null && !loadTask.isCancelled()) {
            if (result.success) {
                // The date is expected as yyyy-MM-dd and is shown as yyyy年MM月dd日 followed by
                // の人気記事. A value that will not parse leaves date null, so the heading falls back
                // to 人気記事 alone.
                String content = result.value.rankingDate;
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                SimpleDateFormat displayFormat = new SimpleDateFormat("yyyy年MM月dd日");
                Date date = null;
                String rankingTitle = "";
                try {
                    date = format.parse(content);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                rankingTitle = date == null ? "" : displayFormat.format(date);
                if (ErrorDialog.isNullOrEmpty(rankingTitle)) {
                    rankingTitle = "人気記事";
                } else {
                    rankingTitle = rankingTitle + "の人気記事";
                }
                // This cast throws ClassCastException if the host is anything other than a
                // RankListFragment.
                RankListFragment fragment = ((RankListFragment) host);
                fragment.dateView.setText(rankingTitle);
                // An empty ranking adds nothing and hides the trailing row. This relies on getView
                // having already set loadingHolder; before that the row is left as it is.
                if(result.value.articles.size() != 0) {
                    items.addAll(result.value.articles);
                }else if (loadingHolder != null) {
                    loadingHolder.rootView.setVisibility(View.GONE);
                }
                notifyDataSetChanged();
            } else {
                ErrorDialog.showError(result.error, context);
            }
        }

        // This refresh runs on every path, including failed or dropped results, so the list
        // redraws either way.
        notifyDataSetChanged();
        if (loadTask != null) {
            // Cancelling and clearing loadTask marks the ranking as consumed, so any later
            // onResult call would skip the block that applies results.
            loadTask.cancel(true);
            loadTask = null;
        }
        // Throws NullPointerException before any bookmark load starts if the adapter was built
        // with a null host.
        Objects.requireNonNull(host);
        // Bookmark marking follows every ranking result, successful or not. loadBookmarks ignores the
        // call while a LoadGuidesTask is pending.
        loadBookmarks();
    }

    @Override
    public int getItemViewType(int position) {
        // Only the last position is the trailing row. With no articles, position 0 is type 1.
        return (position == getCount() - 1) ? 1 : 0;
    }

    @Override
    public int getViewTypeCount() {
        // Reporting two types lets the list hand getView a recycled view of the same type, which
        // the tag casts rely on.
        return 2;
    }

    @Override
    public int getCount() {
        // The extra 1 is the trailing loading or empty row, so the count never falls below 1.
        return items.size() + 1;
    }

    @Override
    public Article getItem(int position) {
        // Returns null for the trailing row; all other positions map directly onto items.
        return (position == getCount() - 1) ? null : (Article) items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * The holder found here is written into the shared rankHolder or loadingHolder field, and the
     * binding below then works through that field.
     */
    @Override
    public View getView(int position, View view, ViewGroup parent) {
        int type = getItemViewType(position);
        if (view == null) {
            if (type == 0) {
                // インフレーション
                view = inflater.inflate(R.layout.fragment_guide_top_first_pager_rank_item, parent, false);
                // レイアウトのロード
                rankHolder = new RankHolder();
                rankHolder.rootView = view;
                rankHolder.titleView = (TextView) view.findViewById(R.id.guide_title);
                rankHolder.imageView = (ImageView) view.findViewById(R.id.guide_image);
                rankHolder.areaView = (TextView) view.findViewById(R.id.guide_area);
                rankHolder.kindView = (TextView) view.findViewById(R.id.guide_article_kind);
                rankHolder.dateView = (TextView) view.findViewById(R.id.approval_date);
                rankHolder.bookmarkView = view.findViewById(R.id.guide_result_common_image_bookmark_flag);
                rankHolder.rankView = (TextView) view.findViewById(R.id.rank_num);
                // ホルダーの保存
                view.setTag(rankHolder);
            } else if (type == 1) {
                view = inflater.inflate(R.layout.fragment_guide_list_loading_item, parent, false);
                loadingHolder = new LoadingHolder();
                loadingHolder.rootView = view;
                loadingHolder.loadingView = view.findViewById(R.id.loading_layout);
                loadingHolder.emptyView = view.findViewById(R.id.empty_layout);
                view.setTag(loadingHolder);
            }
        } else {
            if (type == 0) {
                rankHolder = (RankHolder) view.getTag();
            } else if (type == 1) {
                loadingHolder = (LoadingHolder) view.getTag();
            }
        }
        // リストからガイド記事を取得
        final Article article = getItem(position);
        if (type == 0) {
            // コンテンツのロード
            rankHolder.titleView.setText(article.title);
            // 地域名
            String areaName = "";
            // The short guideArea or the displayAreaJp is chosen by useDisplayArea. An empty choice
            // hides the label; otherwise a name like Kyoto shows as "[ Kyoto ]".
            if (!useDisplayArea) {
                areaName = article.guideArea;
            } else {
                areaName = article.displayAreaJp;
            }
            if (!ErrorDialog.isNullOrEmpty(areaName)) {
                areaName = "[ " + areaName + " ]";
                rankHolder.areaView.setText(areaName);
                rankHolder.areaView.setVisibility(View.VISIBLE);
            } else {
                rankHolder.areaView.setVisibility(View.GONE);
            }
            // URLから画像を読み込む
            RequestOptions options = new RequestOptions();
            options
                    .centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.DATA)
                    .transform(new CenterCrop());
            Glide.with(context)
                    .load(article.thumbnailImage)
                    .apply(options)
                            // 対象のImageViewへを指定
                    .into(rankHolder.imageView);
            // 各記事の詳細へ
            rankHolder.rootView.setOnClickListener(new View.OnClickListener() {
                // ボタンクリック時に呼ばれる
                @Override
                public void onClick(View v) {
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
            });
            // 記事の種類で分岐
            String kind = article.articleKind;
            if (!ErrorDialog.isNullOrEmpty(kind)) {
                if (kind.equals("matome")) {
                    // matome:まとめ記事
                    rankHolder.kindView.setText("まとめ");
                    rankHolder.kindView.setVisibility(View.VISIBLE);
                } else if (kind.equals("howto")) {
                    // howto:ハウツー記事
                    rankHolder.kindView.setText("ハウツー");
                    rankHolder.kindView.setVisibility(View.VISIBLE);
                } else {
                    rankHolder.kindView.setVisibility(View.GONE);
                }
            } else {
                rankHolder.kindView.setVisibility(View.GONE);
            }
            // 既読ブックマークの表示
            if (article.bookmarked) {
                rankHolder.bookmarkView.setVisibility(View.VISIBLE);
            } else {
                rankHolder.bookmarkView.setVisibility(View.GONE);
            }
            // 公開日
            String approvalDate = article.approvalDate;
            if (!ErrorDialog.isNullOrEmpty(approvalDate)) {
                rankHolder.dateView.setVisibility(View.VISIBLE);
                // Only the text before the first space is kept, so a value holding a date followed
                // by a time shows just the date. The value has to contain a space, because indexOf
                // returns -1 otherwise.
                approvalDate = approvalDate.substring(0, approvalDate.indexOf(" "));
                rankHolder.dateView.setText(approvalDate);
            } else {
                rankHolder.dateView.setVisibility(View.GONE);
            }
            // ランキング順位
            rankHolder.rankView.setText(String.valueOf(position + 1));
        } else if (type == 1) {
            // A count above 1 means at least one article is present, so the trailing row swaps its
            // spinner for the empty layout. With no articles the row keeps its layout as inflated.
            if (getCount() > 1) {
                loadingHolder.loadingView.setVisibility(View.GONE);
                loadingHolder.emptyView.setVisibility(View.VISIBLE);
            }
        }
        return view;
    }
    //ランキング記事に既読マーク(ブックマーク)をつける
    public void loadBookmarks() {
        if (bookmarkTask != null) {
            return;
        }
        // The task gets the same repository as the ranking task; its result comes back through
        // onBookmarkResult.
        bookmarkTask = new LoadGuidesTask(repository, this);
        bookmarkTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onBookmarkLoadStart() {

    }

    @Override
    public void onBookmarkResult(AsyncExecutionResult<List<Article>> result) {
        // A result arriving after cancellation is dropped. bookmarkTask is still cleared below so
        // loadBookmarks can run again.
        if (bookmarkTask != null && !bookmarkTask.isCancelled()) {
            if (result.success) {
                List<Article> bookmarkedArticles = result.value;
                // Each article is reset to false before the search, so a mark that has gone away
                // is cleared. For example, with items A, B and C and bookmarks containing only B,
                // just B ends up marked. The check compares every item with every bookmark.
                for (int i = 0; i < items.size(); i++) {
                    final Article article = (Article) items.get(i);
                    article.bookmarked = false;
                    String id = article.id;
                    for (int j = 0; j < bookmarkedArticles.size(); j++) {
                        if ((bookmarkedArticles.get(j)).id.equals(id)) {
                            article.bookmarked = true;
                        }
                    }
                }
                notifyDataSetChanged();
            } else {
                ErrorDialog.showError(result.error, context);
            }
        }
        bookmarkTask = null;
    }

    /**
     * Holds the trailing row's loading and empty layouts so getView and onResult can switch
     * between them.
     */
    public final class LoadingHolder {
        public View rootView;
        public View loadingView;
        public View emptyView;
    }

    /**
     * One instance is created per inflated article row and kept as that view's tag.
     */
    public final class RankHolder {
        public View rootView;
        public TextView titleView;
        public ImageView imageView;
        public TextView areaView;
        public TextView kindView;
        public TextView dateView;
        public View bookmarkView;
        public TextView rankView;
    }
}
