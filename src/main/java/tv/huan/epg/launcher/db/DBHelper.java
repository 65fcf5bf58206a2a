/*
 * Opens `launcher.db` at the version the caller passes and creates the user action table when the
 * file is first created. `onUpgrade` does nothing, so a higher version keeps the existing table as
 * it is.
 */
package tv.huan.epg.launcher.db;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {

    private final String tag = "LauncherDBHelper";
    private static final String DB_NAME = "launcher.db";

    DBHelper(Context context, int version) {
        super(context, DB_NAME, null, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        try {
            db.execSQL(Tables.UserAction.CREATE_USER_ACTION_TABLE_SQL);
        } catch (SQLException e) {
            // A failed create is only logged, leaving the database without the table.
            e.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

}
