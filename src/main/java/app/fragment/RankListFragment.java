/*
 * Shows a GuideRankAdapter list with a date text view. The adapter is created and set in
 * onCreateView. onStop detaches it, and every resume after the first reattaches it and asks it to
 * load. The first resume of an instance only sets loaded, so no load is requested then.
 */
package app.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.travel.guide.GuideRankAdapter;
import host.HostActivity;
import jp.selraren.android.R;

public class RankListFragment extends LifecycleStubFragment implements GuideRankAdapter.GuideHost {

    public GuideRankAdapter adapter;
    public TextView dateView;
    public int savedIndex;
    /**
     * False until the first onResume. Nothing here resets it, so a view rebuilt later still
     * triggers a load on its first resume.
     */
    public boolean loaded;
    /** 呼び出し元Activity(RankListActivity が設定) */
    public int callingActivity;
    /** 他画面に埋め込まれているか(RankListActivity が設定) */
    public boolean isEmbedded;

    //////////////////////////////////////////////////////////////////////
    // Activity Hook
    //////////////////////////////////////////////////////////////////////

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // From API 23 attach handling is left to the Context overload.
        if (Build.VERSION.SDK_INT > 22) {
            // API 23 以降は onAttach(Context context) で対応.
            return;
        }

        HostActivity host = (HostActivity) activity;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The first resume does not call loadBookmarks; every later resume does.
        if (loaded == false) {
            loaded = true;
        } else {
            // onStop で外したアダプタを戻す
            setListAdapter(adapter);
            adapter.loadBookmarks();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    //////////////////////////////////////////////////////////////////////
    // Fragment Lifecycle
    //////////////////////////////////////////////////////////////////////

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (context instanceof Activity) {
            HostActivity host = (HostActivity) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, as in the other fragments.
        View view = inflater.inflate(R.layout.fragment_rank_list, null, false);

        this.dateView = (TextView) view.findViewById(R.id.rank_date);

        // Created here, before any resume, so adapter is set when onResume calls loadBookmarks.
        this.adapter = new GuideRankAdapter(getContext(), this);
        setListAdapter(this.adapter);

        return view;
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        // Detached before super.onStop. onResume puts it back for every resume after the first.
        setListAdapter(null);
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
