/*
 * ImageView offering only the layout-inflation constructor and no behavior beyond
 * AppCompatImageView.
 */
package jp.selraren.android.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class LoadingImageView extends AppCompatImageView {

    public LoadingImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
