package app.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.m_2;

/**
 * Each override here only sets O to true, and a0 leaves outState untouched.
 */
public class BaseFragment extends m_2 {

    @Override
    public void O(Activity activity) {
        this.O = true;
    }

    @Override
    public void P(Context context) {
        super.P(context);
    }

    @Override
    public void Y() {
        this.O = true;
    }

    @Override
    public void Z() {
        this.O = true;
    }

    @Override
    public final void a0(Bundle outState) {
    }
}
