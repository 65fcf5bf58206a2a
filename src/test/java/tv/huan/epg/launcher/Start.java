/*
 * start() is the only test here; run, press and texts are public static helpers that the other
 * tests call, while print, collect, idName and uninstall serve them. Everything goes through the
 * main looper's shadow and the Application's queue of started activities. press routes a key to
 * the top window and idles after each half. run advances the looper clock while real time passes
 * for worker threads. uninstall takes a delete request out of that same queue before start()
 * reports what was started last.
 */
package tv.huan.epg.launcher;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowViewRootImpl;

/**
 * The start runner (not part of the default test run): starts the app as Android does, the
 * manifest's Application on a TV box, then an activity by its intent, lets its tasks and timers
 * run while idling the main looper, presses the keys it is given, prints the texts on screen and
 * the activity started last, and writes a PNG of the screen under target/. A package the app asks
 * to delete (ACTION_DELETE) is uninstalled from the box, as its uninstaller would.
 * <p>
 * -Dscreen=home (the HOME intent, default), packages (PackageSetup) or epg (the EPG demo);
 * -Dkeys=RIGHT,RIGHT,ENTER; -Dseconds=6 (time for the tasks before the keys).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TvBox.class, shadows = TvBox.Memory.class, qualifiers = "w960dp-h540dp-land-mdpi-notouch")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void start() throws Exception {
		// Any value other than packages or epg falls to the HOME intent, limited to this app's
		// package.
		String screen = System.getProperty("screen", "home");
		Intent intent = new Intent(Intent.ACTION_MAIN);
		if (screen.equals("packages")) {
			intent.setClassName("tv.wan8.launcher", PackageSetup.class.getName());
		} else if (screen.equals("epg")) {
			intent.setClassName("tv.wan8.launcher", tv.huan.epg.MainActivity.class.getName());
		} else {
			intent.addCategory(Intent.CATEGORY_HOME).setPackage("tv.wan8.launcher");
		}
		// The activity class comes from the manifest's resolution of the intent, not from the
		// branch, so the HOME case uses whatever this package declares for HOME.
		ResolveInfo resolved = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
		String name = resolved.activityInfo.name;
		Class<? extends Activity> type = Class.forName(name).asSubclass(Activity.class);
		// A TV box has no touch screen: its windows start out of touch mode.
		ShadowInstrumentation.getInstrumentation().setInTouchMode(false);
		Activity activity = Robolectric.buildActivity(type, intent).setup().get();
		// The default of 6 gives 6000 ms, which is 120 rounds of run's 50 ms steps.
		run(Integer.parseInt(System.getProperty("seconds", "6")) * 1000);
		// An empty -Dkeys splits into one empty string, which the isEmpty check skips; spaces
		// around key names are trimmed.
		for (String key : System.getProperty("keys", "").split(",")) {
			if (!key.isEmpty()) {
				press(activity, key.trim());
				run(1500);
				// Checked after every key, so a confirmed uninstall is carried out before the next
				// key.
				uninstall(activity);
			}
		}
		System.out.println("=== screen: " + name);
		print(activity.getWindow().getDecorView(), "");
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog.isShowing()) {
				System.out.println("=== dialog");
				print(dialog.getWindow().getDecorView(), "");
			}
		}
		for (Toast toast : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
			System.out.println("=== toast: " + (toast.getView() != null ? texts(toast.getView()) : ShadowToast.getTextOfLatestToast()));
		}
		Intent started = null;
		// Drains the queue and keeps the last intent; intents that uninstall already took out are
		// not in it.
		for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null;) {
			started = next;
		}
		System.out.println("=== started last: " + started);
		View root = activity.getWindow().getDecorView();
		// Uses the decor view's laid-out size; with the native graphics mode, draw renders real
		// pixels into the bitmap.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File png = new File("target/" + screen + ".png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("=== picture: " + png.getAbsolutePath());
	}

	/** The box's uninstaller: when the app asked to delete a package, it goes and its removal is broadcast. */
	private static void uninstall(Activity activity) throws InterruptedException {
		// Peeks first, so an intent other than ACTION_DELETE stays queued for the final report.
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
		if (next != null && Intent.ACTION_DELETE.equals(next.getAction())) {
			shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			// For package:tv.wan8.weisp the scheme-specific part is tv.wan8.weisp; the removal
			// comes before the broadcast so receivers find the package gone.
			shadowOf(activity.getPackageManager()).removePackage(next.getData().getSchemeSpecificPart());
			activity.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, next.getData()));
			System.out.println("=== uninstalled: " + next.getDataString());
			run(300);
		}
	}

	/** Lets background tasks and timers run for the given time, idling the main looper as it goes. */
	public static void run(long millis) throws InterruptedException {
		// Works in 50 ms steps until at least millis has passed, so run(120) takes three steps,
		// 150 ms. idleFor moves the looper's clock and runs what falls due, and the sleep gives
		// real threads the same time.
		for (long spent = 0; spent < millis; spent += 50) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(50);
		}
		// Runs whatever is due at the end, without advancing the clock.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Presses a key: RIGHT, LEFT, UP, DOWN, OK (centre) or any KEYCODE_ name such as ENTER. */
	public static void press(Activity activity, String key) {
		// UP, DOWN, LEFT and RIGHT become DPAD_ names; any other name is used as a KEYCODE_ suffix
		// as given, so ENTER becomes KEYCODE_ENTER.
		int code = key.equals("OK") ? KeyEvent.KEYCODE_DPAD_CENTER
				: KeyEvent.keyCodeFromString("KEYCODE_" + (key.matches("UP|DOWN|LEFT|RIGHT") ? "DPAD_" + key : key));
		// To the top window (a showing dialog, else the activity) through its input pipeline, as a
		// remote's key arrives: it leaves touch mode and moves focus.
		View top = activity.getWindow().getDecorView();
		// The last showing dialog in shown order wins; with none showing, the activity's window
		// stays the target.
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog.isShowing()) {
				top = dialog.getWindow().getDecorView();
			}
		}
		// The top window has the input focus, as on a device.
		((ShadowViewRootImpl) Shadow.extract(top.getViewRootImpl())).callWindowFocusChanged(true);
		shadowOf(Looper.getMainLooper()).idle();
		top.getViewRootImpl().dispatchInputEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
		// Idling between down and up lets work posted by the down event run before the up arrives.
		shadowOf(Looper.getMainLooper()).idle();
		top.getViewRootImpl().dispatchInputEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The texts of the visible views under the given one, joined by " | ". */
	public static String texts(View view) {
		StringBuilder sb = new StringBuilder();
		collect(view, sb);
		return sb.toString();
	}

	private static void collect(View view, StringBuilder sb) {
		// An invisible or gone view hides its whole subtree.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Empty texts add nothing, so the separator is never doubled.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			sb.append(sb.length() > 0 ? " | " : "").append(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), sb);
			}
		}
	}

	private static void print(View view, String indent) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Ids below 1, such as no id, print no name.
		String id = view.getId() > 0 ? idName(view) : "";
		String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
		// A view with no id and no text line is skipped, yet its children still print one indent
		// deeper; a TextView always prints, even with empty text.
		if (!id.isEmpty() || !text.isEmpty()) {
			System.out.println(indent + view.getClass().getSimpleName() + " " + id + text
					+ (view.isSelected() ? " [selected]" : "") + (view.isFocused() ? " [focused]" : ""));
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), indent + "  ");
			}
		}
	}

	private static String idName(View view) {
		try {
			// Ids with no resource entry throw here and print as hex instead.
			return view.getResources().getResourceEntryName(view.getId());
		} catch (Exception e) {
			return "#" + Integer.toHexString(view.getId());
		}
	}
}
