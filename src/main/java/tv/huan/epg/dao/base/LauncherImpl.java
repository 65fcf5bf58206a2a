/*
 * Talks to the launcher recommendation service for the recommended app list and the per-tab
 * recommendations. Both can be saved to disk and read back. Tab replies are checked as a DataBean
 * and then returned as a Launcher.
 */
package tv.huan.epg.dao.base;

import android.content.Context;

import java.io.IOException;

import tv.huan.epg.dao.live.impl.response.DataBean;
import tv.huan.epg.dao.live.impl.response.Launcher;
import tv.huan.epg.tools.Constant;

/**
 * 桌面推荐接口（Constant.DEFAULTT_LAUCHER_URL）：推荐应用列表与按 tab 的推荐，可保存到本地再读回。
 */
public class LauncherImpl extends BaseImpl {

	public LauncherImpl(Context context) {
		super(Constant.DEFAULTT_LAUCHER_URL);
	}

	/** 读取保存在 savePath 目录下 saveName 的 tab 推荐 */
	public Launcher getLauncherBylocal(String savePath, String saveName) {
		// Returns null when the file is missing or its content is not valid json.
		return readLocal(path(savePath, saveName), Launcher.class);
	}

	/** 按 tab 获取推荐，isSave 时成功的应答保存到 saveFile；失败的应答返回 null */
	public Launcher getLaunchRecByTab(String date, String tabName, boolean isSave, String saveFile)
			throws IOException {
		// The reply is parsed twice. The DataBean pass reads the error code that decides saving
		// and success, and the Launcher pass builds the caller's result.
		String content = fetch("getLaunchRecByTab", "date", date, "tab", tabName);
		DataBean dataBean = parse(content, DataBean.class);
		// Unlike request, saving here also needs isSave to be true; a non-empty saveFile alone is
		// not enough.
		if (isSave) {
			save(saveFile, content, dataBean);
		}
		return succeeded(dataBean) ? parse(content, Launcher.class) : null;
	}

	/** 推荐应用列表，成功的应答保存到 savePath */
	public DataBean getLauncherApps(String savePath) throws IOException {
		return request(savePath, "getLauncherApps");
	}

	/** 读取 getLauncherApps 保存的推荐应用列表 */
	public DataBean getLocalLauncherApps(String path) {
		return readLocal(path, DataBean.class);
	}
}
