/*
 * Handles a tap on the settings screen's company link. It logs one screen view under a fixed name
 * to both Firebase Analytics and the app's own tracker, then opens the company site through a VIEW
 * intent started from the settings screen's shared host activity.
 */
package app.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import java.util.Objects;

import jp.selraren.android.TravelJpApplication;
import analytics.AnalyticsScreenViewBuilder;
import analytics.AnalyticsTracker;

/**
 * Opens the group company's site from the settings screen.
 */
public final class CompanyLinkClickListener
        implements View.OnClickListener
{
    public final SettingFragment fragment;

    public CompanyLinkClickListener(SettingFragment settingFragment)
    {
        fragment = settingFragment;
    }

    @Override
    public final void onClick(View view)
    {
        // Fails fast with NullPointerException when built without a fragment, before any event is
        // logged.
        Objects.requireNonNull(fragment);
        Bundle bundle = new Bundle();
        bundle.putString("screen_name", "info_vrg");
        fragment.analytics.logEvent("screen_view", bundle);
        // The tracker comes from the host activity's application, so SettingFragment.hostActivity
        // must be set and its application must be a TravelJpApplication, or the cast fails.
        AnalyticsTracker tracker = ((TravelJpApplication)SettingFragment.hostActivity.getApplication()).getTracker();
        tracker.setScreenName("info_vrg");
        tracker.send(new AnalyticsScreenViewBuilder().build());
        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("https://www.holdings.example"));
        SettingFragment.hostActivity.startActivity(intent);
    }
}
