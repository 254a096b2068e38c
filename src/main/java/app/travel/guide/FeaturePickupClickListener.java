/*
 * Opens BrowserActivity for a tapped feature pickup. The pickup's URI and title are passed as the
 * "browser_specify_url" and "browser_specify_title" extras, and the activity is started from the
 * adapter's context.
 */
package app.travel.guide;

import android.content.Intent;
import android.view.View;

import jp.selraren.android.BrowserActivity;
import jp.selraren.android.vo.TravelFeaturePickup;

/*
 * フィーチャーピックアップアイテムのクリックを処理する。
 */
public final class FeaturePickupClickListener implements View.OnClickListener {
    public final FeaturePickupAdapter adapter;
    public final TravelFeaturePickup pickup;

    public FeaturePickupClickListener(FeaturePickupAdapter adapter, TravelFeaturePickup pickup) {
        this.adapter = adapter;
        this.pickup = pickup;
    }


    @Override
    public void onClick(View v) {
        // The context comes from the adapter given at construction, so this listener depends on
        // that adapter's context still being usable when the tap happens.
        Intent intent = new Intent(adapter.context, BrowserActivity.class);

        intent.putExtra("browser_specify_url", pickup.getUri());
        intent.putExtra("browser_specify_title", pickup.getTitle());
        adapter.context.startActivity(intent);
    }
}
