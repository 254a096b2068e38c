/*
 * Shows a region picker whose layout has twelve tappable areas, each wired to this fragment as its
 * click handler. A tap is matched by identity against the stored button views and turned into a
 * call on the shared OnAreaSelectedListener, either onAllAreasSelected or onAreaSelected with a
 * region id string. Each resume logs a screen view under the same name to Firebase Analytics and
 * to the app's tracker. The static activity and listener are shared by every instance and must be
 * assigned before onCreate and before the first tap.
 */
package app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.firebase.analytics.FirebaseAnalytics;

import androidx.appcompat.app.AppCompatActivity;
import jp.selraren.android.R;
import jp.selraren.android.TravelJpApplication;
import analytics.AnalyticsScreenViewBuilder;
import analytics.AnalyticsTracker;

public class GuideAreaFragment
  extends BaseFragment
  implements View.OnClickListener
{
  /**
   * Must be non-null by onCreate, since analytics setup reads it there and onResume reads its
   * application.
   */
  public static AppCompatActivity activity;
  /**
   * Receives every region choice; a tap before it is assigned throws NullPointerException.
   */
  public static OnAreaSelectedListener listener;
  /**
   * Created in onCreate and used in onResume, which runs after onCreate in the fragment lifecycle.
   */
  public FirebaseAnalytics analytics;
  public View chugokuButton;
  public View hokkaidoButton;
  public View hokurikuButton;
  public View kansaiButton;
  public View kantoButton;
  public View kyushuButton;
  public View noAreaButton;
  public View okinawaButton;
  public View rootView;
  public View shikokuButton;
  public View shinetsuButton;
  public View tohokuButton;
  public View tokaiButton;
  
  /**
   * Runs on every resume, so the screen view is logged again each time the region picker comes
   * back, not just once.
   */
  @Override
  public final void onResume()
  {
    super.onResume();
    Bundle bundle = new Bundle();
    bundle.putString("screen_name", "guide_search_region_select");
    analytics.logEvent("screen_view", bundle);
    // The cast assumes the application is a TravelJpApplication.
    AnalyticsTracker tracker = ((TravelJpApplication)activity.getApplication()).getTracker();
    tracker.setScreenName("guide_search_region_select");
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
    // Inflated without attaching to the container; the fragment manager adds the returned root
    // itself.
    rootView = inflater.inflate(R.layout.fragment_guide_area, container, false);
    // Each button is looked up and kept so onClick can compare the tapped view by reference; a
    // layout missing any of these ids makes findViewById return null and setOnClickListener throw.
    noAreaButton = rootView.findViewById(R.id.area_no_specified);
    noAreaButton.setOnClickListener(this);
    hokkaidoButton = rootView.findViewById(R.id.area_hokkaidou);
    hokkaidoButton.setOnClickListener(this);
    tohokuButton = rootView.findViewById(R.id.area_touhoku);
    tohokuButton.setOnClickListener(this);
    kantoButton = rootView.findViewById(R.id.area_kanntou);
    kantoButton.setOnClickListener(this);
    shinetsuButton = rootView.findViewById(R.id.area_sinnsyuu_sinnetu);
    shinetsuButton.setOnClickListener(this);
    tokaiButton = rootView.findViewById(R.id.area_toukai);
    tokaiButton.setOnClickListener(this);
    hokurikuButton = rootView.findViewById(R.id.area_hokuriku);
    hokurikuButton.setOnClickListener(this);
    kansaiButton = rootView.findViewById(R.id.area_kannsai_kinnki);
    kansaiButton.setOnClickListener(this);
    chugokuButton = rootView.findViewById(R.id.area_chuugoku);
    chugokuButton.setOnClickListener(this);
    shikokuButton = rootView.findViewById(R.id.area_shikoku);
    shikokuButton.setOnClickListener(this);
    kyushuButton = rootView.findViewById(R.id.area_kyuusyuu);
    kyushuButton.setOnClickListener(this);
    okinawaButton = rootView.findViewById(R.id.area_okinawa);
    okinawaButton.setOnClickListener(this);
    return rootView;
  }
  
  /**
   * Tests the view against each button in turn, and a view matching none does nothing. Ids run
   * from "1" for the Hokkaido button to "11" for the Okinawa button, in the order the buttons are
   * wired in onCreateView; for example a tap on kansaiButton sends "7".
   */
  @Override
  public final void onClick(View view)
  {
    if (view == noAreaButton)
    {
      listener.onAllAreasSelected();
    }
    else if (view == hokkaidoButton)
    {
      listener.onAreaSelected("1");
    }
    else if (view == tohokuButton)
    {
      listener.onAreaSelected("2");
    }
    else if (view == kantoButton)
    {
      listener.onAreaSelected("3");
    }
    else if (view == shinetsuButton)
    {
      listener.onAreaSelected("4");
    }
    else if (view == tokaiButton)
    {
      listener.onAreaSelected("5");
    }
    else if (view == hokurikuButton)
    {
      listener.onAreaSelected("6");
    }
    else if (view == kansaiButton)
    {
      listener.onAreaSelected("7");
    }
    else if (view == chugokuButton)
    {
      listener.onAreaSelected("8");
    }
    else if (view == shikokuButton)
    {
      listener.onAreaSelected("9");
    }
    else if (view == kyushuButton)
    {
      listener.onAreaSelected("10");
    }
    else if (view == okinawaButton)
    {
      listener.onAreaSelected("11");
    }
  }
  
  /**
   * Implemented by whoever assigns the static listener; the region id arrives as a string, not a
   * number.
   */
  public static abstract interface OnAreaSelectedListener
  {
    public abstract void onAllAreasSelected();
    
    public abstract void onAreaSelected(String regionId);
  }
}
