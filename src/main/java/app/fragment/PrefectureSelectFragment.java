/*
 * Shows the prefectures of one region in a list and logs a screen view on each resume. newInstance
 * stores the host, listener, region id and adapter in static fields, which the item click listener
 * and the lifecycle methods read later. Because that state is static, creating a new instance
 * replaces what any earlier one was using.
 */
package app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.ListFragment;

import com.google.firebase.analytics.FirebaseAnalytics;

import app.travel.guide.PrefAdapter;
import host.HostActivity;
import jp.selraren.android.R;
import jp.selraren.android.TravelJpApplication;
import analytics.AnalyticsEventBuilder;
import analytics.AnalyticsTracker;

public class PrefectureSelectFragment
  extends ListFragment
{
  public static HostActivity hostActivity;
  public static PrefAdapter prefectureAdapter;
  public static PrefectureSelectFragment.PrefectureSelectListener prefectureListener;
  public static String selectedRegionId;
  public FirebaseAnalytics analytics;
  public View rootView;
  
  public static PrefectureSelectFragment newInstance(HostActivity activity, String regionId)
  {
    PrefectureSelectFragment fragment = new PrefectureSelectFragment();
    hostActivity = activity;
    // The activity must implement PrefectureSelectListener, otherwise this cast throws
    // ClassCastException.
    prefectureListener = (PrefectureSelectListener)activity;
    selectedRegionId = regionId;
    // Built here rather than on attach, so the list contents are fixed by the region passed in.
    prefectureAdapter = new PrefAdapter(activity, regionId);
    return fragment;
  }
  
  @Override
  public final void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    // Relies on newInstance having set hostActivity before the fragment is created.
    this.analytics = FirebaseAnalytics.getInstance(hostActivity);
  }
  
  @Override
  public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    this.rootView = inflater.inflate(R.layout.fragment_guide_pref, container, false);
    // Attaches the shared static adapter; onDestroyView sets the list adapter back to null.
    setListAdapter(prefectureAdapter);
    return this.rootView;
  }
  
  @Override
  public final void onResume()
  {
    super.onResume();
    Bundle bundle = new Bundle();
    bundle.putString("screen_name", "guide_search_pref_select");
    this.analytics.logEvent("screen_view", bundle);
    AnalyticsTracker tracker = ((TravelJpApplication)hostActivity.getApplication()).getTracker();
    tracker.setScreenName("guide_search_pref_select");
    tracker.send(new AnalyticsEventBuilder().build());
  }
  
  @Override
  public final void onActivityCreated(Bundle savedInstanceState)
  {
    super.onActivityCreated(savedInstanceState);
    // Set here because getListView needs the list view to exist.
    getListView().setOnItemClickListener(new PrefectureItemClickListener());
  }
  
  @Override
  public final void onDestroyView()
  {
    setListAdapter(null);
    super.onDestroyView();
  }
  
  public abstract interface PrefectureSelectListener
  {
    public abstract void onPrefectureSelected(String regionId, String prefId);
  }
}
