/*
 * Click listener that calls InternationalTravelSearchFragment.openBrowser with its owner and the
 * "browser_type_int_feature_pickup" type key on every tap.
 */
package app.fragment;

import android.view.View;

public final class IntFeaturePickupClickListener implements View.OnClickListener {
    public final InternationalTravelSearchFragment owner;

    public IntFeaturePickupClickListener(InternationalTravelSearchFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        InternationalTravelSearchFragment.openBrowser(this.owner, "browser_type_int_feature_pickup");
    }
}
