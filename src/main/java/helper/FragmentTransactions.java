/*
 * Starts a transaction on the given manager with enter and exit animation resources already set;
 * the caller still adds its operations and commits it.
 */
package helper;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

/**
 * <p>アニメーション付きのフラグメントトランザクションを開始する.</p>
 */
public final class FragmentTransactions {

    private FragmentTransactions() {
    }

    public static FragmentTransaction begin(FragmentManager fm, int enter, int exit) {
        return fm.beginTransaction().setCustomAnimations(enter, exit);
    }
}
