/*
 * A horizontal LinearLayout that paints over its tab children: onDraw draws a bar under the tab at
 * selectedPosition, sliding it toward the next tab in proportion to selectionOffset, then a short
 * vertical line after every tab but the last. Colours come from defaultTabColorizer and are cycled
 * by tab index through colorAt; customTabColorizer is held but not read here. Setting
 * selectedPosition or selectionOffset does not redraw by itself, so the view must be invalidated
 * afterwards.
 */
package jp.selraren.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Tab row of SlidingTabLayout / FlightResultSlidingTabLayout. It holds one view per page and draws the
 * selection indicator under the selected tab (moved towards the next tab by selectionOffset) and the
 * dividers between tabs.
 */
public class SlidingTabStrip extends LinearLayout {

    /** Each tab layout declares its own (empty) TabColorizer, so any of them is kept here. */
    public Object customTabColorizer;
    public final SimpleTabColorizer defaultTabColorizer;
    public int selectedPosition;
    public float selectionOffset;

    public final Paint indicatorPaint;
    public final Paint dividerPaint;
    public final int indicatorThickness;
    public final int dividerThickness;

    public SlidingTabStrip(Context context) {
        super(context);
        // LinearLayout skips onDraw by default, so without this neither the indicator nor the
        // dividers would appear.
        setWillNotDraw(false);

        float density = getResources().getDisplayMetrics().density;
        // Pixel sizes from dp: at density 2.0 the indicator is 6 px and the divider 2 px; the int
        // cast truncates, so density 0.75 gives 2 px and 0 px.
        indicatorThickness = (int) (3 * density);
        dividerThickness = (int) (1 * density);

        defaultTabColorizer = new SimpleTabColorizer();
        defaultTabColorizer.indicatorColors = new int[] {0xFF33B5E5};
        defaultTabColorizer.dividerColors = new int[] {0x20000000};

        indicatorPaint = new Paint();
        dividerPaint = new Paint();
        dividerPaint.setStrokeWidth(dividerThickness);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        final int height = getHeight();
        final int childCount = getChildCount();
        if (childCount == 0) {
            return;
        }

        // 選択中タブの下線(スクロール中は次のタブとの間を補間)
        if (selectedPosition >= 0 && selectedPosition < childCount) {
            View selectedTitle = getChildAt(selectedPosition);
            int left = selectedTitle.getLeft();
            int right = selectedTitle.getRight();
            if (selectionOffset > 0f && selectedPosition < (childCount - 1)) {
                View nextTitle = getChildAt(selectedPosition + 1);
                // Linear blend between the two tabs: with selectionOffset 0.25, current left 0 and
                // next left 200, the bar starts at 0.25*200 + 0.75*0 = 50.
                left = (int) (selectionOffset * nextTitle.getLeft() + (1.0f - selectionOffset) * left);
                right = (int) (selectionOffset * nextTitle.getRight() + (1.0f - selectionOffset) * right);
            }
            indicatorPaint.setColor(colorAt(defaultTabColorizer.indicatorColors, selectedPosition));
            canvas.drawRect(left, height - indicatorThickness, right, height, indicatorPaint);
        }

        // タブ間の区切り線
        int dividerHeight = height / 2;
        // Dividers are half the strip height and vertically centred, e.g. height 48 gives a line
        // from y 12 to y 36.
        int top = (height - dividerHeight) / 2;
        for (int i = 0; i < childCount - 1; i++) {
            View child = getChildAt(i);
            dividerPaint.setColor(colorAt(defaultTabColorizer.dividerColors, i));
            canvas.drawLine(child.getRight(), top, child.getRight(), top + dividerHeight, dividerPaint);
        }
    }

    private static int colorAt(int[] colors, int position) {
        if (colors == null || colors.length == 0) {
            return 0;
        }
        // Indices wrap around the array, so one colour serves every tab; a null or empty array
        // yields 0, a fully transparent colour.
        return colors[position % colors.length];
    }

    /**
     * Colours used when no custom colorizer is set.
     */
    public static final class SimpleTabColorizer {
        public int[] indicatorColors;
        public int[] dividerColors;
    }
}
