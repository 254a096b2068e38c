/*
 * Shows the prefectures of one region as a plain text list and reports the tapped row to a
 * subclass through onPrefSelected. The host must set areaId, areaName and areaList before the view
 * is created, because onViewCreated builds the adapter from areaList.prefectures and clicks index
 * into that same list. Each subclass fixes the layout and the two type strings through the
 * constructor.
 */
package r6;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import model.Area;
import n6.AreaList;

/**
 * <p>出発地・目的地の選択で共通の画面: 地方 areaId の都道府県 (先頭は地方全域).</p>
 * 地方全域は種別 areaType と地方ID、都道府県は種別 prefType と都道府県コードを onPrefSelected に渡す.
 * 画面のレイアウト、種別とホスト画面への知らせ方はサブクラス (DepartureTripPrefFragment, DestinationTripPrefFragment) が決める.
 */
public abstract class PlacePrefFragment extends androidx.fragment.app.ListFragment {

    public String areaId;
    public String areaName;
    public AreaList areaList;

    private final int layoutId;
    private final String areaType;
    private final String prefType;

    protected PlacePrefFragment(int layoutId, String areaType, String prefType) {
        this.layoutId = layoutId;
        this.areaType = areaType;
        this.prefType = prefType;
    }

    /** 地方全域か都道府県が選ばれた */
    protected abstract void onPrefSelected(String type, String id, String name);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(layoutId, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Rows are taken from areaList.prefectures in order, so a list position is also the index
        // used in onListItemClick.
        setListAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1,
                AreaList.names(areaList.prefectures)));
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        Area pref = areaList.prefectures.get(position);
        // A code of "0" marks the whole-region entry, which reports the region's own id and name
        // with areaType instead of the entry's own code.
        if ("0".equals(pref.code)) {
            onPrefSelected(areaType, areaId, areaName);
        } else {
            onPrefSelected(prefType, pref.code, pref.name);
        }
    }
}
