/*
 * Runs LauncherEPGAPI against the stub server and its data, with one test per purpose. Most calls
 * are checked three ways: an online answer, a null or error code for a bad argument, and the same
 * call through offline. offline points the HTTP proxy at a closed port so that nothing answers.
 * Calls that save a file are read back offline from that file, which shows that the local readers
 * work from the saved copy alone. Tests that add favourites or orders remove them before they end.
 */
package tv.huan.epg.launcher.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.io.File;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import tv.huan.epg.dao.live.impl.response.Channel;
import tv.huan.epg.dao.live.impl.response.DataBean;
import tv.huan.epg.dao.live.impl.response.Launcher;
import tv.huan.epg.dao.live.impl.response.Media;
import tv.huan.epg.dao.live.impl.response.Program;
import tv.huan.epg.dao.live.impl.response.Service;
import tv.huan.epg.dao.live.impl.response.Wiki;
import tv.huan.epg.launcher.TvBox;
import tv.huan.epg.tools.DateUtils;
import tv.huan.epg.tools.FileUtils;

/** LauncherEPGAPI by purpose group, against the stub server and its data.txt. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TvBox.class, shadows = TvBox.Memory.class, qualifiers = "w960dp-h540dp-land-mdpi-notouch")
public class LauncherEPGAPITest {
	static final String DAGOUGUN = "4ee1ba83edcd8866270010bd", XINWEN = "4ee1ba83edcd8866270010c1",
			YINGXIONG = "4ee1ba83edcd8866270010c7", LIULANG = "4ee1ba83edcd8866270010c9";
	final LauncherEPGAPI api = LauncherEPGAPI.getInstance();
	final Context context = RuntimeEnvironment.getApplication();
	/**
	 * Times are built as today plus a clock time. Queries about programmes still to come therefore
	 * depend on when the test runs, which is why some checks below use contains rather than
	 * equality.
	 */
	final String dir = context.getFilesDir().getPath(), today = DateUtils.getNowDate();

	/** Runs the call with the proxy pointed at a closed port (no server), then restores it. */
	public static <T> T offline(Callable<T> call) throws Exception {
		// Binding port 0 gets a free port from the system. The socket is closed at once, so
		// nothing listens on that port and every proxied connection is refused.
		String port = System.getProperty("http.proxyPort");
		try (ServerSocket socket = new ServerSocket(0)) {
			System.setProperty("http.proxyPort", "" + socket.getLocalPort());
		}
		try {
			return call.call();
		} finally {
			// The previous port is restored even when the call throws, so later calls in the same
			// test reach the server again.
			System.setProperty("http.proxyPort", port);
		}
	}

	static List<String> codes(List<?> items) {
		List<String> l = new ArrayList<String>();
		for (Object o : items) {
			// Each kind maps to the field the tests compare: the code for channels and services,
			// the name for wikis and programmes, and channel/id for any other item, taken as
			// Media. A Media with no id gives, for example, "cctv5/null".
			l.add(o instanceof Channel ? ((Channel) o).getCode() : o instanceof Service ? ((Service) o).getCode()
					: o instanceof Wiki ? ((Wiki) o).getName() : o instanceof Program ? ((Program) o).getName()
					: ((Media) o).getChannel_code() + "/" + ((Media) o).getId());
		}
		return l;
	}

	static List<String> list(String... s) {
		return Arrays.asList(s);
	}

	@Test
	public void registerAndLauncherTabs() throws Exception {
		assertEquals(0, api.deviceRegister(context, false, "00:11:22:33:44:55").getError().getCode());
		// A missing MAC gives null rather than an error answer.
		assertNull(api.deviceRegister(context, false, null));
		assertNull(offline(() -> api.deviceRegister(context, false, "00:11:22:33:44:55")));
		Launcher tab = api.getLuncherByTab(context, true, today, "video", true, dir + "/tab_video");
		assertEquals("video|影视", tab.getCode() + "|" + tab.getName());
		// The offline read takes the folder and file name that the online call above saved to, dir
		// + "/tab_video", so it passes only if that file was written.
		Launcher local = offline(() -> api.getLuncherLocal(context, true, dir, "tab_video"));
		assertEquals("video|影视", local.getCode() + "|" + local.getName());
		// An unknown tab is an error answer: no tab, and nothing saved.
		assertNull(api.getLuncherByTab(context, true, today, "sports", true, dir + "/tab_sports"));
		assertFalse(new File(dir, "tab_sports").exists());
	}

	@Test
	public void channels() throws Exception {
		List<String> zh = list("cctv1", "cctv6", "cctv5", "hunan");
		assertEquals(zh, codes(api.getChannelLists("zh-CN", null, null, "1", true, dir + "/ch")));
		// Read back, with no server, from the file that the online call saved.
		assertEquals(zh, codes(offline(() -> api.getLocalChannelLists(dir, "ch"))));
		assertNull(api.getChannelLists("zh-CN", null, "0-1", null)); // bad range: error answer
		assertEquals(list("cctv1", "cctv6", "cctv5"), codes(api.getMongoTVChannels()));
		assertEquals(list("cctv1", "cctv6", "hunan"), codes(api.getChannelsByRecommanded("zh-CN", 1, 1, null, null)));
		assertNull(offline(() -> api.getChannelLists("zh-CN", null, null, null)));
	}

	@Test
	public void spServices() throws Exception {
		List<String> huan = list("live", "vod", "replay");
		assertEquals(huan, codes(api.getServicesLists("huan", true, dir + "/sp")));
		assertEquals(huan, codes(offline(() -> api.getLocalServicesLists(context, true, dir, "sp"))));
		assertEquals(huan, codes(api.getLocalServicesLists(FileUtils.readFile(dir + "/sp").toString())));
		assertNull(api.getServicesLists(null, false, null)); // no sp: error answer
	}

	@Test
	public void programmes() throws Exception {
		// On air at 09:30 with the tag 打狗棍, and on every channel.
		assertEquals(list("cctv1/" + DAGOUGUN), codes(api.getLiveProgramsByTag("打狗棍", null, null, today + " 09:30:00", "0", null, null)));
		assertEquals(11, api.getPrograms("cctv6", "电影", today + " 00:00:00", today + " 23:59:59", "1", "100").size());
		assertNull(api.getPrograms("nosuch", null, null, null, null, null));
		String file = dir + "/cctv6";
		DataBean net = api.getProgramsByChannel("cctv6", today + " 08:00:00", today + " 12:00:00", "1", "100", file);
		assertEquals(list("城南旧事", "大闹天宫", "英雄"), codes(net.getPrograms()));
		DataBean saved = offline(() -> api.getLocalProgramsByChannel(file));
		assertEquals(list("城南旧事", "大闹天宫", "英雄"), codes(saved.getPrograms()));
		assertEquals(today + " 09:00:00", saved.getPrograms().get(1).getStart_time());
		assertNull(offline(() -> api.getProgramsByChannel("cctv6", null, null, "1", "100")));
		assertEquals(list("流浪地球", "流浪地球"), codes(api.searchPrograms("流浪地球", "1", null, "10", null)));
		// Recommended films still to come today: recommended wikis only, 22:00 英雄 at least.
		List<String> rec = codes(api.getProgramsByRecommanded(null, "100", null, "type", "电影"));
		// The list is the failure message. Only the later programme is required, since which
		// earlier ones are still to come depends on the time the test runs.
		assertTrue(rec.toString(), rec.contains("英雄") && list("大闹天宫", "英雄", "流浪地球").containsAll(rec));
		assertEquals(list("cctv5/null", "cctv1/" + DAGOUGUN, "cctv6/4ee1ba83edcd8866270010c6", "cctv1/" + DAGOUGUN),
				codes(api.getMongoTvMedias(today + " 09:30:00", today + " 10:30:00")));
	}

	@Test
	public void mediaFavourites() throws Exception {
		// Type 12 with no wiki clears the user's media, so the test starts with none of type 10.
		assertEquals(0, api.reportUserMedia(12, null, null).getError().getCode());
		assertTrue(api.getMediasByUser(10, "1", "100").isEmpty());
		assertEquals(0, api.reportUserMedia(10, DAGOUGUN, "cctv1").getError().getCode());
		api.reportUserMedia(11, YINGXIONG, "cctv6");
		api.reportUserMedia(10, LIULANG, "cctv6");
		// The newest report comes first: the three reports come back in reverse order, across both
		// types 10 and 11.
		assertEquals(list("cctv6/" + LIULANG, "cctv6/" + YINGXIONG, "cctv1/" + DAGOUGUN), codes(api.getUserMedias()));
		assertEquals(list("cctv6/" + YINGXIONG), codes(api.getMediasByUser(11, "1", "100")));
		assertTrue(api.isUserMedia("cctv1", DAGOUGUN));
		assertFalse(api.isUserMedia("cctv6", DAGOUGUN));
		// Unknown wiki: an error answer, the favourites stay.
		assertEquals(3, api.reportUserMedia(10, "nosuch", "cctv1").getError().getCode());
		assertTrue(api.delMediaAction(YINGXIONG));
		assertFalse(api.delMediaAction(YINGXIONG));
		assertEquals(0, api.delMediasAction(new String[] {DAGOUGUN, LIULANG}).getError().getCode());
		assertTrue(api.getUserMedias().isEmpty());
		api.reportUserMedia(10, DAGOUGUN, "cctv1");
		// One media is added and then type 12 is reported again. Afterwards the media is gone,
		// which shows that 12 clears rather than adds.
		assertEquals(0, api.reportUserMedia(12, null, null).getError().getCode());
		assertFalse(api.isUserMedia("cctv1", DAGOUGUN));
		assertTrue(api.getMediasByUser(10, "1", "100").isEmpty());
	}

	@Test
	public void userProgrammesAndMessages() throws Exception {
		String start = today + " 19:00:00";
		// The order is removed first, so that an order left by an earlier run does not change the
		// results below; the return value is ignored here.
		api.delProgramAction(XINWEN, "cctv1", "新闻联播", start);
		assertTrue(api.reportUserProgramAction("order", "新闻联播", "cctv1", start, XINWEN));
		assertFalse(api.reportUserProgramAction("order", "新闻联播", "nosuch", start, XINWEN));
		Program first = api.getProgramsByUser("1", "100").get(0);
		assertEquals("新闻联播|" + start, first.getName() + "|" + first.getStart_time());
		// The user's reminders (the order above among them) reach the log.
		ShadowLog.reset();
		// The result is not checked; the call's effect is seen only through what it writes to the
		// log under LauncherEPGAPI.TAG.
		LauncherEPGAPI.getMessagesByUser(null, "100", "1", null);
		List<String> logs = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(LauncherEPGAPI.TAG)) {
			logs.add(item.msg);
		}
		assertTrue(logs.toString(), logs.contains(" error code :0 info : ok") && !logs.contains(" total =0"));
		// Programmes of the user's wikis still to come today: 22:00 英雄 at least.
		api.reportUserMedia(10, YINGXIONG, "cctv6");
		assertTrue(codes(api.getProgramsByUserWiki("1", null, "100")).contains("英雄"));
		api.reportUserMedia(12, null, null);
		// Codes from delProgramAction: 0 when the order is deleted, 5 once it is gone, and -1
		// offline when no server answers.
		assertEquals(0, api.delProgramAction(XINWEN, "cctv1", "新闻联播", start));
		assertEquals(5, api.delProgramAction(XINWEN, "cctv1", "新闻联播", start)); // no such order
		assertEquals(-1, (int) offline(() -> api.delProgramAction(XINWEN, "cctv1", "新闻联播", start)));
	}

	@Test
	public void channelActions() throws Exception {
		// reportChannelAction answers 0 for a known channel, 4 for an unknown one, and -1 offline.
		assertEquals(0, api.reportChannelAction("play", "cctv6"));
		assertEquals(4, api.reportChannelAction("play", "nosuch"));
		assertEquals(-1, (int) offline(() -> api.reportChannelAction("play", "cctv6")));
	}

	@Test
	public void likes() throws Exception {
		assertTrue(api.setLikeChannelByUser(null, "hunan"));
		assertFalse(api.setLikeChannelByUser(null, "nosuch"));
		assertTrue(codes(api.getLikeChannelsByUser(null, "100", 0, null, null)).contains("hunan"));
		assertTrue(api.setLikeWikiByUser(null, LIULANG));
		assertFalse(api.setLikeWikiByUser(null, "nosuch"));
		assertTrue(codes(api.getLikeWikisByUser(null, "1", "100")).contains("流浪地球"));
		assertFalse(offline(() -> api.setLikeWikiByUser(null, LIULANG)));
		// 打狗棍's programmes to come today and tomorrow: tomorrow's eight episodes at least.
		List<String> byWiki = codes(api.getLikeByWiki(null, DAGOUGUN, "2", null, null));
		assertTrue(byWiki.toString(), byWiki.size() >= 8 && byWiki.get(0).startsWith("打狗棍 第"));
		// An unknown wiki gives null here, whereas getWikiInfo below answers with error code 3.
		assertNull(api.getLikeByWiki(null, "nosuch", "2", null, null));
	}

	@Test
	public void wikis() throws Exception {
		assertEquals(list("大闹天宫", "英雄", "城南旧事", "流浪地球", "中国电影报道"), codes(api.searchWikis("电影", "1", "100")));
		DataBean info = api.getWikiInfo(DAGOUGUN);
		assertEquals("打狗棍", info.getWikis().get(0).getName());
		// The wiki info carries the wiki and its programmes together: eight for this wiki in the
		// stub data.
		assertEquals(8, info.getPrograms().size());
		assertEquals(3, api.getWikiInfo("nosuch").getError().getCode());
		assertNull(offline(() -> api.getWikiInfo(DAGOUGUN)));
	}
}
