package app.fragment;

import android.content.Intent;
import android.view.View;

import jp.selraren.android.GuideSearchActivity;

public final class GuideSearchButtonListener
  implements View.OnClickListener
{
  public final GuideTopFragment2 fragment;
  
  public GuideSearchButtonListener(GuideTopFragment2 paramGuideTopFragment2)
  {
    this.fragment = paramGuideTopFragment2;
  }
  
  @Override
  public final void onClick(View paramView)
  {
    Intent intent = new Intent(this.fragment.activity.getApplicationContext(), GuideSearchActivity.class);
    // Request code 1 identifies this launch when the result comes back to the activity.
    this.fragment.activity.startActivityForResult(intent, 1);
  }
}
