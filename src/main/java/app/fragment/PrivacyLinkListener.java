/*
 * Opens BrowserActivity with the privacy-policy browser type, using SettingFragment's static host,
 * so that host must already be attached.
 */
package app.fragment;

import android.content.Intent;
import android.view.View;

import jp.selraren.android.BrowserActivity;

public final class PrivacyLinkListener
  implements View.OnClickListener
{
  /**
   * One shared instance is enough because the listener keeps no state.
   */
  public static final PrivacyLinkListener INSTANCE = new PrivacyLinkListener();
  
  @Override
  public final void onClick(View view)
  {
    Intent intent = new Intent(SettingFragment.hostActivity.getApplicationContext(), BrowserActivity.class);
    intent.putExtra("browser_type", "browser_type_privacy_policy");
    SettingFragment.hostActivity.startActivity(intent);
  }
}
