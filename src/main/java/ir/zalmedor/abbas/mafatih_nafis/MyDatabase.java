/*
 * Opens the app's SQLite database, which SQLiteAssetHelper copies from the packaged assets on
 * first use; raising the version number triggers its upgrade handling.
 */
package ir.zalmedor.abbas.mafatih_nafis;

import android.content.Context;

import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;

public class MyDatabase extends SQLiteAssetHelper {
    private static final String DATABASE_NAME = "mafatihdb.db";
    private static final int DATABASE_VERSION = 4;

    public MyDatabase(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

}
