/*
 * Stores articles the user saves in the local GUIDE table and returns the saved list, newest
 * first. It is also the object every response handler holds, providing optStringOrNull and the
 * application's region lookup. saveArticle writes one row with the current time in milliseconds as
 * UPDATEDATE. loadArticles reads every row ordered by that time and turns the stored milliseconds
 * back into a Calendar.
 */
package app.guide;

import app.model.Article;
import android.app.Application;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import jp.selraren.android.TravelJpApplication;
import jp.selraren.android.util.IOUtil;
import app.repository.AppRepository;
import data.RegionLookup;

public final class GuideDatabase extends CachedApiBase implements AppRepository {

    public final Context appContext;
    public final RegionLookup regionLookup;

    public GuideDatabase(Context context) {
        super(context);
        this.appContext = context;
        // Both casts require the context passed in to be the application instance itself. An
        // Activity context, for example, throws ClassCastException here.
        this.regionLookup = ((TravelJpApplication) (Application) context).regionCatalog;
    }


    public final void saveArticle(Article article) {
        // A null article is ignored without any error.
        if (article == null) {
            return;
        }
        SQLiteDatabase wdb = getWritableDatabase();
        try {
            wdb.beginTransaction();
            // The twenty placeholders bind in the same order as the column list. Adding a column
            // means updating both lists and the select in loadArticles. If the insert throws,
            // endTransaction rolls it back.
            wdb.execSQL("INSERT INTO GUIDE(ARTICLE_ID, TITLE, ARTICLE_URL, THUMBNAIL_IMAGE_URL, M_IMAGE_URL, READ_TEXT, REGION_ID, PREF_ID, USER_NAME, GUIDE_AREA, UPDATEDATE, APPROVAL_DATE, ARTICLE_KIND,REGION_JP, PREF_JP, AREA_JP, SMALLAREA_JP, DISPLAY_AREA_JP, TERMINAL_AREA_JP, PROFILE_IMAGE)VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)", new Object[]{article.id, article.title, article.url, article.thumbnailImage, article.mImage, article.readText, article.regionId, article.prefId, article.userName, article.guideArea, Long.valueOf(Calendar.getInstance().getTimeInMillis()), article.approvalDate, article.articleKind, article.regionJp, article.prefJp, article.areaJp, article.smallareaJp, article.displayAreaJp, article.terminalAreaJp, article.profileImage});
            wdb.setTransactionSuccessful();
        } finally {
            wdb.endTransaction();
        }
    }

    public final List<Article> loadArticles() {
        Cursor cursor = null;
        SQLiteDatabase rdb = getReadableDatabase();
        try {
            rdb.beginTransaction();
            // The column order here fixes the cursor indexes read below; for example, index 10 is
            // UPDATEDATE and index 19 is PROFILE_IMAGE.
            cursor = rdb.rawQuery("SELECT ARTICLE_ID, TITLE, ARTICLE_URL, THUMBNAIL_IMAGE_URL, M_IMAGE_URL,READ_TEXT, REGION_ID, PREF_ID, USER_NAME, GUIDE_AREA, UPDATEDATE, APPROVAL_DATE, ARTICLE_KIND, REGION_JP, PREF_JP, AREA_JP, SMALLAREA_JP, DISPLAY_AREA_JP, TERMINAL_AREA_JP, PROFILE_IMAGE FROM GUIDE ORDER BY UPDATEDATE DESC", null);
            List<Article> articles = new ArrayList<>();
            while (cursor.moveToNext()) {
                Article article = new Article();
                article.id = cursor.getString(0);
                article.title = cursor.getString(1);
                article.url = cursor.getString(2);
                article.thumbnailImage = cursor.getString(3);
                article.mImage = cursor.getString(4);
                article.readText = cursor.getString(5);
                article.regionId = cursor.getString(6);
                article.prefId = cursor.getString(7);
                article.userName = cursor.getString(8);
                article.guideArea = cursor.getString(9);
                long longTimeMillis = cursor.getLong(10);
                // Android's getLong returns 0 for a SQL NULL, so a row without a stored time
                // leaves updateDate null.
                if (longTimeMillis != 0) {
                    Calendar updateDate = Calendar.getInstance();
                    updateDate.setTimeInMillis(longTimeMillis);
                    article.updateDate = updateDate;
                }
                article.approvalDate = cursor.getString(11);
                article.articleKind = cursor.getString(12);
                article.regionJp = cursor.getString(13);
                article.prefJp = cursor.getString(14);
                article.areaJp = cursor.getString(15);
                article.smallareaJp = cursor.getString(16);
                article.displayAreaJp = cursor.getString(17);
                article.terminalAreaJp = cursor.getString(18);
                article.profileImage = cursor.getString(19);
                articles.add(article);
            }
            return articles;
        } finally {
            // Runs even when reading throws, so the transaction is always ended and the cursor
            // closed after the list is built.
            rdb.endTransaction();
            IOUtil.closeCursor(cursor);
        }
    }
}
