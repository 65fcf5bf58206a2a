/*
 * Holds one row of the user action table as plain fields with getters and setters for the database
 * code to read and write.
 */
package tv.huan.epg.launcher.db;

/**
 * One row of the user action table (Tables.UserAction): an app the user started, how often, and
 * when it was first recorded.
 */
public class UserActionBean {
    private int _id;
    private String appPackage;
    private String appName;
    /**
     * Number of times the app was started, as stored in the row.
     */
    private int count;
    /**
     * Kept as a string, and this class imposes no format on it.
     */
    private String startTime;

    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    public String getAppPackage() {
        return appPackage;
    }

    public void setAppPackage(String appPackage) {
        this.appPackage = appPackage;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }
}
