/*
 * Runs the travel-guide screen. onCreate shows a loading fragment, saves the area ids from the
 * shared AppSettings condition, lets launch extras override parts of that condition, and titles
 * the action bar from its area text. Each resume starts a short background delay, after which the
 * loading fragment is hidden and a GuideTopPagerFragment is added, once per instance. The static
 * selectedTab carries the page to reopen into the next instance: back and stop write the current
 * page, and launch codes and a result's category id set fixed page values. onActivityResult
 * rebuilds the tabs when the area ids have changed.
 */
package jp.selraren.android;

import helper.FragmentTransactions;

import app.model.AppSettings;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import androidx.appcompat.app.ActionBar;

import host.HostActivity;

import app.travel.guide.GuideTabPagerAdapter;

import app.guide.RegionCatalog;

import app.fragment.GuideTopPagerFragment;
import app.fragment.GuideTopLoadingFragment;

import app.async.ErrorDialog;

/**
 * 旅行ガイド画面のアクティビティ。
 *
 */
public class GuideTopActivity extends HostActivity {

    /**
     * 以前選択したタブの情報を保存しておくための変数
     */
    public static int selectedTab = 0;



    /** アクティビティ   */
    public GuideTopActivity activity = null;
    /** 開始Fragment */
    public GuideTopLoadingFragment startFragment = null;
    /** 実体Fragment   */
    public  GuideTopPagerFragment guideFragment = null;
    /** アクションバー */
    public ActionBar actionBar;

    public FragmentManager fragmentManager;

    /**
     * Set once the delayed swap in onResume has added the pager fragment; later resumes of the
     * same instance check it and skip the swap.
     */
    public boolean guideFragmentShown = false;

    //前回の条件を保存するよう
    public String regionId;
    /**
     * Like regionId, this holds the value seen when onCreate ran or after the last rebuild, with
     * null stored as "" so onActivityResult can call equals on it.
     */
    public String prefId;
    public String midAreaId;


    /** 地域名参照用   */
    public RegionCatalog regionCatalog;
    /** 入力条件 */
    public AppSettings searchCondition;


    /**
     * Static, so it outlives this instance. It holds the random_code extra of the last launch that
     * moved selectedTab, and onCreate compares against it so that a repeated code leaves the saved
     * tab alone.
     */
    public static int lastRandomCode = 0;

    @Override
    public final void onBackPressed() {

        // handleBackStack is inherited; when it returns true the press was used up and the
        // activity stays open.
        if (handleBackStack()) {
            // BackStack has Fragment
            return;
        }
        // Store the visible pager page in the static selectedTab before finishing so the next
        // instance can reopen it. When there is no pager view yet, the value falls back to 0.
        if (guideFragment != null) {
            if (guideFragment.viewPager != null) {
                selectedTab = guideFragment.viewPager.getCurrentItem();
            } else {
                selectedTab = 0;
            }
        }


        finish();
    }

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		// The loading and guide fragments are always built anew below, so fragments saved by an
		// earlier instance (after a rotation) are not restored under them.
		super.onCreate(null);
		
	    // R.id.fragment_body in this layout is the container that both the loading fragment and
	    // the pager fragment go into.
	    setContentView(R.layout.activity_main);
	    fragmentManager = getSupportFragmentManager();


        this.activity = this;

	    /*******************************************************/
	    /** 開始Fragment追加 */
	    /*******************************************************/
	    // インスタンス格納
	    startFragment = new GuideTopLoadingFragment();

        // Fragment処理共通様式
        FragmentTransaction trans = FragmentTransactions.begin(fragmentManager,
                R.anim.cross_fade_open, R.anim.cross_fade_close);

        // 開始Fragment追加
        trans.replace(R.id.fragment_body, startFragment);
        // FragmentTransaction実行確定
        trans.commit();


        // The area names come from the catalog held by the application object; the catalog is only
        // read when the launch extras carry click_action.
        regionCatalog = ((TravelJpApplication) getApplication()).regionCatalog;
        
        // 検索条件を取得し、前回の条件として保存
        searchCondition = AppSettings.instance;
        // Take a copy of the current area ids before any launch extras change the condition,
        // turning null into "". onActivityResult compares against these copies to detect an area
        // change.
        regionId = searchCondition.areaRegionId == null? "" : searchCondition.areaRegionId;
        prefId = searchCondition.areaPrefId == null? "" : searchCondition.areaPrefId;
        midAreaId = searchCondition.areaMidAreaId == null? "" : searchCondition.areaMidAreaId;

