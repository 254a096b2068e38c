/*
 * Builds the dom search screen from the domPickups and domKeywords lists in the application's
 * homeContent. onAttach must store the host activity before onCreate, because the Firebase
 * instance and every later application lookup go through that field. onViewCreated binds the
 * pickups to a horizontal list and the keywords to a vertical list. It also hands this fragment to
 * the listeners on the three top links and on "see more". Each resume reports a "search_dom"
 * screen view to both Firebase and the application tracker, and a keyword action reports a screen
 * name chosen by its type.
 */
package app.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.analytics.FirebaseAnalytics;

import analytics.AnalyticsEventBuilder;
import analytics.AnalyticsTracker;
import app.travel.guide.FeaturePickupAdapter;
import app.travel.guide.PopularDestAdapter;
import host.HostActivity;
import jp.selraren.android.BrowserActivity;
import jp.selraren.android.R;
import jp.selraren.android.TravelJpApplication;
import keyword.KeywordType;
import model.AppConfig;

public class DomTravelSearchFragment extends BaseFragment implements PopularDestAdapter.OnKeywordActionListener {

    /**
     * Set only in onAttach when the context is an Activity. The cast throws if that Activity is
     * not a HostActivity. It stays null before attach, so every method here that reads it needs an
     * attached fragment.
     */
    public HostActivity activity;
    public AppConfig appData;
    public FeaturePickupAdapter pickupAdapter;
    public RecyclerView pickupView;
    public PopularDestAdapter keywordAdapter;
    public RecyclerView keywordView;
    /**
     * Created in onCreate and used by onResume and onActionSelected, so neither may run before
     * onCreate.
     */
    public FirebaseAnalytics analytics;

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, so coming back from the browser or another screen logs the screen
        // view again.
        Bundle params = new Bundle();
        params.putString("screen_name", "search_dom");
        analytics.logEvent("screen_view", params);

        // Fetched on each call from the application, which must be a TravelJpApplication or the
        // cast throws.
        AnalyticsTracker tracker = ((TravelJpApplication) activity.getApplication()).getTracker();
        tracker.setScreenName("search_dom");
        tracker.send(new AnalyticsEventBuilder().build());
    }

    //////////////////////////////////////////////////////////////////////
    // LifeCycle Management
    //////////////////////////////////////////////////////////////////////

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // If homeContent is null, the field reads on the next two lines throw.
        appData = ((TravelJpApplication) activity.getApplication()).homeContent;

        this.pickupAdapter = new FeaturePickupAdapter(activity, appData.domPickups);
        // Passing this as the listener routes keyword actions back to onActionSelected.
        this.keywordAdapter = new PopularDestAdapter(activity, this, appData.domKeywords);

        TextView topHotel = (TextView) view.findViewById(R.id.view_top_hotel);
        // Each listener receives the fragment rather than the activity, so it can read the
        // activity field or pass the fragment to openBrowser.
        topHotel.setOnClickListener(new DomHotelClickListener(this));

        TextView topTour = (TextView) view.findViewById(R.id.view_top_tour);
        topTour.setOnClickListener(new DomTourClickListener(this));

        TextView topAir = (TextView) view.findViewById(R.id.view_top_air);
        topAir.setOnClickListener(new DomAirClickListener(this));

        TextView pickupSeeMore = (TextView) view.findViewById(R.id.text_feature_pickup_header_see_more);
        pickupSeeMore.setOnClickListener(new DomFeaturePickupClickListener(this));

        this.pickupView = (RecyclerView) view.findViewById(R.id.recycler_view_feature_pickup);
        // The third argument, false, keeps the usual start-to-end item order.
        this.pickupView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        this.pickupView.setAdapter(this.pickupAdapter);

        this.keywordView = (RecyclerView) view.findViewById(R.id.recycler_view_popular_dest_keyword);
        this.keywordView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        this.keywordView.setAdapter(this.keywordAdapter);
    }

    //////////////////////////////////////////////////////////////////////
    // Fragment Lifecycle
    //////////////////////////////////////////////////////////////////////

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // A non-Activity context leaves activity null.
        if (context instanceof Activity) {
            this.activity = (HostActivity) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // onAttach runs before onCreate in the fragment lifecycle, so activity is already set
        // here.
        this.analytics = FirebaseAnalytics.getInstance(this.activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the root's layout params are not resolved against container.
        // The fragment manager adds the returned view itself.
        View view = inflater.inflate(R.layout.fragment_dom_travel_search, null, false);
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    //////////////////////////////////////////////////////////////////////
    // OnKeywordActionListener Implementation
    //////////////////////////////////////////////////////////////////////

    @Override
    public void onActionSelected(KeywordType type) {
        Bundle params = new Bundle();
        AnalyticsTracker tracker = ((TravelJpApplication) activity.getApplication()).getTracker();

        // A type outside these three cases leaves params without a screen_name and keeps the
        // tracker's previous screen name. Both events are still sent below. A null type throws
        // here.
        switch (type) {
            case PICKUP_HOTEL: {
                String screenName = "dom_keyword_pickup_hotel";
                params.putString("screen_name", screenName);
                tracker.setScreenName(screenName);
                break;
            }
            case PICKUP_TOUR: {
                String screenName = "dom_keyword_pickup_tour";
                params.putString("screen_name", screenName);
                tracker.setScreenName(screenName);
                break;
            }
            case PICKUP_AIR: {
                String screenName = "dom_keyword_pickup_air";
                params.putString("screen_name", screenName);
                tracker.setScreenName(screenName);
                break;
            }
        }

        analytics.logEvent("screen_view", params);
        tracker.send(new AnalyticsEventBuilder().build());
    }

    //////////////////////////////////////////////////////////////////////
    // URL Action
    //////////////////////////////////////////////////////////////////////

    public static void openBrowser(DomTravelSearchFragment fragment, String browserType) {
        // Static and driven by the fragment's activity field, so it works only while the fragment
        // is attached. The browser type is the only extra passed.
        Intent intent = new Intent(fragment.activity, BrowserActivity.class);
        intent.putExtra("browser_type", browserType);
        fragment.activity.startActivity(intent);
    }
}
