/*
 * Turns a tapped row into a prefecture selection, passing the static region id and the row's area
 * code to the static listener.
 */
package app.fragment;

import android.view.View;
import android.widget.AdapterView;

import model.Area;

public final class PrefectureItemClickListener
  implements AdapterView.OnItemClickListener
{
  @Override
  public final void onItemClick(AdapterView<?> parent, View view, int position, long id)
  {
    // Reads the static adapter set by newInstance, the same one shown in the list.
    Area area = PrefectureSelectFragment.prefectureAdapter.getItem(position);
    PrefectureSelectFragment.PrefectureSelectListener listener = PrefectureSelectFragment.prefectureListener;
    listener.onPrefectureSelected(PrefectureSelectFragment.selectedRegionId, area.code);
  }
}
