package app.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import java.util.Objects;

import jp.selraren.android.TravelJpApplication;
import x2.d_2;
import x2.f_2;

/**
 * Opens the group company's site from the settings screen.
 */
public final class CompanyLinkClickListener
        implements View.OnClickListener
{
    public final SettingFragment fragment;

    public CompanyLinkClickListener(SettingFragment paramSettingFragment)
    {
        fragment = paramSettingFragment;
    }

    /**
     * Sends the "info_vrg" screen view before opening the site, so the event goes out even if no
     * app can handle the link.
     */
    @Override
    public final void onClick(View paramView)
    {
        // Throws NullPointerException at once if no fragment was given.
        Objects.requireNonNull(fragment);
        Bundle bundle = new Bundle();
        bundle.putString("screen_name", "info_vrg");
        fragment.analytics.logEvent("screen_view", bundle);
        f_2 tracker = ((TravelJpApplication)SettingFragment.hostActivity.getApplication()).getSettings();
        tracker.n("info_vrg");
        tracker.f(new d_2().a());
        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("https://www.holdings.example"));
        SettingFragment.hostActivity.startActivity(intent);
    }
}
