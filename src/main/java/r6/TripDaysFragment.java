/*
 * An option list bound to the tripDays field of the shared search condition: the base class reads
 * the current value through getValue and stores the picked one through setValue.
 */
package r6;

import jp.selraren.android.R;

/**
 * <p>旅行日数の選択 (検索条件の tripDays).</p>
 */
public class TripDaysFragment extends OptionListFragment {

    public TripDaysFragment() {
        super(R.layout.fragment_trip_days, R.array.trip_days_type);
    }

    @Override
    protected String getValue() {
        return searchCondition.tripDays;
    }

    @Override
    protected void setValue(String value) {
        searchCondition.tripDays = value;
    }
}
