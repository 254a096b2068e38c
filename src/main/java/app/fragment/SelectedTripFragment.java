/*
 * Hosts the selected-trips web page. The fragment records its activity on attach, creates a
 * handler and analytics in onCreate, inflates a layout and hands the root to a PageLoader thread
 * that configures the web view later. Its public fields are filled in and read by PageLoader and
 * its WebViewClient, and url must be set before the loader's posted task runs. Each resume logs a
 * fixed screen name to Firebase Analytics and the app's tracker.
 */
package app.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.google.firebase.analytics.FirebaseAnalytics;

import androidx.appcompat.app.AppCompatActivity;
import jp.selraren.android.R;
import jp.selraren.android.TravelJpApplication;
import analytics.AnalyticsScreenViewBuilder;
import analytics.AnalyticsTracker;

/** Fragment that shows the selected-trips web page */
public class SelectedTripFragment extends BaseFragment {

  public static final String TAG = SelectedTripFragment.class.getSimpleName();
  public FirebaseAnalytics analytics;
  public AppCompatActivity activity;
  public String url;
  public ProgressBar progressBar;
  /**
   * Created in onCreate on the main thread, so tasks that PageLoader posts to it run there.
   */
  public Handler handler;
  public WebView webView;
  /**
   * Title and url of the last finished page that was checked; null at first, so the first finished
   * page always counts as new.
   */
  public String lastTitle;
  public String lastUrl;

  /** Called to do initial creation of a fragment */
  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    handler = new Handler();
    // Uses the activity captured in onAttach, which runs before onCreate.
    analytics = FirebaseAnalytics.getInstance(activity);
  }

  @Override
  public final void onAttach(Context context) {
    super.onAttach(context);
    if (context instanceof Activity) {
      activity = (AppCompatActivity) context;
    }
  }

  @Override
  public final void onAttach(Activity activity) {
    super.onAttach(activity);
    // From API 23 on the activity is taken in onAttach(Context)
    if (Build.VERSION.SDK_INT > 22) {
      return;
    }
    this.activity = (AppCompatActivity) activity;
  }

  @Override
  public final View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_selected_trip, null, false);
  }

  @Override
  public final void onViewCreated(View rootView, Bundle savedInstanceState) {
    // A new loader thread starts each time the view is created; setup happens after its
    // half-second wait, so webView and progressBar stay null until then.
    new PageLoader(this, rootView).start();
  }

  @Override
  public final void onResume() {
    super.onResume();
    Bundle bundle = new Bundle();
    // Uses the Firebase constants for the same screen_name key and screen_view event that the
    // other screens write as literals.
    bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, "gensennotabi");
    analytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle);
    final TravelJpApplication application =
        (TravelJpApplication) activity.getApplication();
    final AnalyticsTracker tracker = application.getTracker();
    tracker.setScreenName("gensennotabi");
    tracker.send(new AnalyticsScreenViewBuilder().build());
  }
}
