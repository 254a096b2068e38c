package app.fragment;

import android.view.View;
import android.widget.AdapterView;

import model.Area;

public final class GuideAreaItemClickListener
  implements AdapterView.OnItemClickListener
{
  public final GuideMidAreaFragment fragment;
  
  public GuideAreaItemClickListener(GuideMidAreaFragment fragment)
  {
    this.fragment = fragment;
  }
  
  @Override
  public final void onItemClick(AdapterView<?> parent, View view, int position, long id)
  {
    // The tapped position is used directly as the adapter index.
    Area area = this.fragment.areaAdapter.getItem(position);
    GuideMidAreaFragment.AreaSelectListener listener = GuideMidAreaFragment.areaListener;
    // Sends the static region and prefecture ids along with the tapped item's code. Both statics
    // must be set before the list is shown.
    listener.onMidAreaSelected(GuideMidAreaFragment.regionId, GuideMidAreaFragment.prefId, area.code);
  }
}
