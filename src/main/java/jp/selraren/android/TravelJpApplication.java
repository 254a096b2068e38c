/*
 * Sets up shared app-wide objects when the process starts, tracks the activity most recently
 * started, and applies remote settings to that state. onCreate builds the guide, flight and
 * repository objects, registers this instance for both process-level and per-activity lifecycle
 * events, and starts a fetch on the ConfigManager singleton. fetchRemoteConfig parses JSON values
 * from that manager: it may raise a non-cancelable force-update dialog on currentActivity, and it
 * fills four lists on homeContent. The process onStart shows an interstitial only when an activity
 * is known, no force-update dialog is up and interstitialReady is TRUE.
 */
package jp.selraren.android;

import model.AppConfig;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;

import jp.selraren.android.vo.SortType;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.ProcessLifecycleOwner;

import remoteconfig.ConfigManager;
import remoteconfig.ConfigSettings;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import jp.selraren.android.vo.PopularDestKeyword;
import jp.selraren.android.vo.TravelFeaturePickup;
import jp.selraren.android.vo.VersionInfo;

import com.google.gson.reflect.TypeToken;

import listener.ForceUpdateListener;
import listener.InterstitialCallback;

import app.guide.GuideCategories;
import app.guide.GuideDatabase;
import app.guide.RegionCatalog;
import app.guide.TimelineStore;

import androidx.lifecycle.LifecycleOwner;

import analytics.Analytics;
import analytics.AnalyticsTracker;

import task.AsyncTaskInitializer;

import data.AirportNameResolver;
import data.FlightRepository;
import p6.Repository;

public class TravelJpApplication extends Application implements Application.ActivityLifecycleCallbacks, DefaultLifecycleObserver {
    public RegionCatalog regionCatalog;
    public GuideDatabase guideDatabase;
    public GuideCategories guideCategories;
    public TimelineStore timelineStore;
    public Repository repository;
    public AppConfig homeContent;
    public Activity currentActivity;
    /**
     * Starts FALSE, so no interstitial is shown from onStart until this flag is set to TRUE.
     */
    public Boolean interstitialReady = Boolean.FALSE;
    /**
     * Set to TRUE together with forceUpdateDialog in fetchRemoteConfig, and cleared together with
     * it in onActivityStarted; while TRUE, onStart shows no interstitial.
     */
    public Boolean forceUpdateShown = Boolean.FALSE;
    public AlertDialog forceUpdateDialog = null;

    public ConfigManager configManager;
    /** 航空券: 空港名・航空券の取得 */
    public AirportNameResolver airportNameResolver;
    public FlightRepository flightRepository;

    @Override
    public final void onCreate() {
        super.onCreate();
        AsyncTaskInitializer.getInstance().init();

        Context context = getApplicationContext();
        this.regionCatalog = new RegionCatalog(context);

        int resourceId;
        // result_sort_type is an array of references: each entry is the resource id of a string
        // array whose item 0 becomes the SortType value and item 1 its name.
        TypedArray resultSortTypes = context.getResources().obtainTypedArray(R.array.result_sort_type);
        List<SortType> sortTypes = new ArrayList<>();
        for (int i = 0; i < resultSortTypes.length(); i++) {
            // getResourceId returns the default 0 when an entry is not a resource reference.
            resourceId = resultSortTypes.getResourceId(i, 0);
            String[] sortTypeEntry = context.getResources().getStringArray(resourceId);
            SortType sortType = new SortType(8);
            sortType.value = sortTypeEntry[0];
            sortType.name = sortTypeEntry[1];
            sortTypes.add(sortType);
        }
        // Releases the TypedArray, so it must not be read after this line.
        resultSortTypes.recycle();

        this.guideDatabase = new GuideDatabase(context);
        this.guideCategories = new GuideCategories(context);
        this.timelineStore = new TimelineStore(context);
        this.airportNameResolver = new AirportNameResolver(context);
        this.flightRepository = new FlightRepository(context);
        this.repository = new Repository(context);

        // fetchRemoteConfig's setters act on whatever object this field holds, which starts as
        // AppConfig.DEFAULT.
        this.homeContent = AppConfig.DEFAULT;
        // Two registrations: the process observer drives onStart(owner), and the activity
        // callbacks keep currentActivity up to date.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
        registerActivityLifecycleCallbacks(this);

        this.configManager = ConfigManager.getInstance();
        ConfigSettings.Builder settingsBuilder = new ConfigSettings.Builder();
        // Settings start from the builder's defaults before they are passed to the manager; fetch
        // is only started after setSettings.
        settingsBuilder.applyDefaults();
        ConfigSettings configSettings = settingsBuilder.build();
        this.configManager.setSettings(configSettings);
        this.configManager.fetch();
    }

    @Override
    public final void onCreate(LifecycleOwner owner) {
    }

    @Override
    public final void onResume(LifecycleOwner owner) {
    }

    // Shows the interstitial unless a forced update is pending
    @Override
    public final void onStart(LifecycleOwner owner) {
        // The interstitial needs an activity to show on, so nothing happens until
        // onActivityStarted has recorded one.
        if (this.currentActivity == null) {
            return;
        }
        if (forceUpdateShown) {
            return;
        }
        if (!this.interstitialReady) {
            return;
        }
        // The ad object comes from the config manager; the callback receives this application.
        this.configManager.getAds().show(this.currentActivity, new InterstitialCallback(this));
    }

