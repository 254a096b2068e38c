/*
 * Base activity whose handleBackStack pops one entry from the support fragment back stack when any
 * exist, returning true only when an entry was actually popped.
 */
package host;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

/**
 * <p>アプリの各画面の基底アクティビティ.</p>
 * フラグメントはこのクラスを通して自分の画面(アクティビティ)を参照する.
 */
public class HostActivity extends AppCompatActivity {

    /**
     * フラグメントのバックスタックがあれば1つ戻す.
     * @return 戻した場合true
     */
    public boolean handleBackStack() {
        FragmentManager fm = getSupportFragmentManager();
        if (fm.getBackStackEntryCount() > 0) {
            fm.popBackStack();
            return true;
        }
        return false;
    }
}
