/*
 * Wraps View.postOnAnimation, which runs the action on the next animation frame and needs API
 * level 16.
 */
package com.belrevex.teamun.module.message.widget.photoview;

import android.annotation.TargetApi;
import android.view.View;

@TargetApi(16)
public class SDK16 {
	public static void postOnAnimation(View view, Runnable action) {
		view.postOnAnimation(action);
	}
}
