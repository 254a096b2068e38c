package app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.firebase.analytics.FirebaseAnalytics;

import app.travel.guide.GuideCategoryAdapter;
import d.h_2;
import jp.selraren.android.R;
import jp.selraren.android.TravelJpApplication;
import model.CategoryEntry;
import x2.d_2;
import x2.f_2;

/**
 * Category picker. The adapter, listener and activity are static, shared by all instances, and set
 * from outside this class.
 */
public class GuideCategoryFragment
  extends BaseListFragment
{
  public static h_2 activity;
  public static GuideCategoryAdapter adapter;
  public static OnCategorySelectedListener listener;
  public FirebaseAnalytics analytics;
  public View rootView;
  
  @Override
  public final void onActivityCreated()
  {
    called = true;
    // list is touched only after ensureList().
    ensureList();
    list.setOnItemClickListener(new CategoryItemClickListener());
  }
  
  @Override
  public final void onResume()
  {
    called = true;
    Bundle localBundle = new Bundle();
    localBundle.putString("screen_name", "guide_search_category_select");
    analytics.logEvent("screen_view", localBundle);
    f_2 localAnalyticsSettings = ((TravelJpApplication)activity.getApplication()).getSettings();
    localAnalyticsSettings.n("guide_search_category_select");
    localAnalyticsSettings.f(new d_2().a());
  }
  
  @Override
  public final void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
    // The static activity must be set before onCreate, or analytics has no context.
    analytics = FirebaseAnalytics.getInstance(activity);
  }
  
  @Override
  public final View onCreateView(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup, Bundle paramBundle)
  {
    rootView = paramLayoutInflater.inflate(R.layout.fragment_guide_category, paramViewGroup, false);
    // The same static adapter is attached again each time the view is created, and detached again
    // in onDestroyView.
    setListAdapter(adapter);
    return rootView;
  }
  
  @Override
  public final void onDestroyView()
  {
    setListAdapter(null);
    super.onDestroyView();
  }
  
  public static abstract interface OnCategorySelectedListener
  {
    public abstract void onCategorySelected(CategoryEntry paramCategoryEntry);
  }
}
