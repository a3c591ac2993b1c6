package com.belrevex.teamun.module.base;

import android.app.Activity;
import android.content.Context;

import java.util.Stack;

/**
 * Keeps the stack of open activities so screens can be found, checked and finished together.
 */
public class AppManager {

	private static AppManager instance;

	private final Stack<Activity> activityStack = new Stack<Activity>();

	private AppManager() {
	}

	public static synchronized AppManager getAppManager() {
		if (instance == null) {
			instance = new AppManager();
		}
		return instance;
	}

	public synchronized void addActivity(Activity activity) {
		// Null and repeated adds are ignored, so each activity is on the stack at most once.
		if (activity != null && !activityStack.contains(activity)) {
			activityStack.add(activity);
		}
	}

	/**
	 * Removes the activity from the stack and finishes it if it is not finishing already.
	 */
	public synchronized void finishActivity(Activity activity) {
		if (activity == null) {
			return;
		}
		// Removed even when it is already finishing, so the stack drops it either way.
		activityStack.remove(activity);
		if (!activity.isFinishing()) {
			activity.finish();
		}
	}

	public synchronized void finishAllActivity() {
		for (Activity activity : activityStack) {
			if (activity != null && !activity.isFinishing()) {
				activity.finish();
			}
		}
		// Cleared after the loop, because removing while iterating would throw
		// ConcurrentModificationException.
		activityStack.clear();
	}

	/**
	 * True when an activity of exactly this class is on the stack and not finishing.
	 */
	public synchronized boolean isActive(Class<?> cls) {
		for (Activity activity : activityStack) {
			if (activity.getClass().equals(cls) && !activity.isFinishing()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The most recently added activity whose class has this fully qualified name, or null.
	 */
	public synchronized Activity getActivityByName(String className) {
		// Searches from the top, so the newest instance of a class wins.
		for (int i = activityStack.size() - 1; i >= 0; i--) {
			Activity activity = activityStack.get(i);
			if (activity.getClass().getName().equals(className)) {
				return activity;
			}
		}
		return null;
	}

	/**
	 * Leaves the app by finishing every activity on the stack.
	 */
	public void AppExit(Context context) {
		finishAllActivity();
	}
}
