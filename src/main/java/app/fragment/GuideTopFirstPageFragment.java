/*
 * Renders the first page of a guide tab: a large top article, up to five more new-article rows, a
 * power-push list and a ranking block that onCreateView hides. onCreate reads the area ids from
 * AppSettings, decides whether areas show through displayAreaJp, and measures the window width
 * that sizes the top block. onResume and the pull-to-refresh listener start the new-article and
 * power-push tasks, and each task field keeps a second task of that kind from starting while it is
 * set. When neither loading flag is true, stopRefreshIfIdle ends the refresh spinner and starts a
 * bookmark load. The bookmark result redraws every section, so each row's bookmark flag matches
 * the shared bookmarkedArticles list.
 */
package app.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import host.HostActivity;
import app.async.AsyncExecutionResult;
import app.async.ErrorDialog;
import app.guide.GuideDatabase;
import app.model.AppSettings;
import app.model.Article;
import app.model.ArticleList;
import app.task.ArticleSearchTask;
import app.task.LoadGuidesTask;
import app.task.PushInfoTask;
import app.task.RankingTask;
import app.travel.guide.GuideTabPagerAdapter;
import app.util.StringFormat;
import jp.selraren.android.ArticleActivity;
import jp.selraren.android.GuideListActivity;
import jp.selraren.android.R;
import jp.selraren.android.RankListActivity;
import jp.selraren.android.TravelJpApplication;

public class GuideTopFirstPageFragment extends BaseFragment implements ArticleSearchTask.ArticleSearchListener, PushInfoTask.PushInfoListener, RankingTask.RankingListener, LoadGuidesTask.LoadGuidesListener {

	/**
	 * Host screen set in onAttach; onCreate, every renderer and every click handler read it, so it
	 * must be set before onCreate runs.
	 */
	public HostActivity activity;
	public GuideDatabase	database;
	public AppSettings settings;
		
	/**
	 * Set true when loadPush starts a task; stopRefreshIfIdle does nothing while it is true.
	 */
	public boolean isPushLoading;
	/**
	 * True from loadNewArticles until the end of onArticleSearchResult; together with
	 * isPushLoading it gates stopRefreshIfIdle.
	 */
	public boolean isNewArticleLoading;
	
	/**
	 * Supplied from outside the fragment; onArticleSearchResult casts it to GuideTabPagerAdapter
	 * to reach the parent pager fragment.
	 */
	public TopCallback callback;
	
	/**
	 * Read by all three row renderers, which show a row's bookmark flag when any entry has the
	 * same id; onBookmarkResult refills it in place.
	 */
	public ArrayList<Article> bookmarkedArticles;
	
	/**
	 * Set to an empty string in onCreate and passed unchanged to every ArticleSearchTask that
	 * loadNewArticles starts.
	 */
	public String category;
	
	/**
	 * Copied from AppSettings in onCreate; together they choose useDisplayArea and whether the
	 * ranking block is hidden.
	 */
	public String regionId;
	public String prefId;
	
	/**
	 * Window width in pixels, measured once in onCreate and used to size the top article block.
	 */
	public int screenWidth;
	public int topImageHeight;
	
	/**
	 * renderRank draws only the first five entries.
	 */
	public ArrayList<Article>	rankArticles;
	public ArrayList<Article>	newArticles;
	public ArrayList<Article>	powerPushArticles;
	
	public View rootView;
	/**
	 * When true, renderRank and renderNewArticles show displayAreaJp instead of guideArea.
	 */
	public boolean useDisplayArea;

	public SwipeRefreshLayout swipeRefreshLayout;
	
	public View topGuideLayout;
	public ImageView topImage;
	public TextView topTitle;
	public TextView topApprovalDate;
	public TextView topArticleKind;
	public TextView topArea;

	public View rankMoreLayout;
	public View newArticleMoreLayout;
	
	public View		rankTitle;
	public View		rankProgressBar;
	public LinearLayout rankLayout;
	public TextView	rankDate;
	
	public View		newArticleProgressBar;
	public LinearLayout newArticleLayout;
	
	public View		powerPushProgressBar;
	public LinearLayout	powerPushLayout;

	/**
	 * Each task field is non-null while its load is outstanding, and the matching load method
	 * returns early while it is set.
	 */
	public LoadGuidesTask	bookmarkTask;
	public ArticleSearchTask	newArticleTask;
	public PushInfoTask		pushTask;

