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

    /**
     * 戻るボタン押下時、フラグメントのバックスタックがあれば1つ戻す.
     * @return 戻した場合true
     */
    public boolean handleBackPressed() {
        return handleBackStack();
    }

    /**
     * 表示中のフラグメントを1つ取り除く(バックスタックから戻す).
     * @return 取り除いた場合true
     */
    public boolean removeFragment() {
        return handleBackStack();
    }
}
