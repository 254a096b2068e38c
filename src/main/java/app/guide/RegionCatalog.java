package app.guide;

import model.Area;
import android.content.Context;
import android.content.res.TypedArray;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jp.selraren.android.R;
import data.RegionLookup;

/**
 * Lookup tables loaded once from array resources in the constructor. Lookups afterwards only read
 * these collections.
 */
public final class RegionCatalog implements RegionLookup {

    public ArrayList regions;
    public HashMap<String, List<Area>> subRegions;
    public HashMap<String, List<Area>> prefectures;

    public RegionCatalog(Context context) {
        // Each entry names a string array laid out as {code, name}. An array with fewer than two
        // elements throws ArrayIndexOutOfBoundsException.
        TypedArray en = context.getResources().obtainTypedArray(R.array.array_region);
        regions = new ArrayList();
        for (int i = 0; i < en.length(); i++) {
            int resourceId = en.getResourceId(i, 0);
            String[] el = context.getResources().getStringArray(resourceId);
            Area r = new Area();
            r.code = el[0];
            r.name = el[1];
            regions.add(r);
        }
        en.recycle();
        // Each nested array starts with the parent entry; its code is the map key, the rest are children.
        en = context.getResources().obtainTypedArray(R.array.array_region_sub);
        subRegions = new HashMap();
        for(int i=0; i<en.length(); i++) {
            int resourceId = en.getResourceId(i, 0);
            TypedArray enSub = context.getResources().obtainTypedArray(resourceId);
            int countryResourceId = enSub.getResourceId(0, 0);
            String[] countryTuple = context.getResources().getStringArray(countryResourceId);
            String countryCode = countryTuple[0];
            List subRegionsOf = new ArrayList();
            for (int j= 1; j< enSub.length(); j++) {
                int subRegionId = enSub.getResourceId(j, 0);
                String[] subRegion = context.getResources().getStringArray(subRegionId);
                Area rcsub = new Area();
                rcsub.code = subRegion[0];
                rcsub.name = subRegion[1];
                subRegionsOf.add(rcsub);
            }
            // If two nested arrays share a parent code, the one read later replaces the earlier
            // list.
            subRegions.put(countryCode, subRegionsOf);
            enSub.recycle();
        }
        en.recycle();
        // Uses the same layout as array_region_sub: element 0 of each nested array is the parent,
        // and children start at index 1.
        en = context.getResources().obtainTypedArray(R.array.array_pref_sub);
        prefectures = new HashMap();
        for(int i=0; i<en.length(); i++) {
            int resourceId = en.getResourceId(i, 0);
            TypedArray enSub = context.getResources().obtainTypedArray(resourceId);
            int countryResourceId = enSub.getResourceId(0, 0);
            String[] countryTuple = context.getResources().getStringArray(countryResourceId);
            String countryCode = countryTuple[0];
            List prefecturesOf = new ArrayList();
            for (int j= 1; j< enSub.length(); j++) {
                int subRegionId = enSub.getResourceId(j, 0);
                String[] subRegion = context.getResources().getStringArray(subRegionId);
                Area rcSub = new Area();
                rcSub.code = subRegion[0];
                rcSub.name = subRegion[1];
                prefecturesOf.add(rcSub);
            }
            prefectures.put(countryCode, prefecturesOf);
            enSub.recycle();
        }
        en.recycle();
    }

    /**
     * Returns null when the country has no prefecture list or no entry matches. A null prefCode
     * throws NullPointerException once the country has at least one prefecture.
     */
    public final String findPrefectureName(String country, String prefCode) {
        if (prefectures.containsKey(country)) {
            for (Area pref : prefectures.get(country)) {
                if (prefCode.equals(pref.code)) {
                    return pref.name;
                }
            }
        }
        return null;
    }


    /**
     * Returns null when the country has no sub-region list or no code matches. A null area throws
     * once the list is non-empty.
     */
    public final String findSubRegionName(String country, String area) {
        if (subRegions.containsKey(country)) {
            for (Area region : subRegions.get(country)) {
                if (area.equals(region.code)) {
                    return region.name;
                }
            }
        }
        return null;
    }


    /**
     * Linear scan in resource order, so the first region with a matching code wins. Returns null
     * when none matches.
     */
    public final String findRegionName(String country) {
        for (Area region : (ArrayList<Area>) regions) {
            if (country.equals(region.code)) {
                return region.name;
            }
        }
        return null;
    }
}
