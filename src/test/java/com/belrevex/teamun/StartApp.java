package com.belrevex.teamun;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belrevex.teamun.module.base.AppManager;
import com.belrevex.teamun.module.base.BaseActivity;
import com.belrevex.teamun.module.message.utils.HXPreferenceUtils;
import com.easemob.chat.EMChatManager;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app under Robolectric as its launcher does, and follows the screens it opens by
 * itself; tests and the README's start command use it.
 */
public final class StartApp {

	private StartApp() {
	}

	/**
	 * Clears what the app keeps in statics, as a new process has none: tests in one JVM share them.
	 * It also sets up native graphics on the main thread, before the app's worker threads decode
	 * images, which Robolectric's native graphics do not take from two threads at once.
	 */
	public static void freshProcess() throws Exception {
		// userInfo is a private static field, so it is reached by reflection; the null target
		// means static.
		Field user = BaseActivity.class.getDeclaredField("userInfo");
		user.setAccessible(true);
		user.set(null, null);
		BaseActivity.isActionStarting = false;
		// City 1, the city the tests publish their actions in.
		BaseActivity.nowCityId = 1;
		AppManager.getAppManager().finishAllActivity();
		EMChatManager.getInstance().logout(null);
		// Friend requests and friends the app keeps in its preferences belong to the last account,
		// so they are emptied.
		HXPreferenceUtils.getInstance().addInviteMessages(null);
		HXPreferenceUtils.getInstance().addFriendsContact("");
		MainApplication.Instance().clearMessageNums();
		Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100,
				new ByteArrayOutputStream());
	}

	/** Launches the manifest's launcher activity and returns the screen shown once it settles. */
	public static Activity launch() throws Exception {
		Intent intent = MainApplication.Instance().getPackageManager()
				.getLaunchIntentForPackage(MainApplication.Instance().getPackageName());
		// The launcher activity may open another screen by itself, so the start is followed.
		return follow(start(intent));
	}

	/** Creates and resumes the activity that an intent names. */
	public static Activity start(Intent intent) throws ClassNotFoundException {
		// asSubclass throws if the named class is not an Activity.
		Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName())
				.asSubclass(Activity.class);
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Lets pending work run, then follows each screen the current one opens. */
	public static Activity follow(Activity activity) throws Exception {
		// At most 10 hops, so screens that keep opening each other cannot hang a test; after that
		// the current screen is returned.
		for (int i = 0; i < 10; i++) {
			settle();
			Intent next = shadowOf(activity).getNextStartedActivity();
			// An intent with no component, such as an implicit one, ends the following.
			if (next == null || next.getComponent() == null) {
				return activity;
			}
			activity = start(next);
		}
		return activity;
	}

	/**
	 * Lets a few seconds pass in steps, running what is due on the main looper and letting the
	 * background tasks it waits for end; a step runs one frame, not every frame of its time.
	 */
	public static void settle() throws InterruptedException {
		for (int i = 0; i < 20; i++) {
			// Each step moves the clock 250 ms, so 20 steps make 5 s. Each 20 ms sleep gives
			// worker threads real time, about 400 ms in all.
			SystemClock.setCurrentTimeMillis(SystemClock.uptimeMillis() + 250);
			ShadowLooper.idleMainLooper();
			Thread.sleep(20);
		}
		// Runs what the workers posted during the last sleep.
		ShadowLooper.idleMainLooper();
	}

	/** The shown texts of a screen, in layout order. */
	public static List<String> texts(Activity activity) {
		List<String> out = new ArrayList<String>();
		collect(activity.getWindow().getDecorView(), out);
		return out;
	}

	private static void collect(View view, List<String> out) {
		// Subtrees that are invisible or gone are skipped, so hidden texts are not reported.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), out);
			}
		}
	}

	/** Draws a screen into a PNG file. */
	public static File picture(Activity activity, File file) throws IOException {
		View root = activity.getWindow().getDecorView();
		// There is no real window, so the screen is given a fixed 480×800 size.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		try {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} finally {
			out.close();
		}
		return file;
	}
}
