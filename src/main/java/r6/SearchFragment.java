/*
 * Lists the tour trip types from a string array and, on a tap, opens the search condition screen
 * with the matching integer as trip_type. Labels and values come from two parallel resource
 * arrays, so each position must mean the same entry in both.
 */
package r6;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import jp.selraren.android.R;
import jp.selraren.android.SearchConditionActivity;

/**
 * <p>国内ツアーの型別選択 (すべて・日帰り・宿泊付き・ビジネス・ファミリー).</p>
 * 選んだ旅行タイプ (trip_type) で検索条件画面を開く.
 */
public class SearchFragment extends androidx.fragment.app.ListFragment {

    /** ホスト画面のリスナー (通知するものはない) */
    public interface Listener {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_search, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setListAdapter(ArrayAdapter.createFromResource(requireContext(), R.array.tour_trip_type_labels,
                android.R.layout.simple_list_item_1));
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        Intent intent = new Intent(requireContext(), SearchConditionActivity.class);
        // The value array is read at the tapped position, so it must be at least as long as the
        // label array or this throws.
        intent.putExtra("trip_type", getResources().getIntArray(R.array.tour_trip_type_values)[position]);
        startActivity(intent);
    }
}
