/*
 * Holds the region hierarchy read from app resources. It keeps a flat list of regions and two maps
 * from a parent code to its child areas. The constructor loads everything eagerly in a fixed
 * order: regions, then sub-regions, then prefecture areas. Each lookup then searches these
 * in-memory lists linearly by code, and returns null when nothing matches.
 */
package app.guide;

import model.Area;
import android.content.Context;
import android.content.res.TypedArray;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jp.selraren.android.R;
import data.RegionLookup;

public final class RegionCatalog implements RegionLookup {

    public ArrayList regions;
    public HashMap<String, List<Area>> subRegions;
    public HashMap<String, List<Area>> prefectures;

    public RegionCatalog(Context context) {
        TypedArray arrays = context.getResources().obtainTypedArray(R.array.array_region);
        // Each referenced string array holds the code at index 0 and the name at index 1, like the
        // category resources.
        regions = new ArrayList();
        for (int i = 0; i < arrays.length(); i++) {
            int resourceId = arrays.getResourceId(i, 0);
            String[] regionTuple = context.getResources().getStringArray(resourceId);
            Area region = new Area();
            region.code = regionTuple[0];
            region.name = regionTuple[1];
            regions.add(region);
        }
        arrays.recycle();
        // Each nested array starts with the parent entry; its code is the map key, the rest are children.
        arrays = context.getResources().obtainTypedArray(R.array.array_region_sub);
        subRegions = new HashMap();
        for(int i=0; i<arrays.length(); i++) {
            int resourceId = arrays.getResourceId(i, 0);
            TypedArray group = context.getResources().obtainTypedArray(resourceId);
            int parentResourceId = group.getResourceId(0, 0);
            String[] parent = context.getResources().getStringArray(parentResourceId);
            String parentCode = parent[0];
            List children = new ArrayList();
            for (int j= 1; j< group.length(); j++) {
                int childResourceId = group.getResourceId(j, 0);
                String[] childTuple = context.getResources().getStringArray(childResourceId);
                Area child = new Area();
                child.code = childTuple[0];
                child.name = childTuple[1];
                children.add(child);
            }
            // If a parent code appears in two groups, only the children of the later group are
            // kept.
            subRegions.put(parentCode, children);
            // Each nested TypedArray is recycled as soon as its children are read; the outer array
            // is recycled only after the loop, because its ids are still needed.
            group.recycle();
        }
        arrays.recycle();
        // Uses the same group layout as the sub-region arrays. This map is keyed by the code that
        // findPrefectureName receives as prefCode.
        arrays = context.getResources().obtainTypedArray(R.array.array_pref_sub);
        prefectures = new HashMap();
        for(int i=0; i<arrays.length(); i++) {
            int resourceId = arrays.getResourceId(i, 0);
            TypedArray group = context.getResources().obtainTypedArray(resourceId);
            int parentResourceId = group.getResourceId(0, 0);
            String[] parent = context.getResources().getStringArray(parentResourceId);
            String parentCode = parent[0];
            List children = new ArrayList();
            for (int j= 1; j< group.length(); j++) {
                int childResourceId = group.getResourceId(j, 0);
                String[] childTuple = context.getResources().getStringArray(childResourceId);
                Area child = new Area();
                child.code = childTuple[0];
                child.name = childTuple[1];
                children.add(child);
            }
            prefectures.put(parentCode, children);
            group.recycle();
        }
        arrays.recycle();
    }

    /**
     * Returns null when the prefecture has no area list or no entry matches. A null areaCode
     * throws NullPointerException once the prefecture has at least one area.
     */
    public final String findPrefectureName(String prefCode, String areaCode) {
        if (prefectures.containsKey(prefCode)) {
            for (Area area : prefectures.get(prefCode)) {
                if (areaCode.equals(area.code)) {
                    return area.name;
                }
            }
        }
        return null;
    }


    /**
     * Returns null when the region has no sub-region list or no code matches. A null prefCode
     * throws once the list is non-empty.
     */
    public final String findSubRegionName(String regionCode, String prefCode) {
        if (subRegions.containsKey(regionCode)) {
            for (Area area : subRegions.get(regionCode)) {
                if (prefCode.equals(area.code)) {
                    return area.name;
                }
            }
        }
        return null;
    }


    /**
     * Scans every region in resource order and returns the first name whose code matches, or null
     * for an unknown code. A null regionCode throws NullPointerException whenever at least one
     * region is loaded.
     */
    public final String findRegionName(String regionCode) {
        for (Area region : (ArrayList<Area>) regions) {
            if (regionCode.equals(region.code)) {
                return region.name;
            }
        }
        return null;
    }
}
