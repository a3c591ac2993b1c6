package com.belrevex.teamun.module.component;

/**
 * Holds ICallback, the callback through which the choose dialogs (TakePhotoDialog) report a pick.
 */
public final class CDateTimeChooseDialog {

	private CDateTimeChooseDialog() {
	}

	public interface ICallback {
		/**
		 * callbackType says what happened; params carry its values, e.g. the chosen item index.
		 */
		void callback(int callbackType, Object... params);
	}
}
