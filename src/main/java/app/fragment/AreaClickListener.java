/*
 * Forwards a tap to the area callback of GuideSearchFragment's static search listener.
 */
package app.fragment;

import android.view.View;

public final class AreaClickListener
  implements View.OnClickListener
{
  @Override
  public final void onClick(View view)
  {
    GuideSearchFragment.searchListener.onAreaClick();
  }
}
