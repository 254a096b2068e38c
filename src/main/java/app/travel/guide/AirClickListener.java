/*
 * Handles taps on a popular-destination row's air button: it opens the keyword's air link through
 * PopularDestAdapter.openLink and does nothing when that link is empty.
 */
package app.travel.guide;

import android.view.View;

import keyword.KeywordType;
import jp.selraren.android.vo.PopularDestKeyword;

public final class AirClickListener implements View.OnClickListener {

    public final PopularDestAdapter adapter;
    public final PopularDestKeyword keyword;

    public AirClickListener(PopularDestAdapter adapter, PopularDestKeyword keyword) {
        this.adapter = adapter;
        this.keyword = keyword;
    }

    @Override
    public void onClick(View v) {
        //URLがない時は処理をしない
        if (keyword.getAirUri().isEmpty()) {
            return;
        }
        // The adapter is passed along so openLink can notify its listener and start the browser
        // from the adapter's context.
        PopularDestAdapter.openLink(adapter, keyword, KeywordType.PICKUP_AIR);
    }
}
