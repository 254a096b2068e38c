/*
 * Departure variant of PlacePrefFragment that passes its layout and the type codes "depa" (whole
 * area) and "depp" (prefecture) to the base class. Each choice the base class reports goes to the
 * host's DepartureTripPrefListener unchanged.
 */
package r6;

import android.content.Context;

import jp.selraren.android.R;

/**
 * <p>出発地の選択: 地方 areaId の都道府県 (先頭は地方全域) (PlacePrefFragment).</p>
 * 地方全域は種別 "depa" と地方ID、都道府県は種別 "depp" と都道府県コードを onDepartureTripPrefSelected でホスト画面に知らせる.
 */
public class DepartureTripPrefFragment extends PlacePrefFragment {

    public interface DepartureTripPrefListener {
        void onDepartureTripPrefSelected(String type, String id, String name);
    }

    public DepartureTripPrefListener listener;

    public DepartureTripPrefFragment() {
        super(R.layout.fragment_departure_trip_pref, "depa", "depp");
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        listener = (DepartureTripPrefListener) context;
    }

    @Override
    protected void onPrefSelected(String type, String id, String name) {
        listener.onDepartureTripPrefSelected(type, id, name);
    }
}
