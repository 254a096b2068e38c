/*
 * Shared base for the departure and destination area lists: row 0 is "not specified" and rows 1 to
 * n are the areas from AreaList. The subclass supplies the layout and receives either
 * onNotSpecified or onAreaSelected. The base only maps a tapped position to one of those two
 * calls.
 */
package r6;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.List;

import jp.selraren.android.R;
import n6.AreaList;

/**
 * <p>出発地・目的地の選択で共通の画面: 「指定なし」と地方の一覧.</p>
 * 地方を選ぶと onAreaSelected (都道府県の選択へ)、「指定なし」は onNotSpecified を呼ぶ.
 * 画面のレイアウトとホスト画面への知らせ方はサブクラス (DeparturePlaceFragment, DestinationFragment) が決める.
 */
public abstract class PlaceAreaFragment extends androidx.fragment.app.ListFragment {

    private final int layoutId;

    protected PlaceAreaFragment(int layoutId) {
        this.layoutId = layoutId;
    }

    /** 「指定なし」が選ばれた */
    protected abstract void onNotSpecified();

    /** 地方が選ばれた */
    protected abstract void onAreaSelected(String id, String name);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(layoutId, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        List<String> names = AreaList.names(AreaList.areas(requireContext()));
        // Inserting at index 0 moves every area down one row, which onListItemClick undoes with
        // position - 1.
        names.add(0, getString(R.string.sc_not_specified));
        setListAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1, names));
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        if (position == 0) {
            onNotSpecified();
        } else {
            // Example: row 3 selects areaIds[2] and areas.get(2).name, so both lists must be in
            // the order of the names shown; they are fetched again on each tap.
            onAreaSelected(AreaList.areaIds(requireContext())[position - 1],
                    AreaList.areas(requireContext()).get(position - 1).name);
        }
    }
}
