/*
 * Lists the subRegions entries of one region by name, loading them from the application's region
 * catalog when the adapter is built. Rows are recycled through a holder kept in each row's tag.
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

public final class PrefAdapter extends ArrayAdapter<Area> {
    public LayoutInflater inflater;

    public PrefAdapter(Context context, String regionId) {
        super(context, 0);
        this.inflater = LayoutInflater.from(context);
        // The context must be a HostActivity of a TravelJpApplication, or these casts throw
        // ClassCastException.
        RegionCatalog regionCatalog = ((TravelJpApplication) ((HostActivity) context).getApplication()).regionCatalog;
        List<Area> list;
        // regionId must be a key of subRegions. For an unknown key, list stays null and
        // iterating it throws NullPointerException.
        if (regionCatalog.subRegions.containsKey(regionId)) {
            list = regionCatalog.subRegions.get(regionId);
        } else {
            list = null;
        }

        // Entries are added in the list's own order; an empty list gives an empty adapter.
        Iterator i = list.iterator();
        while (i.hasNext()) {
            Area area = (Area) i.next();
            this.add(area);
        }
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View view;
        PrefViewHolder holder;
        Area pref = this.getItem(position);
        // Inflates only when there is no row to reuse. A reused row already carries its holder in
        // its tag, so only the name is rebound.
        if (convertView == null) {
            view = this.inflater.inflate(R.layout.fragment_guide_pref_item, null, false);
            holder = new PrefViewHolder();
            holder.name = (TextView) view.findViewById(R.id.area_pref_name);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (PrefViewHolder) view.getTag();
        }
        holder.name.setText(pref.name);

        return view;
    }

    public static final class PrefViewHolder {
        public TextView name;
    }
}
