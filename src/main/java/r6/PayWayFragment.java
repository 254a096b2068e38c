package r6;

import jp.selraren.android.R;

/**
 * <p>決済方法の選択 (検索条件の payWay).</p>
 */
public class PayWayFragment extends OptionListFragment {

    /**
     * Binds OptionListFragment to the pay_way_type options and the payWay field of the shared
     * search condition.
     */
    public PayWayFragment() {
        super(R.layout.fragment_pay_way, R.array.pay_way_type);
    }

    @Override
    protected String getValue() {
        return searchCondition.payWay;
    }

    @Override
    protected void setValue(String value) {
        searchCondition.payWay = value;
    }
}
