/*
 * Holds one recommended app filled by Gson. It has only getters, and aParams is null when the json
 * carries no such object.
 */
package tv.huan.epg.dao.live.impl.response;

/**
 * 桌面推荐的应用：图标 appicon、大图 pic、安装包 appurl 为地址；视频应用带 aParams。
 */
public class App {
	private String appname;
	private String packagename;
	private String title;
	private String viewpoint;
	private String appicon;
	private String pic;
	private String appurl;
	/**
	 * The field name must match the json key for Gson to fill it, and the getter is named
	 * getaParams after it.
	 */
	private Aparams aParams;

	public String getAppname() {
		return appname;
	}

	public String getPackagename() {
		return packagename;
	}

	public String getTitle() {
		return title;
	}

	public String getViewpoint() {
		return viewpoint;
	}

	public String getAppicon() {
		return appicon;
	}

	public String getPic() {
		return pic;
	}

	public String getAppurl() {
		return appurl;
	}

	public Aparams getaParams() {
		return aParams;
	}
}
