/*
 * Static info screen inflated from the layout given to the Fragment constructor; its Listener
 * declares no methods.
 */
package r6;

import androidx.fragment.app.Fragment;

import jp.selraren.android.R;

/**
 * <p>インフォメーション(アプリについて)フラグメント.</p>
 * InfoActivity の最初の画面.
 */
public class InfoFragment extends Fragment {

    /** 表示元アクティビティが実装する */
    public interface Listener {
    }

    public InfoFragment() {
        super(R.layout.fragment_info);
    }
}
