/*
 * Wraps the EPG back-end requests behind one lazily created singleton: most methods obtain a DAO
 * from a factory using the app-wide context from Apps, make one request, unwrap the needed list or
 * code from the returned DataBean, log the bean through printDataBean, and turn most failures into
 * null, false or -1. The instance also caches the user's favourite media in userMedias.
 * getUserMedias and isUserMedia fill that cache on demand, and the report and delete methods
 * reload or empty it after a change. Call onDestory on exit so that the next getInstance starts
 * with a fresh instance and an empty cache.
 */
package tv.huan.epg.launcher.util;

import android.content.Context;
import android.util.Log;

import java.net.SocketTimeoutException;
import java.util.List;
import java.util.Vector;

import tv.huan.epg.dao.base.ChannelListDao;
import tv.huan.epg.dao.base.LauncherImpl;
import tv.huan.epg.dao.base.LikeDao;
import tv.huan.epg.dao.base.OrderDao;
import tv.huan.epg.dao.base.ProgramDao;
import tv.huan.epg.dao.base.UserActionDao;
import tv.huan.epg.dao.live.factory.DataBeanFactory;
import tv.huan.epg.dao.live.factory.LikeFactory;
import tv.huan.epg.dao.live.factory.LiveFactory;
import tv.huan.epg.dao.live.factory.OrderFactory;
import tv.huan.epg.dao.live.factory.UserActionFactory;
import tv.huan.epg.dao.live.impl.response.Channel;
import tv.huan.epg.dao.live.impl.response.DataBean;
import tv.huan.epg.dao.live.impl.response.Error;
import tv.huan.epg.dao.live.impl.response.IPAddr;
import tv.huan.epg.dao.live.impl.response.Launcher;
import tv.huan.epg.dao.live.impl.response.Media;
import tv.huan.epg.dao.live.impl.response.Program;
import tv.huan.epg.dao.live.impl.response.Service;
import tv.huan.epg.dao.live.impl.response.Weather;
import tv.huan.epg.dao.live.impl.response.Wiki;
import tv.huan.epg.dao.weather.WeatherImpl;
import tv.huan.epg.launcher.Apps;

public class LauncherEPGAPI {
	/**
	 * Log tag used by printDataBean; it equals the class's simple name, "LauncherEPGAPI".
	 */
	public static final String TAG = LauncherEPGAPI.class.getSimpleName();
	/**
	 * The one shared instance; getInstance creates it and onDestory drops it.
	 */
	private static LauncherEPGAPI instance = null;
	/**
	 * Cached favourite media, fetched with type 10, page "1" and a page size of Integer.MAX_VALUE;
	 * null means it has not been fetched yet or was dropped by onDestory.
	 */
	private List<Media> userMedias = null;

	/**
	 * Private so that callers must go through getInstance.
	 */
	private LauncherEPGAPI() {
	}

	/** 初始化接口：无需准备，请求所带的设备号在第一次请求时取自 Apps.getUUID() */
	public void init(Context context) {
	}

	/** 天气，成功时保存到 savePath；失败返回 null */
	public Weather getWeather(String devModel, String region, String cid, String savePath) {
		// A new WeatherImpl is built for each call, so this class keeps nothing between weather
		// requests.
		return new WeatherImpl().getWeather(devModel, region, cid, savePath);
	}

	/** IP 地址及其地区，ips 为空时为本机；失败返回 null */
	public List<IPAddr> getIpAddrs(int mode, String[] ips) {
		return new WeatherImpl().getIpAddrs(mode, ips);
	}

