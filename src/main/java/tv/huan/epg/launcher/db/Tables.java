/*
 * Holds the database version and the user action table's name, column names and create statement.
 * The SQL spells the column names as literals matching the constants, so renaming a constant means
 * editing the statement too.
 */
package tv.huan.epg.launcher.db;

public class Tables {
    public static final int DB_VERSION = 1;
    static String USER_ACTION_TABLE = "userAction_t";
    public  interface UserAction{
        String _ID = "_id";
        String APP_PACKAGE = "package";
        String APP_NAME = "name";
        String APP_COUNT = "count";
        String START_TIME = "startTime";
        /**
         * `IF NOT EXISTS` makes a repeated create harmless.
         */
        String CREATE_USER_ACTION_TABLE_SQL = "CREATE TABLE IF NOT EXISTS "+ USER_ACTION_TABLE+
                "("+
                "_id INTEGER PRIMARY KEY AUTOINCREMENT,"+
                "package TEXT,"+
                "name TEXT,"+
                "count INTEGER,"+
                "startTime DATETIME DEFAULT CURRENT_TIMESTAMP"+
                ")";
    }
}
