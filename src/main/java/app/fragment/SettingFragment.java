/*
 * Builds the settings screen, whose rows open info pages, the company link, the terms and the
 * privacy policy, and logs an "info" screen view on each resume. The host activity is stored in a
 * static field by whichever onAttach variant applies. onCreate, onResume and the terms and privacy
 * listeners read it from there, so the most recently attached instance decides which activity they
 * use.
 */
package app.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.firebase.analytics.FirebaseAnalytics;

import host.HostActivity;
import jp.selraren.android.R;
import jp.selraren.android.TravelJpApplication;
import analytics.AnalyticsEventBuilder;
import analytics.AnalyticsTracker;

public class SettingFragment
  extends BaseFragment
{
  public static final String TAG = SettingFragment.class.getSimpleName();
  /**
   * Written on attach and read by TermsLinkListener and PrivacyLinkListener, so a later attached
   * instance replaces it for them too.
   */
  public static HostActivity hostActivity;
  public FirebaseAnalytics analytics;
  public View rootView;
  
  @Override
  public final void onAttach(Activity activity)
  {
    super.onAttach(activity);
    // Only API 22 and below take the host from here
    if (Build.VERSION.SDK_INT > 22) {
      return;
    }
    hostActivity = (HostActivity)activity;
  }
  
  @Override
  public final void onResume()
  {
    super.onResume();
    Bundle bundle = new Bundle();
    bundle.putString("screen_name", "info");
    // analytics is assigned in onCreate, which runs before onResume, so it is set by this point.
    this.analytics.logEvent("screen_view", bundle);
    AnalyticsTracker tracker = ((TravelJpApplication)hostActivity.getApplication()).getTracker();
    tracker.setScreenName("info");
    tracker.send(new AnalyticsEventBuilder().build());
  }
  
  @Override
  public final void onAttach(Context context)
  {
    super.onAttach(context);
    // A context that is not an Activity leaves hostActivity unchanged.
    if ((context instanceof Activity)) {
      hostActivity = (HostActivity)context;
    }
  }
  
  @Override
  public final void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    // Needs hostActivity to have been set already by onAttach.
    this.analytics = FirebaseAnalytics.getInstance(hostActivity);
  }
  
  @Override
  public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    // Inflated with no parent, so the root element's layout parameters from the file are not
    // applied against the container.
    this.rootView = inflater.inflate(R.layout.fragment_setting, null, false);
    // InfoItemClickListener takes an index: 0 here for the app item row, 1 below for the
    // notification setting row.
    this.rootView.findViewById(R.id.traveljp_item).setOnClickListener(new InfoItemClickListener(this, 0));
    this.rootView.findViewById(R.id.company_item).setOnClickListener(new CompanyLinkClickListener(this));
    // The terms and privacy rows share static instances, since those listeners hold no state.
    this.rootView.findViewById(R.id.terms_layout).setOnClickListener(TermsLinkListener.INSTANCE);
    this.rootView.findViewById(R.id.private_policy_layout).setOnClickListener(PrivacyLinkListener.INSTANCE);
    this.rootView.findViewById(R.id.notification_setting_layout).setOnClickListener(new InfoItemClickListener(this, 1));
    return this.rootView;
  }
}
