/*
 * Destination variant of PlacePrefFragment that passes its layout and the type codes "dista"
 * (whole area) and "distp" (prefecture) to the base class. Each choice the base class reports goes
 * to the host's DestinationTripPrefListener unchanged.
 */
package r6;

import android.content.Context;

import jp.selraren.android.R;

/**
 * <p>目的地の選択: 地方 areaId の都道府県 (先頭は地方全域) (PlacePrefFragment).</p>
 * 地方全域は種別 "dista" と地方ID、都道府県は種別 "distp" と都道府県コードを onDestinationTripPrefSelected でホスト画面に知らせる.
 */
public class DestinationTripPrefFragment extends PlacePrefFragment {

    public interface DestinationTripPrefListener {
        void onDestinationTripPrefSelected(String type, String id, String name);
    }

    public DestinationTripPrefListener listener;

    public DestinationTripPrefFragment() {
        super(R.layout.fragment_destination_trip_pref, "dista", "distp");
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        listener = (DestinationTripPrefListener) context;
    }

    @Override
    protected void onPrefSelected(String type, String id, String name) {
        listener.onDestinationTripPrefSelected(type, id, name);
    }
}
