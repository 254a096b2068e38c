package drawable;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

/**
 * A BitmapDrawable that counts the views showing it (RecyclingImageView updates displayCount
 * and hasBeenDisplayed) and recycles its bitmap once it has been shown and no view shows it any more.
 */
public class RecyclableDrawable extends BitmapDrawable {

    public int displayCount = 0;
    public boolean hasBeenDisplayed = false;

    public RecyclableDrawable(Resources res, Bitmap bitmap) {
        super(res, bitmap);
    }

    public synchronized void maybeRecycle() {
        Bitmap bitmap = getBitmap();
        if (displayCount <= 0 && hasBeenDisplayed && bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }
}
