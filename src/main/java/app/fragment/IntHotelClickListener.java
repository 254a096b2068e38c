/*
 * Click listener that calls InternationalTravelSearchFragment.openBrowser with its owner and the
 * "browser_type_int_hotel" type key on every tap.
 */
package app.fragment;

import android.view.View;

public final class IntHotelClickListener implements View.OnClickListener {
    public final InternationalTravelSearchFragment owner;

    public IntHotelClickListener(InternationalTravelSearchFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        InternationalTravelSearchFragment.openBrowser(this.owner, "browser_type_int_hotel");
    }
}
