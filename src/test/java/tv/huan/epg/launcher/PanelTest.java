/*
 * Checks the home screen's bottom panel of tiles. home() brings MainActivity up as the HOME intent
 * would, waits for its update dialog and closes it, which leaves the panel ready for key presses.
 * The tests then press keys through Start and read the grid's tiles, the panel's fold state,
 * toasts and the started-activity queue.
 */
package tv.huan.epg.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

import tv.wan8.launcher.R;

@RunWith(RobolectricTestRunner.class)
@Config(application = TvBox.class, shadows = TvBox.Memory.class, qualifiers = "w960dp-h540dp-land-mdpi-notouch")
public class PanelTest {

	@Before
	public void outOfTouchMode() {
		ShadowInstrumentation.getInstrumentation().setInTouchMode(false);
	}

	/** Starts the home screen by the HOME intent and closes the update dialog it shows with BACK. */
	public static ActivityController<MainActivity> home() throws Exception {
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
		ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class, intent).setup();
		// Waits until the latest dialog is showing, for at most 50 rounds of Start.run(200), about
		// 10 seconds; if none shows, update is null and the assertion below fails.
		for (int i = 0; i < 50 && !(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()); i++) {
			Start.run(200);
		}
		Dialog update = ShadowDialog.getLatestDialog();
		Start.press(home.get(), "BACK");
		assertTrue("update dialog closed", update != null && !update.isShowing());
		// Lets the dialog's dismissal settle before the caller presses keys.
		Start.run(500);
		return home;
	}

	/**
	 * Checks only the first child: its label and the resource id its drawable was created from,
	 * which together tell which tile leads the grid.
	 */
	private static void assertTile(GridView grid, int icon, String text) {
		assertEquals(text, ((TextView) grid.getChildAt(0).findViewById(R.id.itemtext)).getText().toString());
		ImageView image = (ImageView) grid.getChildAt(0).findViewById(R.id.ItemImage);
		assertEquals(icon, shadowOf(image.getDrawable()).getCreatedFromResId());
	}

	/** The tiles, then DOWN from the row into the panel and again unfolds it, UP folds it. */
	@Test
	public void tilesFoldAndUnfold() throws Exception {
		Activity activity = home().get();
		GridView grid = (GridView) activity.findViewById(R.id.testgridview);
		Panel panel = (Panel) grid.getParent();
		// Three fixed tiles come first, then four of TvBox's user apps in install order.
		assertEquals("全部应用 | 设置 | 应用管理 | TV Video | TV Music | TV Games | TV Notes", Start.texts(grid));
		Start.press(activity, "DOWN");
		assertTrue(grid.hasFocus());
		assertEquals(Panel.FoldStatus.fold, panel.getFoldStatus());
		// The second DOWN unfolds the panel; 600 ms lets the unfold finish before the state and
		// the first tile change to the back tile.
		Start.press(activity, "DOWN");
		Start.run(600);
		assertEquals(Panel.FoldStatus.unFold, panel.getFoldStatus());
		assertTile(grid, R.drawable.icon_back, "返回");
		Start.press(activity, "UP");
		Start.run(600);
		assertEquals(Panel.FoldStatus.fold, panel.getFoldStatus());
		assertTile(grid, R.drawable.icon_all, "全部应用");
	}

	/** ENTER on settings (toast when none resolves), package manager and an app. */
	@Test
	public void enterStartsSettingsPackageManagerAndApps() throws Exception {
		Activity activity = home().get();
		// From here on, a start with no matching activity throws, so the settings tile falls into
		// its failure toast.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		Start.press(activity, "DOWN");
		// Focus lands on the tile nearest the row's card: go to settings, the second tile.
		GridView grid = (GridView) activity.findViewById(R.id.testgridview);
		// Moves one key at a time toward position 1, from whichever side focus landed on.
		while (grid.getSelectedItemPosition() != 1) {
			Start.press(activity, grid.getSelectedItemPosition() > 1 ? "LEFT" : "RIGHT");
		}
		Start.press(activity, "ENTER");
		assertTrue(ShadowToast.showedToast("应用启动失败"));
		assertNull(shadowOf(activity).getNextStartedActivity());

		ResolveInfo settings = new ResolveInfo();
		settings.activityInfo = new android.content.pm.ActivityInfo();
		settings.activityInfo.packageName = "com.android.settings";
		settings.activityInfo.name = "com.android.settings.Settings";
		// Resolving android.settings.SETTINGS now succeeds, so the same ENTER starts it.
		shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent("android.settings.SETTINGS"), settings);
		Start.press(activity, "ENTER");
		assertEquals("android.settings.SETTINGS", shadowOf(activity).getNextStartedActivity().getAction());

		// One tile to the right is the package manager; the next is the first user app, started
		// through the launcher component that TvBox.install registers.
		Start.press(activity, "RIGHT");
		Start.press(activity, "ENTER");
		assertEquals(PackageSetup.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		Start.press(activity, "RIGHT");
		Start.press(activity, "ENTER");
		assertEquals("com.example.tv.video/.Main", shadowOf(activity).getNextStartedActivity().getComponent().flattenToShortString());
	}
}
