/*
 * Binds OptionListFragment to the hotel_type options and the hotelType field of the shared search
 * condition.
 */
package r6;

import jp.selraren.android.R;

/**
 * <p>宿泊施設タイプの選択 (検索条件の hotelType).</p>
 */
public class HotelTypeFragment extends OptionListFragment {

    public HotelTypeFragment() {
        super(R.layout.fragment_hotel_type, R.array.hotel_type);
    }

    @Override
    protected String getValue() {
        return searchCondition.hotelType;
    }

    @Override
    protected void setValue(String value) {
        searchCondition.hotelType = value;
    }
}
