package app.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.ListFragment;

import com.google.firebase.analytics.FirebaseAnalytics;

import app.travel.guide.MidAreaAdapter;
import host.HostActivity;
import jp.selraren.android.R;
import jp.selraren.android.TravelJpApplication;
import analytics.AnalyticsEventBuilder;
import analytics.AnalyticsTracker;

/**
 * Mid-area list for one prefecture. The selection goes out through the static areaListener
 * together with the static regionId and prefId.
 */
public class GuideMidAreaFragment
  extends ListFragment
{
  /**
   * prefId must be set before attach, because the adapter is built from it there.
   */
  public static String prefId;
  public static GuideMidAreaFragment.AreaSelectListener areaListener;
  public static HostActivity hostActivity;
  public static String regionId;
  public MidAreaAdapter areaAdapter;
  public FirebaseAnalytics analytics;
  
  @Override
  public final void onAttach(Activity activity)
  {
    super.onAttach(activity);
    // Only API 22 and below take the host from here
    if (Build.VERSION.SDK_INT > 22) {
      return;
    }
    hostActivity = (HostActivity)activity;
    // The adapter is built once on attach, so later changes to prefId do not reach an attached
    // fragment.
    this.areaAdapter = new MidAreaAdapter(activity, prefId);
  }
  
  @Override
  public final void onAttach(Context context)
  {
    super.onAttach(context);
    if ((context instanceof Activity))
    {
      hostActivity = (HostActivity)context;
      // On newer APIs the adapter is built here instead of in onAttach(Activity), from the same static prefId.
      this.areaAdapter = new MidAreaAdapter(hostActivity, prefId);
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
    View view = inflater.inflate(R.layout.fragment_guide_mid_area, null, false);
    setListAdapter(this.areaAdapter);
    return view;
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
    Bundle bundle = new Bundle();
    // Every call logs the same screen name to both Firebase and the app tracker.
    bundle.putString("screen_name", "guide_search_area_select");
    this.analytics.logEvent("screen_view", bundle);
    AnalyticsTracker tracker = ((TravelJpApplication)hostActivity.getApplication()).getTracker();
    tracker.setScreenName("guide_search_area_select");
    tracker.send(new AnalyticsEventBuilder().build());
  }
  
  @Override
  public final void onSaveInstanceState(Bundle outState) {}
  
  @Override
  public final void onActivityCreated(Bundle savedInstanceState)
  {
    super.onActivityCreated(savedInstanceState);
    getListView().setOnItemClickListener(new GuideAreaItemClickListener(this));
  }
  
  @Override
  public final void onDestroyView()
  {
    setListAdapter(null);
    super.onDestroyView();
  }
  
  public abstract interface AreaSelectListener
  {
    public abstract void onMidAreaSelected(String regionId, String prefId, String midAreaId);
  }
}
