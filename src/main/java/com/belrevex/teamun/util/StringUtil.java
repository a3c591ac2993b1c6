package com.belrevex.teamun.util;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * String checks used by the screens, plus showing and hiding the soft keyboard.
 */
public class StringUtil {

	/**
	 * True for null or "", a string of spaces is not empty here (see isEmptyAndBlank).
	 */
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/**
	 * True when the input box is null or holds only whitespace.
	 */
	public static boolean isEmpty(EditText editText) {
		return editText == null || editText.getText() == null || isEmptyAndBlank(editText.getText().toString());
	}

	/**
	 * True for null, "" or a string made only of whitespace.
	 */
	public static boolean isEmptyAndBlank(String str) {
		return str == null || str.trim().length() == 0;
	}

	/**
	 * True when the string is made only of the digits 0-9, at least one; false for null or "".
	 */
	public static boolean isNumeric(String str) {
		// matches tests the whole string; signs, spaces, decimal points and full-width digits all
		// fail.
		return str != null && str.matches("[0-9]+");
	}

	/**
	 * Returns the string itself, or "" for null, so it can be shown without printing "null".
	 */
	public static String getNotNullStringByString(String str) {
		return str == null ? "" : str;
	}

	/**
	 * Opens the soft keyboard for the given view.
	 */
	public static void showSoftInput(View view, Context context) {
		if (view == null || context == null) {
			return;
		}
		// Focus first, since the keyboard is shown for the focused view.
		view.requestFocus();
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			// SHOW_IMPLICIT is a request the system may decline.
			imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
		}
	}

	/**
	 * Closes the soft keyboard opened for the given view's window.
	 */
	public static void hideSoftInput(View view, Context context) {
		if (view == null || context == null) {
			return;
		}
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			// Flag 0 closes the keyboard however it was opened.
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}
}
