/*
 * Static listener registry for connectivity changes: code that detects a change calls
 * changeToWifi, changeToMobile or changeToNone, and each registered callback gets the matching
 * method, in order of registration. The list is shared statically and is not synchronized.
 */
package com.belrevex.teamun.util;

import java.util.ArrayList;

public class NetworkManager {
	
	public static enum NetType {
		NONE,
		WIFI,
		MOBILE
	}
	
	public interface NetworkStateChangeCallback {
		public void onChangeToWifi();
		public void onChangeToMobile();
		public void onChangeToNone();
	}
	
	/**
	 * Duplicates are allowed, so a callback added twice is called twice; removeListener removes
	 * one occurrence.
	 */
	public static ArrayList<NetworkStateChangeCallback> callbackList = new ArrayList<NetworkStateChangeCallback>();
	
	public static void addCallback(NetworkStateChangeCallback callback) {
		callbackList.add(callback);
	}
	
	public static void removeListener(NetworkStateChangeCallback callback) {
		callbackList.remove(callback);
	}
	
	public static void changeToMobile() {
		// size is re-read on each pass; a callback that removes itself during dispatch shifts the
		// next one into its index, so that one is skipped this time.
		for (int i = 0; i<callbackList.size(); i++) {
			callbackList.get(i).onChangeToMobile();
		}
	}
	
	public static void changeToWifi() {
		for (int i = 0; i<callbackList.size(); i++) {
			callbackList.get(i).onChangeToWifi();
		}
	}
	
	public static void changeToNone() {
		for (int i = 0; i<callbackList.size(); i++) {
			callbackList.get(i).onChangeToNone();
		}
	}
	
}
