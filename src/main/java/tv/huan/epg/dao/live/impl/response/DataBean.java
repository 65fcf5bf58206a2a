/*
 * Gson fills whichever fields appear in the reply. BaseImpl reads only error to decide success,
 * and callers pick the list that matches the call they made.
 */
package tv.huan.epg.dao.live.impl.response;

import java.util.Vector;

/**
 * EPG 与桌面接口返回的 json（由 Gson 填充）：error 及本次回答带的列表，没有的列表为 null。
 */
public class DataBean {
	/**
	 * Null when the reply had no error object, in which case BaseImpl.succeeded treats the reply
	 * as failed.
	 */
	private Error error;
	/**
	 * Stays 0 when the reply has no total.
	 */
	private int total;
	private Vector<Channel> channels;
	private Vector<Service> services;
	private Vector<Program> programs;
	private Vector<Media> medias;
	private Vector<Wiki> wikis;
	private Vector<App> apps;

	public Error getError() {
		return error;
	}

	public int getTotal() {
		return total;
	}

	public Vector<Channel> getChannels() {
		return channels;
	}

	public Vector<Service> getServices() {
		return services;
	}

	public Vector<Program> getPrograms() {
		return programs;
	}

	public Vector<Media> getMedias() {
		return medias;
	}

	public Vector<Wiki> getWikis() {
		return wikis;
	}

	public Vector<App> getApps() {
		return apps;
	}
}
