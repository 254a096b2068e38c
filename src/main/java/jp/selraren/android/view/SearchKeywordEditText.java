/*
 * EditText that stores a SearchCallback through setCallback and getCallback; onKeyPreIme only
 * defers to the superclass, and the callback interface declares no methods, so the view adds no
 * behavior of its own beyond holding that reference.
 */
package jp.selraren.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

import androidx.appcompat.widget.AppCompatEditText;

public class SearchKeywordEditText extends AppCompatEditText {
    public SearchCallback callback;

    public SearchKeywordEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCallback(SearchCallback callback) {
        this.callback = callback;
    }

    public SearchCallback getCallback() {
        return callback;
    }

    @Override
    public final boolean onKeyPreIme(int keyCode, final KeyEvent event) {
        return super.onKeyPreIme(keyCode, event);
    }

    public interface SearchCallback {
    }

}
