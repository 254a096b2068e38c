package app.fragment;

import android.content.Intent;
import android.view.View;

import jp.selraren.android.GuideSearchActivity;

public final class GuideSearchButtonListener
  implements View.OnClickListener
{
  public final GuideTopPagerFragment fragment;
  
  public GuideSearchButtonListener(GuideTopPagerFragment fragment)
  {
    this.fragment = fragment;
  }
  
  @Override
  public final void onClick(View view)
  {
    Intent intent = new Intent(this.fragment.activity.getApplicationContext(), GuideSearchActivity.class);
    // Request code 1 identifies this launch when the result comes back to the activity.
    this.fragment.activity.startActivityForResult(intent, 1);
  }
}
