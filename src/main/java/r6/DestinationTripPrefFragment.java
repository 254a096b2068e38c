package r6;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import jp.selraren.android.R;
import model.Area;
import n6.AreaList;

/**
 * <p>目的地の選択: 地方 areaId の都道府県 (先頭は地方全域).</p>
 * 地方全域は種別 "dista" と地方ID、都道府県は種別 "distp" と都道府県コードを onDestinationTripPrefSelected でホスト画面に知らせる.
 */
public class DestinationTripPrefFragment extends androidx.fragment.app.ListFragment {

    public interface DestinationTripPrefListener {
        void onDestinationTripPrefSelected(String type, String id, String name);
    }

    public DestinationTripPrefListener listener;
    public String areaId;
    public String areaName;
    public AreaList areaList;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        listener = (DestinationTripPrefListener) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_destination_trip_pref, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setListAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1,
                AreaList.names(areaList.prefectures)));
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        Area pref = areaList.prefectures.get(position);
        if ("0".equals(pref.code)) {
            listener.onDestinationTripPrefSelected("dista", areaId, areaName);
        } else {
            listener.onDestinationTripPrefSelected("distp", pref.code, pref.name);
        }
    }
}
