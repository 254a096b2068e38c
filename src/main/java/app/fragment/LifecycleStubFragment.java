package app.fragment;

import android.os.Bundle;

import androidx.fragment.app.ListFragment;

/**
 * The overrides only call super, and onSaveInstanceState ignores outState.
 */
public class LifecycleStubFragment extends ListFragment {

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    }
}
