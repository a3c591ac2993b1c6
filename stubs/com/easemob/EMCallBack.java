// Stand-in for the EaseMob SDK's EMCallBack: result callback of asynchronous chat calls (login, logout).
package com.easemob;

/** Told how a chat call ended, and of its progress. */
public interface EMCallBack {
	void onSuccess();

	void onError(int code, String message);

	void onProgress(int progress, String status);
}
