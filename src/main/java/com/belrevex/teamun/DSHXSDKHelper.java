package com.belrevex.teamun;

import android.content.Context;

import com.belrevex.teamun.module.message.utils.HXPreferenceUtils;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;

/**
 * The app's EaseMob chat helper: sets up the chat preferences at start and logs out of chat. The
 * instance made by MainApplication is the one getInstance() returns.
 */
public class DSHXSDKHelper {

	private static DSHXSDKHelper instance;

	private Context appContext;

	/**
	 * Every construction replaces the instance that getInstance() returns, so only one helper
	 * should ever be made.
	 */
	public DSHXSDKHelper() {
		instance = this;
	}

	public static synchronized DSHXSDKHelper getInstance() {
		if (instance == null) {
			instance = new DSHXSDKHelper();
		}
		return instance;
	}

	/**
	 * Called once from Application.onCreate; makes the chat preferences (invites, settings)
	 * available through HXPreferenceUtils.
	 */
	public synchronized void onInit(Context context) {
		// Only the first call takes effect. A later call with another context is ignored.
		if (appContext != null) {
			return;
		}
		// The application context is kept rather than the caller's, so no activity is held. The
		// given context is used only when getApplicationContext() returns null.
		appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		HXPreferenceUtils.init(appContext);
	}

	/**
	 * Ends the chat session; the callback, which may be null, is told how it ended.
	 */
	public void logout(final EMCallBack callback) {
		// Each outcome is passed on only when a callback was given.
		EMChatManager.getInstance().logout(new EMCallBack() {
			@Override
			public void onSuccess() {
				if (callback != null) {
					callback.onSuccess();
				}
			}

			@Override
			public void onError(int code, String message) {
				if (callback != null) {
					callback.onError(code, message);
				}
			}

			@Override
			public void onProgress(int progress, String status) {
				if (callback != null) {
					callback.onProgress(progress, status);
				}
			}
		});
	}
}
