/*
 * Hosts the app-information screen in one fragment container. It starts with the info fragment and
 * pushes its layout id onto a stack of layout ids. The up arrow is routed to onBackPressed, which
 * reads the top of the stack to decide what to close. With the info layout on top it falls to the
 * default branch and finishes the activity, and with a null or empty stack back does nothing.
 */
package jp.selraren.android;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.fragment.app.FragmentManager;

import java.util.Stack;

import host.HostActivity;

import helper.FragmentTransactions;

import r6.DisclaimerFragment;
import r6.InfoFragment;

/**
 * インフォーメーションアクティビティ
 */
public class InfoActivity extends HostActivity implements
    InfoFragment.Listener {
    
    /** バックスタック */
    public Stack<Integer> backStack;
    /** アクションバー */
    public androidx.appcompat.app.ActionBar actionBar;
    /** フラグメントマネージャ */
    public FragmentManager fragmentManager;
    /** 情報フラグメント */
    public InfoFragment infoFragment;
    /** 免責フラグメント */
    public DisclaimerFragment disclaimerFragment;
    
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.activity_main);

        // Created before any push; onBackPressed treats a null or empty stack as nothing to go
        // back to.
        backStack = new Stack<Integer>();
        
        fragmentManager = getSupportFragmentManager();
        
        infoFragment = new InfoFragment();
        
        androidx.fragment.app.FragmentTransaction transaction = FragmentTransactions.begin(fragmentManager,
                R.anim.cross_fade_open,
                R.anim.cross_fade_close);
        // replace clears the container, leaving the info fragment as the only fragment in it at
        // start-up.
        transaction.replace(R.id.fragment_body, infoFragment);
        transaction.commit();
        
        // set add fragment tag
        backStack.push(R.layout.fragment_info);
        
        // アクションバー
        actionBar = getSupportActionBar();
        // The title is fixed and nothing in this class changes it.
        actionBar.setTitle("サンプルアプリとは");
        actionBar.setDisplayHomeAsUpEnabled(true);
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
        switch (item.getItemId()) {
            case android.R.id.home:
                // The up arrow behaves exactly like the back key.
                onBackPressed();
                return true;
        }
        
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onBackPressed() {
        // A null or empty stack makes back a no-op, so the activity stays open.
        if (backStack == null || backStack.size() == 0)
            return;
        
        // This class pushes only the info layout, so after onCreate the top entry matches none of
        // the listed cases and reaches the default branch.
        switch (backStack.peek()) {
            case R.layout.fragment_flight_disclaimer:
                if (backStack == null || backStack.size() == 0)
                    return;
                
                // 遷移アニメーション
                    androidx.fragment.app.FragmentTransaction flightDisclaimerTransaction =
                            fragmentManager.beginTransaction();
                    flightDisclaimerTransaction.setCustomAnimations(0, R.anim.shrink_from_left);
                    flightDisclaimerTransaction.remove(null);

                // 対象フラグメントが null のため続行できない
                    throw new NullPointerException();
            case R.layout.fragment_notification_setting:
                if (backStack == null || backStack.size() == 0)
                    return;
                
                // 遷移アニメーション
                    androidx.fragment.app.FragmentTransaction notificationTransaction =
                            fragmentManager.beginTransaction();
                    notificationTransaction.setCustomAnimations(0, R.anim.shrink_from_left);
                    notificationTransaction.remove(null);

                // 対象フラグメントが null のため続行できない
                    throw new NullPointerException();
            case R.layout.fragment_private_policy:
                if (backStack == null || backStack.size() == 0)
                    return;
                
                // 遷移アニメーション
                    androidx.fragment.app.FragmentTransaction policyTransaction =
                            fragmentManager.beginTransaction();
                    policyTransaction.setCustomAnimations(0, R.anim.shrink_from_left);
                    policyTransaction.remove(null);

                // 対象フラグメントが null のため続行できない
                    throw new NullPointerException();
            case R.layout.fragment_disclaimer:
                if (backStack == null || backStack.size() == 0)
                    return;
                
                // 遷移アニメーション
                    androidx.fragment.app.FragmentTransaction disclaimerTransaction =
                            FragmentTransactions.begin(fragmentManager, 0, R.anim.shrink_from_left);
                    disclaimerTransaction.remove(disclaimerFragment);
                    disclaimerTransaction.commit();

                    androidx.fragment.app.FragmentTransaction showTransaction =
                            fragmentManager.beginTransaction();
                    showTransaction.setCustomAnimations(R.anim.grow_from_left, 0);
                    showTransaction.show(null);

                // 対象フラグメントが null のため続行できない
                    throw new NullPointerException();
            default:
                // Reached for any layout id not listed above, including the info screen's, and
                // closes the activity.
                finish();
        }
    }
}
