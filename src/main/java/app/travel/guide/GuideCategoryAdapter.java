/*
 * Lists guide categories by name, taking them from the application's category cache. Rows are
 * recycled through a view holder kept in each row's tag.
 */
package app.travel.guide;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import host.HostActivity;
import jp.selraren.android.R;
import jp.selraren.android.TravelJpApplication;
import model.CategoryEntry;

/**
 * Categories are copied from the application's guideCategories once, at construction. Later changes to
 * that cache do not show up here.
 */
public final class GuideCategoryAdapter extends ArrayAdapter<CategoryEntry> {
    public LayoutInflater inflater;

    public GuideCategoryAdapter(Context context) {
        super(context, 0);
        this.inflater = LayoutInflater.from(context);
        // The context must be a HostActivity of a TravelJpApplication, and categories must be an
        // ArrayList, or these casts throw ClassCastException.
        ArrayList<CategoryEntry> categories = (ArrayList<CategoryEntry>) ((TravelJpApplication) ((HostActivity) context).getApplication()).guideCategories.categories;
        for (CategoryEntry category : categories) {
            add(category);
        }
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View v;
        CategoryViewHolder holder;
        CategoryEntry category = getItem(position);
        // A new row is inflated only when there is none to reuse. A reused row already carries its
        // holder, so only the name is rebound.
        if (convertView == null) {
            v = this.inflater.inflate(R.layout.fragment_guide_category_item, null, false);
            holder = new CategoryViewHolder();
            holder.name = (TextView) v.findViewById(R.id.guide_category_name);
            v.setTag(holder);
        } else {
            v = convertView;
            holder = (CategoryViewHolder) v.getTag();
        }
        holder.name.setText(category.name);
        return v;
    }

    public static final class CategoryViewHolder {
        public TextView name;
    }
}
