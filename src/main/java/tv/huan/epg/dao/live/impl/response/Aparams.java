/*
 * Holds four video identifiers filled by Gson. It has only getters, so callers read it but do not
 * change it.
 */
package tv.huan.epg.dao.live.impl.response;

/**
 * 视频应用的播放参数，由桌面放进播放广播的 json。
 */
public class Aparams {
	private String albumId;
	private String vrsAlbumId;
	private String vrsTvId;
	private String vrsChnId;

	public String getAlbumId() {
		return albumId;
	}

	public String getVrsAlbumId() {
		return vrsAlbumId;
	}

	public String getVrsTvId() {
		return vrsTvId;
	}

	public String getVrsChnId() {
		return vrsChnId;
	}
}
