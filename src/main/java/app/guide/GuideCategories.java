/*
 * Loads the guide category code and name pairs from app resources once, in resource order, and
 * looks up a category name by its code.
 */
package app.guide;

import model.CategoryEntry;
import android.content.Context;
import android.content.res.TypedArray;

import java.util.ArrayList;

import app.async.ErrorDialog;
import jp.selraren.android.R;

public final class GuideCategories {

    public ArrayList categories;

    public GuideCategories(Context context) {

        // Each item of the top array points to a string array with the code at index 0 and the
        // display name at index 1. An array with fewer than two items throws.
        TypedArray arrays = context.getResources().obtainTypedArray(R.array.guide_category_array);
        categories = new ArrayList();
        for (int i = 0; i < arrays.length(); i++) {
            int resourceId = arrays.getResourceId(i, 0);
            String[] categoryArray = context.getResources().getStringArray(resourceId);
            CategoryEntry categoryEntry = new CategoryEntry();
            categoryEntry.code = categoryArray[0];
            categoryEntry.name = categoryArray[1];
            categories.add(categoryEntry);
        }
        arrays.recycle();
    }

    /**
     * Scans linearly and returns the first matching name. A null, empty or unknown code gives
     * null.
     */
    public final String findCategoryName(String category) {
        if (ErrorDialog.isNullOrEmpty(category)) {
            return null;
        }
        for (CategoryEntry categoryEntry : (ArrayList<CategoryEntry>) categories) {
            if (category.equals(categoryEntry.code)) {
                return categoryEntry.name;
            }
        }
        return null;
    }
}
