/*
 * Result list for domestic tours, backed by a TourListAdapter created once per fragment instance.
 * The adapter is created and loaded in onCreate, before any view exists, and attached in
 * onViewCreated, so a recreated view reuses the loaded data. A tap is resolved through the
 * adapter's item at that position and handed to the host. Only onTourSelected among the Listener
 * methods is called here.
 */
package r6;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import jp.selraren.android.R;
import w6.Tour;

/**
 * <p>国内ツアーの検索結果一覧.</p>
 * 検索条件 (SearchCondition.instance) に合うツアーを listAdapter が読み込んで並べ、タップされたツアーを
 * ホスト画面の Listener.onTourSelected に渡す.
 */
public class ListFragment extends androidx.fragment.app.ListFragment {

    /** ホスト画面が実装する */
    public interface Listener {
        void onTourSelected(Tour tour);

        void onCloseRequested();

        void onBackRequested();

        void onRefreshRequested();
    }

    public Listener listener;

    /** 一覧のアダプタ (refresh: 再描画, reload: 再検索) */
    public TourListAdapter listAdapter;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.listener = (Listener) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requireActivity succeeds here because onCreate follows onAttach.
        this.listAdapter = new TourListAdapter(requireActivity());
        this.listAdapter.reload();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_result_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Attached again each time a view is created; the adapter lives as long as the fragment,
        // not the view.
        setListAdapter(this.listAdapter);
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        // position indexes the adapter directly, since no header rows are added here.
        this.listener.onTourSelected(this.listAdapter.getItem(position));
    }
}
