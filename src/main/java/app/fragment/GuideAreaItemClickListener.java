package app.fragment;

import android.view.View;
import android.widget.AdapterView;

import model.Area;

public final class GuideAreaItemClickListener
  implements AdapterView.OnItemClickListener
{
  public final GuideAreaFragment2 fragment;
  
  public GuideAreaItemClickListener(GuideAreaFragment2 paramGuideAreaFragment2)
  {
    this.fragment = paramGuideAreaFragment2;
  }
  
  @Override
  public final void onItemClick(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong)
  {
    // The tapped position is used directly as the adapter index.
    Area area = (Area)this.fragment.areaAdapter.getItem(paramInt);
    GuideAreaFragment2.AreaSelectListener listener = GuideAreaFragment2.areaListener;
    // Sends the static prefecture name and area key along with the tapped item's key. Both statics
    // must be set before the list is shown.
    listener.onMidAreaSelected(GuideAreaFragment2.prefectureName, GuideAreaFragment2.areaKey, area.code);
  }
}
