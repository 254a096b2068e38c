/*
 * Starts InfoActivity under Robolectric and checks three things: its body container holds a
 * visible InfoFragment, the action bar carries the expected title, and a single back press
 * finishes the activity.
 */
package jp.selraren.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import r6.InfoFragment;

@RunWith(RobolectricTestRunner.class)
public class InfoActivityTest {

    @Test
    public void showsTheInfoFragmentAndBackCloses() {
        InfoActivity a = Robolectric.buildActivity(InfoActivity.class).setup().get();
        Fragment f = a.getSupportFragmentManager().findFragmentById(R.id.fragment_body);
        assertTrue(f instanceof InfoFragment && f.isVisible());
        assertEquals("サンプルアプリとは", a.getSupportActionBar().getTitle());
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }
}
