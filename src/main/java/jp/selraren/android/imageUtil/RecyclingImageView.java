package jp.selraren.android.imageUtil;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import drawable.RecyclableDrawable;

/**
 * A RecyclingImageView is a ImageView replacement that cleans up after itself
 * after it is detached from the window, for example during activity destruction
 * or orientation changes. When it's used in a
 * {@link android.widget.ListView} or {@link android.widget.GridView} that
 * requires the ImageView to be recycled, RecyclingImageView can be used to free
 * up the bitmap resources.
 * 
 * {@link RecyclingImageView} clears any reference to its last-set Drawable when
 * its detached from the window and tells a {@link RecyclableDrawable} whether
 * it is still being displayed.
 */
public class RecyclingImageView extends AppCompatImageView {

    /**
     * @param drawable Drawable that is about to be shown.
     * @param isDisplayed True if the drawable will be show on screen.
     */
    public static void setDrawableInUse(Drawable drawable, boolean isDisplayed) {
        // A null drawable matches neither branch, so clearing or replacing an empty view changes
        // no counts.
        if (drawable instanceof RecyclableDrawable) {
            RecyclableDrawable recyclableDrawable = (RecyclableDrawable) drawable;

            // Update the display count
            synchronized (recyclableDrawable) {
                if (isDisplayed) {
                    recyclableDrawable.displayCount++;
                    recyclableDrawable.hasBeenDisplayed = true;
                } else {
                    recyclableDrawable.displayCount--;
                }
            }

            // Try to recycle it if it's not loaded in any other view.
            recyclableDrawable.maybeRecycle();
        }
        else if (drawable instanceof LayerDrawable) {
            // Check all layers too.
            LayerDrawable layerDrawable = (LayerDrawable) drawable;
            // Each layer is counted on its own, so a recyclable drawable inside a layered one is
            // tracked like a directly set one.
            for (int i = 0, z = layerDrawable.getNumberOfLayers(); i < z; i++) {
                setDrawableInUse(layerDrawable.getDrawable(i), isDisplayed);
            }
        }
    }

    public RecyclingImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * When the {@link RecyclingImageView} is detached from the window, call the
     * {@link #setImageDrawable(Drawable)} with null parameter. The
     * Drawable currently showing will be released.
     */
    @Override
    public final void onDetachedFromWindow() {
        // Setting null lowers the current drawable's display count, so a detached view no longer
        // keeps it in use.
        setImageDrawable(null);
        super.onDetachedFromWindow();
    }

    /**
     * The new drawable is counted before the old one is released. If the same drawable is set
     * again, its count goes up and then down instead of briefly reaching zero, where maybeRecycle
     * could act on an image still on screen.
     */
    @Override
    public void setImageDrawable(Drawable drawable) {
        // Keep hold of previous Drawable
        final Drawable previousDrawable = getDrawable();

        // Call super to set new Drawable
        super.setImageDrawable(drawable);

        // Notify new Drawable that it is being displayed
        setDrawableInUse(drawable, true);

        // Notify old Drawable so it is no longer being displayed
        setDrawableInUse(previousDrawable, false);
    }
}
