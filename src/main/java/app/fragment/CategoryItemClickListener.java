/*
 * Forwards a tap on a category list row to the shared category listener, passing the adapter item
 * at the tapped position.
 */
package app.fragment;

import android.view.View;
import android.widget.AdapterView;

public final class CategoryItemClickListener
        implements AdapterView.OnItemClickListener
{
  @Override
  public final void onItemClick(AdapterView<?> parent, View view, int position, long id)
  {
    GuideCategoryFragment.listener.onCategorySelected(GuideCategoryFragment.adapter.getItem(position));
  }
}
