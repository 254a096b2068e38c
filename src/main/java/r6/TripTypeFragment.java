/*
 * An option list bound to the tourType field of the shared search condition: the base class reads
 * the current value through getValue and stores the picked one through setValue.
 */
package r6;

import jp.selraren.android.R;

/**
 * <p>ツアータイプの選択 (検索条件の tourType).</p>
 */
public class TripTypeFragment extends OptionListFragment {

    public TripTypeFragment() {
        super(R.layout.fragment_trip_type, R.array.tour_type);
    }

    @Override
    protected String getValue() {
        return searchCondition.tourType;
    }

    @Override
    protected void setValue(String value) {
        searchCondition.tourType = value;
    }
}
