package jp.selraren.android.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.q_2;

public class LoadingImageView extends q_2 {

    public LoadingImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
