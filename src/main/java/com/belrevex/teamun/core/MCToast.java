package com.belrevex.teamun.core;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

/**
 * Thin wrapper over Toast; null contexts or texts show nothing.
 */
public class MCToast {

	public static void show(String text, Context context) {
		if (context == null || text == null) {
			return;
		}
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Only a null context is skipped, because a resource id cannot be null.
	 */
	public static void show(int resId, Context context) {
		if (context == null) {
			return;
		}
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}

	public static void showLong(int resId, Context context) {
		if (context == null) {
			return;
		}
		Toast.makeText(context, resId, Toast.LENGTH_LONG).show();
	}

	/**
	 * Shows the text from any thread by posting it to the activity's UI thread.
	 */
	public static void showOnMainThraed(final String text, final Activity activity) {
		if (activity == null || text == null) {
			return;
		}
		// If this is already the UI thread, the runnable runs at once; otherwise it is queued.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The null checks are repeated inside, but they cannot fail here.
				show(text, activity);
			}
		});
	}

	/**
	 * Shows the text at the given gravity and offsets; duration is a Toast.LENGTH_* value
	 * (anything other than LENGTH_LONG shows short).
	 */
	public static void showWithPosition(int resId, Context context, int xOffset, int yOffset, int gravity, int duration) {
		if (context == null) {
			return;
		}
		Toast toast = Toast.makeText(context, resId, duration == Toast.LENGTH_LONG ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
		// The offsets are in pixels, measured from the edge that gravity picks.
		toast.setGravity(gravity, xOffset, yOffset);
		toast.show();
	}
}
