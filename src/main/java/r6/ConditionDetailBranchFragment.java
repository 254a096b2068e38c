/*
 * Multi-choice list for one preference section that edits, in place, the items list handed in by
 * the host. onViewCreated finds the section index by matching resourceId against
 * ConditionDetailFragment.ROW_IDS and loads the option array at the same index. Each item's code
 * is the decimal row position of its option. resourceId and items must both be set before the view
 * is created.
 */
package r6;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;

import jp.selraren.android.R;
import w6.ConditionItem;

/**
 * <p>こだわり条件の1項目 (resourceId の行) の選択肢を複数選ぶ画面.</p>
 * items は検索条件のリストそのもので、チェックの付け外しをそのまま書き込む (コードは選択肢の位置).
 */
public class ConditionDetailBranchFragment extends androidx.fragment.app.ListFragment {

    public int resourceId;
    public ArrayList<ConditionItem> items;
    private String[] options;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_condition_detail_branch, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        int section = 0;
        // resourceId must be one of ROW_IDS; otherwise the loop runs past the end and throws
        // ArrayIndexOutOfBoundsException.
        while (ConditionDetailFragment.ROW_IDS[section] != resourceId) {
            section++;
        }
        options = getResources().getStringArray(ConditionDetailFragment.OPTION_ARRAYS[section]);
        setListAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_multiple_choice, options));
        getListView().setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        for (ConditionItem item : items) {
            // Codes are parsed back into positions, e.g. code "3" checks the fourth row; a
            // non-numeric code throws NumberFormatException.
            getListView().setItemChecked(Integer.parseInt(item.code), true);
        }
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        String code = String.valueOf(position);
        // Removing before re-adding keeps at most one item per code: a checked row is never
        // duplicated and an unchecked row is dropped. The list has already toggled the row before
        // this callback, so isItemChecked gives the new state.
        items.removeIf(item -> item.code.equals(code));
        if (l.isItemChecked(position)) {
            items.add(new ConditionItem(code, options[position]));
        }
    }
}
