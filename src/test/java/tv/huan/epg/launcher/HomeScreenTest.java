/*
 * Drives the launcher's home screen end to end under Robolectric with native graphics. Each test
 * starts MainActivity through the HOME intent, lets its background tasks run, and checks views,
 * toasts, dialogs, started intents and files against the stub server's data. Network traffic is
 * steered by replacing the default ProxySelector. It sends every URL to the stub server's port or,
 * for URLs matching a pattern, to a closed port, and asked records the URLs requested. setUp
 * installs the selector and tearDown restores the original, so a test may call route again mid-way
 * to make some requests fail.
 */
package tv.huan.epg.launcher;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import it.sephiroth.android.library.widget.HListView;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.net.SocketAddress;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TimerTask;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import tv.huan.epg.dao.live.impl.response.App;
import tv.huan.epg.dao.live.impl.response.Program;
import tv.huan.epg.launcher.adapter.VideoAppCache;
import tv.huan.epg.launcher.adapter.ViewAppAdapter;
import tv.wan8.launcher.R;

/** The launcher's home screen (MainActivity, the HOME intent) on the TV box against the stub server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TvBox.class, shadows = TvBox.Memory.class, qualifiers = "w960dp-h540dp-land-mdpi-notouch")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeScreenTest {
	/**
	 * Limited to this launcher's package so HOME resolves to MainActivity and not to any other
	 * home activity.
	 */
	static final Intent HOME = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME).setPackage("tv.wan8.launcher");
	/**
	 * The default selector captured when the class loads, put back after every test so route's
	 * replacement does not leak into later tests.
	 */
	static final ProxySelector PROXY = ProxySelector.getDefault();
	static final DateTimeFormatter HM = DateTimeFormatter.ofPattern("HH:mm");
	/** The URLs the app asked for since the last route(). */
	final List<String> asked = Collections.synchronizedList(new ArrayList<String>());
	ActivityController<MainActivity> home;
	Application app;

	@Before
	public void setUp() throws IOException {
		app = RuntimeEnvironment.getApplication();
		// Touch mode is off, as on a D-pad TV, so key presses move focus and selection in the row.
		ShadowInstrumentation.getInstrumentation().setInTouchMode(false);
		// An empty pattern matches no URL, since String.matches needs the whole string to match,
		// so everything goes to the stub server.
		route("");
	}

	@After
	public void tearDown() {
		ProxySelector.setDefault(PROXY);
	}

	/** From now on URLs matching refused get no answer (a closed port), the others go to the stub server. */
	void route(final String refused) throws IOException {
		final int closed;
		// Binding port 0 picks a free port; closing it at once leaves nothing listening there, so
		// connections to it are refused.
		try (ServerSocket s = new ServerSocket(0)) {
			closed = s.getLocalPort();
		}
		asked.clear();
		ProxySelector.setDefault(new ProxySelector() {
			@Override
			public List<Proxy> select(URI uri) {
				asked.add(uri.toString());
				// The pattern must match the whole URL, hence the leading .* in callers; the
				// stub's port comes from the http.proxyPort system property, which must be set or
				// unboxing fails.
				int port = uri.toString().matches(refused) ? closed : Integer.getInteger("http.proxyPort");
				return Collections.singletonList(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", port)));
			}

			// Left empty, so a refused connection is not reported anywhere and the app sees only
			// the failure.
			@Override
			public void connectFailed(URI uri, SocketAddress sa, IOException e) {
			}
		});
	}

	/** Starts the home screen as HOME does and lets its tasks run. */
	MainActivity start() throws Exception {
		// setup() runs the activity from create through resume and makes it visible before the
		// tasks get their 4 s.
		home = Robolectric.buildActivity(MainActivity.class, HOME).setup();
		Start.run(4000);
		return home.get();
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	static byte[] served(String name) throws IOException {
		return Files.readAllBytes(Paths.get("stubs/server/files", name));
	}

	static Bitmap decode(byte[] png) {
		return BitmapFactory.decodeByteArray(png, 0, png.length);
	}

	/** Whether d draws as the drawable res does. */
	static boolean shows(Drawable d, Context c, int res) {
		// Both drawables are drawn at their intrinsic size and compared pixel by pixel; a null
		// drawable never matches.
		return d != null && picture(d).sameAs(picture(c.getDrawable(res)));
	}

	static Bitmap picture(Drawable d) {
		// A fresh drawable from the constant state, so setBounds below does not move the one the
		// view holds; its intrinsic size must be positive for createBitmap.
		d = d.getConstantState().newDrawable();
		Bitmap b = Bitmap.createBitmap(d.getIntrinsicWidth(), d.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
		d.setBounds(0, 0, b.getWidth(), b.getHeight());
		d.draw(new Canvas(b));
		return b;
	}

	/** The activity started last, null if none. */
	Intent started() {
		Intent last = null;
		// Drains the queue of started activities, so a second call sees only starts made after the
		// first.
		for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null;) {
			last = next;
		}
		return last;
	}

	Dialog dialog() {
		Dialog d = ShadowDialog.getLatestDialog();
		// A dismissed dialog stays the latest one, so isShowing tells whether it is still up.
		return d != null && d.isShowing() ? d : null;
	}

	// Apps.onCreate, then the home screen with top bar, row and folded panel; the
	// clock every 10 s; the memory cleaning toast.
	@Test
	public void startShowsHomeScreenClockAndCleansMemory() throws Exception {
		assertEquals(MainActivity.class.getName(), app.getPackageManager().resolveActivity(HOME, 0).activityInfo.name);
		// t0 and t1 bracket the start, so the clock may show either minute if it ticks over
		// meanwhile.
		String t0 = LocalTime.now().format(HM), t1;
		MainActivity a = start();
		// w960dp-h540dp at mdpi, where one dp is one pixel, gives a 960 by 540 screen.
		assertEquals(new Rect(0, 0, 960, 540), Apps.getScreenRect());
		assertTrue(ImageLoader.getInstance().isInited());
		for (String[] user : TvBox.USER_APPS) {
			assertTrue(Apps.getPkgList().contains(user[0]));
		}
		// The launcher leaves its own package out of the list.
		assertFalse(Apps.getPkgList().contains("tv.wan8.launcher"));

		HListView row = a.findViewById(R.id.slide_horizontalListView);
		assertEquals(5, row.getAdapter().getCount());
		assertTrue(row.hasFocus());
		assertEquals(View.VISIBLE, a.findViewById(R.id.app_icon_right_shadow).getVisibility());
		Panel panel = null;
		ViewGroup main = a.findViewById(R.id.main_1);
		// Keeps the last Panel child of main_1.
		for (int i = 0; i < main.getChildCount(); i++) {
			if (main.getChildAt(i) instanceof Panel) {
				panel = (Panel) main.getChildAt(i);
			}
		}
		assertEquals(Panel.FoldStatus.fold, panel.getFoldStatus());
		assertTrue(Start.texts(panel), Start.texts(panel).startsWith(a.getString(R.string.all_app) + " | "
				+ a.getString(R.string.app_setting) + " | " + a.getString(R.string.app_package) + " | TV Video"));

		// one background process (64 MB) killed
		String cleaned = a.getString(R.string.clean_memory_1) + " 64MB " + a.getString(R.string.clean_momory_2);
		List<String> toasts = new ArrayList<String>();
		for (Toast t : shadowOf(app).getShownToasts()) {
			// A toast with no view is kept as empty text.
			toasts.add(t.getView() == null ? "" : Start.texts(t.getView()));
		}
		assertTrue(toasts.toString(), toasts.contains(cleaned));

		TextView time = a.findViewById(R.id.launcher_top_time);
		t1 = LocalTime.now().format(HM);
		assertTrue(time.getText().toString(), time.getText().toString().equals(t0) || time.getText().toString().equals(t1));
		// Cleared so that only the 10 s tick, run just past by 10500 ms, can refill it.
		time.setText("");
		t0 = LocalTime.now().format(HM);
		Start.run(10500);
		t1 = LocalTime.now().format(HM);
		assertTrue(time.getText().toString(), time.getText().toString().equals(t0) || time.getText().toString().equals(t1));
	}

	/** The weather words by day in turn, as data.txt gives 上海's and 北京's codes and weatherkey_code.txt names them. */
	static final String[] SHANGHAI = {"晴转多云", "多云", "多云转阵雨", "阵雨", "小雨", "晴", "多云转阴"},
			BEIJING = {"晴", "晴转多云", "阴", "阴转小雨", "小雨转晴", "晴转雾"};

	/**
	 * Same daily index as the weather codes: on epoch day 19000, 19000 mod 7 is 2, giving 多云转阵雨
	 * for 上海, and 19000 mod 6 is 4, giving 小雨转晴 for 北京.
	 */
	static String today(String[] words) {
		return words[(int) Math.floorMod(LocalDate.now().toEpochDay(), (long) words.length)];
	}

	// Today's weather words and the region from the IP service; when the weather for the
	// caller's region fails, 北京's.
	@Test
	public void weatherAndRegionWithFallbackToBeijing() throws Exception {
		MainActivity a = start();
		File saved = new File(a.getFilesDir(), "weather");
		// The region field of the saved copy tells whose forecast was stored.
		assertTrue(new String(Files.readAllBytes(saved.toPath()), "UTF-8").contains("\"region\":\"上海\""));
		assertEquals("上海", text(a, R.id.launcher_top_city));
		assertEquals(today(SHANGHAI), text(a, R.id.launcher_top_weather));

		// Only getWeather.do is refused, so the IP service still answers and the city stays 上海
		// while the words switch to 北京's.
		route(".*/getWeather\\.do");
		// Deleted so the check below reads a copy written after the new HOME intent.
		saved.delete();
		home.newIntent(HOME);
		Start.run(2000);
		assertTrue(new String(Files.readAllBytes(saved.toPath()), "UTF-8").contains("\"region\":\"北京\""));
		assertEquals(today(BEIJING), text(a, R.id.launcher_top_weather));
		assertEquals("上海", text(a, R.id.launcher_top_city));
	}

	// Network icon and IP on connectivity change, refresh when back online; the pushed
	// message in the top bar.
	@Test
	public void networkChangesAndPushedMessage() throws Exception {
		MainActivity a = start();
		ImageView icon = a.findViewById(R.id.launcher_top_networkinfo);
		TextView ip = a.findViewById(R.id.launcher_top_ip);
		assertTrue(shows(icon.getDrawable(), a, R.drawable.icon_wifi));
		String address = "";
		for (NetworkInterface n : Collections.list(NetworkInterface.getNetworkInterfaces())) {
			for (InetAddress i : Collections.list(n.getInetAddresses())) {
				// The first non-loopback IPv4 address of the machine, shown with the full-width
				// colon prefix; it stays empty when there is none.
				if (address.isEmpty() && !i.isLoopbackAddress() && i instanceof Inet4Address) {
					address = "IP：" + i.getHostAddress();
				}
			}
		}
		// Cleared so the text asserted below must come from the ethernet change.
		ip.setText("");
		TvBox.setNetwork(a, ConnectivityManager.TYPE_ETHERNET);
		Start.run(100);
		assertTrue(shows(icon.getDrawable(), a, R.drawable.icon_ethernet));
		assertEquals(address, ip.getText().toString());

		TvBox.setNetwork(a, -1);
		Start.run(100);
		assertTrue(shows(icon.getDrawable(), a, R.drawable.icon_no_network));
		// back online: the recommendations and the weather are fetched again, fresh copies or not
		File apps = new File(a.getFilesDir(), "viewapp");
		File weather = new File(a.getFilesDir(), "weather");
		// Ten minutes back, 600000 ms; newer times afterwards prove both copies were rewritten
		// when the network returned.
		long old = System.currentTimeMillis() - 600000;
		assertTrue(apps.setLastModified(old) && weather.setLastModified(old));
		TvBox.setNetwork(a, ConnectivityManager.TYPE_WIFI);
		Start.run(2000);
		assertTrue(shows(icon.getDrawable(), a, R.drawable.icon_wifi));
		assertTrue(apps.lastModified() > old && weather.lastModified() > old);

		// The message arrives as a broadcast carrying the title extra.
		a.sendBroadcast(new Intent("tv.wan8.launcher.Message").putExtra("title", "今晚八点 流浪地球"));
		Start.run(100);
		assertEquals("今晚八点 流浪地球", text(a, R.id.launcher_top_message));
	}

	// Installed recommended apps in order, an uninstalled one in slot 3
	// with the badge, pictures from the server with their reflection (noimage without a URL); RIGHT
	// moves the selection and a refresh keeps it.
	@Test
	public void recommendedRowPicturesAndSelection() throws Exception {
		MainActivity a = start();
		HListView row = a.findViewById(R.id.slide_horizontalListView);
		assertEquals(5, row.getAdapter().getCount());
		String[] names = {"视频", "音乐"};
		for (int i = 1; i <= 3; i++) {
			View card = row.getChildAt(i);
			String pkg = ((VideoAppCache) card.getTag()).getPackageName();
			// Card 3 holds one of the two uninstalled apps, so either package is accepted; only
			// that card shows the badge.
			if (i == 3) {
				assertTrue(pkg, pkg.equals("com.example.tv.reader") || pkg.equals("com.example.tv.fitness"));
			} else {
				assertEquals(names[i - 1], text(card, R.id.resource_text));
			}
			assertEquals(i == 3 ? View.VISIBLE : View.INVISIBLE, card.findViewById(R.id.launcher_recommand_pic).getVisibility());
		}
		Bitmap pic = ((BitmapDrawable) row.getChildAt(1).findViewById(R.id.app_icon).getBackground()).getBitmap();
		Bitmap red = decode(served("red.png"));
		// Same width and a taller height because the reflection is appended below; a pixel well
		// inside the picture keeps the served colour.
		assertEquals(red.getWidth(), pic.getWidth());
		assertTrue(pic.getHeight() > red.getHeight());
		assertEquals(red.getPixel(16, 16), pic.getPixel(16, 16));
		ViewAppAdapter adapter = new ViewAppAdapter(a);
		// An app given with no picture URL must show the noimage drawable.
		adapter.setApplist(Collections.singletonList(
				new Gson().fromJson("{\"appname\":\"笔记\",\"packagename\":\"com.example.tv.notes\"}", App.class)));
		adapter.getStateApp();
		View card = adapter.getView(1, null, row);
		assertTrue(shows(card.findViewById(R.id.app_icon).getBackground(), a, R.drawable.noimage));

		// BACK closes the update dialog that start() leaves open, so the key presses reach the
		// row.
		Start.press(a, "BACK");
		assertTrue(dialog() == null);
		Start.press(a, "RIGHT");
		Start.press(a, "RIGHT");
		// Two RIGHTs from the live card select position 2; subtracting the first visible position
		// turns it into a child index.
		assertSame(row.getChildAt(2 - row.getFirstVisiblePosition()), row.getSelectedView());
		assertTrue(row.getSelectedView().isSelected());
		assertEquals("音乐", text(row.getSelectedView(), R.id.resource_text));
		// A new HOME intent refreshes the row, and the selection must stay on position 2.
		home.newIntent(HOME);
		Start.run(2000);
		assertSame(row.getChildAt(2 - row.getFirstVisiblePosition()), row.getSelectedView());
		Start.press(a, "RIGHT");
		Start.press(a, "RIGHT");
		Start.run(1000);
		// Position 4 is the last card and must be in view after the 1 s scroll.
		assertSame(row.getChildAt(4 - row.getFirstVisiblePosition()), row.getSelectedView());
		assertEquals(4, row.getLastVisiblePosition());
		assertEquals("游戏", text(row.getSelectedView(), R.id.resource_text));
		assertEquals(View.INVISIBLE, row.getSelectedView().findViewById(R.id.launcher_recommand_pic).getVisibility());
	}

	/** The cctv6 programme on air at t by the server's data: name, start, end. */
	static String[] onAir(LocalTime t) throws IOException {
		// Reads lines of the form prog|cctv6|HH:mm|name in file order, keeping the last programme
		// that starts at or before t. The next start, with :00 added, becomes its end, and the
		// last programme of the day ends at 23:59:59. With lines for A at 19:30 and B at 21:00, t
		// 20:15 gives {A, 19:30:00, 21:00:00}.
		String[] on = null;
		for (String line : Files.readAllLines(Paths.get("stubs/server/data.txt"))) {
			if (line.startsWith("prog|cctv6|")) {
				String[] f = line.split("\\|");
				if (LocalTime.parse(f[2]).isAfter(t)) {
					on[2] = f[2] + ":00";
					break;
				}
				on = new String[] {f[3], f[2] + ":00", "23:59:59"};
			}
		}
		return on;
	}

	// The live card shows the cctv6 programme on air, its times and progress; the next start
	// within the hour reads the saved copies without asking the server.
	@Test
	public void liveCardAndSavedCopies() throws Exception {
		LocalDateTime t0 = LocalDateTime.now();
		MainActivity a = start();
		LocalDateTime t1 = LocalDateTime.now();
		View live = ((HListView) a.findViewById(R.id.slide_horizontalListView)).getChildAt(0);
		// If the programme changed during start, the card shows the one on air at t0; the start
		// time tells which.
		String[] on = onAir(t1.toLocalTime());
		if (!on[1].equals(text(live, R.id.start_time))) {
			on = onAir(t0.toLocalTime());
		}
		assertEquals(a.getString(R.string.moive_channel) + " " + on[0], text(live, R.id.playing_program_name));
		assertEquals(on[1], text(live, R.id.start_time));
		assertEquals(on[2], text(live, R.id.end_time));
		// The full bar is 200 px: a 90-minute programme 45 minutes in should be 100 px wide, and
		// t0 and t1 give the bounds, with 1 px allowed for rounding.
		double start = LocalTime.parse(on[1]).toSecondOfDay(), length = LocalTime.parse(on[2]).toSecondOfDay() - start;
		int width = live.findViewById(R.id.progress_light).getLayoutParams().width;
		assertTrue(width + "", width >= (int) ((t0.toLocalTime().toSecondOfDay() - start) * 200 / length) - 1
				&& width <= (int) ((t1.toLocalTime().toSecondOfDay() - start) * 200 / length) + 1);
		assertTrue(live.findViewById(R.id.playing_program).getBackground() instanceof RoundedBitmapDisplayer.RoundedDrawable);
		// Begun an hour ago, it ends an hour (past midnight) or 0 hours before its start time: 1 of 23
		// or of 24 hours gone.
		assertEquals(8, progress(a, -60, -120));
		assertEquals(8, progress(a, -60, -60));
		String card = Start.texts(live);

		// a second start (offline) within the hour
		TvBox.setNetwork(app, -1);
		home.pause().stop().destroy();
		route("");
		MainActivity b = start();
		HListView row = b.findViewById(R.id.slide_horizontalListView);
		assertEquals(card, Start.texts(row.getChildAt(0)));
		assertEquals(5, row.getAdapter().getCount());
		// Neither the recommended apps nor the programme list may be requested again.
		for (String url : asked) {
			assertFalse(url, url.contains("getLauncherApps") || url.contains("getProgramsByChannel"));
		}
	}

	/** The live card's bar width for a programme from now plus start to now plus end minutes, by time of day. */
	static int progress(MainActivity a, int start, int end) {
		ViewAppAdapter adapter = new ViewAppAdapter(a);
		// The date is fixed and only the time of day follows now, so an end past midnight reads as
		// earlier than its start on the same day.
		DateTimeFormatter day = DateTimeFormatter.ofPattern("2000-01-01 HH:mm:ss");
		LocalTime now = LocalTime.now();
		// Gson's lenient reading accepts the unquoted names and the single quotes.
		adapter.setmProgram(new Gson().fromJson("{start_time:'" + now.plusMinutes(start).format(day) + "',end_time:'"
				+ now.plusMinutes(end).format(day) + "'}", Program.class));
		View live = adapter.getView(0, null, (ViewGroup) a.findViewById(R.id.slide_horizontalListView));
		return live.findViewById(R.id.progress_light).getLayoutParams().width;
	}

	// The refresh timers fire on their own threads: the weather and the recommendations are
	// fetched by tasks started on the main thread.
	@Test
	public void timersStartTheirTasksOnTheMainThread() throws Exception {
		MainActivity a = start();
		// Each timer runs on its own thread; the task field is unchanged right after join and is
		// replaced only once the main looper runs, which shows the task is posted there. The field
		// names are read by reflection and must match MainActivity's.
		TimerTask[] timers = {a.new MyTimerTask(), a.new GetMediatimerTask()};
		String[] tasks = {"getWeatherTask", "myMediaTask"};
		for (int i = 0; i < timers.length; i++) {
			Field task = MainActivity.class.getDeclaredField(tasks[i]);
			task.setAccessible(true);
			Object before = task.get(a);
			Thread timer = new Thread(timers[i]);
			timer.start();
			timer.join();
			assertSame(tasks[i], before, task.get(a));
			Start.run(2000);
			assertNotSame(tasks[i], before, task.get(a));
		}
	}

	/** The install intent for files/name was started last; the file is the server's APK, and it goes once installed. */
	void assertInstalls(MainActivity a, String name, String apk) throws Exception {
		File file = new File(a.getFilesDir(), name);
		Intent install = started();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals(Uri.fromFile(file), install.getData());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The downloaded file must equal the served APK byte for byte before the install result is
		// delivered.
		assertArrayEquals(served(apk), Files.readAllBytes(file.toPath()));
		shadowOf(a).receiveResult(install, Activity.RESULT_OK, null);
		Start.run(1500);
		// After RESULT_OK the app must delete the APK within 1.5 s.
		assertFalse(file.exists());
	}

	// ENTER on the live card (player, else its APK), on a card with aParams (video
	// broadcast), on an installed app (launched), on the badge card (its APK; offline a toast).
	@Test
	public void cardClicks() throws Exception {
		ShadowPackageManager pm = shadowOf(app.getPackageManager());
		ComponentName player = new ComponentName("tv.huan.epg.live", "tv.huan.epg.live.ui.HuanPlayerActivity");
		// The player is registered with an intent filter for its action so the live card's
		// implicit intent resolves; removing it later makes the card fall back to downloading its
		// APK.
		pm.addActivityIfNotPresent(player);
		IntentFilter filter = new IntentFilter("tv.huan.epg.live.ui.HuanPlayerActivity");
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		pm.addIntentFilterForActivity(player, filter);
		MainActivity a = start();
		Start.press(a, "BACK");
		Start.press(a, "ENTER");
		Intent play = started();
		assertEquals("tv.huan.epg.live.ui.HuanPlayerActivity", play.getAction());
		assertEquals("cctv6", play.getStringExtra("channelCode"));

		pm.removeActivity(player);
		// The download breaks off: no installer on a missing file, and the next click tries again.
		route(".*/wan8tv\\.apk");
		Start.press(a, "ENTER");
		Start.run(2000);
		assertTrue(ShadowToast.showedToast(a.getString(R.string.launcher_live_can_not_download_display)));
		assertTrue(started() == null);
		route("");
		Start.press(a, "ENTER");
		Start.run(2000);
		assertInstalls(a, "test", "wan8tv.apk");

		Start.press(a, "RIGHT");
		Start.press(a, "ENTER");
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		Intent video = sent.get(sent.size() - 1);
		// The card with aParams sends a broadcast whose playInfo JSON carries the album and TV
		// ids.
		assertEquals("com.qiyi.video.action.ACTION_PLAYVIDEO", video.getAction());
		JSONObject info = new JSONObject(video.getStringExtra("playInfo"));
		assertEquals("202161101", info.getString("albumId"));
		assertEquals("383045400", info.getString("vrsTvId"));

		Start.press(a, "RIGHT");
		Start.press(a, "ENTER");
		assertEquals(new ComponentName("com.example.tv.music", "com.example.tv.music.Main"), started().getComponent());

		Start.press(a, "RIGHT");
		HListView row = a.findViewById(R.id.slide_horizontalListView);
		String pkg = ((VideoAppCache) row.getSelectedView().getTag()).getPackageName();
		Start.press(a, "ENTER");
		Start.run(2000);
		// The APK is named after the package's last segment, so com.example.tv.reader fetches
		// reader.apk, which is saved under the package name.
		assertInstalls(a, pkg, pkg.substring(pkg.lastIndexOf('.') + 1) + ".apk");
		// With the network gone, ENTER on the badge card shows a toast and starts nothing.
		TvBox.setNetwork(app, -1);
		Start.run(100);
		Start.press(a, "ENTER");
		assertTrue(ShadowToast.showedToast(a.getString(R.string.launcher_should_not_download)));
		assertTrue(started() == null);
	}

	// The update dialog with the installed and the new version; Cancel only closes,
	// Download fetches the APK.
	@Test
	public void updateDialogCancelAndDownload() throws Exception {
		MainActivity a = start();
		Dialog d = dialog();
		// The text is compared as displayed, spaces included.
		assertEquals("当前的版本为     1.0", text(d.getWindow().getDecorView(), R.id.updateview_curversion));
		assertEquals("1.1", text(d.getWindow().getDecorView(), R.id.updateview_newversion));
		File apk = new File(a.getFilesDir(), "wan8launcher-1.1.apk");
		d.findViewById(R.id.updateview_cancel).performClick();
		Start.run(2000);
		assertTrue(dialog() == null);
		// Cancel must not start the download.
		assertFalse(apk.exists());

		// Resuming again repeats the check and shows the dialog a second time.
		home.pause().stop().restart().resume();
		Start.run(2000);
		dialog().findViewById(R.id.updateview_download).performClick();
		Start.run(2000);
		assertTrue(dialog() == null);
		assertArrayEquals(served("wan8launcher-1.1.apk"), Files.readAllBytes(apk.toPath()));
	}

	// No dialog when the installed version is not older; the time-out toast when the
	// check gets no answer.
	@Test
	public void noUpdateDialogWhenCurrentAndTimeoutToast() throws Exception {
		// With the installed versionCode raised to 2, the check is still requested but no dialog
		// appears.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo("tv.wan8.launcher").versionCode = 2;
		start();
		assertTrue(asked.toString(), asked.toString().contains("/update/check"));
		assertTrue(dialog() == null);
		assertFalse(ShadowToast.showedToast(app.getString(R.string.relate_timeout)));

		// With the check refused, the time-out toast appears and there is still no dialog.
		route(".*/update/check.*");
		home.pause().stop().restart().resume();
		Start.run(2000);
		assertTrue(ShadowToast.showedToast(app.getString(R.string.relate_timeout)));
		assertTrue(dialog() == null);
	}
}
