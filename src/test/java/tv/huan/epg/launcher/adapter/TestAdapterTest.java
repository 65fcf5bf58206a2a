/*
 * Exercises TestAdapter directly, without an activity. Each test fills the static AppStore
 * installed list and parses server-style app and programme records with Gson. It then hands them
 * to the adapter, calls getStateApp to recompute its items and builds each item view against a
 * bare HListView. The first test checks the count and the sizes of the reflected card bitmaps. The
 * second checks that a programme with equal start and end times still draws, and that an app
 * card's picture is replaced within two seconds.
 */
package tv.huan.epg.launcher.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import it.sephiroth.android.library.widget.HListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import tv.huan.epg.dao.live.impl.response.App;
import tv.huan.epg.dao.live.impl.response.Program;
import tv.huan.epg.launcher.Start;
import tv.huan.epg.launcher.TvBox;
import tv.huan.epg.launcher.util.AppInfo;
import tv.huan.epg.launcher.util.AppStore;
import tv.wan8.launcher.R;

@RunWith(RobolectricTestRunner.class)
@Config(application = TvBox.class, shadows = TvBox.Memory.class, qualifiers = "w960dp-h540dp-land-mdpi")
public class TestAdapterTest {

	/** The live card and the app cards come out as reflected bitmaps in item_grid. */
	@Test
	public void rendersReflectedCards() {
		List<AppInfo> installed = new ArrayList<AppInfo>();
		for (String pkg : new String[] {"com.example.tv.video", "com.example.tv.music"}) {
			AppInfo info = new AppInfo();
			info.setPackageName(pkg);
			installed.add(info);
		}
		// AppStore is static and read by getStateApp, so it must be set before that call.
		AppStore.setAppInfoList(installed);
		Gson gson = new Gson();
		// Gson's fromJson reads leniently, so single quotes and bare names parse; the third
		// package is not in the installed list.
		List<App> apps = gson.fromJson("[{appname:'视频',packagename:'com.example.tv.video',title:'热播'},"
				+ "{appname:'音乐',packagename:'com.example.tv.music',title:'单曲'},"
				+ "{appname:'阅读大屏',packagename:'com.example.tv.read',title:'看书'}]", new TypeToken<List<App>>() {}.getType());
		Program program = gson.fromJson("{name:'中国电影报道',start_time:'2024-01-01 17:00:00',end_time:'2024-01-01 18:00:00'}", Program.class);
		TestAdapter adapter = new TestAdapter(RuntimeEnvironment.getApplication());
		adapter.setApplist(apps);
		adapter.setmProgram(program);
		adapter.getStateApp();
		// Four items come from one programme and three apps, two of them installed; the live card
		// is position 0.
		assertEquals(4, adapter.getCount());
		HListView parent = new HListView(RuntimeEnvironment.getApplication(), null);
		for (int i = 0; i < adapter.getCount(); i++) {
			// No recycled view is passed, so each call inflates a fresh item.
			ImageView image = (ImageView) adapter.getView(i, null, parent).findViewById(R.id.item_grid);
			Bitmap reflection = ((BitmapDrawable) image.getDrawable()).getBitmap();
			// The reflection of the card: as wide as it (live 300dp, apps 200dp), a fifth of its height.
			assertNotNull("card " + i, reflection);
			// At mdpi one dp is one pixel, so 300 and 200 dp come out as 300 and 200 pixels wide.
			assertEquals(i == 0 ? 300 : 200, reflection.getWidth());
			assertTrue(reflection.getHeight() > 20 && reflection.getHeight() < 100);
		}

		// Without the installed list nothing is known installed: only the live card.
		AppStore.setAppInfoList(null);
		// Changing AppStore alone is not enough; getStateApp must run again for the count to
		// follow.
		adapter.getStateApp();
		assertEquals(1, adapter.getCount());
	}

	/** A programme whose start and end times are the same; an app card whose pictures come after it is drawn. */
	@Test
	public void sameTimesAndLatePictures() throws Exception {
		AppInfo info = new AppInfo();
		info.setPackageName("com.example.tv.video");
		AppStore.setAppInfoList(Collections.singletonList(info));
		Gson gson = new Gson();
		TestAdapter adapter = new TestAdapter(RuntimeEnvironment.getApplication());
		// Unique addresses, so that no picture is in the memory cache yet.
		String pic = "http://img.launcher.example/pic/red.png?late=" + System.nanoTime();
		adapter.setApplist(gson.<List<App>>fromJson("[{appname:'视频',packagename:'com.example.tv.video',pic:'" + pic
				+ "',appicon:'" + pic.replace("red", "blue") + "'}]", new TypeToken<List<App>>() {}.getType()));
		// Start and end are the same instant.
		adapter.setmProgram(gson.fromJson("{start_time:'2024-01-01 20:00:00',end_time:'2024-01-01 20:00:00'}", Program.class));
		adapter.getStateApp();
		HListView parent = new HListView(RuntimeEnvironment.getApplication(), null);
		assertNotNull(((ImageView) adapter.getView(0, null, parent).findViewById(R.id.item_grid)).getDrawable());
		ImageView card = (ImageView) adapter.getView(1, null, parent).findViewById(R.id.item_grid);
		// Held before the wait so its identity can be compared afterwards.
		Drawable drawn = card.getDrawable();
		// Two seconds of looper time and real time for the pictures to arrive; after that, the
		// card's drawable is a different object.
		Start.run(2000);
		assertNotSame(drawn, card.getDrawable());
	}
}
