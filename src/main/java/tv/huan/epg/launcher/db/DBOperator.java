/*
 * Singleton that keeps a per-package usage count in the user action table. `init` must run before
 * the query methods, which throw `IllegalStateException` while the helper is null. Each method
 * gets a database from the helper and closes it in `finally`. The methods are synchronized on the
 * one instance, so calls do not interleave. `addUserAction` is the usual entry: it inserts a row
 * with count 1 for a new package or increments the existing count. Most errors are logged and
 * swallowed, turning into a false or null result instead of an exception.
 */
package tv.huan.epg.launcher.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.Date;
import java.util.List;
import java.util.Vector;

import tv.huan.epg.launcher.db.Tables.UserAction;
import tv.huan.epg.launcher.util.DateUtil;

public class DBOperator {

    private static DBOperator mDbOperator;
    DBHelper mDbHelper;
    String tag = "DBOperator";
    boolean debug;

    private DBOperator() {
    }

    public static DBOperator getInstance() {
        if (mDbOperator==null){
            // Created on first use. `init` must still be called on it with a `Context`.
            mDbOperator = new DBOperator();
        }
        return mDbOperator;
    }

    public  void setDebug(boolean enabled) {
        debug = enabled;
    }

    public  void init(Context context){
        // The helper opens the file lazily, on the first `getWritableDatabase` or
        // `getReadableDatabase` call.
        mDbHelper = new DBHelper(context,Tables.DB_VERSION);
    }