		// 呼び出し元Activity判定
		Intent launchIntent = getIntent();
		if (launchIntent != null) {
						
			// Without click_action, a random_code extra (0 when absent) that differs from
			// lastRandomCode sets the page value to 495. Example: with lastRandomCode 0 and code
			// 42, selectedTab becomes 495 and lastRandomCode becomes 42; a relaunch carrying 42
			// again keeps the tab saved earlier.
			if (!launchIntent.hasExtra("click_action")) {
				int code = launchIntent.getIntExtra("random_code", 0);
				if (lastRandomCode != code) {
					selectedTab = 495;
					lastRandomCode = code;
				} 

			} else {
				// region名 を地域名解析
	            String keywords = launchIntent.getStringExtra("guide_keyword");
	            // These locals shadow the fields of the same names, so the fields keep the copies
	            // taken above, not the extras. Only non-empty extras overwrite the shared
	            // condition; the region id extra is not stored and only helps pick the area name.
	            String regionId = launchIntent.getStringExtra("guide_region_id");
	            String prefId = launchIntent.getStringExtra("guide_pref_id");
	            String midAreaId = launchIntent.getStringExtra("guide_mid_area_id");
	            String categoryId = launchIntent.getStringExtra("guide_category_id");
	            if (!ErrorDialog.isNullOrEmpty(keywords)) {
                searchCondition.keyword = keywords;
	            }
	            if (!ErrorDialog.isNullOrEmpty(prefId)) {
                searchCondition.areaPrefId = prefId;
	            }
	            if (!ErrorDialog.isNullOrEmpty(midAreaId)) {
                searchCondition.areaMidAreaId = midAreaId;
	            }
	            if (!ErrorDialog.isNullOrEmpty(categoryId)) {
                searchCondition.categoryId = categoryId;
	            }

	            // The area text comes from the most specific pair present in the extras:
	            // prefecture plus mid area first, then region plus prefecture, else the region
	            // alone. Example: region "R" with no prefecture skips both pair branches and uses
	            // findRegionName("R"); with no region at all the text is blanked.
	            if (!ErrorDialog.isNullOrEmpty(midAreaId) &&
	            	!ErrorDialog.isNullOrEmpty(prefId)) {
                    searchCondition.areaText = regionCatalog.findPrefectureName(
                        prefId, midAreaId);
                } else if (!ErrorDialog.isNullOrEmpty(prefId) &&
                        !ErrorDialog.isNullOrEmpty(regionId)) {
                    searchCondition.areaText = regionCatalog.findSubRegionName(
                        regionId, prefId);
                } else if (ErrorDialog.isNullOrEmpty(regionId)) {
                    searchCondition.areaText = "";
                } else {
                    searchCondition.areaText = regionCatalog.findRegionName(
                        regionId);
                }
            }
	    }

