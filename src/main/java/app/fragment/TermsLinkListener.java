package app.fragment;

import android.content.Intent;
import android.view.View;

import jp.selraren.android.BrowserActivity;

/**
 * Shared stateless instance. The click opens the terms page and takes its host from
 * SettingFragment's static field.
 */
public final class TermsLinkListener
  implements View.OnClickListener
{
  public static final TermsLinkListener INSTANCE = new TermsLinkListener();
  
  @Override
  public final void onClick(View view)
  {
    // SettingFragment.hostActivity must already be set when the click arrives.
    Intent intent = new Intent(SettingFragment.hostActivity.getApplicationContext(), BrowserActivity.class);
    intent.putExtra("browser_type", "browser_type_terms");
    SettingFragment.hostActivity.startActivity(intent);
  }
}
