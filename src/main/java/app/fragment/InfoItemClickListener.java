/*
 * Handles taps on two settings-screen entries, chosen by the mode given at construction. Mode 0
 * logs a screen view and opens the guide site through a VIEW intent; any other mode logs a
 * different screen view and opens the system notification settings for this app. Both paths log to
 * Firebase Analytics and to the application's tracker through SettingFragment's static host
 * activity.
 */
package app.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import java.util.Objects;

import jp.selraren.android.TravelJpApplication;
import analytics.AnalyticsScreenViewBuilder;
import analytics.AnalyticsTracker;

public final class InfoItemClickListener
        implements View.OnClickListener
{
  public final SettingFragment fragment;
  /**
   * 0 selects the site link; every other value, negative ones included, selects notification
   * settings.
   */
  public final int mode;

  public InfoItemClickListener(SettingFragment settingFragment, int mode)
  {
    this.mode = mode;
    fragment = settingFragment;
  }

  @Override
  public final void onClick(View view)
  {
    Intent intent;
    Bundle bundle;
    AnalyticsTracker tracker;

    switch(mode)
    {
      case 0:
        Objects.requireNonNull(fragment);
        bundle = new Bundle();
        bundle.putString("screen_name", "info_traveljp");
        fragment.analytics.logEvent("screen_view", bundle);
        tracker = ((TravelJpApplication)SettingFragment.hostActivity.getApplication())
                .getTracker();
        tracker.setScreenName("info_traveljp");
        tracker.send(new AnalyticsScreenViewBuilder().build());
        intent = new Intent("android.intent.action.VIEW", Uri.parse("https://www.tripguide.example/"));
        SettingFragment.hostActivity.startActivity(intent);
        break;
      default:
        Objects.requireNonNull(fragment);
        bundle = new Bundle();
        bundle.putString("screen_name", "info_push_setting");
        fragment.analytics.logEvent("screen_view", bundle);
        tracker = ((TravelJpApplication)SettingFragment.hostActivity.getApplication())
                .getTracker();
        tracker.setScreenName("info_push_setting");
        tracker.send(new AnalyticsScreenViewBuilder().build());
        // Below API 21 the app details screen for the package is opened instead of the
        // notification settings screen.
        if (Build.VERSION.SDK_INT < 21)
        {
          intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS",
                  Uri.parse("package:jp.selraren.android"));
          intent.addCategory("android.intent.category.DEFAULT");
          intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        }
        else
        {
          intent = new Intent("android.settings.APP_NOTIFICATION_SETTINGS");
          intent.addCategory("android.intent.category.DEFAULT");
          intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
          // The package goes in under two keys, the plain app_package name alongside app_uid and
          // the android.provider extra key, so whichever one the settings screen reads will find
          // it.
          intent.putExtra("app_package", "jp.selraren.android");
          intent.putExtra("app_uid", SettingFragment.hostActivity.getApplicationInfo().uid);
          intent.putExtra("android.provider.extra.APP_PACKAGE", "jp.selraren.android");
        }
        // Started from the fragment here, while mode 0 starts from the host activity; both need
        // the fragment to still be attached.
        fragment.startActivity(intent);
    }
  }
}
