/*
 * Exercises DBOperator's user-action table through its singleton. Repeated adds of one package
 * raise its count, the full query is ordered by count, and delete removes a row. Both tests share
 * the one instance, so the second destroys it first to reach the uninitialised state.
 */
package tv.huan.epg.launcher.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import tv.huan.epg.launcher.TvBox;

@RunWith(RobolectricTestRunner.class)
@Config(application = TvBox.class, shadows = TvBox.Memory.class)
public class DBOperatorTest {

	/** Add inserts count 1 then counts up, query all by count descending, query one, delete. */
	@Test
	public void countsQueriesAndDeletes() {
		DBOperator db = DBOperator.getInstance();
		db.init(RuntimeEnvironment.getApplication());
		db.addUserAction("com.example.tv.music", "TV Music");
		db.addUserAction("com.example.tv.video", "TV Video");
		db.addUserAction("com.example.tv.video", "TV Video");
		// Three adds of the video package give it count 3, while music's single add stays at 1,
		// which puts video first in the list below.
		db.addUserAction("com.example.tv.video", "TV Video");

		UserActionBean video = db.queryUserAction("com.example.tv.video");
		assertEquals("TV Video", video.getAppName());
		assertEquals(3, video.getCount());
		List<UserActionBean> all = db.queryAllUserAction();
		assertEquals(2, all.size());
		assertEquals("com.example.tv.video", all.get(0).getAppPackage());
		assertEquals("com.example.tv.music", all.get(1).getAppPackage());
		assertEquals(1, all.get(1).getCount());

		db.deleteUserAction("com.example.tv.video");
		assertNull(db.queryUserAction("com.example.tv.video"));
		assertEquals(1, db.queryAllUserAction().size());
	}

	/** A call before init (or after destory) throws IllegalStateException. */
	@Test
	public void callsBeforeInitThrow() {
		DBOperator db = DBOperator.getInstance();
		// destory is called first because the singleton may still be initialised by the other
		// test, whichever runs first.
		db.destory();
		try {
			db.addUserAction("com.example.tv.video", "TV Video");
			fail("add before init");
		} catch (IllegalStateException expected) {
		}
	}
}
