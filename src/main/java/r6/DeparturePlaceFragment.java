/*
 * Departure-place variant of PlaceAreaFragment: it supplies its layout and forwards the base
 * class's two callbacks to the host's DeparturePlaceListener, with an area's id and name going on
 * to the prefecture step.
 */
package r6;

import android.content.Context;

import jp.selraren.android.R;

/**
 * <p>出発地の選択: 「指定なし」と地方の一覧 (PlaceAreaFragment).</p>
 * 地方を選ぶと onDepartureAreaSelected (都道府県の選択へ)、「指定なし」は onDeparturePlaceSelected をホスト画面に知らせる.
 */
public class DeparturePlaceFragment extends PlaceAreaFragment {

    public interface DeparturePlaceListener {
        void onDeparturePlaceSelected(String type, String id, String name);

        void onDepartureAreaSelected(String id, String name);
    }

    public DeparturePlaceListener listener;

    public DeparturePlaceFragment() {
        super(R.layout.fragment_departure_place);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        listener = (DeparturePlaceListener) context;
    }

    @Override
    protected void onNotSpecified() {
        // Empty strings in type, id and name mean no departure place is chosen.
        listener.onDeparturePlaceSelected("", "", "");
    }

    @Override
    protected void onAreaSelected(String id, String name) {
        listener.onDepartureAreaSelected(id, name);
    }
}
