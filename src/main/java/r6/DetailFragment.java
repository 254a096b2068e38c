/*
 * Read-only tour detail page that copies fields of the Tour into text views when the view is
 * created. The host must set tour before then. It is read only once, so a later change is not
 * shown until the view is created again.
 */
package r6;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import jp.selraren.android.R;
import w6.Tour;

/**
 * <p>国内ツアーの詳細.</p>
 * ホスト画面が tour を設定してから表示する.
 */
public class DetailFragment extends Fragment {

    /** 表示するツアー */
    public Tour tour;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The place, period and price lines go through format strings, so their wording and the
        // order of the arguments are set in the string resources.
        View v = inflater.inflate(R.layout.fragment_result_detail, container, false);
        ((TextView) v.findViewById(R.id.tour_title)).setText(tour.title);
        ((TextView) v.findViewById(R.id.tour_company)).setText(tour.companyName);
        ((TextView) v.findViewById(R.id.tour_place)).setText(getString(R.string.tour_place, tour.departurePlaceName, tour.destinationName));
        ((TextView) v.findViewById(R.id.tour_period)).setText(getString(R.string.tour_period, tour.departureFrom, tour.departureTo, tour.days));
        ((TextView) v.findViewById(R.id.tour_price)).setText(getString(R.string.tour_price, tour.price));
        ((TextView) v.findViewById(R.id.tour_description)).setText(tour.description);
        return v;
    }
}