    /**
     * After this, every query method throws until `init` is called again.
     */
    public  void destory(){
        if (mDbHelper != null){
            mDbHelper.close();
            mDbHelper = null;
        }
    }
    //userAction
    public  synchronized boolean insertUserAction(String appPackage,String appName){
        if (mDbHelper == null){
            throw new IllegalStateException("you mast use init()");
        }
        // `debug` only enables logging and the extra full-table dumps after writes.
        if (debug)Log.e(tag, "insertUserAction appPackage=" + appPackage+" appName="+appName);
        SQLiteDatabase db = null;
        boolean isSuc = false;
        try {
            // The nested call is allowed because synchronized methods are reentrant on the same
            // thread.
            UserActionBean ua = queryUserAction(appPackage);
            if (ua != null){
                // already recorded counts as success
                return true;
            }
            db = mDbHelper.getWritableDatabase();
            // The start time is the current time formatted by `DateUtil`, stored as text in place
            // of the column default.
            String startTime = DateUtil.getCurrentTimeYMDHMS(new Date());
            ContentValues cValues = new ContentValues();
            cValues.put(UserAction.APP_PACKAGE, appPackage);
            cValues.put(UserAction.APP_NAME, appName);
            cValues.put(UserAction.START_TIME,startTime);
            cValues.put(UserAction.APP_COUNT,1);
            long ret = db.insert(Tables.USER_ACTION_TABLE, null,cValues);
            // `insert` returns -1 on failure and otherwise the new row id.
            isSuc = ret != -1;
            if (debug) {
                Log.e(tag,"in insertUserAction ret="+ret);
                // The dump only produces log output; its result is discarded.
                queryAllUserAction();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            if (db != null) db.close();
        }
        return isSuc;
    }

    public  synchronized boolean updateUserAction(String appPackage){
        if (mDbHelper == null){
            throw new IllegalStateException("you mast use init()");
        }
        SQLiteDatabase db = null;
        boolean isSuc = true ;
        try {
            if (debug)Log.e(tag, "updateUserAction appPackage=" + appPackage);
            db = mDbHelper.getWritableDatabase();
            // The database computes the new count from the stored value. A package with no row
            // matches nothing, and no row is added.
            String sz = "update " + Tables.USER_ACTION_TABLE + " set " + UserAction.APP_COUNT+" = "+ UserAction.APP_COUNT+" + 1 "+
                    " where " + UserAction.APP_PACKAGE + "= ?";
            // The package name is passed as a bound argument rather than joined into the SQL.
            db.execSQL(sz, new Object[]{appPackage});
            if (debug) {
                Log.e(tag,"in updateUserAction sql="+sz);
                queryAllUserAction();
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }finally {
            if (db != null) db.close();
        }
        return isSuc;
    }

    public  synchronized boolean addUserAction(String appPackage,String appName){
        // For example, the first call for a package inserts count 1 and the second makes it 2.
        // `insertUserAction` repeats this lookup and returns true if the row already exists.
        UserActionBean ua = queryUserAction(appPackage);
        if (ua == null){
            return insertUserAction(appPackage,appName);
        }else {
            return updateUserAction(appPackage);
        }
    }

    public  synchronized void deleteUserAction(String appPackage){
        if (mDbHelper == null){
            throw new IllegalStateException("you mast use init()");
        }
        SQLiteDatabase db = null;
        try {
            if (debug)Log.e(tag, "in deleteUserAction appPackage=" + appPackage);
            db = mDbHelper.getWritableDatabase();
            String whereClause = UserAction.APP_PACKAGE+"=?";
            String[] whereArgs = {appPackage};
            // `ret` is the number of rows deleted, 0 if the package had none.
            int ret = db.delete(Tables.USER_ACTION_TABLE, whereClause,whereArgs);
            if (debug) {
                Log.e(tag,"in deleteUserAction ret="+ret);
                queryAllUserAction();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) db.close();
        }
    }

    //order by desc
    public  synchronized List<UserActionBean> queryAllUserAction(){
        if (mDbHelper == null){
            throw new IllegalStateException("you mast use init()");
        }
        List<UserActionBean> uaBeans = null;
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = mDbHelper.getReadableDatabase();
            // `count` is the literal value of `UserAction.APP_COUNT`, so the most used apps come
            // first.
            String orderBy = "count DESC ";
            cursor = db.query(Tables.USER_ACTION_TABLE, null,
                    null, null, null, null, orderBy);
            if (debug)Log.e(tag, "in queryAllUserAction db.count=" + cursor.getCount());
            // An empty table leaves `uaBeans` null, so callers get null rather than an empty list.
            if (cursor.getCount() > 0) {
                uaBeans = new Vector<UserActionBean>(cursor.getCount());
                // Column indexes are looked up once, since every row has the same columns.
                int _idI = cursor.getColumnIndex(UserAction._ID);
                int appPacI = cursor.getColumnIndex(UserAction.APP_PACKAGE);
                int nameI = cursor.getColumnIndex(UserAction.APP_NAME);
                int countI = cursor.getColumnIndex(UserAction.APP_COUNT);
                int startTimeI = cursor.getColumnIndex(UserAction.START_TIME);

                for (cursor.moveToFirst(); !cursor.isAfterLast();
                     cursor.moveToNext()) {
                    UserActionBean bean = new UserActionBean();
                    bean.set_id(cursor.getInt(_idI));
                    bean.setAppPackage(cursor.getString(appPacI));
                    bean.setAppName(cursor.getString(nameI));
                    bean.setCount(cursor.getInt(countI));
                    bean.setStartTime(cursor.getString(startTimeI));
                    uaBeans.add(bean);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) cursor.close();
            if (db != null) db.close();
        }
        if (debug)Log.e(tag, "queryAllUserAction =" + uaBeans);
        return uaBeans;
    }

    public  synchronized UserActionBean queryUserAction(String appPackage){
        if (mDbHelper == null){
            throw new IllegalStateException("you mast use init()");
        }
        SQLiteDatabase db = null;
        Cursor cursor = null;
        UserActionBean ua = null;
        if (debug)Log.e(tag, "in queryUserAction appPackage=" + appPackage);
        try {
            db = mDbHelper.getReadableDatabase();
            String selection =  UserAction.APP_PACKAGE+"=?";
            String[] selectionArgs = {appPackage};
            cursor = db.query( Tables.USER_ACTION_TABLE, null,
                    selection, selectionArgs, null, null, null);
            // Only the first matching row is read because of the `break`, so the loop body runs at
            // most once.
            if (cursor.getCount() > 0) {
                int _idI;
                int appPacI;
                int nameI;
                int countI;
                int startTimeI;
                for (cursor.moveToFirst(); !cursor.isAfterLast();
                     cursor.moveToNext()) {
                    _idI = cursor.getColumnIndex(UserAction._ID);
                    appPacI = cursor.getColumnIndex(UserAction.APP_PACKAGE);
                    nameI = cursor.getColumnIndex(UserAction.APP_NAME);
                    countI = cursor.getColumnIndex(UserAction.APP_COUNT);
                    startTimeI = cursor.getColumnIndex(UserAction.START_TIME);

                    ua = new UserActionBean();
                    ua.set_id(cursor.getInt(_idI));
                    ua.setAppPackage(cursor.getString(appPacI));
                    ua.setAppName(cursor.getString(nameI));
                    ua.setCount(cursor.getInt(countI));
                    ua.setStartTime(cursor.getString(startTimeI));
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) cursor.close();
            if (db != null) db.close();
        }
        if (debug)Log.e(tag, "in queryUserAction bean=" +ua);
        // Null when no row matches or the query failed.
        return ua;
    }

}
