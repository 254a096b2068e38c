/*
 * Click listener that calls InternationalTravelSearchFragment.openBrowser with its owner and the
 * "browser_type_innt_air" type key on every tap.
 */
package app.fragment;

import android.view.View;

public final class IntAirClickListener implements View.OnClickListener {
    public final InternationalTravelSearchFragment owner;

    public IntAirClickListener(InternationalTravelSearchFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        InternationalTravelSearchFragment.openBrowser(this.owner, "browser_type_innt_air");
    }
}