	public boolean	isResumedOnce = false;
	
	/**
	 * Declares no methods; callback has this type but is only used through a cast.
	 */
	public interface TopCallback {
	}
	
	@Override
	public final void onAttach(Context context) {
		super.onAttach(context);
		if (context instanceof Activity) {
			// Throws ClassCastException if the attaching Activity is not a HostActivity.
			this.activity = (HostActivity)context;
		}
	}
	
	@Override
	@SuppressWarnings("deprecation")	
	public final void onAttach(Activity activity) {
		super.onAttach(activity);
		// Above API 22 the assignment is left to onAttach(Context); at 22 and below it is made
		// here.
		if (Build.VERSION.SDK_INT > 22) return;
		this.activity = (HostActivity)activity;
	}
	
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		// Relies on onAttach having set activity, since the database is reached through its
		// Application.
		super.onCreate(savedInstanceState);
		
		// アプリケーションスコープを取得
		this.database = ((TravelJpApplication) this.activity.getApplication()).guideDatabase;

		// Throws NullPointerException here if AppSettings.instance has not been set, before any
		// settings field is read.
		this.settings = AppSettings.instance;
		Objects.requireNonNull(this.settings);
		
		this.regionId = this.settings.areaRegionId;
		this.prefId = this.settings.areaPrefId;
		
		// 地域が1/11、または都道府県指定ありの場合はサブ地域名で表示する
		if (!ErrorDialog.isNullOrEmpty(this.regionId) && "11".equals(this.regionId)) {
			this.useDisplayArea = true;
		} else if (!ErrorDialog.isNullOrEmpty(this.regionId) && "1".equals(this.regionId)) {
			this.useDisplayArea = true;
		} else if (!ErrorDialog.isNullOrEmpty(this.prefId) && !"0".equals(this.prefId)) {
			this.useDisplayArea = true;
		} else {
			this.useDisplayArea = false;
		}

		this.category = "";
		
		this.activity.getResources().getDimensionPixelSize(R.dimen.guide_list_common_image_width);
		this.activity.getResources().getDimensionPixelSize(R.dimen.guide_list_common_image_height);
		
		// Above API 29 the window bounds give the width; older levels read the real display size,
		// which includes system decoration areas.
		if (Build.VERSION.SDK_INT > 29) {
			// APIレベル30以降
			Rect bounds = this.activity.getWindowManager().getCurrentWindowMetrics().getBounds();
			this.screenWidth = bounds.width();
		} else {
			Display display = ((WindowManager) this.activity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
			Point point = new Point();
			display.getRealSize(point);
			this.screenWidth = point.x;
		}

		// The cast truncates: a 1080-pixel width gives 648, and 1081 gives 648.6, stored as 648.
		this.topImageHeight = (int) (this.screenWidth * 0.6);
	}
	
	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// Inflated without attaching, because the fragment manager adds the returned view to
		// container itself.
		this.rootView = inflater.inflate(R.layout.fragment_guide_top_first_pager, container, false);
		
		this.swipeRefreshLayout = this.rootView.findViewById(R.id.swipe_refresh);
		
		// ★トップ記事★
		// 高さは幅の0.6倍とする
		this.topGuideLayout = this.rootView.findViewById(R.id.top_guide_layout);
		ViewGroup.LayoutParams layoutParams = this.topGuideLayout.getLayoutParams();
		// The block is forced to screenWidth by topImageHeight, e.g. 1080 by 648; requestLayout
		// makes the changed params apply.
		layoutParams.width  = this.screenWidth;
		layoutParams.height = this.topImageHeight;
		this.topGuideLayout.requestLayout();

		this.topImage     = this.rootView.findViewById(R.id.guide_result_top_image);
		this.rootView.findViewById(R.id.top_guide_bookmark_flag);
		this.topTitle     = this.rootView.findViewById(R.id.top_guide_title);
		this.topApprovalDate = this.rootView.findViewById(R.id.top_guide_approval_date);
		this.topArticleKind  = this.rootView.findViewById(R.id.top_guide_article_kind);
		this.topArea         = this.rootView.findViewById(R.id.top_guide_area);
		
		// ★ランキング★
		this.rankTitle        = this.rootView.findViewById(R.id.rank_title);
		this.rankProgressBar  = this.rootView.findViewById(R.id.rank_progressBar);
		this.rankLayout       = this.rootView.findViewById(R.id.rank_layout);
		this.rankMoreLayout   = this.rootView.findViewById(R.id.rank_more_article_layout);
		
