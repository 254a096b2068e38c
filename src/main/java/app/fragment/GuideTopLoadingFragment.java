package app.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.firebase.analytics.FirebaseAnalytics;

import host.HostActivity;
import jp.selraren.android.R;

/**
 * Only shows the loading layout. activity comes from whichever onAttach overload assigns it.
 */
public class GuideTopLoadingFragment extends BaseFragment {

    public HostActivity activity;

    public GuideTopLoadingFragment() {
        // Required empty public constructor
        new Handler();
    }

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);

        // API 22以下のみここで代入
        if (Build.VERSION.SDK_INT > 22) {
            return;
        }
        this.activity = (HostActivity) activity;
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);

        if (context instanceof Activity) {
            this.activity = (HostActivity) context;
        }
    }

    @Override
    public final void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        // activity must already be set by onAttach before onCreate runs.
        FirebaseAnalytics.getInstance(this.activity);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstance) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_guide_top_loading, null, false);

        return rootView;
    }
}
