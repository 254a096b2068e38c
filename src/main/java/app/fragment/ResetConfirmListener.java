/*
 * On OK, clears the search settings first so the refreshed label shows them emptied; the host must
 * be a GuideSearchActivity.
 */
package app.fragment;

import android.content.DialogInterface;

import jp.selraren.android.GuideSearchActivity;

public final class ResetConfirmListener
  implements DialogInterface.OnClickListener
{
  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    GuideSearchActivity activity = (GuideSearchActivity)GuideSearchFragment.hostActivity;
    activity.settings.clear();
    activity.refreshSearchLabel();
  }
}