		// Opens RankListActivity with an empty guide_list_category extra.
		this.rankMoreLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(GuideTopFirstPageFragment.this.activity, RankListActivity.class);
				intent.putExtra("guide_list_category", "");
				GuideTopFirstPageFragment.this.activity.startActivity(intent);
			}
		});

		// 地域指定のみの場合はランキング欄を表示しない
		if (!ErrorDialog.isNullOrEmpty(this.regionId) && (ErrorDialog.isNullOrEmpty(this.prefId) || "0".equals(this.prefId))) {
			this.rankTitle.setVisibility(View.GONE);
			this.rankLayout.setVisibility(View.GONE);
			this.rankProgressBar.setVisibility(View.GONE);
			this.rankMoreLayout.setVisibility(View.GONE);
		}
		
		this.rankDate         = this.rootView.findViewById(R.id.rank_date);
		
		// ランキングは表示しない
		this.rankTitle.setVisibility(View.GONE);
		this.rankLayout.setVisibility(View.GONE);
		this.rankProgressBar.setVisibility(View.GONE);
		this.rankMoreLayout.setVisibility(View.GONE);
		this.rankDate.setVisibility(View.GONE);
			
		// ★新着記事★
		this.newArticleProgressBar  = this.rootView.findViewById(R.id.new_article_progressBar);
		this.newArticleLayout       = this.rootView.findViewById(R.id.new_article_layout);
		this.newArticleMoreLayout   = this.rootView.findViewById(R.id.new_article_more_article_layout);
		// Opens GuideListActivity with an empty guide_list_category; onArticleSearchResult makes
		// this link visible once a load ends.
		this.newArticleMoreLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(GuideTopFirstPageFragment.this.activity, GuideListActivity.class);
				intent.putExtra("guide_list_category", "");
				GuideTopFirstPageFragment.this.activity.startActivity(intent);
			}
		});

		// ★パワープッシュ★
		this.powerPushProgressBar = this.rootView.findViewById(R.id.power_push_progressBar);
		this.powerPushLayout      = this.rootView.findViewById(R.id.power_push_layout);
		
		return this.rootView;
	}
	
	@Override
	public final void onViewCreated(View view, Bundle savedInstanceState) {
		// SwipeRefreshLayoutのローディング処理を追加
		this.swipeRefreshLayout.setOnRefreshListener(new TopRefreshListener(this));
	}

	@Override
	public final void onStart() {
		super.onStart();
	}
	
	@Override
	public final void onResume() {
		super.onResume();

		// Both loads are requested on every resume; their task-field guards turn a call into a
		// no-op while an earlier task is still set.
		this.loadNewArticles();
		this.loadPush();
		
		// The first resume skips the bookmark load. stopRefreshIfIdle still starts it once
		// power-push and new-article loads are both idle.
		if (this.isResumedOnce) {
			// 画面復帰時はローディング
			this.loadBookmarks();
		} else {
			// 初回は読み込まない
			this.isResumedOnce = true;
		}
	}

	@Override
	public final void onPause() {
		super.onPause();
	}
	
	@Override
	public final void onStop() {
		super.onStop();
		
	}

	@Override
	public final void onDestroy() {
		super.onDestroy();
		// Loads still running end here, so none renders into a closed screen.
		if (this.newArticleTask != null) this.newArticleTask.cancel(true);
		if (this.pushTask != null) this.pushTask.cancel(true);
		if (this.bookmarkTask != null) this.bookmarkTask.cancel(true);
	}

	@Override
	public final void onArticleSearchStart() {
	}

	@Override
	public final void onBookmarkLoadStart() {
	}

	public final void onLoadCancelled() {
	}

	// パワープッシュ記事を読み込み開始
	public final void loadPush() {
		// Only one power-push task runs at a time. Calls made while it is set do nothing.
		if (this.pushTask != null) return;
		
		// The task reports back through this fragment as its PushInfoListener.
		this.pushTask = new PushInfoTask(this.database, this);
		this.pushTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		// Set after the task starts; stopRefreshIfIdle treats the page as busy while this stays
		// true.
		this.isPushLoading = true;
	}

	// ランキング記事が読み込み終わった
	@Override
	public final void onResult(AsyncExecutionResult<ArticleList> result) {
		// The ranking result is not stored; this callback hides the ranking spinner and re-runs
		// the idle check, which may start a bookmark load.
		this.rankProgressBar.setVisibility(View.GONE);
		this.stopRefreshIfIdle();
	}

	// ブックマーク情報の取得が終わった
	@Override
	public final void onBookmarkResult(AsyncExecutionResult<List<Article>> result) {
		// Bookmarks are replaced only if this bookmark task is still live and succeeded. A
		// cancelled task or a failed call keeps the previous list.
		if (this.bookmarkTask != null && !this.bookmarkTask.isCancelled()) {

			// アクセスが成功していれば
			if (result.success) {
				// Cleared and refilled in place rather than replaced, so the list object the
				// renderers read stays the same.
				this.bookmarkedArticles.clear();
				this.bookmarkedArticles.addAll(result.value);
			}
		}

		// タスク参照を破棄する
		this.bookmarkTask = null;
		
		// Runs after every bookmark result, including failed or cancelled ones, redrawing each
		// section from whatever its list holds.
		this.renderRank();					// ランキング
		this.renderPowerPush();	// パワープッシュ
		this.renderNewArticles();	// 最新記事
	}

	public final void renderRank() {
		// Rows are rebuilt from scratch; a list of 8 articles yields rows numbered 1 to 5, and a
		// list of 3 yields 1 to 3.
		this.rankLayout.removeAllViewsInLayout();
		
		// ランキングは5件のみ.
		int rankIndex = 1;
		for (int i = 0; i < this.rankArticles.size() && i < 5; i++) {
			final Article article = this.rankArticles.get(i);

			// With a null parent, layout attributes on the row's root element are dropped; addView
			// below gives the row default LinearLayout params.
			RelativeLayout layout = (RelativeLayout)LayoutInflater.from(this.activity).inflate(R.layout.fragment_guide_top_first_pager_rank_item, null, false);

			ImageView guideImage = layout.findViewById(R.id.guide_image);

			RequestOptions options = new RequestOptions();
			options.centerCrop()
					.diskCacheStrategy(DiskCacheStrategy.DATA)
					.transform(new CenterCrop());
			// DiskCacheStrategy.DATA caches the downloaded source data, not the center-cropped
			// result.
			Glide.with(this.activity).load(article.thumbnailImage).apply(options).into(guideImage);

			// ブックマーク済みの場合はアイコンを表示する
			View bookmarkFlag = layout.findViewById(R.id.guide_result_common_image_bookmark_flag);
			for (int j = 0; j < this.bookmarkedArticles.size(); j++) {
				// This loop only ever makes the flag visible, and it keeps scanning after a match.
				if (this.bookmarkedArticles.get(j).id.equals(article.id)) bookmarkFlag.setVisibility(View.VISIBLE);
			}

			// タイトル
			TextView tv = layout.findViewById(R.id.guide_title);
			tv.setText(article.title);

			// 順位
			tv = layout.findViewById(R.id.rank_num);
			// Post-increment shows 1 on the first row and advances the number for the next.
			tv.setText(String.valueOf(rankIndex++));

			// 作成日
			tv = layout.findViewById(R.id.approval_date);
			String strApprovalDate = article.approvalDate;
			if (ErrorDialog.isNullOrEmpty(strApprovalDate)) {
				tv.setVisibility(View.GONE);
			} else {
				tv.setVisibility(View.VISIBLE);
			
				// 最初の空白以降は消す
				strApprovalDate = strApprovalDate.substring(0, strApprovalDate.indexOf(" "));
				tv.setText(strApprovalDate);
			}

			// 記事種別
			tv = layout.findViewById(R.id.guide_article_kind);
			String strArticleKind = article.articleKind;
			if (!ErrorDialog.isNullOrEmpty(strArticleKind)) {
				// Only the kinds "howto" and "matome" get a label; any other kind hides the view.
				if ("howto".equals(strArticleKind)) {
					strArticleKind = "ハウツー";
					tv.setText(strArticleKind);
					tv.setVisibility(View.VISIBLE);
				} else if ("matome".equals(strArticleKind)) {
					strArticleKind = "まとめ";
					tv.setText(strArticleKind);
					tv.setVisibility(View.VISIBLE);
				} else {
					tv.setVisibility(View.GONE);					
				}
			} else {
				tv.setVisibility(View.GONE);
			}
			
			// エリア情報
			tv = layout.findViewById(R.id.guide_area);
			String area;
			// An empty value from the chosen field hides the area view.
			if (!this.useDisplayArea) {
				area = article.guideArea;
			} else {
				area = article.displayAreaJp;
			}

			if (ErrorDialog.isNullOrEmpty(area)) {
				tv.setVisibility(View.GONE);
			} else {
				// The area is shown inside brackets, so X becomes [ X ].
				tv.setText("[ " + area + " ]");
				tv.setVisibility(View.VISIBLE);
			}
			
			layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Each row's listener captures its own final article, so a click opens that
					// row's article.
					GuideTopFirstPageFragment.this.openArticle(article);
				}
			});

			this.rankLayout.addView(layout);

		}
	}
	
	// 新着記事を読み込み開始
	public final void loadNewArticles() {
		// A load already in flight makes this a no-op. The field is cleared in onArticleSearchResult.
		if (this.newArticleTask != null) return;
		
		// Each task gets the shared database, this fragment as listener and the current category.
		this.newArticleTask = new ArticleSearchTask(this.database, this, this.category);
		this.newArticleTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		this.isNewArticleLoading = true;
	}
	
	// 新着記事が読み込み終わった
	@Override
	public final void onArticleSearchResult(AsyncExecutionResult<ArticleList> result) {
		// A result arriving when newArticleTask is null or cancelled skips both the refill and the
		// error dialog, but the steps after this block still run.
		if ((this.newArticleTask != null) && (!this.newArticleTask.isCancelled())) {
	
			// アクセスが成功していれば
			if (result.success) {
				this.newArticles.clear();
				// The list is emptied and refilled in place before renderNewArticles reads it.
				this.newArticles.addAll(result.value.articles);

				this.renderNewArticles();
				
			} else {
				// エラー情報をユーザに表示する
				if (!result.success) {
					// On failure the current list is kept and an alert with only an OK button is
					// shown.
					AlertDialog.Builder dialog = new AlertDialog.Builder(this.activity, R.style.TravelJpErrorAlertDialogStyle);
					dialog.setMessage(R.string.alert_text_network_unavailable);
					dialog.setPositiveButton("OK", null);
					dialog.show();
				}
			}
		}
		
		// These steps run for every result: the more-link appears and the spinner is hidden.
		this.newArticleMoreLayout.setVisibility(View.VISIBLE);
		this.newArticleProgressBar.setVisibility(View.GONE);
		// タスク参照を破棄する
		if (this.newArticleTask != null)  {
			// Clearing the field lets the next loadNewArticles start a task, and the flag reset
			// lets stopRefreshIfIdle go ahead once the push load is idle too.
			this.newArticleTask.cancel(true);
			this.newArticleTask = null;
		}
		this.isNewArticleLoading = false;
		this.stopRefreshIfIdle();
		
		// This cast requires callback to be a GuideTabPagerAdapter whose listener is a
		// GuideTopPagerFragment (the fragment GuideTabSetupThread passes as listener).
		GuideTopPagerFragment topPagerView = (GuideTopPagerFragment)((GuideTabPagerAdapter)this.callback).listener;
		
		// 親画面の表示を切り替える
		topPagerView.contentView.setVisibility(View.VISIBLE);
		topPagerView.tabView.setVisibility(View.VISIBLE);
		topPagerView.headerView.setVisibility(View.VISIBLE);
		topPagerView.loadingView.setVisibility(View.INVISIBLE);
	}
	
	// 新着記事をレンダリング
	public final void renderNewArticles() {
		// A null or empty list leaves the row area empty and the top block showing whatever it had
		// before.
		this.newArticleLayout.removeAllViewsInLayout();
		
		if (this.newArticles == null || this.newArticles.size() == 0) {
			return;
		}
				
		// 先頭記事の項目をセット
		final Article topArticle = this.newArticles.get(0);
		
		// 画像イメージ
		RequestOptions option = new RequestOptions(); 
			option.centerCrop()
				.diskCacheStrategy(DiskCacheStrategy.DATA)
				.transform(new CenterCrop());
			Glide.with(this.activity).load(topArticle.mImage).apply(option).into(this.topImage);

			// 先頭記事へのリンク
			this.topGuideLayout.setOnClickListener(new TopArticleClickListener(this, topArticle));
			
			// タイトル
			this.topTitle.setText(topArticle.title);
			
			// 作成日
			String strApprovalDate = topArticle.approvalDate;
			
			if (ErrorDialog.isNullOrEmpty(strApprovalDate)) {
				this.topApprovalDate.setVisibility(View.GONE);
			} else {
				this.topApprovalDate.setVisibility(View.VISIBLE);
				// 最初の空白以降は消す
				strApprovalDate = strApprovalDate.substring(0, strApprovalDate.indexOf(" "));
				this.topApprovalDate.setText(strApprovalDate);
			}
			
			// 記事種別
			String articleKind = topArticle.articleKind;
			if (ErrorDialog.isNullOrEmpty(articleKind)) {
				this.topArticleKind.setVisibility(View.GONE);
			} else {
				if ("howto".equals(articleKind)) {
					articleKind = "ハウツー";
					this.topArticleKind.setText(articleKind);
					this.topArticleKind.setVisibility(View.VISIBLE);
				} else if ("matome".equals(articleKind)) {
					articleKind = "まとめ";
					this.topArticleKind.setText(articleKind);
					this.topArticleKind.setVisibility(View.VISIBLE);
				} else {
					this.topArticleKind.setVisibility(View.GONE);					
				}
			}
			
			// エリア情報
			String area;
			if (!this.useDisplayArea) {
				area = topArticle.guideArea;
			} else {
				area = topArticle.displayAreaJp;
			}

			if (ErrorDialog.isNullOrEmpty(area)) {
				this.topArea.setVisibility(View.GONE);
			} else {
				area = StringFormat.concat("[ ", area, " ]");
				this.topArea.setText(area);
				this.topArea.setVisibility(View.VISIBLE);
			}

			// 残りの部分を処理
			this.newArticleLayout.removeAllViewsInLayout();
			for (int count = 1; count < this.newArticles.size() && count < 6; count++) {
				Article article = this.newArticles.get(count);
				
				RelativeLayout layout = (RelativeLayout)LayoutInflater.from(this.activity).inflate(R.layout.fragment_guide_top_first_pager_new_article_item, null, false);

				// イメージ
				ImageView guideImage = layout.findViewById(R.id.guide_image);

				// 画像イメージ
				option = new RequestOptions(); 
					option.centerCrop()
						.diskCacheStrategy(DiskCacheStrategy.DATA)
						.transform(new CenterCrop());
					Glide.with(this.activity).load(article.thumbnailImage).apply(option).into(guideImage);

				// ブックマーク済みの場合はアイコンを表示する
				View bookmarkFlag = layout.findViewById(R.id.guide_result_common_image_bookmark_flag);
				for (int j = 0; j < this.bookmarkedArticles.size(); j++) {
					if (this.bookmarkedArticles.get(j).id.equals(article.id)) bookmarkFlag.setVisibility(View.VISIBLE);
				}

				// タイトル
				TextView tv = layout.findViewById(R.id.guide_title);
				tv.setText(article.title);
				
				// 作成日
				tv = layout.findViewById(R.id.approval_date);
				strApprovalDate = article.approvalDate;
				if (ErrorDialog.isNullOrEmpty(strApprovalDate)) {
					tv.setVisibility(View.GONE);
				} else {
					tv.setVisibility(View.VISIBLE);
				
					// 最初の空白以降は消す
					strApprovalDate = strApprovalDate.substring(0, strApprovalDate.indexOf(" "));
					tv.setText(strApprovalDate);
				}

				// 記事種別
				tv = layout.findViewById(R.id.guide_article_kind);
				String strArticleKind = article.articleKind;
				if (ErrorDialog.isNullOrEmpty(strArticleKind)) {
					tv.setVisibility(View.GONE);
				} else {
					if ("howto".equals(strArticleKind)) {
						strArticleKind = "ハウツー";
						tv.setText(strArticleKind);
						tv.setVisibility(View.VISIBLE);
					} else if ("matome".equals(strArticleKind)) {
						strArticleKind = "まとめ";
						tv.setText(strArticleKind);
						tv.setVisibility(View.VISIBLE);
					} else {
						tv.setVisibility(View.GONE);					
					}
				}
				
				// エリア情報
				tv = layout.findViewById(R.id.guide_area);
				if (!this.useDisplayArea) {
					area = article.guideArea;
				} else {
					area = article.displayAreaJp;
				}
				
				if (ErrorDialog.isNullOrEmpty(area)) {
					tv.setVisibility(View.GONE);
				} else {
					tv.setText("[ " + area + " ]");
					tv.setVisibility(View.VISIBLE);
				}
				
				layout.setOnClickListener(new ArticleClickListener(this, article));

				this.newArticleLayout.addView(layout);
			}
	}
	
	// ブックマーク情報の読み込み開始
	public final void loadBookmarks() {
		// Only one bookmark task runs at a time. onBookmarkResult clears the field.
		if (this.bookmarkTask != null) return;

		// No loading flag is set here, so a running bookmark load never holds back
		// stopRefreshIfIdle.
		this.bookmarkTask = new LoadGuidesTask(this.database, this);
		this.bookmarkTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
	
	// パワープッシュをレンダリング
	public final void renderPowerPush() {
		this.powerPushLayout.removeAllViewsInLayout();

		// Every power-push article gets a row, with no cap, unlike the ranking and new-article
		// sections.
		for (int i = 0; i < this.powerPushArticles.size(); i++) {
			final Article article = this.powerPushArticles.get(i);

			RelativeLayout layout = (RelativeLayout)LayoutInflater.from(this.activity).inflate(R.layout.fragment_guide_top_first_pager_power_push_item, null, false);
			
			ImageView guideImage = layout.findViewById(R.id.guide_image);

			RequestOptions options = new RequestOptions();
			options.centerCrop()
					.diskCacheStrategy(DiskCacheStrategy.DATA)
					.transform(new CenterCrop());
			Glide.with(this.activity).load(article.thumbnailImage).apply(options).into(guideImage);
			
			View bookmarkFlag = layout.findViewById(R.id.guide_result_common_image_bookmark_flag);
			for (int j = 0; j < this.bookmarkedArticles.size(); j++) {
				if (this.bookmarkedArticles.get(j).id.equals(article.id)) bookmarkFlag.setVisibility(View.VISIBLE);
			}

			// タイトル
			TextView tv = layout.findViewById(R.id.guide_title);
			tv.setText(article.title);

			// 作成日
			tv = layout.findViewById(R.id.approval_date);
			String strApprovalDate = article.approvalDate;

			if (ErrorDialog.isNullOrEmpty(strApprovalDate)) {
				tv.setVisibility(View.GONE);
			} else {
				tv.setVisibility(View.VISIBLE);
			
				// 最初の空白以降は消す
				strApprovalDate = strApprovalDate.substring(0, strApprovalDate.indexOf(" "));
				tv.setText(strApprovalDate);
			}

			// 記事種別
			tv = layout.findViewById(R.id.guide_article_kind);
			String strArticleKind = article.articleKind;
			
			if (ErrorDialog.isNullOrEmpty(strArticleKind)) {
				tv.setVisibility(View.GONE);
			} else {
				if ("howto".equals(strArticleKind)) {
					strArticleKind = "ハウツー";
					tv.setText(strArticleKind);
					tv.setVisibility(View.VISIBLE);
				} else if ("matome".equals(strArticleKind)) {
					strArticleKind = "まとめ";
					tv.setText(strArticleKind);
					tv.setVisibility(View.VISIBLE);
				} else {
					tv.setVisibility(View.GONE);					
				}
			}
			
			// エリア情報
			tv = layout.findViewById(R.id.guide_area);
			
			// Power-push items use the article's area field, so useDisplayArea has no effect here.
			final String area = article.guideArea;
			if (ErrorDialog.isNullOrEmpty(area)) {
				tv.setVisibility(View.GONE);
			} else {
				tv.setText("[ " + area + " ]");
				tv.setVisibility(View.VISIBLE);
			}

			layout.setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						GuideTopFirstPageFragment.this.openArticle(article);
					}
				}
			);

			this.powerPushLayout.addView(layout);
		}
	}
		
	// リフレッシュ条件チェック
	public final void stopRefreshIfIdle() {
		// Refresh stops, and bookmarks load, only when neither the power-push nor the new-article
		// load is marked as running.
		if (!this.isPushLoading && !this.isNewArticleLoading) {
			this.swipeRefreshLayout.setRefreshing(false);

			// A no-op while a bookmark task is set; otherwise its result redraws all three
			// sections.
			this.loadBookmarks();
		}
	}
	
	public final void openArticle(Article article) {
		// Built with the application context but started from activity, so it can launch without
		// FLAG_ACTIVITY_NEW_TASK.
		Intent intent = new Intent(GuideTopFirstPageFragment.this.activity.getApplicationContext(), ArticleActivity.class);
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
		GuideTopFirstPageFragment.this.activity.startActivity(intent);
	}
}
