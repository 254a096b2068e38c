package jp.selraren.android;

import content.AppConfig;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;

import androidx.appcompat.widget.m_2;
import androidx.lifecycle.c;
import androidx.lifecycle.r_2;

import remoteconfig.ConfigManager;
import remoteconfig.ConfigSettings;

import json.JsonMapper;
import json.JsonMapperBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import jp.selraren.android.vo.PopularDestKeyword;
import jp.selraren.android.vo.TravelFeaturePickup;
import jp.selraren.android.vo.VersionInfo;

import reflect.TypeFactory;

import listener.ForceUpdateListener;
import listener.InterstitialCallback;

import app.guide.GuideCategories;
import app.guide.GuideDatabase;
import app.guide.RegionCatalog;
import app.guide.TimelineStore;

import base.BaseApplication;

import analytics.Analytics;
import analytics.AnalyticsTracker;

import task.ArticleLoadTask;

public class TravelJpApplication extends BaseApplication implements Application.ActivityLifecycleCallbacks, c {
    public RegionCatalog localStore;
    public GuideDatabase remoteFeatures;
    public GuideCategories cacheStore;
    public TimelineStore userStore;
    public AppConfig homeContent;
    public Activity currentActivity;
    public Boolean interstitialReady = Boolean.FALSE;
    public Boolean forceUpdateShown = Boolean.FALSE;
    public AlertDialog forceUpdateDialog = null;

    public ConfigManager configManager;

    @Override
    public final void onCreate() {
        super.onCreate();
        ArticleLoadTask.getInstance().init();

        Context context = getApplicationContext();
        this.localStore = new RegionCatalog(context);

        int resourceId;
        TypedArray resultSortTypes = context.getResources().obtainTypedArray(R.array.result_sort_type);
        List<m_2> sortTypes = new ArrayList<>();
        for (int i = 0; i < resultSortTypes.length(); i++) {
            resourceId = resultSortTypes.getResourceId(i, 0);
            String[] sortTypeEntry = context.getResources().getStringArray(resourceId);
            m_2 sortType = new m_2(8);
            sortType.k = sortTypeEntry[0];
            sortType.l = sortTypeEntry[1];
            sortTypes.add(sortType);
        }
        resultSortTypes.recycle();

        this.remoteFeatures = new GuideDatabase(context);
        this.cacheStore = new GuideCategories(context);
        this.userStore = new TimelineStore(context);

        this.homeContent = AppConfig.DEFAULT;
        r_2.d().a().a(this);
        registerActivityLifecycleCallbacks(this);

        this.configManager = ConfigManager.getInstance();
        ConfigSettings.Builder settingsBuilder = new ConfigSettings.Builder();
        settingsBuilder.applyDefaults();
        ConfigSettings configSettings = settingsBuilder.build();
        this.configManager.setSettings(configSettings);
        this.configManager.fetch();
    }

    @Override
    public final void g() {
    }

    @Override
    public final void a() {
    }

    // Shows the interstitial unless a forced update is pending
    @Override
    public final void b() {
        if (this.currentActivity == null) {
            return;
        }
        if (forceUpdateShown) {
            return;
        }
        if (!this.interstitialReady) {
            return;
        }
        this.configManager.getAds().show(this.currentActivity, new InterstitialCallback(this));
    }

    @Override
    public final void e() {
    }

    @Override
    public final void c() {
    }

    @Override
    public final void d() {
    }

    public final synchronized AnalyticsTracker getSettings() {
        return Analytics.getInstance(this).getTracker();
    }

    @Override
    public final void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public final void onActivityStarted(Activity activity) {
        if (this.forceUpdateShown && this.forceUpdateDialog != null) {
            this.forceUpdateDialog.dismiss();
            this.forceUpdateShown = false;
            this.forceUpdateDialog = null;
        }
        this.currentActivity = activity;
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
        this.localStore = null;
        this.remoteFeatures = null;
        this.cacheStore = null;
        this.userStore = null;
    }

    public static void fetchRemoteConfig(TravelJpApplication app) {
        Objects.requireNonNull(app);
        JsonMapperBuilder jsonMapperBuilder = new JsonMapperBuilder();
        jsonMapperBuilder.configure();
        JsonMapper jsonMapper = jsonMapperBuilder.build();

        VersionInfo forceUpdateVo = jsonMapper.fromJson(
                app.configManager.getValue("android_force_update"),
                VersionInfo.class
        );
        String currentVersion = app.getString(R.string.version_name);
        forceUpdateVo.setCurrentVersion(currentVersion);
        if (forceUpdateVo.validateAppUpdate()) {
            app.forceUpdateShown = Boolean.TRUE;
            app.forceUpdateDialog = new AlertDialog.Builder(app.currentActivity, R.style.TravelJpAlertDialogStyle)
                    .setCancelable(false)
                    .setTitle(forceUpdateVo.getTitle())
                    .setMessage(forceUpdateVo.getMessage())
                    .setPositiveButton(app.getString(R.string.force_update_dialog_run), new ForceUpdateListener(app))
                    .show();
        }

        List<TravelFeaturePickup> domTravelFeaturePickupList = (List<TravelFeaturePickup>) jsonMapper.fromJsonType(
                app.configManager.getValue("dom_travel_feature_pickup"),
                TypeFactory.parameterized(List.class, TravelFeaturePickup.class).getType()
        );
        app.homeContent.setDomTravelFeaturePickups(domTravelFeaturePickupList);
        List<PopularDestKeyword> domPopularKeywordList = (List<PopularDestKeyword>) jsonMapper.fromJsonType(
                app.configManager.getValue("dom_popular_dest_keyword"),
                TypeFactory.parameterized(List.class, PopularDestKeyword.class).getType()
        );
        app.homeContent.setDomPopularDestKeywords(domPopularKeywordList);

        List<TravelFeaturePickup> intTravelFeaturePickupList = (List<TravelFeaturePickup>) jsonMapper.fromJsonType(
                app.configManager.getValue("int_travel_feature_pickup"),
                TypeFactory.parameterized(List.class, TravelFeaturePickup.class).getType()
        );
        app.homeContent.setIntTravelFeaturePickups(intTravelFeaturePickupList);
        List<PopularDestKeyword> intPopularKeywordList = (List<PopularDestKeyword>) jsonMapper.fromJsonType(
                app.configManager.getValue("int_popular_dest_keyword"),
                TypeFactory.parameterized(List.class, PopularDestKeyword.class).getType()
        );
        app.homeContent.setIntPopularDestKeywords(intPopularKeywordList);
    }

}
