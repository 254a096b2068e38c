/*
 * An option list bound to the transportation field of the shared search condition: the base class
 * reads the current value through getValue and stores the picked one through setValue.
 */
package r6;

import jp.selraren.android.R;

/**
 * <p>交通機関の選択 (検索条件の transportation).</p>
 */
public class TransportationFragment extends OptionListFragment {

    public TransportationFragment() {
        super(R.layout.fragment_transportation, R.array.transportation_type);
    }

    @Override
    protected String getValue() {
        return searchCondition.transportation;
    }

    @Override
    protected void setValue(String value) {
        searchCondition.transportation = value;
    }
}
