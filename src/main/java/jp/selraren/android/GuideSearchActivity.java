/*
 * Runs a guide search screen in which the user sets a keyword, a category and an area (region,
 * prefecture, mid-area) and then opens a result list. Sub-screens are fragments swapped inside one
 * container, and a stack of layout ids records which one is showing. Each listener callback checks
 * the top of that stack, runs one transaction that removes or hides the outgoing fragment and one
 * that adds or shows the incoming fragment, and then pushes, pops or replaces the top entry to
 * match. Choices are written straight into the shared AppSettings instance. refreshSearchLabel
 * reads them back into the labels, and onSearchClick reads them to build analytics labels before
 * starting GuideListActivity. onStart and onStop register an App Indexing entry and open and close
 * a matching view action.
 */
package jp.selraren.android;

import helper.FragmentTransactions;

import app.model.AppSettings;
import model.CategoryEntry;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.travel.guide.GuideCategoryAdapter;
import host.HostActivity;
import app.guide.GuideCategories;
import app.guide.RegionCatalog;
import app.fragment.GuideAreaFragment;
import app.fragment.GuideMidAreaFragment;
import app.fragment.GuideCategoryFragment;
import app.fragment.GuideSearchFragment;
import app.fragment.PrefectureSelectFragment;
import app.async.ErrorDialog;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.appindexing.internal.Thing;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.Objects;
import java.util.Stack;

import com.google.firebase.appindexing.FirebaseAppIndex;

import com.google.firebase.appindexing.FirebaseUserActions;
import com.google.firebase.appindexing.internal.ActionImpl;
import com.google.firebase.appindexing.Action;

import android.util.Log;

import androidx.appcompat.app.ActionBar;
import androidx.core.util.Preconditions;

import analytics.AnalyticsEventBuilder;
import analytics.AnalyticsScreenViewBuilder;
import analytics.AnalyticsTracker;

/**
 * Acts as the single listener for every sub-screen fragment, so each callback below runs with this
 * activity's stack, fragments and settings.
 */
