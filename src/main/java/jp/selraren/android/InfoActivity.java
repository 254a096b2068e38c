package jp.selraren.android;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.fragment.app.c0_2;

import java.util.Stack;

import m6.BaseActivity;

import r6.DisclaimerFragment;
import r6.InfoFragment;

/**
 * インフォーメーションアクティビティ
 */
public class InfoActivity extends BaseActivity implements
    InfoFragment.Listener {
    
    /** バックスタック */
    public Stack<Integer> backStack;
    /** アクションバー */
    public d.a_2 actionBar;
    /** フラグメントマネージャ */
    public c0_2 fragmentManager;
    /** 情報フラグメント */
    public InfoFragment infoFragment;
    /** 免責フラグメント */
    public DisclaimerFragment disclaimerFragment;
    
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.activity_main);

        // backStack holds the layout id of the screen on top. The info screen pushed below is the
        // bottom entry.
        backStack = new Stack<Integer>();
        
        fragmentManager = (c0_2) r0();
        
        infoFragment = new InfoFragment();
        
        androidx.fragment.app.a_2 transaction = androidx.appcompat.widget.c0_2.d(fragmentManager,
                R.anim.cross_fade_open,
                R.anim.cross_fade_close);
        transaction.d(R.id.fragment_body, infoFragment);
        transaction.h();
        
        // set add fragment tag
        backStack.push(R.layout.fragment_info);
        
        // アクションバー
        actionBar = v0();
        actionBar.d("サンプルアプリとは");
        actionBar.a(true);
    }

    @Override
    public final void onResume() {
        super.onResume();
    }

    @Override
    public final void onPause() {
        super.onPause();
    }
    
    /** アクションバーアイテムクリック処理 */
    @Override
    public final boolean onOptionsItemSelected(final MenuItem item) {
        // The home button reuses onBackPressed so both paths follow the stack.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onBackPressed() {
        // Back does nothing while the stack is empty.
        if (backStack == null || backStack.size() == 0)
            return;
        
        // Only the top entry is read. Every listed case except the default depends on that entry
        // having been pushed elsewhere in the activity.
        switch (backStack.peek()) {
            case R.layout.fragment_flight_disclaimer:
                if (backStack == null || backStack.size() == 0)
                    return;
                
                // 遷移アニメーション
                    androidx.fragment.app.a_2 flightDisclaimerTransaction =
                            new androidx.fragment.app.a_2(fragmentManager);
                    flightDisclaimerTransaction.e(0, R.anim.shrink_from_left);
                    flightDisclaimerTransaction.p(null);

                // 対象フラグメントが null のため続行できない
                    throw new NullPointerException();
            case R.layout.fragment_notification_setting:
                if (backStack == null || backStack.size() == 0)
                    return;
                
                // 遷移アニメーション
                    androidx.fragment.app.a_2 notificationTransaction =
                            new androidx.fragment.app.a_2(fragmentManager);
                    notificationTransaction.e(0, R.anim.shrink_from_left);
                    notificationTransaction.p(null);

                // 対象フラグメントが null のため続行できない
                    throw new NullPointerException();
            case R.layout.fragment_private_policy:
                if (backStack == null || backStack.size() == 0)
                    return;
                
                // 遷移アニメーション
                    androidx.fragment.app.a_2 policyTransaction =
                            new androidx.fragment.app.a_2(fragmentManager);
                    policyTransaction.e(0, R.anim.shrink_from_left);
                    policyTransaction.p(null);

                // 対象フラグメントが null のため続行できない
                    throw new NullPointerException();
            case R.layout.fragment_disclaimer:
                if (backStack == null || backStack.size() == 0)
                    return;
                
                // 遷移アニメーション
                    androidx.fragment.app.a_2 disclaimerTransaction =
                            androidx.appcompat.widget.c0_2.d(fragmentManager, 0, R.anim.shrink_from_left);
                    disclaimerTransaction.p(disclaimerFragment);
                    disclaimerTransaction.h();

                    androidx.fragment.app.a_2 showTransaction =
                            new androidx.fragment.app.a_2(fragmentManager);
                    showTransaction.e(R.anim.grow_from_left, 0);
                    showTransaction.r(null);

                // 対象フラグメントが null のため続行できない
                    throw new NullPointerException();
            // Reached when the info screen, or any unlisted id, is on top, so back from it closes
            // the activity.
            default:
                finish();
        }
    }
}
