/*
 * Click listener that calls DomTravelSearchFragment.openBrowser with its owner and the
 * "browser_type_dom_hotel" type key on every tap.
 */
package app.fragment;

import android.view.View;

public final class DomHotelClickListener implements View.OnClickListener {
    public final DomTravelSearchFragment owner;

    public DomHotelClickListener(DomTravelSearchFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        DomTravelSearchFragment.openBrowser(this.owner, "browser_type_dom_hotel");
    }
}
