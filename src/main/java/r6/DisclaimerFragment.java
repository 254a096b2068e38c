/*
 * Static disclaimer screen; the layout ID passed to the Fragment constructor is inflated without
 * an onCreateView override.
 */
package r6;

import androidx.fragment.app.Fragment;

import jp.selraren.android.R;

/**
 * <p>免責事項フラグメント.</p>
 */
public class DisclaimerFragment extends Fragment {

    public DisclaimerFragment() {
        super(R.layout.fragment_disclaimer);
    }
}
