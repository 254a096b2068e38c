package r6;

import android.content.Context;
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
 * <p>出発地の選択: 「指定なし」と地方の一覧.</p>
 * 地方を選ぶと onDepartureAreaSelected (都道府県の選択へ)、「指定なし」は onDeparturePlaceSelected をホスト画面に知らせる.
 */
public class DeparturePlaceFragment extends androidx.fragment.app.ListFragment {

    public interface DeparturePlaceListener {
        void onDeparturePlaceSelected(String type, String id, String name);

        void onDepartureAreaSelected(String id, String name);
    }

    public DeparturePlaceListener listener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        listener = (DeparturePlaceListener) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_departure_place, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        List<String> names = AreaList.names(AreaList.areas(requireContext()));
        names.add(0, getString(R.string.sc_not_specified));
        setListAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1, names));
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        if (position == 0) {
            listener.onDeparturePlaceSelected("", "", "");
        } else {
            listener.onDepartureAreaSelected(AreaList.areaIds(requireContext())[position - 1],
                    AreaList.areas(requireContext()).get(position - 1).name);
        }
    }
}
