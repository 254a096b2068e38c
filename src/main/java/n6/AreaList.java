/*
 * Builds one tour region from its ID: the constructor finds the ID's position in tour_area_ids,
 * takes the region at that same position from the application's RegionCatalog, then looks up its
 * prefectures by region code. The static helpers return the ID array, the catalog's region list
 * and the region names.
 */
package n6;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.guide.RegionCatalog;
import jp.selraren.android.R;
import jp.selraren.android.TravelJpApplication;
import model.Area;

/**
 * <p>ツアー検索の地方 (HOKKAIDO, TOHOKU, ...) とその都道府県.</p>
 * 地方の名前と都道府県はアプリの RegionCatalog (array_region / array_region_sub) から読む.
 * tour_area_ids は array_region と同じ順の地方IDである.
 */
public class AreaList {

    /** 地方ID */
    public String areaId;
    /** 地方名 */
    public String areaName;
    /** 都道府県 ({コード, 名前}。コード "0" は地方全域) */
    public List<Area> prefectures;

    public AreaList(Context context, String areaId) {
        this.areaId = areaId;
        RegionCatalog catalog = ((TravelJpApplication) context.getApplicationContext()).regionCatalog;
        // The ID must appear in tour_area_ids; an unknown one gives index -1, which the list get
        // below rejects with an exception.
        int index = Arrays.asList(areaIds(context)).indexOf(areaId);
        Area region = (Area) catalog.regions.get(index);
        this.areaName = region.name;
        // Prefectures are keyed by the catalog region code, not by areaId, so this depends on both
        // arrays sharing the same order.
        this.prefectures = catalog.subRegions.get(region.code);
    }

    /** 地方IDの一覧 */
    public static String[] areaIds(Context context) {
        return context.getResources().getStringArray(R.array.tour_area_ids);
    }

    /** 地方の一覧 (areaIds と同じ順) */
    @SuppressWarnings("unchecked")
    public static List<Area> areas(Context context) {
        return ((TravelJpApplication) context.getApplicationContext()).regionCatalog.regions;
    }

    /** 名前の一覧 */
    public static List<String> names(List<Area> areas) {
        List<String> names = new ArrayList<>();
        for (Area area : areas) {
            names.add(area.name);
        }
        return names;
    }
}
