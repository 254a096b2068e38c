package app.model;

import java.util.ArrayList;

/**
 * <p>タイムラインAPIの1ページ分.</p>
 */
public final class TimelineResult {

    /** このページの項目. 0件ならページの終わり */
    public ArrayList<TimelineItem> items = new ArrayList<TimelineItem>();
    /** サーバーが返した全件数 */
    public int count;
}
