/*
 * Edits the lower and upper budget of the shared search condition with two spinners. Both spinners
 * use one label array and a parallel integer array, so spinner position i stands for values[i].
 * The stored values are found by binary search to preselect each spinner. On the done button the
 * selected positions are mapped back to values and written, then the host is told. The host
 * context must implement BudgetListener.
 */
package r6;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;

import java.util.Arrays;

import jp.selraren.android.R;
import w6.SearchCondition;

/**
 * <p>予算の選択: 下限と上限 (budget_values の円、0 = 指定なし).</p>
 * 「決定」で検索条件に書き込み、onBudgetClosed でホスト画面に知らせる.
 */
public class BudgetFragment extends Fragment {

    public interface BudgetListener {
        void onBudgetClosed();
    }

    public BudgetListener listener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        listener = (BudgetListener) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_budget, container, false);
        final SearchCondition condition = SearchCondition.instance;
        // Must be sorted ascending for binarySearch and match budget_labels in length and order,
        // since a position in one indexes the other.
        final int[] values = getResources().getIntArray(R.array.budget_values);
        final Spinner min = v.findViewById(R.id.budget_min);
        final Spinner max = v.findViewById(R.id.budget_max);
        min.setAdapter(ArrayAdapter.createFromResource(requireContext(), R.array.budget_labels,
                android.R.layout.simple_spinner_item));
        max.setAdapter(ArrayAdapter.createFromResource(requireContext(), R.array.budget_labels,
                android.R.layout.simple_spinner_item));
        // binarySearch returns a negative number when the stored value is not in values, and
        // Math.max turns that into position 0; e.g. values {0, 10000, 20000} and budgetMin 15000
        // give -3, so row 0 is selected.
        min.setSelection(Math.max(0, Arrays.binarySearch(values, condition.budgetMin)));
        max.setSelection(Math.max(0, Arrays.binarySearch(values, condition.budgetMax)));
        // The condition changes only here; moving the spinners and leaving without pressing done
        // writes nothing.
        v.findViewById(R.id.budget_done).setOnClickListener(b -> {
            condition.budgetMin = values[min.getSelectedItemPosition()];
            condition.budgetMax = values[max.getSelectedItemPosition()];
            listener.onBudgetClosed();
        });
        return v;
    }
}