    @Override
    public final void onPause(LifecycleOwner owner) {
    }

    @Override
    public final void onStop(LifecycleOwner owner) {
    }

    @Override
    public final void onDestroy(LifecycleOwner owner) {
    }

    /**
     * Synchronized, so concurrent callers go through Analytics.getInstance one at a time.
     */
    public final synchronized AnalyticsTracker getTracker() {
        return Analytics.getInstance(this).getTracker();
    }

    @Override
    public final void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public final void onActivityStarted(Activity activity) {
        // 強制アップデートのダイアログは前の画面とともに閉じるので、新しい画面で出し直す
        boolean forceUpdatePending = false;
        // Both conditions are needed because dismiss is called on the stored dialog.
        if (this.forceUpdateShown && this.forceUpdateDialog != null) {
            this.forceUpdateDialog.dismiss();
            this.forceUpdateShown = false;
            this.forceUpdateDialog = null;
            forceUpdatePending = true;
        }
        // Must be set before fetchRemoteConfig, because the rebuilt dialog is attached to
        // app.currentActivity.
        this.currentActivity = activity;
        if (forceUpdatePending) {
            fetchRemoteConfig(this);
        }
    }

    @Override
    public final void onActivityResumed(Activity activity) {
    }

    @Override
    public final void onActivityPaused(Activity activity) {
    }

    @Override
    public final void onActivityStopped(Activity activity) {
    }

    @Override
    public final void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public final void onActivityDestroyed(Activity activity) {
    }

    @Override
    public final void onTerminate() {
        super.onTerminate();
        // Only these four objects are dropped; the repositories, config manager and homeContent
        // stay referenced.
        this.regionCatalog = null;
        this.guideDatabase = null;
        this.guideCategories = null;
        this.timelineStore = null;
    }

    public static void fetchRemoteConfig(TravelJpApplication app) {
        // Throws NullPointerException at once for a null app instead of failing partway through.
        Objects.requireNonNull(app);
        GsonBuilder jsonMapperBuilder = new GsonBuilder();
        // Lenient mode makes Gson accept relaxed JSON syntax in the remote values.
        jsonMapperBuilder.setLenient();
        Gson jsonMapper = jsonMapperBuilder.create();

        VersionInfo forceUpdateVo = jsonMapper.fromJson(
                app.configManager.getValue("android_force_update"),
                VersionInfo.class
        );
        // The installed version name from resources is handed to the VersionInfo, which decides in
        // validateAppUpdate whether an update is forced.
        String currentVersion = app.getString(R.string.version_name);
        forceUpdateVo.setCurrentVersion(currentVersion);
        if (forceUpdateVo.validateAppUpdate()) {
            app.forceUpdateShown = Boolean.TRUE;
            // Not cancelable, so back or an outside tap cannot close it; only the positive button,
            // handled by ForceUpdateListener, reacts.
            app.forceUpdateDialog = new AlertDialog.Builder(app.currentActivity, R.style.TravelJpAlertDialogStyle)
                    .setCancelable(false)
                    .setTitle(forceUpdateVo.getTitle())
                    .setMessage(forceUpdateVo.getMessage())
                    .setPositiveButton(app.getString(R.string.force_update_dialog_run), new ForceUpdateListener(app))
                    .show();
        }

        // TypeToken.getParameterized builds the List<TravelFeaturePickup> type, so Gson creates
        // elements of that class rather than generic maps.
        List<TravelFeaturePickup> domTravelFeaturePickupList = (List<TravelFeaturePickup>) jsonMapper.fromJson(
                app.configManager.getValue("dom_travel_feature_pickup"),
                TypeToken.getParameterized(List.class, TravelFeaturePickup.class).getType()
        );
        app.homeContent.setDomTravelFeaturePickups(domTravelFeaturePickupList);
        // The same pattern repeats for four keys: dom_ and int_ variants of feature pickups and
        // popular keywords, each stored into its own setter on homeContent.
        List<PopularDestKeyword> domPopularKeywordList = (List<PopularDestKeyword>) jsonMapper.fromJson(
                app.configManager.getValue("dom_popular_dest_keyword"),
                TypeToken.getParameterized(List.class, PopularDestKeyword.class).getType()
        );
        app.homeContent.setDomPopularDestKeywords(domPopularKeywordList);

        List<TravelFeaturePickup> intTravelFeaturePickupList = (List<TravelFeaturePickup>) jsonMapper.fromJson(
                app.configManager.getValue("int_travel_feature_pickup"),
                TypeToken.getParameterized(List.class, TravelFeaturePickup.class).getType()
        );
        app.homeContent.setIntTravelFeaturePickups(intTravelFeaturePickupList);
        List<PopularDestKeyword> intPopularKeywordList = (List<PopularDestKeyword>) jsonMapper.fromJson(
                app.configManager.getValue("int_popular_dest_keyword"),
                TypeToken.getParameterized(List.class, PopularDestKeyword.class).getType()
        );
        app.homeContent.setIntPopularDestKeywords(intPopularKeywordList);
    }

}
