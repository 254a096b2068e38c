/*
 * Lists guide categories from a shared static adapter and reports the tapped entry through the
 * shared OnCategorySelectedListener, by way of CategoryItemClickListener, which reads both statics
 * at tap time. The adapter is bound when the view is built and unbound when the view is torn down.
 * Each resume logs a category-select screen view to Firebase Analytics and the app's tracker,
 * using the static activity, which must be set before onCreate.
 */
package app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.ListFragment;

import com.google.firebase.analytics.FirebaseAnalytics;

import app.travel.guide.GuideCategoryAdapter;
import androidx.appcompat.app.AppCompatActivity;
import jp.selraren.android.R;
import jp.selraren.android.TravelJpApplication;
import model.CategoryEntry;
import analytics.AnalyticsScreenViewBuilder;
import analytics.AnalyticsTracker;

public class GuideCategoryFragment
  extends ListFragment
{
  public static AppCompatActivity activity;
  public static GuideCategoryAdapter adapter;
  public static OnCategorySelectedListener listener;
  public FirebaseAnalytics analytics;
  public View rootView;
  
  @Override
  public final void onActivityCreated(Bundle savedInstanceState)
  {
    super.onActivityCreated(savedInstanceState);
    // Set here rather than in onCreateView because getListView only works once the fragment's view
    // exists; since the listener looks up the statics on each tap, replacing them later takes
    // effect on the next tap.
    getListView().setOnItemClickListener(new CategoryItemClickListener());
  }
  
  @Override
  public final void onResume()
  {
    super.onResume();
    Bundle bundle = new Bundle();
    bundle.putString("screen_name", "guide_search_category_select");
    analytics.logEvent("screen_view", bundle);
    AnalyticsTracker tracker = ((TravelJpApplication)activity.getApplication()).getTracker();
    tracker.setScreenName("guide_search_category_select");
    tracker.send(new AnalyticsScreenViewBuilder().build());
  }
  
  @Override
  public final void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    analytics = FirebaseAnalytics.getInstance(activity);
  }
  
  @Override
  public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    // The layout needs a ListView with the platform list id for ListFragment to find it.
    rootView = inflater.inflate(R.layout.fragment_guide_category, container, false);
    setListAdapter(adapter);
    return rootView;
  }
  
  @Override
  public final void onDestroyView()
  {
    // Unbinds the shared adapter from the list that is about to be destroyed; the next
    // onCreateView binds it again.
    setListAdapter(null);
    super.onDestroyView();
  }
  
  public static abstract interface OnCategorySelectedListener
  {
    public abstract void onCategorySelected(CategoryEntry category);
  }
}
