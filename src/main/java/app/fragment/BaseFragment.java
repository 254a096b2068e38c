/*
 * Base class for the fragments here: lifecycle callbacks pass straight to Fragment, and the
 * saved-state hook is emptied and sealed.
 */
package app.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

/**
 * Each override here only calls super, and onSaveInstanceState leaves outState untouched.
 */
public class BaseFragment extends Fragment {

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Final and empty, so subclasses cannot put their own values into the saved Bundle.
     */
    @Override
    public final void onSaveInstanceState(Bundle outState) {
    }
}
