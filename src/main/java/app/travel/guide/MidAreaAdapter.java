/*
 * Lists the areas of one prefecture by name, loading them from the application's region catalog
 * when the adapter is built. Rows are recycled through a holder kept in each row's tag.
 */
package app.travel.guide;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.Iterator;
import java.util.List;

import host.HostActivity;
import jp.selraren.android.R;
import jp.selraren.android.TravelJpApplication;
import model.Area;
import app.guide.RegionCatalog;

public final class MidAreaAdapter extends ArrayAdapter<Area> {
    public LayoutInflater inflater;

    public MidAreaAdapter(Context context, String prefId) {
        super(context, 0);
        this.inflater = LayoutInflater.from(context);
        // The context must be a HostActivity of a TravelJpApplication, or these casts throw
        // ClassCastException.
        RegionCatalog regionCatalog = ((TravelJpApplication) ((HostActivity) context).getApplication()).regionCatalog;

        List<Area> list;
        // prefId must be a key of prefectures. For an unknown key, list stays null and iterating
        // it throws NullPointerException.
        if (regionCatalog.prefectures.containsKey(prefId)) {
            list = regionCatalog.prefectures.get(prefId);
        } else {
            list = null;
        }

        // Areas are added in the list's own order; an empty list gives an empty adapter.
        Iterator i = list.iterator();
        while (i.hasNext()) {
            Area area = (Area) i.next();
            this.add(area);
        }
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View v;
        MidAreaViewHolder holder;
        Area area = this.getItem(position);
        // Inflates only when there is no row to reuse. A reused row already carries its holder in
        // its tag, so only the name is rebound.
        if (convertView == null) {
            v = this.inflater.inflate(R.layout.fragment_guide_mid_area_item, null, false);
            holder = new MidAreaViewHolder();
            holder.name = (TextView) v.findViewById(R.id.area_mid_area_name);
            v.setTag(holder);
        } else {
            v = convertView;
            holder = (MidAreaViewHolder) v.getTag();
        }

        holder.name.setText(area.name);
        return v;
    }

    public static final class MidAreaViewHolder {
        public TextView name;
    }
}
