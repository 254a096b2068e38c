/*
 * Fills the four text views of the detail layout from the public flight field when the view is
 * created: airline name with flight number, departure and arrival time, charge type name, and the
 * price through the flight_price string. flight must be set before onCreateView runs; a null value
 * throws there, and a fragment recreated by the system starts with it null.
 */
package fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import jp.selraren.android.R;
import model.Flight;

/**
 * <p>航空券 (1便の運賃) の詳細.</p>
 * ホスト画面が flight を設定してから表示する.
 */
public class TicketDetailFragment extends Fragment {

    /** 表示する便 */
    public Flight flight;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_air_company_ticket_detail, container, false);
        ((TextView) v.findViewById(R.id.ticket_air_company)).setText(flight.airCompanyName + " " + flight.flightNo);
        ((TextView) v.findViewById(R.id.ticket_time)).setText(flight.departureTime + " → " + flight.arrivalTime);
        ((TextView) v.findViewById(R.id.ticket_charge_type)).setText(flight.chargeTypeName);
        ((TextView) v.findViewById(R.id.ticket_price)).setText(getString(R.string.flight_price, flight.price));
        return v;
    }
}
