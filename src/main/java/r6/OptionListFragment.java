/*
 * Base for single-choice option screens that store the choice as a string in the shared search
 * condition. A subclass passes a layout and a string-array resource and maps getValue and setValue
 * to one condition field. indexOf turns a stored value back into a row index by parsing the digits
 * after its last underscore. It is used both to preselect the row and, through label, to show a
 * value's text elsewhere.
 */
package r6;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import w6.SearchCondition;

/**
 * <p>検索条件の1項目を選択肢から1つ選ぶ画面 (ツアータイプ・旅行日数・交通機関・宿泊施設タイプ・決済方法).</p>
 * 選択肢は文字列配列 options で、0番目は「指定なし」(値 "")、n番目の値は "配列名_n" である
 * (例 trip_days_type_3)。選ぶと検索条件に書き込む。画面は戻るボタンで閉じる.
 */
public abstract class OptionListFragment extends androidx.fragment.app.ListFragment {

    /**
     * Read when the fragment is constructed, so it keeps the instance that existed at that moment.
     */
    public final SearchCondition searchCondition = SearchCondition.instance;
    private final int layoutId;
    private final int optionsId;

    protected OptionListFragment(int layoutId, int optionsId) {
        this.layoutId = layoutId;
        this.optionsId = optionsId;
    }

    /** 検索条件の現在の値 */
    protected abstract String getValue();

    /** 検索条件に値を書き込む */
    protected abstract void setValue(String value);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(layoutId, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setListAdapter(ArrayAdapter.createFromResource(requireContext(), optionsId,
                android.R.layout.simple_list_item_single_choice));
        getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // Preselects the row for the stored value; an empty or null value selects row 0.
        getListView().setItemChecked(indexOf(getValue()), true);
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        // getResourceEntryName gives the bare array name, e.g. "hotel_type" for
        // R.array.hotel_type, so tapping row 2 stores "hotel_type_2".
        setValue(position == 0 ? "" : getResources().getResourceEntryName(optionsId) + "_" + position);
    }

    private static int indexOf(String value) {
        // Only the suffix counts. lastIndexOf gives -1 when there is no underscore, so the whole
        // string is parsed, and a non-numeric suffix throws NumberFormatException.
        return value == null || value.isEmpty() ? 0 : Integer.parseInt(value.substring(value.lastIndexOf('_') + 1));
    }

    /** 値の表示名 */
    public static String label(Resources resources, int optionsId, String value) {
        // An index beyond the array's length throws ArrayIndexOutOfBoundsException.
        return resources.getStringArray(optionsId)[indexOf(value)];
    }
}
