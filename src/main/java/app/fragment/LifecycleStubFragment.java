package app.fragment;

import android.os.Bundle;

import androidx.fragment.app.r0;

/**
 * The overrides only set O to true, and a0 ignores outState.
 */
public class LifecycleStubFragment extends r0 {

    @Override
    public void Y() {
        this.O = true;
    }

    @Override
    public void Z() {
        this.O = true;
    }

    @Override
    public void a0(Bundle outState) {
    }
}
