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
 * <p>目的地の選択: 「指定なし」と地方の一覧.</p>
 * 地方を選ぶと onDestinationAreaSelected (都道府県の選択へ)、「指定なし」は onDestinationSelected をホスト画面に知らせる.
 */
public class DestinationFragment extends androidx.fragment.app.ListFragment {

    public interface DestinationListener {
        void onDestinationSelected(String type, String id, String name);

        void onDestinationAreaSelected(String id, String name);
    }

    public DestinationListener listener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        listener = (DestinationListener) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_destination, container, false);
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
            listener.onDestinationSelected("", "", "");
        } else {
            listener.onDestinationAreaSelected(AreaList.areaIds(requireContext())[position - 1],
                    AreaList.areas(requireContext()).get(position - 1).name);
        }
    }
}
