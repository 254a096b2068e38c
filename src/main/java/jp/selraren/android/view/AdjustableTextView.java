/*
 * TextView that shrinks its text one pixel at a time during measuring until the text fits the
 * measured width, then measures again as a single line ending in an ellipsis. setTextThenAdjust
 * restores the size captured at construction before the next layout, so a shorter text can grow
 * back.
 */
package jp.selraren.android.view;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

public class AdjustableTextView extends AppCompatTextView {
    /**
     * Pixel size read once in the constructor; setTextThenAdjust returns to it.
     */
    public float originalTextSize;

    public AdjustableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.originalTextSize = this.getTextSize();
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        Paint textPaint = this.getPaint();
        int targetWidth = this.getMeasuredWidth();
        float textSize = this.getTextSize();

        // Shrink the paint's text size until the text fits the measured width
        while (targetWidth < textPaint.measureText(this.getText().toString()) && textSize >= 1.0f) {
            // Example: width 200 px with text measuring 230 px at 20 px; the loop steps to 19, 18
            // and so on until the text fits or the size passes below 1.
            textSize -= 1.0f;
            textPaint.setTextSize(textSize);
        }

        // textSize is in pixels, so the 5 pixel floor is set in pixels too
        if (textSize < 5.0f) {
            this.setTextSize(TypedValue.COMPLEX_UNIT_PX, 5.0f);
        }

        this.setSingleLine(true);
        this.setEllipsize(TextUtils.TruncateAt.END);
        // Measures again so the final size reflects the smaller paint, single-line mode and the
        // ellipsis.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setTextThenAdjust(CharSequence text) {
        this.setText(text);
        this.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.originalTextSize);
        // Triggers onMeasure, which shrinks again from the restored size if needed.
        this.requestLayout();
    }
}
