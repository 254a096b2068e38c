/*
 * Shows guide search results in a list fed by a GuideResultAdapter, which receives the category,
 * article kind and calling-screen code held in the fragment's public fields. Stopping a scroll at
 * the last row asks the adapter for the next page, and every resume after the first asks it to
 * reload bookmark status. The host activity is captured in onAttach, from the Context overload on
 * all versions and also from the Activity overload up to API 22. A rank title row is shown only
 * when an article kind is given.
 */
package app.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.fragment.app.ListFragment;

import com.google.firebase.analytics.FirebaseAnalytics;

import app.travel.guide.GuideResultAdapter;
import androidx.appcompat.app.AppCompatActivity;
import jp.selraren.android.R;

public class GuideListFragment
  extends ListFragment
  implements GuideResultAdapter.ResultListener
{
  /**
   * A non-empty value also makes the rank title row visible.
   */
  public String articleKind;
  public GuideResultAdapter adapter;
  public AppCompatActivity activity;
  /**
   * False until the first onResume; it keeps that first resume, which follows view creation, from
   * calling loadBookmarkStatus.
   */
  public boolean hasResumed;
  public ListView listView;
  public LinearLayout rankTitleLayout;
  public String category;
  /**
   * Passed to the adapter; a value of 1 also enables the empty-result dialog.
   */
  public int callingActivity;
  
  @Override
  public final void onAttach(Activity activity)
  {
    super.onAttach(activity);
    // From API 23 this overload returns early, leaving the activity to onAttach(Context).
    if (Build.VERSION.SDK_INT > 22) {
      return;
    }
    this.activity = ((AppCompatActivity) activity);
  }
  
  @Override
  public final void onResume()
  {
    super.onResume();
    // The first resume only sets the flag; later ones, such as coming back from another screen,
    // refresh bookmark status on the existing adapter.
    if (!this.hasResumed) {
      this.hasResumed = true;
    } else {
      this.adapter.loadBookmarkStatus();
    }
  }
  
  public final void showEmptyResultDialog()
  {
    // The empty-result dialog appears only when callingActivity is 1. Any other value shows nothing.
    if (this.callingActivity != 1) {
      return;
    }
    // Not cancelable, so the user must press OK, which only dismisses the dialog because no click
    // handler is given.
    new AlertDialog.Builder(this.activity, R.style.TravelJpAlertDialogStyle).setCancelable(false).setMessage(R.string.guide_result_empty).setPositiveButton(getString(R.string.common_ok), null).show();
  }
  
  @Override
  public final void onActivityCreated(Bundle savedInstanceState)
  {
    super.onActivityCreated(savedInstanceState);
  }
  
  @Override
  public final void onAttach(Context context)
  {
    super.onAttach(context);
    // Any Activity context is cast to AppCompatActivity, so hosting in a plain Activity throws
    // ClassCastException.
    if ((context instanceof Activity)) {
      this.activity = ((AppCompatActivity) context);
    }
  }
  
  @Override
  public final void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    // Analytics setup is skipped when no activity was captured during attach.
    if (this.activity == null) {
      return;
    }
    this.activity.getResources().getDimensionPixelSize(R.dimen.guide_list_common_image_width);
    this.activity.getResources().getDimensionPixelSize(R.dimen.guide_list_common_image_height);
    FirebaseAnalytics.getInstance(this.activity);
  }
  
  @Override
  public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    View view = inflater.inflate(R.layout.fragment_guide_list, null, false);
    this.listView = ((ListView)view.findViewById(android.R.id.list));
    // A new adapter is built every time the view is created. category, articleKind and
    // callingActivity must be set before this point.
    setListAdapter(this.adapter = new GuideResultAdapter(getContext(), this, this.category, this.articleKind, this.callingActivity));
    this.listView.setOnScrollListener(new AbsListView.OnScrollListener()
    {
      @Override
      public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {}
      
      @Override
      public final void onScrollStateChanged(AbsListView view, int scrollState)
      {
        // Load more once scrolling stops at the last item
        if ((scrollState == SCROLL_STATE_IDLE) && (view.getLastVisiblePosition() == view.getCount() - 1)) {
          // Each idle stop at the last row calls again; with 20 rows, two stops showing row 19
          // give two calls unless the row count grows in between.
          GuideListFragment.this.adapter.loadNextPage();
        }
      }
    });
    this.rankTitleLayout = ((LinearLayout)view.findViewById(R.id.rank_title));
    // The rank title row is shown only for a non-null, non-empty articleKind.
    if ((this.articleKind != null) && (!this.articleKind.isEmpty())) {
      this.rankTitleLayout.setVisibility(View.VISIBLE);
    } else {
      this.rankTitleLayout.setVisibility(View.GONE);
    }
    return view;
  }
  
  @Override
  public final void onDestroy()
  {
    super.onDestroy();
  }
  
  @Override
  public final void onDestroyView()
  {
    // The adapter is dropped with the view and onCreateView builds a fresh one, so adapter state
    // does not survive view recreation.
    setListAdapter(null);
    super.onDestroyView();
  }
  
  @Override
  public final void onPause()
  {
    super.onPause();
  }
  
  @Override
  public final void onSaveInstanceState(Bundle outState) {}
}