public class GuideSearchActivity extends HostActivity
	implements GuideSearchFragment.SearchListener,
	GuideAreaFragment.OnAreaSelectedListener,
	PrefectureSelectFragment.PrefectureSelectListener,
	GuideCategoryFragment.OnCategorySelectedListener,
	GuideMidAreaFragment.AreaSelectListener {
	
	/**
	 * Set to this in onCreate, and used as the context for onSearchClick's intent and for
	 * PrefectureSelectFragment.newInstance.
	 */
	public GuideSearchActivity activity;
	
	public Intent intent;
	public ActionBar actionBar;
	public FirebaseAnalytics analytics;
	public AppSettings settings;
	
	/**
	 * The bottom entry is fragment_guide_search, pushed in onCreate. The area, prefecture and
	 * mid-area screens replace the top entry instead of stacking on it, so in the flows below the
	 * depth never exceeds two and one pop returns to the search screen.
	 */
	public Stack<Integer> screenStack;
	public FragmentManager fragmentManager;
	
	public GuideSearchFragment topFragment;
	public GuideAreaFragment areaFragment;
	public PrefectureSelectFragment prefFragment;
	public GuideMidAreaFragment midAreaFragment;
	public GuideCategoryFragment categoryFragment;

	/**
	 * Written only in onAreaSelected; onBackPressed reads it from the mid-area screen to choose
	 * between the area list and a rebuilt prefecture list.
	 */
	public String selectedRegionId;
	public RegionCatalog areaLabels;
	public GuideCategories categoryLabels;
	// App Indexing instance, shared through a weak reference
	public static Reference<?> appIndexReference;

	// App Indexing view action for this page
    public final Action createViewAction() {
        // Builds a new action object on every call; onStart passes one to start and onStop passes
        // another to end, both with the same type, name and URL.
        Bundle bundle = new Bundle();
        return new ActionImpl(
            "ViewAction",
            "GuideSearch Page",
            "http://[ENTER-YOUR-URL-HERE]",
            null,
            new ActionImpl.MetadataImpl(),
            null,
            bundle
        );
    }
	
	/**
	 * Returns to the area list from either the prefecture list or the mid-area list; with an empty
	 * stack it does nothing. The static fields are set before the new fragment is added so it can
	 * reach its host and listener.
	 */
	public final void showAreaScreen() {
		if (screenStack == null || screenStack.size() == 0) {
			return;
		}
		areaFragment = new GuideAreaFragment();
		GuideAreaFragment.activity = this;
		GuideAreaFragment.listener = this;
		//Prepare for screen transition
		FragmentTransaction ft;
		// Any top other than the mid-area screen is treated as the prefecture list; the only
		// callers are onBackPressed's prefecture and mid-area cases.
		if (screenStack.peek() == R.layout.fragment_guide_mid_area) {
			//Transition to area screen from mid-area screen
			ft = FragmentTransactions
				.begin(fragmentManager, 0, R.anim.shrink_from_left);
			ft.remove(midAreaFragment);
			ft.commit();
		} else {
			//Transition to area screen from prefectures screen
			ft = FragmentTransactions
				.begin(fragmentManager, 0, R.anim.shrink_from_left);
			ft.remove(prefFragment);
			ft.commit();
		}
		// The outgoing fragment's removal is committed before the area list is added, so the two
		// run as separate animated transactions.
		ft = FragmentTransactions
			.begin(fragmentManager, R.anim.grow_from_left, 0);
		ft.add(R.id.fragment_body, areaFragment, null);
		ft.commit();
		// Replacing the top entry rather than pushing keeps the depth at two, so the next back
		// press from the area list returns to the search screen.
		screenStack.pop();
		screenStack.push(R.layout.fragment_guide_area);
	}
	
	/**
	 * Redraws the search screen from settings and writes the chosen area label back into
	 * settings.areaText, which onSearchClick later reads to build content_type.
	 */
	public final void refreshSearchLabel() {
		topFragment.keywordInput.setText(settings.keyword);
		String areaText;
		String categoryText;
		String regionId = settings.areaRegionId;
		String prefId = settings.areaPrefId;
		String midAreaId = settings.areaMidAreaId;
		String categoryId = settings.categoryId;
		// Without a category id the fixed unselected label is shown in place of a looked-up name.
		if (!ErrorDialog.isNullOrEmpty(categoryId)) {
			categoryText = categoryLabels.findCategoryName(categoryId);
			topFragment.setCategoryText(categoryText);
		} else {
			topFragment.setCategoryText("指定なし");
		}
		// The most specific level wins. For example, with region "3", prefecture "13" and mid-area
		// "", the first test fails and the label comes from findSubRegionName("3", "13").
		if (!(ErrorDialog.isNullOrEmpty(midAreaId)) && !ErrorDialog.isNullOrEmpty(prefId)) {
			//mid area level selection has been made
			areaText = areaLabels.findPrefectureName(prefId, midAreaId);
			settings.areaText = areaText;
			topFragment.setAreaText(areaText);
		} else if (!ErrorDialog.isNullOrEmpty(prefId) && !ErrorDialog.isNullOrEmpty(regionId)) {
			//prefecture level selection has been made
			areaText = areaLabels.findSubRegionName(regionId, prefId);
			settings.areaText = areaText;
			topFragment.setAreaText(areaText);
		} else if (!ErrorDialog.isNullOrEmpty(regionId)) {
			//region level selection has be made
			areaText = areaLabels.findRegionName(regionId);
			settings.areaText = areaText;
			topFragment.setAreaText(areaText);
		} else {
			// The screen shows the fixed unselected label, but the stored text is empty so that
			// onSearchClick leaves the area part out of content_type.
			topFragment.setAreaText("指定なし");
			settings.areaText = "";
		}		
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		activity = this;
		// The stack is created before its first push; later callbacks still guard against a null
		// or empty stack.
		screenStack = new Stack<Integer>();
		analytics = FirebaseAnalytics.getInstance(this);

		//establish initial fragment
		fragmentManager = getSupportFragmentManager();
		topFragment = new GuideSearchFragment();
		// The static fields must be in place before the commit so that the fragment can call back
		// into this activity once it is attached.
		GuideSearchFragment.hostActivity = this;
		GuideSearchFragment.searchListener = this;
		FragmentTransaction ft = FragmentTransactions
			.begin(fragmentManager, R.anim.cross_fade_open, R.anim.cross_fade_close);
		// Uses replace rather than add, so any fragment already in the container is removed and
		// the search screen becomes the only one.
		ft.replace(R.id.fragment_body, topFragment);
		ft.commit();
		// Bottom stack entry; onBackPressed finishes the activity when it is on top.
		screenStack.push(R.layout.fragment_guide_search);
		
		actionBar = getSupportActionBar();
		actionBar.setTitle(R.string.title_guide_search);
		actionBar.setDisplayHomeAsUpEnabled(true);

		// Both lookup tables come from the application object and must be set before onResume
		// calls refreshSearchLabel.
		areaLabels = ((TravelJpApplication)getApplication()).regionCatalog;
		categoryLabels = ((TravelJpApplication)getApplication()).guideCategories;
		// The settings are a shared singleton, so the selections outlive this activity and are
		// seen by other screens.
		settings = AppSettings.instance;
		// The conditions travel in settings, so every close of this screen is a result for GuideTopActivity.
		setResult(RESULT_OK);
	
		intent = getIntent();
		// Only the presence of "click_action" is tested; its value is never read. Each extra
		// overwrites settings only when non-empty, so a region id alone leaves any stored
		// prefecture and mid-area ids in place, and refreshSearchLabel prefers those.
		if (intent.hasExtra("click_action")) {
			String keyword = intent.getStringExtra("guide_keyword");
			String regionId = intent.getStringExtra("guide_region_id");
			String prefId = intent.getStringExtra("guide_pref_id");
			String midAreaId = intent.getStringExtra("guide_mid_area_id");
			String category = intent.getStringExtra("guide_category_id");
			//only overwrite the defaults if the intent values are not empty strings
			if (!ErrorDialog.isNullOrEmpty(keyword)) {
				settings.keyword = keyword;
			}
			if (!ErrorDialog.isNullOrEmpty(regionId)) {
				settings.areaRegionId = regionId;
			}
			if (!ErrorDialog.isNullOrEmpty(prefId)) {
				settings.areaPrefId = prefId;
			}
			if (!ErrorDialog.isNullOrEmpty(midAreaId)) {
				settings.areaMidAreaId = midAreaId;
			}
			if (!ErrorDialog.isNullOrEmpty(category)) {
				settings.categoryId = category;
			}
		}
	}

	@Override
	public final void onStart() {
		super.onStart();

		// Build the App Indexing entry for this page and register it
        Objects.requireNonNull("Thing", "null reference");
        Preconditions.checkStringNotEmpty("Thing");
        Bundle args = new Bundle();
        // Builds a one-element name list. The loop below compacts non-null entries to the front,
        // cuts each to 20000 chars and caps the list at 100 entries. With the single short name
        // here, none of the null, length or size branches are reached.
        String[] names = Arrays.copyOf(new String[]{"GuideSearch Page"}, 1);
        if (names.length > 0) {
            int count = 0;
            for (int index = 0; index < Math.min(names.length, 100); index++) {
                // The write to names[count] moves each kept entry down over skipped null slots;
                // while no entry has been skipped, count equals index and it writes in place.
                String name = names[count] = names[index];
                if (names[index] == null) {
                    Log.w("FirebaseAppIndex", "String at " + index + " is null and is ignored by put method.");
                } else {
                    int length = name.length();
                    int maxLength = 20000;
                    if (length > 20000) {
                        Log.w("FirebaseAppIndex", "String at " + index + " is too long, truncating string.");
                        String truncated = names[count];
                        if (truncated.length() > 20000) {
                            // keep surrogate pairs intact when cutting
                            if (Character.isHighSurrogate(truncated.charAt(19999))
                                    && Character.isLowSurrogate(truncated.charAt(20000))) {
                                // Backs the cut off by one char when it would split a surrogate
                                // pair. For example, with a high surrogate at 19999 and a low one
                                // at 20000, the result is 19999 chars long.
                                maxLength = 19999;
                            }
                            truncated = truncated.substring(0, maxLength);
                        }
                        names[count] = truncated;
                    }
                    count++;
                }
            }
            // The "name" key is set only when at least one entry survives.
            if (count > 0) {
                String[] kept = Arrays.copyOfRange(names, 0, count);
                if (kept.length >= 100) {
                    Log.w("FirebaseAppIndex", "Input Array of elements is too big, cutting off.");
                    kept = Arrays.copyOf(kept, 100);
                }
                args.putStringArray("name", kept);
            }
        } else {
            Log.w("FirebaseAppIndex", "String array is empty and is ignored by put method.");
        }
        Bundle bundle = new Bundle(args);
        boolean metadataFlag = false;
        int metadataValue = 0;
        String metadataString = "";
        Bundle metadataExtras = new Bundle();
        Thing.Metadata metadata = new Thing.Metadata(metadataFlag, metadataValue, metadataString, metadataExtras, null);
        Thing thing = new Thing(bundle, metadata, "http://[ENTER-YOUR-URL-HERE]", "Thing");
        Context applicationContext = getApplicationContext();
        FirebaseAppIndex appIndex;
        // shared instance held through a weak reference
        synchronized (FirebaseAppIndex.class) {
            Objects.requireNonNull(applicationContext, "null reference");
            Reference<?> reference = appIndexReference;
            if (reference == null) {
                appIndex = null;
            } else {
                appIndex = (FirebaseAppIndex) reference.get();
            }
            if (appIndex == null) {
                appIndex = FirebaseAppIndex.getInstance(applicationContext.getApplicationContext());
                appIndexReference = new WeakReference<>(appIndex);
            }
        }
        // The entry is updated before the view action starts; onStop ends a matching action.
        appIndex.update(thing);
		FirebaseUserActions.getInstance(getApplicationContext()).start(createViewAction());
	}

	@Override
	public final void onStop() {
		// The action is ended before super.onStop runs, mirroring onStart, where it starts after
		// super.onStart.
		FirebaseUserActions.getInstance(getApplicationContext()).end(createViewAction());
		super.onStop();
	}

	@Override
	public final boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater menuInflater = getMenuInflater();
		// Inflate the menu; this adds items to the action bar if it is present.
		menuInflater.inflate(R.menu.guide_search_activity_actions, menu);
		super.onCreateOptionsMenu(menu);
		// Returning true makes the inflated menu show.
		return true;
	}

	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			//The home button behaves like the back button
			case android.R.id.home:
				// Routing the up button through onBackPressed makes it walk the same screen stack
				// as the back key.
				onBackPressed();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public final void onPause() {
		super.onPause();
	}
	
	@Override
	public final void onResume() {
		super.onResume();
		// Sets the animations used for the activity transition that brought this screen forward.
		overridePendingTransition(R.anim.grow_from_bottom, R.anim.stay);
		// Runs on every resume, so conditions set by a deep link in onCreate or changed on another
		// screen are shown.
		refreshSearchLabel();
		
		Bundle screenParams = new Bundle();
		screenParams.putString("screen_name", "guide_search");
		// The screen view is logged both to Firebase Analytics and to the application's tracker
		// each time the screen resumes.
		analytics.logEvent("screen_view", screenParams);
		AnalyticsTracker tracker = ((TravelJpApplication)getApplication()).getTracker();
		tracker.setScreenName("guide_search");
		tracker.send(new AnalyticsScreenViewBuilder().build());
	}

	@Override
	//Search field selected
	public final void onKeywordSubmit(String keyword) {
		settings.keyword = keyword;
	}

	@Override
	//Search submission
	public final void onSearchClick() {
		String keyword = settings.keyword;
		// The parts are joined without separators before the category. For example, keyword "sea",
		// an empty prefecture, region "3" and category "40000" give
		// "search_keyword_searegion_3_whotel".
		String analyticLabel = "search_" + "keyword_" + keyword;
		String area;
		String areaRegionId = settings.areaRegionId;
		String areaPrefId = settings.areaPrefId;
		// A prefecture id takes precedence, and the region id is used only when no prefecture id
		// is set.
		if (!ErrorDialog.isNullOrEmpty(areaPrefId)) {
			//prefecture level area restriction
			area = areaPrefId;
			analyticLabel = analyticLabel + "pref_" + area;
		} else {
			area = areaRegionId;
			analyticLabel = analyticLabel + "region_" + area;
		}
		String categoryId = settings.categoryId;
		if (!ErrorDialog.isNullOrEmpty(categoryId)) {
			// The mapping changes only the local label: "0" becomes empty and adds nothing, other
			// unlisted codes are appended as they are, and settings.categoryId keeps its value.
			switch (categoryId) {
				case "40000":
					categoryId = "whotel";
					break;
				case "90000":
					categoryId = "howto";
					break;
				case "100000":
					categoryId = "matome";
					break;
				case "0":
					categoryId = "";				
					break;
			}
			if (!ErrorDialog.isNullOrEmpty(categoryId)) {
				analyticLabel = analyticLabel + "_" + categoryId;
			}
		}
		//report user activity
		TravelJpApplication application = (TravelJpApplication)activity.getApplication();
		AnalyticsTracker tracker = application.getTracker();
		AnalyticsEventBuilder hit = new AnalyticsEventBuilder();
		hit.set("&ec", "guide");
		hit.set("&ea", "guide_search");
		hit.set("&el", analyticLabel);
		tracker.send(hit.build());
		
		//activate intent
		String content_type = "";
		if (!ErrorDialog.isNullOrEmpty(settings.keyword)) {
			content_type = "kw_" + settings.keyword;
		}
		if (!ErrorDialog.isNullOrEmpty(settings.areaText) && content_type.isEmpty()) {
			content_type = "area_" + settings.areaText;
		} else if (!ErrorDialog.isNullOrEmpty(settings.areaText) && !content_type.isEmpty()) {
			content_type = content_type + " | area_" + settings.areaText;
		}
		if (!ErrorDialog.isNullOrEmpty(settings.categoryId) && content_type.isEmpty()) {
			content_type = "category_" + categoryLabels.findCategoryName(settings.categoryId);
		} else if (!ErrorDialog.isNullOrEmpty(settings.categoryId) && !content_type.isEmpty()) {
			content_type = content_type + " | category_" + categoryLabels.findCategoryName(settings.categoryId);
		}
		Bundle params = new Bundle();
		params.putString(FirebaseAnalytics.Param.ITEM_ID, "guide_search");
		params.putString(FirebaseAnalytics.Param.ITEM_NAME, "guide_search");
		params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, content_type);
		analytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);
		Intent intent = new Intent(activity, GuideListActivity.class);
		intent.putExtra("guide_list_category", "");
		intent.putExtra("calling_activity", 1);
		// filterEnabled is set to TRUE before the list starts, and onBackPressed sets it back to
		// FALSE when this screen closes. This activity is not finished, so it stays beneath the
		// list.
		settings.filterEnabled = Boolean.TRUE;
		activity.startActivity(intent);
	}

	@Override
	//Category submenu selected
	public final void onCategoryClick() {
		// A new fragment is built on each click. The search fragment is hidden rather than
		// removed, which keeps its keyword input for the return trip.
		categoryFragment = new GuideCategoryFragment();
		GuideCategoryFragment.activity = this;
		GuideCategoryFragment.listener = this;
		// The adapter is handed over through a static field before the fragment is added.
		GuideCategoryFragment.adapter = new GuideCategoryAdapter(this);
		FragmentTransaction ft = FragmentTransactions
			.begin(fragmentManager, R.anim.grow_from_right, 0);
		ft.add(R.id.fragment_body, categoryFragment, null);
		ft.commit();
		ft = FragmentTransactions
			.begin(fragmentManager, 0, R.anim.shrink_from_right);
		ft.hide(topFragment);
		ft.commit();
		screenStack.push(R.layout.fragment_guide_category);
	}

	@Override
	//Category submenu item selected
	public final void onCategorySelected(CategoryEntry item) {
		if (screenStack == null || screenStack.size() == 0) {
			return;
		}
		//Set search parameters
		String categoryLabel = item.name;
		String categoryCode = item.code;
		// Only the code goes into settings; the label is set directly from the item name rather
		// than through refreshSearchLabel.
		settings.categoryId = categoryCode;
		//Update screen labels
		topFragment.setCategoryText(categoryLabel);
		//Transition back to search home screen
		FragmentTransaction ft = FragmentTransactions
			.begin(fragmentManager, 0, R.anim.shrink_from_left);
		ft.remove(categoryFragment);
		ft.commit();
		ft = FragmentTransactions
			.begin(fragmentManager, R.anim.grow_from_left, 0);
		ft.show(topFragment);
		ft.commit();
		// Pops the category entry, leaving the search screen on top.
		screenStack.pop();
	}

	@Override
	//Area selection submenu
	public final void onAreaClick() {
		// Same pattern as onCategoryClick: the area list is added over the hidden search fragment
		// and its entry is pushed.
		areaFragment = new GuideAreaFragment();
		GuideAreaFragment.activity = this;
		GuideAreaFragment.listener = this;
		FragmentTransaction ft = FragmentTransactions
			.begin(fragmentManager , R.anim.grow_from_right, 0);
		ft.add(R.id.fragment_body, areaFragment, null);
		ft.commit();
		ft = FragmentTransactions
			.begin(fragmentManager, 0, R.anim.shrink_from_right);
		ft.hide(topFragment);
		ft.commit();
		screenStack.push(R.layout.fragment_guide_area);
	}

	@Override
	//Top level area entry selected form area list submenu 
	public final void onAreaSelected(String regionId) {
		// Only the area list may start this step, so calls made while another screen is on top are
		// ignored.
		if (screenStack == null ||
			screenStack.size() == 0 ||
			screenStack.peek() != R.layout.fragment_guide_area) {
			//Work from the area list screen only
			return;
		}
		selectedRegionId = regionId;
		// Region ids "1" and "11" go straight to onPrefectureSelected with fixed prefecture ids
		// "1" and "47". Since neither is "0", that call opens the mid-area list and removes the
		// area list, because the area list is still on top.
		if (selectedRegionId.equals("1")) {
			//This region skips the prefecture list
			onPrefectureSelected(selectedRegionId, "1");
		} else if (selectedRegionId.equals("11")) {
			//This region skips the prefecture list
			onPrefectureSelected(selectedRegionId, "47");
		} else {
		// For any other region the prefecture list replaces the area list, both in the container
		// and at the top of the stack.
		prefFragment = PrefectureSelectFragment.newInstance(activity, regionId);
		//Transition to prefecture list screen
		FragmentTransaction ft = FragmentTransactions
				.begin(fragmentManager, R.anim.grow_from_right, 0);
			ft.add(R.id.fragment_body, prefFragment, null);
			ft.commit();
			ft = FragmentTransactions
				.begin(fragmentManager, 0, R.anim.shrink_from_right);
			ft.remove(areaFragment);
			ft.commit();
			screenStack.pop();
			screenStack.push(R.layout.fragment_guide_pref);		
		}
	}

	@Override
	//Populated subdivision selected
	public final void onPrefectureSelected(String regionId, String prefId) {
		if (screenStack == null || screenStack.size() == 0) {
			return;
		}
		// A prefecture id of "0" ends the selection at this level. The mid-area id is cleared so
		// that refreshSearchLabel later takes its prefecture-level branch and produces the same
		// label as here.
		if (prefId.equals("0")) {
			//Prefecture chosen without a mid-area
			String areaText = areaLabels.findSubRegionName(regionId, prefId);
			settings.areaRegionId = regionId;
			settings.areaPrefId = prefId;
			settings.areaMidAreaId = "";
			settings.areaText = areaText;
			topFragment.setAreaText(areaText);
			//Remove the prefecture list screen
			FragmentTransaction ft = FragmentTransactions
				.begin(fragmentManager, 0, R.anim.shrink_from_left);
			ft.remove(prefFragment);
			ft.commit();
			ft = FragmentTransactions
				.begin(fragmentManager, R.anim.grow_from_left, 0);
			ft.show(topFragment);
			ft.commit();
			// Pops the prefecture entry, leaving the search screen on top.
			screenStack.pop();
		} else {
			//Secondary level area selection required
			if (screenStack.peek() == R.layout.fragment_guide_mid_area) {
				//Working from secondary list screen
				return;
			} else {
				//Transition to secondary list screen
				midAreaFragment = new GuideMidAreaFragment();
				// The static fields carry the ids to the new fragment and must be set before it is
				// added.
				GuideMidAreaFragment.hostActivity = this;
				GuideMidAreaFragment.regionId = regionId;
				GuideMidAreaFragment.prefId = prefId;
				GuideMidAreaFragment.areaListener = this;
				FragmentTransaction ft;
				// The outgoing screen depends on the route: the area list after a region "1" or
				// "11" shortcut, and the prefecture list otherwise.
				if (screenStack.peek() == R.layout.fragment_guide_area) {
					//Called from area list screen 
					ft = FragmentTransactions
						.begin(fragmentManager, 0, R.anim.shrink_from_right);
					ft.remove(areaFragment);
				} else {
					//Called from prefecture list screen 
					ft = FragmentTransactions
						.begin(fragmentManager, 0, R.anim.shrink_from_right);
					ft.remove(prefFragment);		
				}
				ft.commit();
				ft = FragmentTransactions
					.begin(fragmentManager, R.anim.grow_from_right, 0);
				ft.add(R.id.fragment_body, midAreaFragment, null);
				ft.commit();
				// Replaces the top entry with the mid-area screen, keeping the depth at two.
				screenStack.pop();
				screenStack.push(R.layout.fragment_guide_mid_area);
			}
		}
	}

	@Override
	//Mid level area selected
	public final void onMidAreaSelected(String regionId, String prefId, String midAreaId) {
		if (screenStack == null || screenStack.size() == 0) {
			return;
		}
		// All three ids and the label are stored together so that refreshSearchLabel and
		// onSearchClick see a consistent selection.
		String areaText = areaLabels.findPrefectureName(prefId, midAreaId);
		settings.areaRegionId = regionId;
		settings.areaPrefId = prefId;
		settings.areaMidAreaId = midAreaId;
		settings.areaText = areaText;
		//Transition to search home screen
		topFragment.setAreaText(areaText);
		FragmentTransaction ft = FragmentTransactions
			.begin(fragmentManager, R.anim.grow_from_left, 0);
		// Here the search fragment is shown before the mid-area list is removed, the reverse of
		// the order in the other return paths.
		ft.show(topFragment);
		ft.commit();
		ft = FragmentTransactions
			.begin(fragmentManager, 0, R.anim.shrink_from_left);
		ft.remove(midAreaFragment);
		ft.commit();
		screenStack.pop();
	}

	@Override
	//All regions button pressed in area list
	public final void onAllAreasSelected() {
		FragmentTransaction ft;
		// Clearing every level and the stored text makes refreshSearchLabel show the fixed
		// unselected label and makes onSearchClick omit any area part.
		settings.areaRegionId = "";
		settings.areaPrefId = "";
		settings.areaMidAreaId = "";
		settings.areaText = "";
		topFragment.setAreaText("指定なし");
		ft = FragmentTransactions
			.begin(fragmentManager, 0, R.anim.shrink_from_left);
		ft.remove(areaFragment);
		ft.commit();
		ft = FragmentTransactions
			.begin(fragmentManager, R.anim.grow_from_left, 0);
		ft.show(topFragment);
		ft.commit();
		// The pop removes the area list's entry, returning the stack to the search screen.
		screenStack.pop();
	}

	@Override
	public final void onBackPressed() {
		if (screenStack == null || screenStack.size() == 0) {
			return;
		}
		FragmentTransaction ft;
		// Each case undoes the step that pushed or replaced the current top.
		switch(screenStack.peek()) {
			case R.layout.fragment_guide_search:
				//No transition from search home screen.  Just close the activity.
				settings.filterEnabled = Boolean.FALSE;
				finish();
				break;
			case R.layout.fragment_guide_area:
				//Transition back to search home screen from area list screen
				if (screenStack == null || screenStack.size() == 0) {
					return;
				}
				//Transition back to search home screen
				ft = FragmentTransactions
					.begin(fragmentManager, 0, R.anim.shrink_from_left);
				ft.remove(areaFragment);
				ft.commit();
				ft = FragmentTransactions
					.begin(fragmentManager, R.anim.grow_from_left, 0);
				ft.show(topFragment);
				ft.commit();
				screenStack.pop();
				break;
			case R.layout.fragment_guide_pref:
				//Transition back to area list screen from prefecture list screen
				showAreaScreen();
				break;
			case R.layout.fragment_guide_mid_area:
				if (screenStack == null || screenStack.size() == 0) {
					return;
				}
				// Regions "1" and "11" reached the mid-area list straight from the area list, so
				// back returns there; showAreaScreen removes the mid-area fragment because it is
				// on top.
				if (selectedRegionId.equals("1") || selectedRegionId.equals("11")) {
					//These regions skip the prefecture list, so go back to the area list
					showAreaScreen();
					return;
				}
				//Transition back to prefecture list screen from mid-area list screen
				prefFragment = PrefectureSelectFragment.newInstance(activity, selectedRegionId);
				ft = FragmentTransactions
					.begin(fragmentManager, R.anim.grow_from_left, 0);
				ft.add(R.id.fragment_body, prefFragment, null);
				ft.commit();
				ft = FragmentTransactions
					.begin(fragmentManager, 0, R.anim.shrink_from_left);
				ft.remove(midAreaFragment);
				ft.commit();
				screenStack.pop();
				screenStack.push(R.layout.fragment_guide_pref);		
				break;
			case R.layout.fragment_guide_category:
				//Transition back to search home screen from category screen
				if (screenStack == null || screenStack.size() == 0) {
					return;
				}
				//Transition back to search home screen
				ft = FragmentTransactions
					.begin(fragmentManager, 0, R.anim.shrink_from_left);
				ft.remove(categoryFragment);
				ft.commit();
				ft = FragmentTransactions
					.begin(fragmentManager, R.anim.grow_from_left, 0);
				ft.show(topFragment);
				ft.commit();
				screenStack.pop();
				break;
			default:
				// Any unrecognised top is handled like the search screen: filterEnabled is cleared
				// and the activity finishes.
				settings.filterEnabled = Boolean.FALSE;
				finish();
		}
	}
}