        /** ActionBarHelperを取得 */
        // region名 を地域名解析
        String region = searchCondition.areaText;
        // The title shows the area text in brackets when there is one, otherwise only the guide
        // label.
        String title = "";
        if (!ErrorDialog.isNullOrEmpty(region)) {
        	title = "旅行ガイド [ " + region + " ]";
        } else {
        	title = "旅行ガイド ";
        }
        // Up navigation is enabled here; pressing it goes through onOptionsItemSelected to
        // onBackPressed.
        actionBar = getSupportActionBar();
        actionBar.setTitle(title);
        actionBar.setDisplayHomeAsUpEnabled(true);		
	}
	

    @Override
    public final void onStop() {
        super.onStop();
        // -- 選択中のタブを、終了時に保存しておく
        if (guideFragment != null) {
            if (guideFragment.viewPager != null) {
                // The same tab capture as in onBackPressed, so leaving by either route keeps the
                // page for the next instance.
                selectedTab = guideFragment.viewPager.getCurrentItem();
            } else {
                selectedTab = 0;
            }
        }
    }

    @Override
    public final boolean onCreateOptionsMenu(final Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.guide_top_activity_actions, menu);

        // ActionBarに押下イベントを登録
        bookmarkItem = menu.findItem(R.id.action_bookmarklist);
        // The bookmark action opens BookmarkActivity and passes calling_activity 7 as the caller
        // code.
        bookmarkItem.setOnMenuItemClickListener(
                new MenuItem.OnMenuItemClickListener() {
                    @Override
                    public final boolean onMenuItemClick(final MenuItem item) {
                        Context context = GuideTopActivity.this;
                        Intent bookmarkIntent = new Intent(context, BookmarkActivity.class);
                        bookmarkIntent.putExtra("calling_activity", 7);
                        context.startActivity(bookmarkIntent);
                        return true;
                    }
                });

        // The result of super is ignored; returning true always shows the inflated menu.
        super.onCreateOptionsMenu(menu);
        return true;
    }
    /** ブックマーク */
    public MenuItem bookmarkItem;


    @Override
    public final boolean onOptionsItemSelected(final MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            //Homeがクリックされた場合
            case android.R.id.home:
                // The up arrow behaves exactly like the back key, including saving the tab.
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
    
    @Override
    public final void onDestroy() {
	    super.onDestroy();
	    
	}
	
	@Override
    public final void onPause() {
        super.onPause();
    }
    
    @Override
    public final void onResume() {
        super.onResume();
        //一定時間経過後に主処理Fragmentへ遷移させる
        new Thread() {
            @Override
            public final void run() {
                try {

                    // The 300 ms pause lets the loading fragment appear before the swap. An
                    // interrupt is only logged, and the finally block still performs the swap.
                    Thread.sleep(300);

                } catch (InterruptedException e) {
                    e.printStackTrace();
                } finally {

                    // The swap happens once per instance: guideFragmentShown, set after both
                    // commits, turns later resumes into no-ops. Both transactions are built and
                    // committed on this worker thread, not on the main thread.
                    if (startFragment != null || guideFragment == null) {
                        if(!guideFragmentShown) {
                            // newInstance receives this activity through the activity field that
                            // onCreate assigned.
                            guideFragment = GuideTopPagerFragment.newInstance(activity);

                            FragmentTransaction trans = FragmentTransactions.begin(fragmentManager,
                                    0, R.anim.shrink_from_left);

                            // 開始Fragment消込
                            trans.hide(startFragment);
                            // Hiding and adding are separate commits so that each can use its own
                            // animation: the loading fragment leaves with shrink_from_left, then
                            // the pager enters with grow_from_right.
                            trans.commitAllowingStateLoss();

                            // Fragment処理共通様式
                            trans = FragmentTransactions.begin(fragmentManager,
                                    R.anim.grow_from_right, 0);

                            // 主処理Fragment追加
                            trans.add(R.id.fragment_body, guideFragment, null);
                            // FragmentTransaction実行確定 (the screen may already have been left and its
                            // state saved; the swap is then not part of that state)
                            trans.commitAllowingStateLoss();
                            guideFragmentShown = true;
                        }
                    }
                }
            }
        }.start();
    }

    @Override
    public final void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful result for request code 1 is handled. The area ids are then read back
        // from the shared searchCondition and compared with the saved copies.
        if(requestCode == 1 && resultCode == Activity.RESULT_OK){
            // save Values
            String newRegionId = searchCondition.areaRegionId;
            String newPrefId = searchCondition.areaPrefId;
            String newMidAreaId = searchCondition.areaMidAreaId;
            // A change in any of the three ids retitles the bar, installs a new adapter so the
            // pager rebuilds its tabs, and updates the saved copies. The new values may be null,
            // which is why they stay on the right side of equals.
            if (!regionId.equals(newRegionId) ||
                !prefId.equals(newPrefId) ||
                !midAreaId.equals(newMidAreaId)) {
                // 地域名を設定    エリアの条件が変わったらアクションバーのタイトルを変える
                String region = searchCondition.areaText;
                String title = "";
                if (!ErrorDialog.isNullOrEmpty(region)) {
                    title = "旅行ガイド  [" + region
                            + "]";
                } else {
                    title = "旅行ガイド  ";
                }
                actionBar.setTitle(title);

                // タブをReloadする必要があるとき、
                GuideTabPagerAdapter adapter = new GuideTabPagerAdapter(guideFragment.getChildFragmentManager(),
                        guideFragment.activity, guideFragment);
                guideFragment.viewPager.setAdapter(adapter);
                // Store nulls as "" again so the next comparison can call equals on these fields.
                this.regionId = newRegionId == null? "" : newRegionId ;
                this.prefId = newPrefId == null? "" : newPrefId;
                this.midAreaId = newMidAreaId == null? "" : newMidAreaId;
            }
            // Each category id from "10000" to "100000" maps to one page value, 496 through 505 in
            // order; for example "30000" gives 498.
            String categoryId = searchCondition.categoryId;
            if ("10000".equals(categoryId)) {
                selectedTab = 496;
            } else if ("20000".equals(categoryId)) {
                selectedTab = 497;
            } else if ("30000".equals(categoryId)) {
                selectedTab = 498;
            } else if ("40000".equals(categoryId)) {
                selectedTab = 499;
            } else if ("50000".equals(categoryId)) {
                selectedTab = 500;
            } else if ("60000".equals(categoryId)) {
                selectedTab = 501;
            } else if ("70000".equals(categoryId)) {
                selectedTab = 502;
            } else if ("80000".equals(categoryId)) {
                selectedTab = 503;
            } else if ("90000".equals(categoryId)) {
                selectedTab = 504;
            } else if ("100000".equals(categoryId)) {
                selectedTab = 505;
            } else {
                // With no matching category, the pager first moves to page value 495, then
                // selectedTab, unchanged by this chain, decides the final page below.
                guideFragment.setCurrentPage(495);
            }

            // A selectedTab of 0 is treated as unset and replaced by 495.
            if (selectedTab != 0) {
                guideFragment.setCurrentPage(selectedTab);
            } else {
                guideFragment.setCurrentPage(495);
            }
            return;
        }

    }
}