	/** 桌面推荐应用，成功的应答保存到 path；失败返回 null */
	public DataBean getLauncherApps(String path) {
		// An exception from building LauncherImpl or from the request is printed and swallowed,
		// leaving null; getLocalLauncherApps below has no such catch, so its exceptions reach the
		// caller.
		DataBean dataBean = null;
		try {
			dataBean = new LauncherImpl(Apps.getContext()).getLauncherApps(path);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dataBean;
	}

	/** 读取 getLauncherApps 保存在 path 的推荐应用 */
	public DataBean getLocalLauncherApps(String path) {
		return new LauncherImpl(Apps.getContext()).getLocalLauncherApps(path);
	}

	/** 要在应用退出的时候进行调用，否则第二次运行的时候单例及 userMedias 不会被清空 **/
	public void onDestory() {
		// Clearing before dropping the reference also empties the list for any caller still
		// holding the object that getUserMedias returned.
		if (userMedias != null) {
			userMedias.clear();
		}
		userMedias = null;
		// Nulling the static field makes the next getInstance build a new object; a caller still
		// holding the old one keeps using it with a null cache.
		instance = null;
	}

	/**
	 * 用去掉冒号的 MAC 地址注册设备
	 * 
	 * @param context
	 * @param isAuthFlag
	 *            连接是否要进行验证(暂时没有用到)
	 * @param macAddress
	 * @return
	 */
	public DataBean deviceRegister(Context context, boolean isAuthFlag, String macAddress) {
		DataBean dataBean = null;
		if (macAddress != null) {
			// Strips the separators, so "00:11:22:33:44:55" becomes "001122334455"; a null MAC
			// skips the request and returns null.
			String uniqueCode = macAddress.replace(":", "");
			// Neither context nor isAuthFlag is read; the DAO comes from DataBeanFactory rather
			// than LikeFactory.
			LikeDao mLikeDao = DataBeanFactory.getLikeDao();
			try {
				dataBean = mLikeDao.deviceRegister(uniqueCode);
			} catch (SocketTimeoutException e) {
				e.printStackTrace();
			}

		}
		return dataBean;
	}

	public List<Media> getUserMedias() {
		// Fetches only while the cache is null; an empty list stays cached, unlike isUserMedia,
		// which refetches when the list is empty.
		if (userMedias == null) {
			// Integer.MAX_VALUE + "" is "2147483647", so page 1 is asked to hold the whole
			// favourite list in one response.
			userMedias = getMediasByUser(10, "1", Integer.MAX_VALUE + "");
		}
		return userMedias;
	}

	public static LauncherEPGAPI getInstance() {
		// Lazy creation; after onDestory has reset the field, the next call builds a new object.
		if (instance == null) {
			instance = new LauncherEPGAPI();
		}
		return instance;
	}

	/**
	 * 获得本地的xml
	 * 
	 * @param context
	 * @param type
	 * @param savePath
	 *            保存路径
	 * @param saveName
	 *            保存名字
	 * @return
	 */
	public Launcher getLuncherLocal(Context context, boolean type, String savePath,
			String saveName) {
		Launcher launcher = null;
		// The type flag is never read; the context goes only to the LauncherImpl constructor.
		LauncherImpl launcherImpl = new LauncherImpl(context);
		try {
			launcher = launcherImpl.getLauncherBylocal(savePath, saveName);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return launcher;

	}

	/**
	 * 按 tab 获得xml
	 * 
	 * @param context
	 * @param flg
	 * @param date
	 * @param tabName
	 * @param isSave
	 * @param saveFile
	 * @return
	 */
	public Launcher getLuncherByTab(Context context, boolean flg, String date, String tabName,
			boolean isSave, String saveFile) {
		Launcher launcher = null;
		// flg is not read; the Launcher comes straight from getLaunchRecByTab, and any exception
		// yields null.
		LauncherImpl launcherImpl = new LauncherImpl(context);
		try {
			launcher = launcherImpl.getLaunchRecByTab(date, tabName, isSave, saveFile);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return launcher;
	}

	/**
	 * 获得本地的频道信息
	 * 
	 * @param savePath
	 * @param saveName
	 * @return
	 */
	public Vector<Channel> getLocalChannelLists(String savePath, String saveName) {
		Vector<Channel> channels = null;
		try {
			// Uses the same DAO and call as getLocalMongoTVChannels: both read a saved channel
			// file and return its channels, or null.
			ChannelListDao channelListDao = LiveFactory.getChannels(Apps.getContext(), true);
			DataBean dataBean = channelListDao.getLocalChannels(savePath, saveName);
			if (dataBean != null) {
				channels = dataBean.getChannels();
			}
			// Logged even when the bean is null, because printDataBean reports that case itself.
			printDataBean(dataBean);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return channels;
	}

	/**
	 * 获得频道信息，不保存到本地
	 * 
	 * @param language
	 * @param type
	 * @param range
	 * @param showlive
	 *            显示直播信息
	 * @return
	 */
	public Vector<Channel> getChannelLists(String language, String type, String range,
			String showlive) {
		// Delegates with isSave false and a null saveFile, so no save is requested.
		return getChannelLists(language, type, range, showlive, false, null);
	}

	public Vector<Channel> getChannelLists(String language, String type, String range,
			String showlive, boolean isSave, String saveFile) {
		Vector<Channel> channels = null;
		try {
			// The DAO is obtained inside the try, so a failure in LiveFactory also ends as null;
			// several methods below get their DAO before the try instead.
			ChannelListDao channelListDao = LiveFactory.getChannels(Apps.getContext(), true);
			DataBean dataBean = channelListDao.getChannelsBySP(language, type, range, showlive,
					isSave, saveFile);
			if (dataBean != null) {
				channels = dataBean.getChannels();
			}
			printDataBean(dataBean);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return channels;
	}

	public Vector<Channel> getMongoTVChannels() {
		// Passes isSave false with an empty path, so the fetched channels are not asked to be
		// stored.
		return getMongoTVChannels(false, "");
	}

	/** 获得本地解析的频道 信息 **/
	public Vector<Channel> getLocalMongoTVChannels(String savePath, String saveName) {
		Vector<Channel> channels = null;
		try {
			ChannelListDao channelListDao = LiveFactory.getChannels(Apps.getContext(), true);
			DataBean dataBean = channelListDao.getLocalChannels(savePath, saveName);
			if (dataBean != null) {
				channels = dataBean.getChannels();
			}
			printDataBean(dataBean);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return channels;
	}

	/**
	 * 获得Mongo频道列表
	 * 
	 * @param isSave
	 *            是否保存到本地
	 * @param saveFile
	 *            保存路径
	 * @return
	 */
	public Vector<Channel> getMongoTVChannels(boolean isSave, String saveFile) {
		Vector<Channel> channels = null;
		try {
			ChannelListDao channelListDao = LiveFactory.getChannels(Apps.getContext(), true);
			DataBean dataBean = channelListDao.getMongoTVChannels(isSave, saveFile);
			if (dataBean != null) {
				channels = dataBean.getChannels();
			}
			printDataBean(dataBean);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return channels;
	}

    /**获得Mongo电视媒资信息*/
    public Vector<Media> getMongoTvMedias(String start, String end ) {
        // Obtained outside the try, so an exception from LiveFactory here reaches the caller
        // instead of becoming null.
        ProgramDao programDao = LiveFactory.getLivePrograms(Apps.getContext(), true);
        Vector<Media> medias = null;
        try {
            DataBean dataBean = programDao.getMongoTvMedias(start, end);
            if (dataBean != null) {
                medias = dataBean.getMedias();
            }
            printDataBean(dataBean);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return medias;
    }

	/** 获得spService列表 **/
	public Vector<Service> getServicesLists(String spName, boolean isSave, String saveFile) {
		Vector<Service> services = null;
		try {
			ChannelListDao channelListDao = LiveFactory.getChannels(Apps.getContext(), true);
			DataBean dataBean = channelListDao.getServicesBySP(spName, isSave, saveFile);
			if (dataBean != null) {
				services = dataBean.getServices();
			}
			printDataBean(dataBean);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return services;
	}

	// 获取本地的service
	public Vector<Service> getLocalServicesLists(Context context, Boolean flg, String savePath,
			String saveName) {
		Vector<Service> services = null;
		try {
			// Unlike the other service methods, this overload uses the caller's context and flag
			// instead of Apps.getContext() and true.
			ChannelListDao channelListDao = LiveFactory.getChannels(context, flg);
			DataBean dataBean = channelListDao.getLocalServices(savePath, saveName);
			if (dataBean != null) {
				services = dataBean.getServices();
			}
			printDataBean(dataBean);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return services;
	}

	/** 获得本地缓存的 service **/
	public Vector<Service> getLocalServicesLists(String content) {
		Vector<Service> services = null;
		try {
			ChannelListDao channelListDao = LiveFactory.getChannels(Apps.getContext(), true);
			// Builds the services from the given content string instead of reading a file path.
			DataBean dataBean = channelListDao.getLocalServicesByContent(content);
			if (dataBean != null) {
				services = dataBean.getServices();
			}
			printDataBean(dataBean);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return services;
	}

	/** 请求推荐频道 **/
	public Vector<Channel> getChannelsByRecommanded(String language, int showlive, int showprogram,
			String start, String end) {
		Vector<Channel> channels = null;
		// The factory call sits outside the try, as in getMongoTvMedias, so its exceptions
		// propagate.
		ChannelListDao channelListDao = LiveFactory.getChannelsByRecommanded(Apps.getContext(),
				true);
		try {
			DataBean dataBean = channelListDao.getChannelsByRecommanded(language, showlive,
					showprogram, start, end);
			if (dataBean != null) {
				channels = dataBean.getChannels();
			}
			printDataBean(dataBean);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return channels;
	}

	/**
	 * 按 tag 获得直播节目
	 * 
	 * @param tag
	 * @param orderName
	 * @param themeName
	 * @param currentdate
	 * @param timeRange
	 * @return
	 */
	public Vector<Media> getLiveProgramsByTag(String tag, String orderName, String themeName,
			String currentdate, String timeRange, String start, String end) {
		Vector<Media> medias = null;
		ProgramDao programDao = LiveFactory.getLivePrograms(Apps.getContext(), true);
		try {
			DataBean dataBean = programDao.getLiveProgramsByTag(tag, orderName, themeName,
					currentdate, timeRange, start, end);
			if (dataBean != null) {
				medias = dataBean.getMedias();
			}
			printDataBean(dataBean);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return medias;
	}

	/**
	 * 获得节目列表
	 * 
	 * @param channelCode
	 * @param startTime
	 *            开始时间
	 * @param endTime
	 *            结束时间
	 * @param page
	 *            页码
	 * @param pageCount
	 *            每页条数
	 * @return
	 */
	public Vector<Program> getPrograms(String channelCode, String type, String startTime,
			String endTime, String page, String pageCount) {
		Vector<Program> programs = null;
		// Uses LiveFactory.getPrograms, a different factory method from the getLivePrograms used
		// by the tag query above.
		ProgramDao programDao = LiveFactory.getPrograms(Apps.getContext(), true);
		try {
			DataBean dataBean = programDao.getPrograms(channelCode, type, startTime, endTime, page,
					pageCount);
			if (dataBean != null) {
				programs = dataBean.getPrograms();
			}
			printDataBean(dataBean);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return programs;
	}

    /** 获得本地保存的频道节目 */
    public DataBean getLocalProgramsByChannel(String savePath) {
        DataBean dataBean = null;
        // Takes its DAO from DataBeanFactory, not LiveFactory, and returns the whole DataBean so
        // that callers can read the error and the lists themselves.
        ProgramDao programsByChannelDao = DataBeanFactory.getProgramDao();
        try {
            dataBean = programsByChannelDao.getLocalProgramsByChannel(savePath);
            if (dataBean != null) {
                printDataBean(dataBean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dataBean;
    }

    /**
     * 获得频道节目并保存到 saveFile
     *
     * @param channelCode
     * @param timeBegin
     * @param timeEnd
     * @param saveFile
     * @return
     */
    public DataBean getProgramsByChannel(String channelCode, String timeBegin, String timeEnd, String start, String pageCount, String saveFile) {
        DataBean dataBean = null;
        // This overload takes its DAO from DataBeanFactory and passes saveFile on; the
        // five-argument overload below uses LiveFactory and passes no save path.
        ProgramDao programsByChannelDao = DataBeanFactory.getProgramDao();
        try {
            dataBean = programsByChannelDao.getProgramsByChannel(channelCode, timeBegin, timeEnd, start, pageCount, saveFile);
            if (dataBean != null) {
                printDataBean(dataBean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dataBean;
    }

	/**
	 * 网络请求频道节目
	 * 
	 * @param channelCode
	 * @return
	 */
	public DataBean getProgramsByChannel(String channelCode, String timeBegin, String timeEnd,
			String start, String pageCount) {
		DataBean dataBean = null;
		ProgramDao programsByChannelDao = LiveFactory.getProgramsByChannel(Apps.getContext(), true);
		try {
			dataBean = programsByChannelDao.getProgramsByChannel(channelCode, timeBegin, timeEnd,
					start, pageCount);
			if (dataBean != null) {
				printDataBean(dataBean);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dataBean;
	}

	public boolean isUserMedia(String channelCode, String wikiId) {
		// Null keys never match, so they return false without touching the network.
		if (channelCode == null || wikiId == null) {
			return false;
		}
		// Refetches when the cache is missing or empty, so a user with no favourites triggers a
		// request on every call.
		if (userMedias == null || userMedias.size() == 0) {
			userMedias = getMediasByUser(10, "1", Integer.MAX_VALUE + "");
		}
		if (userMedias == null) {
			return false;
		}
		// Linear scan; a hit needs both the channel code and the media id to equal the given
		// values.
		for (int i = 0; i < userMedias.size(); i++) {
			Media media = userMedias.get(i);
			if (channelCode.equals(media.getChannel_code())
					&& wikiId.equals(media.getId())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 上报媒资动作；成功后 10、11 重新获取收藏列表，12 清空收藏列表
	 * 
	 * @param type
	 *            动作类型
	 * @param wikiId
	 *            Wiki编码
	 */
	public DataBean reportUserMedia(int type, String wikiId, String channelCode) {
		DataBean dataBean = null;
		UserActionDao userActionDao = UserActionFactory.reportMediaAction(Apps.getContext(), true);
		try {
			dataBean = userActionDao.reportMediaAction(type, wikiId, channelCode);
			// The cache changes only when the response carries an error object with code 0;
			// failures leave it as it was.
			if (dataBean != null) {
				Error error = dataBean.getError();
				if (error != null) {
					if (error.getCode() == 0) {
						// Types 10 and 11 reload the whole favourite list, type 12 empties the
						// cached list in place, and any other type leaves the cache alone.
						if (type == 10 || type == 11) {
							userMedias = getMediasByUser(10, "1", Integer.MAX_VALUE + "");
						} else if (type == 12) {
							userMedias.clear();
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dataBean;
	}


    /**
     * 通过Wiki获得用户的节目
     * @param page
     * @param ver
     * @param size
     */
    public List<Program> getProgramsByUserWiki(String page, String ver, String size) {
        UserActionDao userActionDao = UserActionFactory.getProgramsByUserWiki(Apps.getContext(),
                true);
        List<Program> programs = null;
        try {
            DataBean dataBean = userActionDao.getProgramsByUserWiki(page, ver, size);
            if (dataBean != null) {
                programs = dataBean.getPrograms();
            }
            printDataBean(dataBean);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return programs;
    }


    /**
     * 删除收藏媒资，可输入多个wikiId
     * @param wikiIds
     */
    public DataBean delMediasAction(String[] wikiIds) {
        UserActionDao userActionDao = UserActionFactory.delMediaAction(Apps.getContext(),
                true);
        DataBean dataBean = null;
        try {
            dataBean = userActionDao.deleteMediaAction(wikiIds);
            // Reloads the cache whenever the delete call returns without throwing, whatever error
            // code the response carries.
            userMedias = getMediasByUser(10, "1", Integer.MAX_VALUE + "");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return dataBean;
    }

	/** 删除收藏媒资 **/
	public boolean delMediaAction(String wikiId) {
		// Unlike delMediasAction, this leaves userMedias untouched, so isUserMedia can still
		// report the deleted item until the cache is reloaded.
		UserActionDao userActionDao = UserActionFactory.delMediaAction(Apps.getContext(), true);
		try {
			DataBean dataBean = userActionDao.delMediaAction(wikiId);
			if (dataBean != null) {
				Error error = dataBean.getError();
				// Returns true only for a response whose error code is 0; a null bean, a null
				// error or an exception gives false.
				if (error != null && error.getCode() == 0) {
					return true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 获取用户收藏媒资列表
	 * 
	 * @param type
	 *            动作类型
	 * @param pageNum
	 *            页码
	 * @param pageSize
	 *            每页条数
	 */
	public List<Media> getMediasByUser(int type, String pageNum, String pageSize) {

		// type is passed through unchanged; every cache refresh in this class passes 10.
		UserActionDao userActionDao = UserActionFactory.getMediasByUser(Apps.getContext(), true);
		List<Media> medias = null;
		try {
			DataBean dataBean = userActionDao.getMediasByUser(type, pageNum, pageSize);
			if (dataBean != null) {
				medias = dataBean.getMedias();
			}
			printDataBean(dataBean);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return medias;
	}

	/**
	 * 上报节目动作信息
	 * 
	 * @param actionType
	 *            动作
	 * @param programName
	 *            节目
	 * @param channelCode
	 *            频道编码
	 * @param startTime
	 *            开始时间
	 * @param wikiId
	 *            节目Wiki
	 */
	public boolean reportUserProgramAction(String actionType, String programName,
			String channelCode, String startTime, String wikiId) {
		UserActionDao userActionDao = UserActionFactory.reportUserProgramAction(Apps.getContext(),
				true);
		try {
			// The arguments are reordered for the DAO: channelCode goes before programName.
			DataBean dataBean = userActionDao.reportProgramAction(actionType, channelCode,
					programName, startTime, wikiId);
			if (dataBean != null) {
				Error error = dataBean.getError();
				if (error != null && error.getCode() == 0) {
					return true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 取消预约节目，返回应答的错误码（0 为成功），请求失败时返回 -1
	 * 
	 * @param wiki
	 *            wiki编码
	 * @param channelCode
	 *            频道Code
	 * @param programName
	 *            节目名称
	 * @param startTime
	 *            开始时间
	 * @return
	 */
	public int delProgramAction(String wiki, String channelCode, String programName,
			String startTime) {
		OrderDao orderDao = OrderFactory.delProgramAction(Apps.getContext(), true);
		try {
			DataBean dataBean = orderDao.delProgramAction(wiki, channelCode, programName, startTime);
			// Returns the server's code as it is, with 0 meaning success; a missing bean or error
			// object, or an exception, gives -1.
			if (dataBean != null && dataBean.getError() != null) {
				return dataBean.getError().getCode();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}

	/**
	 * 获取用户的节目列表
	 * 
	 * @param page
	 * @param size
	 */
	public List<Program> getProgramsByUser(String page, String size) {
		// The DAO comes from the same factory method as in getMediasByUser; only the call made on
		// it differs.
		UserActionDao userActionDao = UserActionFactory.getMediasByUser(Apps.getContext(), true);
		List<Program> programs = null;
		try {
			DataBean dataBean = userActionDao.getProgramsByUser(page, size);
			if (dataBean != null) {
				programs = dataBean.getPrograms();
			}
			printDataBean(dataBean);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return programs;
	}

	/**
	 * 上报频道动作信息，返回应答的错误码（0 为成功），请求失败时返回 -1
	 * 
	 * @param actionType
	 *            动作
	 * @param channelCode
	 *            频道编码
	 */
	public int reportChannelAction(String actionType, String channelCode) {
		UserActionDao userActionDao = UserActionFactory.reportChannelAction(Apps.getContext(), true);
		try {
			DataBean dataBean = userActionDao.reportChannelAction(actionType, channelCode);
			// Same rule as delProgramAction: the response code is returned unchanged, and -1
			// covers a missing bean or error and any exception.
			if (dataBean != null && dataBean.getError() != null) {
				return dataBean.getError().getCode();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}

	/**
	 * 检索节目
	 * 
	 * @param keyWord
	 *            检索EPG节目关键词
	 * @param page
	 * @param ver
	 * @param nums
	 * @param index
	 * @return
	 */
	public Vector<Program> searchPrograms(String keyWord, String page, String ver, String nums,
			String index) {
		ProgramDao programDao = LiveFactory.searchPrograms(Apps.getContext(), true);
		Vector<Program> programs = null;
		try {
			DataBean dataBean = programDao.searchPrograms(keyWord, page, ver, nums, index);
			if (dataBean != null) {
				programs = dataBean.getPrograms();
			}
			printDataBean(dataBean);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return programs;
	}

	/**
	 * 查询推荐节目
	 * 
	 * @param ver
	 * @param num
	 * @param order
	 * @param themeName
	 * @param themeValue
	 */
	public Vector<Program> getProgramsByRecommanded(String ver, String num, String order,
			String themeName, String themeValue) {
		ProgramDao programDao = LiveFactory.getProgramsByRecommanded(Apps.getContext(), true);
		Vector<Program> programs = null;
		try {
			DataBean dataBean = programDao.getProgramsByRecommanded(ver, num, order, themeName,
					themeValue);
			if (dataBean != null) {
				programs = dataBean.getPrograms();
			}
			printDataBean(dataBean);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return programs;
	}

	/**
	 * 收藏频道
	 * 
	 * @param ver
	 * @param channelCode
	 */
	public boolean setLikeChannelByUser(String ver, String channelCode) {
		LikeDao likeDao = LikeFactory.setLikeChannelByUser(Apps.getContext(), true);
		boolean succeed = false;
		try {
			DataBean dataBean = likeDao.setLikeChannelByUser(ver, channelCode);
			if (dataBean != null) {
				// A bean without an error object throws here, and the catch leaves succeed false.
				succeed = (dataBean.getError().getCode() == 0);

			}
			printDataBean(dataBean);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return succeed;
	}

	/**
	 * 
	 * 获取用户收藏频道列表
	 * 
	 * @param ver
	 * @param num
	 * @param order
	 * @param language
	 * @param type
	 */
	public Vector<Channel> getLikeChannelsByUser(String ver, String num, int order,
			String language, String type) {
		LikeDao likeDao = LikeFactory.getLikeChannelsByUser(Apps.getContext(), true);
		Vector<Channel> channels = null;
		try {
			// num is already a String, so num + "" changes only a null into the text "null".
			DataBean dataBean = likeDao.getLikeChannelsByUser(ver, num + "", order, language, type);
			if (dataBean != null) {
				channels = dataBean.getChannels();
			}
			printDataBean(dataBean);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return channels;
	}

	/**
	 * 
	 * 设置媒资收藏
	 * 
	 * @param ver
	 * @param wikiId
	 */
	public boolean setLikeWikiByUser(String ver, String wikiId) {
		boolean succeed = false;
		LikeDao likeDao = LikeFactory.setLikeWikiByUser(Apps.getContext(), true);
		try {
			DataBean dataBean = likeDao.setLikeWikiByUser(ver, wikiId);
			if (dataBean != null) {
				// Same rule as setLikeChannelByUser: true only for code 0, and false for a missing
				// error object or any exception.
				succeed = (dataBean.getError().getCode() == 0);
			}
			printDataBean(dataBean);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return succeed;
	}

	/**
	 * 获取用户收藏媒资列表
	 * 
	 * @param ver
	 * @param pageIndex
	 * @param pageSize
	 */
	public Vector<Wiki> getLikeWikisByUser(String ver, String pageIndex, String pageSize) {
		LikeDao likeDao = LikeFactory.getLikeWikisByUser(Apps.getContext(), true);
		Vector<Wiki> wikis = null;
		try {
			DataBean dataBean = likeDao.getLikeWikisByUser(ver, pageIndex, pageSize);
			if (dataBean != null) {
				wikis = dataBean.getWikis();
			}
			printDataBean(dataBean);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return wikis;
	}

	/**
	 * 按 Wiki 获取节目
	 * 
	 * @param ver
	 * @param wikiId
	 *            媒资编号
	 * @param duration
	 * @param type
	 * @param channelLang
	 */
	public Vector<Program> getLikeByWiki(String ver, String wikiId, String duration, String type,
			String channelLang) {
		LikeDao likeDao = LikeFactory.getLikeByWiki(Apps.getContext(), true);
		Vector<Program> programs = null;
		try {
			DataBean dataBean = likeDao.getLikeByWiki(ver, wikiId, duration, type, channelLang);
			if (dataBean != null) {
				programs = dataBean.getPrograms();
			}
			printDataBean(dataBean);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return programs;
	}

	/**
	 * 检索媒资
	 * 
	 * @param keyword
	 * @param pageIdex
	 * @param pageSize
	 */
	public Vector<Wiki> searchWikis(String keyword, String pageIdex, String pageSize) {
		LikeDao likeDao = LikeFactory.searchWikis(Apps.getContext(), true);
		Vector<Wiki> wikis = null;
		try {
			DataBean dataBean = likeDao.searchWikis(keyword, pageIdex, pageSize);
			if (dataBean != null) {
				wikis = dataBean.getWikis();
			}
			printDataBean(dataBean);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return wikis;
	}

	/**
	 * 获取媒资点播信息
	 * 
	 * @param wikiId
	 */
	public DataBean getWikiInfo(String wikiId) {

		DataBean dataBean = null;
		LikeDao likeDao = LikeFactory.getWikiInfo(Apps.getContext(), true);
		try {
			// The second argument is passed as the literal string "true"; the full bean, including
			// its error object, goes back to the caller.
			dataBean = likeDao.getWikiInfo(wikiId, "true");
			printDataBean(dataBean);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return dataBean;
	}

	/**
	 * 获取用户消息，结果只打印
	 * 
	 * @param ver
	 * @param num
	 * @param pageIdx
	 * @param type
	 */
	public static void getMessagesByUser(String ver, String num, String pageIdx, String type) {
		// Static, unlike the other requests, and returns nothing: the response is only written to
		// the log.
		OrderDao orderDao = OrderFactory.getMessagesByUser(Apps.getContext(), true);
		try {
			DataBean dataBean = orderDao.getMessagesByUser(ver, num, pageIdx, type);
			printDataBean(dataBean);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Used only for diagnostics: every line is logged at error level, and the bean is never
	 * modified.
	 */
	private static void printDataBean(DataBean dataBean) {
		if (dataBean == null) {
			Log.e(TAG, ">>dataBean is null");
			return;
		}
		Error error = dataBean.getError();
		if (error == null) {
			Log.e(TAG, " error is null !");
			return;
		}
		Log.e(TAG, " error code :" + error.getCode() + " info : " + error.getInfo());
		// A non-zero code stops logging after the code and info, so the total and the programs are
		// listed only for successful responses.
		if (error.getCode() != 0) {
			return;
		}
		int total = dataBean.getTotal();
		Log.e(TAG, " total =" + total);
		Vector<Program> pList = null;
		// Only the programs list is itemised; the channels, media, services and wikis in the bean
		// are never logged here.
		pList = dataBean.getPrograms();
		Log.e(TAG, ">>Programs " + (pList == null ? "size is null " : " size is " + pList.size()));
		if (pList != null) {
			for (int i = 0; i < pList.size(); i++) {
				// Each item is fetched again through getPrograms() instead of pList and is logged
				// through its toString().
				Program program = dataBean.getPrograms().get(i);
				Log.e(TAG, ">>Programs :" + program);
			}
		} else {
			Log.e(TAG, ">>Programs pList size is null");
		}
	}

}
