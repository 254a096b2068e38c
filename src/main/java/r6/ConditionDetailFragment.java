/*
 * Menu of five preference sections, where each row shows the section name and a count the host
 * supplies through the five public count fields. Row IDs and option arrays are parallel static
 * arrays indexed by section; ConditionDetailBranchFragment uses them to find a section's options.
 * A row tap records the row's ID in resourceId and forwards it to the host. After changing counts,
 * the host calls updateCounts, which needs the inflated view.
 */
package r6;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import jp.selraren.android.R;

/**
 * <p>こだわり条件: 5つの項目 (特徴・旅行タイプ・食事条件・ホテルのこだわり・観光・レジャー) と選んだ件数.</p>
 * 項目をタップすると、その行のIDを resourceId に覚えて onConditionDetailSelected(resourceId) でホスト画面に知らせる.
 */
public class ConditionDetailFragment extends Fragment implements View.OnClickListener {

    /** 項目の行 */
    public static final int[] ROW_IDS = {R.id.condition_detail_layout_1, R.id.condition_detail_layout_2,
            R.id.condition_detail_layout_3, R.id.condition_detail_layout_4, R.id.condition_detail_layout_5};
    /** 項目ごとの選択肢 */
    public static final int[] OPTION_ARRAYS = {R.array.condition_chara, R.array.condition_trip_type,
            R.array.condition_meal, R.array.condition_room, R.array.condition_pr};

    public interface ConditionDetailListener {
        void onConditionDetailSelected(int resourceId);
    }

    public ConditionDetailListener listener;
    /**
     * Counts in section order; they appear on screen only when updateCounts runs.
     */
    public int charaNum, tripTypeNum, mealNum, rmNum, prNum;
    /** 最後にタップされた項目の行ID */
    public int resourceId;
    /**
     * Kept so updateCounts can reach the rows after onCreateView; it is null before then, so an
     * earlier call throws NullPointerException.
     */
    public View view;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        listener = (ConditionDetailListener) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_condition_detail, container, false);
        for (int id : ROW_IDS) {
            view.findViewById(id).setOnClickListener(this);
        }
        // Fills the rows from counts the host may have set before the view existed.
        updateCounts();
        return view;
    }

    @Override
    public void onClick(View v) {
        // Click listeners are set only on ROW_IDS rows, so resourceId is always one of them here.
        resourceId = v.getId();
        listener.onConditionDetailSelected(resourceId);
    }

    /** 件数の表示を更新する */
    public void updateCounts() {
        String[] sections = getResources().getStringArray(R.array.condition_detail_sections);
        // The order must match ROW_IDS and condition_detail_sections, so index i pairs a row with
        // its section name and its count.
        int[] counts = {charaNum, tripTypeNum, mealNum, rmNum, prNum};
        for (int i = 0; i < ROW_IDS.length; i++) {
            ((TextView) view.findViewById(ROW_IDS[i])).setText(getString(R.string.sc_count, sections[i], counts[i]));
        }
    }
}
