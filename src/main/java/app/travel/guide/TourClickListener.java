/*
 * Handles taps on a popular-destination row's tour button, holding the adapter and keyword given
 * to it by onBindViewHolder.
 */
package app.travel.guide;

import android.view.View;

import keyword.KeywordType;
import jp.selraren.android.vo.PopularDestKeyword;

/**
 * ツアーボタンのクリックリスナ。
 *
 * ツアーのURLがある時だけ、親の [PopularDestAdapter] の [PopularDestAdapter.openLink] を呼び出します。
 */
public final class TourClickListener implements View.OnClickListener {

    public final PopularDestAdapter adapter;
    public final PopularDestKeyword keyword;

    public TourClickListener(PopularDestAdapter adapter, PopularDestKeyword keyword) {
        this.adapter = adapter;
        this.keyword = keyword;
    }
    @Override
    public void onClick(View v) {
        //URLがない時は処理をしない
        if (keyword.getTourUri().isEmpty()) {
            return;
        }
        // Passing the adapter lets openLink notify its listener and start BrowserActivity from the
        // adapter's context.
        PopularDestAdapter.openLink(adapter, keyword, KeywordType.PICKUP_TOUR);
    }
}
