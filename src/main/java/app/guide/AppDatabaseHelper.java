/*
 * Builds and migrates the app's SQLite schema, currently at version 5, from SQL scripts bundled in
 * the assets folder. onCreate runs the full create script, and onUpgrade chooses one script for
 * the old version that takes the schema straight to version 5. Both methods read the whole script,
 * split it on semicolons and trim each piece. They execute the non-empty pieces inside one
 * transaction, so if any statement fails, none of them is applied.
 */
package app.guide;

import app.log.Logger;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.IOException;

import app.async.ErrorDialog;
import jp.selraren.android.util.IOUtil;
import exception.ApiException;

public class AppDatabaseHelper extends SQLiteOpenHelper implements Closeable {

    public static final String DB_TAG = AppDatabaseHelper.class.getSimpleName();

    public final Context context;

    public AppDatabaseHelper(Context context) {
        // Version 5 has to match the create script and the target of every upgrade script. Raising
        // this number makes existing installs go through onUpgrade.
        super(context, "htljpprt.db", null, 5);
        this.context = context;
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        db.beginTransaction();
        BufferedInputStream in = null;
        try {
            in = new BufferedInputStream(context.getAssets().open("sql/ddls_create_5.sql"));
            // Because the script is split on ";", no statement may contain a semicolon inside a
            // literal or a trigger body. Whitespace after the last ";" gives a blank piece, and
            // the empty check drops it.
            for (String ddl : IOUtil.readString(in).split(";")) {
                ddl = ddl.trim();
                if (!ErrorDialog.isNullOrEmpty(ddl)) {
                    Logger.debug(DB_TAG, "execSQL: " + ddl);
                    db.execSQL(ddl);
                }
            }
            // This is reached only after every statement has run; without it, endTransaction in
            // the finally block rolls everything back.
            db.setTransactionSuccessful();
        } catch (IOException e) {
            // An unreadable asset is rethrown unchecked as ApiException with code 503, so the
            // caller of the open helper sees the failure instead of getting a half-built database.
            throw new ApiException(503, e);
        } finally {
            db.endTransaction();
            IOUtil.closeQuietly(in);
        }
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (newVersion > oldVersion) {
            // Old version 4 uses this default script, as does any old version not listed in the
            // switch.
            String ddlSqlFileName = "sql/ddls_update_4_5.sql";
            switch (oldVersion) {
                case 1:
                    ddlSqlFileName = "sql/ddls_update_1_5.sql";
                    break;
                case 2:
                    ddlSqlFileName = "sql/ddls_update_2_5.sql";
                    break;
                case 3:
                    ddlSqlFileName = "sql/ddls_update_3_5.sql";
                    break;
            }
            BufferedInputStream in = null;
            db.beginTransaction();
            try {
                in = new BufferedInputStream(context.getAssets().open(ddlSqlFileName));
                for (String ddl : IOUtil.readString(in).split(";")) {
                    ddl = ddl.trim();
                    if (!ErrorDialog.isNullOrEmpty(ddl)) {
                        Logger.debug(DB_TAG, "execSQL: " + ddl);
                        db.execSQL(ddl);
                    }
                }
                db.setTransactionSuccessful();
            } catch (IOException e) {
                throw new ApiException(503, e);
            } finally {
                db.endTransaction();
                IOUtil.closeQuietly(in);
            }
        }
    }
}
