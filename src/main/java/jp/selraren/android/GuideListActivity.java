/*
 * Shows a guide list screen. It reads the category and article kind from the launching intent,
 * turns the category code into a display label, places a GuideListFragment in the body and builds
 * the action-bar title from the area and the label. When callingActivity is 5, onCreate saves the
 * shared AppSettings fields, replaces them with intent extras for the life of the screen, and
 * onDestroy writes the saved values back. Back and home-up both go through onBackPressed, and
 * onResume logs a screen view to Firebase and to the app tracker.
 */
package jp.selraren.android;

import helper.FragmentTransactions;

import app.model.AppSettings;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.fragment.app.FragmentManager;

import app.async.ErrorDialog;
import app.fragment.GuideListFragment;

import com.google.firebase.analytics.FirebaseAnalytics;

import androidx.appcompat.app.ActionBar;

import host.HostActivity;

import analytics.AnalyticsScreenViewBuilder;
import analytics.AnalyticsTracker;

public class GuideListActivity extends HostActivity
{
	public ActionBar actionBar;
	public FragmentManager fragmentManager;
	public GuideListFragment guideListFragment;
	public String category;
	public String categoryLabel;
	public String articleKind;
	public int callingActivity;
	public AppSettings appSettings;
	public Intent intent;
	public FirebaseAnalytics mFirebaseAnalytics;

	/**
	 * Values saved in onCreate only when callingActivity is 5. Otherwise they stay empty and are
	 * never written back.
	 */
	public String saveKeyword = "";
	public String saveRegionID = "";
	public String savePrefID = "";
	public String saveListCategory = "";
	public String saveArea = "";
	public String currentArea;


	@Override
	public final void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_main);

		// インテント情報の取得
		intent = getIntent();
		category = intent.getStringExtra("guide_list_category");
		articleKind = intent.getStringExtra("guide_article_kind");

		String displayCategory = "";
		// A missing or unknown category leaves the label empty, so the title has no category part.
		if (!ErrorDialog.isNullOrEmpty(category)) {
			if (category.equals("10000")) {
				// 温泉
				displayCategory = "温泉";
			} else if (category.equals("20000")) {
				// グルメ
				displayCategory = "グルメ";
			} else if (category.equals("30000")) {
				// 風景
				displayCategory = "風景";
			} else if (category.equals("40000")) {
				// ホテル
				displayCategory = "ホテル";
			} else if (category.equals("50000")) {
				// レジャー
				displayCategory = "レジャー";
			} else if (category.equals("60000")) {
				// 世界遺産
				displayCategory = "世界遺産";
			} else if (category.equals("70000")) {
				// アクティビティ
				displayCategory = "アクティビティ";
			} else if (category.equals("80000")) {
				// 体験・趣味
				displayCategory = "体験・趣味";
			}
		}
		categoryLabel = displayCategory;

		appSettings = AppSettings.instance;

		// インテントから引数を取得
		callingActivity = intent.getIntExtra("calling_activity", 0);
		// Saving has to happen before clear(), which resets the shared values. onDestroy restores
		// what is saved here.
		if(callingActivity == 5){
			// 現在値の保存
			saveKeyword = appSettings.keyword;
			saveRegionID = appSettings.areaRegionId;
			savePrefID = appSettings.areaPrefId;
			saveArea = appSettings.areaText;
			saveListCategory = appSettings.categoryId;

			// インテントの引数を反映
			appSettings.clear();
			appSettings.keyword = intent.getStringExtra("guide_keyword");
			appSettings.areaPrefId = intent.getStringExtra("guide_pref_id");
			appSettings.areaRegionId = intent.getStringExtra("guide_region_id");
			appSettings.areaText = intent.getStringExtra("guide_area");
			appSettings.categoryId = intent.getStringExtra("guide_list_category");
		}

		// Read after the possible override, so when callingActivity is 5 the title uses the area
		// from the intent.
		currentArea = appSettings.areaText;

		// ガイドリスト表示用のフラグメントを生成
		fragmentManager = getSupportFragmentManager();

		// The fragment is set up through public fields before the transaction commits, and the
		// same instance is kept in guideListFragment.
		GuideListFragment fragment = new GuideListFragment();
		fragment.category = category;
		fragment.articleKind = articleKind;
		fragment.callingActivity = callingActivity;
		fragment.hasResumed = false;
		guideListFragment = fragment;

		androidx.fragment.app.FragmentTransaction transaction = FragmentTransactions.begin(fragmentManager, R.anim.stay, R.anim.stay);
		transaction.replace(R.id.fragment_body, guideListFragment);
		transaction.commit();

		// アクションバーの設定
		actionBar = getSupportActionBar();

		String header = "";
		// Example: area "Tokyo" with category "20000" gives "旅行ガイド  [Tokyo・グルメ]". Without an area
		// it gives "旅行ガイド  [グルメ]". With neither, only the prefix with its two trailing spaces
		// remains.
		if (callingActivity == 1) {
			header = "検索結果";
		} else {
			header = "旅行ガイド  ";
			if (!ErrorDialog.isNullOrEmpty(currentArea)) {
				header += "[" + currentArea;
				if (!ErrorDialog.isNullOrEmpty(categoryLabel)) {
					header += "・" + categoryLabel;
				}
				header += "]";
			} else if (!ErrorDialog.isNullOrEmpty(categoryLabel)){
				header += "[" + categoryLabel + "]";
			}
		}
		actionBar.setTitle(header);
		actionBar.setDisplayHomeAsUpEnabled(true);

		mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
	}


	@Override
	public final void onDestroy()
	{
		super.onDestroy();
		// clear() runs before the saved fields are put back, so any other AppSettings fields are
		// reset as well.
		if(callingActivity == 5) {
			// 保存した現在値を戻す。
			appSettings.clear();
			appSettings.keyword = saveKeyword;
			appSettings.areaPrefId = savePrefID;
			appSettings.areaRegionId = saveRegionID;
			appSettings.areaText = saveArea;
			appSettings.categoryId = saveListCategory;
		}
	}


	@Override
	public final void finish()
	{
		super.finish();
		// Called after super.finish() so the shrink animation replaces the default exit
		// transition.
		overridePendingTransition(0, R.anim.shrink_from_left);
	}

	@Override
	public final void onBackPressed()
	{
		// A true result from handleBackStack, inherited from HostActivity, means the back press
		// was consumed and the activity stays open.
		if (handleBackStack()){
			return;
		}
		// フラグメントの削除を行わない場合は、アクティビティを終了
		finish();
	}

	@Override
	public final boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId()) {
		case android.R.id.home:

			// back button
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public final void onPause()
	{
		super.onPause();
	}

	@Override
	public final void onResume()
	{
		super.onResume();
		// Runs on every resume, so coming back from another screen also plays the grow-in
		// animation.
		overridePendingTransition(R.anim.grow_from_right, R.anim.stay);

		Bundle bundle = new Bundle();
		TravelJpApplication application = (TravelJpApplication) getApplication();
		AnalyticsTracker tracker = application.getTracker();
		// Only callingActivity 1 sets a screen name. In every other case the SCREEN_VIEW bundle is
		// sent empty.
		if(callingActivity == 1) {
			bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME,
					"guide_search_results");

			tracker.setScreenName("guide_search_results");
		}
		mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle);
        tracker.send(new AnalyticsScreenViewBuilder().build());
	}
}
