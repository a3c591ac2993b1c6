/*
 * Builds a date-picking dialog with up to three buttons, where the Builder collects texts,
 * listeners and an optional message or custom view, and create() inflates the layout and wires it
 * up. The picker starts at the date passed to the Builder, or at the current time when that date
 * is null. Only the right button reports the picked date, as a "year-month-day" string through
 * ITimeCallBack. When the dialog is created, the dialog class narrows its window to four fifths of
 * the display width.
 */
package com.belrevex.teamun.module.component;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrevex.teamun.R;

import java.util.Calendar;
import java.util.Date;

public class CTimeChooseDialog extends Dialog {
	/**
	 * Kept as an Activity rather than a plain Context because onCreate needs its WindowManager to
	 * measure the display.
	 */
	private Activity context;

	public CTimeChooseDialog(Activity context, int theme) {
		super(context, theme);
		this.context = context;
	}

	public CTimeChooseDialog(Activity context) {
		super(context);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Runs when the dialog is first shown, after create() has set the content view, so the
		// width applies to the inflated layout.
		WindowManager windowManager = context.getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// Multiplying before dividing keeps precision in integer math: a 1079 px display gives
		// 1079*4/5 = 863, while dividing first would give 215*4 = 860.
		lp.width = display.getWidth() * 4 / 5;
		getWindow().setAttributes(lp);
	}

	/**
	 * The setters store values and return the Builder for chaining, and create() reads them all at
	 * once. The picker is stored in a field so that checkTime() can read it later, which means
	 * checkTime() only works after create() has run.
	 */
	public static class Builder {
		private Activity context;
		private Date date = null;
		private DatePicker timePicker = null;
		private Calendar calendar = null;
		ITimeCallBack callback;

		/**
		 * The calendar is created here and is only used to seed the picker's starting year, month
		 * and day in create().
		 */
		public Builder(Activity context, ITimeCallBack callback, Date date) {
			this.context = context;
			if (this.calendar == null) {
				this.calendar = Calendar.getInstance();
			}
			this.callback = callback;
			this.date = date;
			if (this.date == null)
				this.date = new Date();
			this.calendar.setTime(this.date);
		}

		private String message;
		private String title;
		private View contentView;
		private String leftButtonText;
		private String rightButtonText;
		private String centerButtonText;
		DialogInterface.OnClickListener leftButtonClickListener;
		DialogInterface.OnClickListener rightButtonClickListener;
		DialogInterface.OnClickListener centerButtonClickListener;

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public Builder setMessage(int message) {
			this.message = (String) context.getText(message);
			return this;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setTitle(int title) {
			this.title = (String) context.getText(title);
			return this;
		}

		public Builder setContentView(View v) {
			this.contentView = v;
			return this;
		}

		/**
		 * The int overloads resolve the string resource at call time through the Activity. Calling
		 * a setter again for the same button replaces both its text and its listener.
		 */
		public Builder setLeftButton(int leftButtonText, DialogInterface.OnClickListener listener) {
			this.leftButtonText = (String) context.getText(leftButtonText);
			this.leftButtonClickListener = listener;
			return this;
		}

		public Builder setLeftButton(String leftButtonText, DialogInterface.OnClickListener listener) {
			this.leftButtonText = leftButtonText;
			this.leftButtonClickListener = listener;
			return this;
		}

		public Builder setRightButton(int rightButtonText, DialogInterface.OnClickListener listener) {
			this.rightButtonText = (String) context.getText(rightButtonText);
			this.rightButtonClickListener = listener;
			return this;
		}

		public Builder setRightButton(String rightButtonText, DialogInterface.OnClickListener listener) {
			this.rightButtonText = rightButtonText;
			this.rightButtonClickListener = listener;
			return this;
		}

		public Builder setCenterButton(int centerButtonText, DialogInterface.OnClickListener listener) {
			this.centerButtonText = (String) context.getText(centerButtonText);
			this.centerButtonClickListener = listener;
			return this;
		}

		public Builder setCenterButton(String centerButtonText, DialogInterface.OnClickListener listener) {
			this.centerButtonText = centerButtonText;
			this.centerButtonClickListener = listener;
			return this;
		}

		public CTimeChooseDialog create() {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Declared final because the click listeners below capture it in order to dismiss it.
			final CTimeChooseDialog dialog = new CTimeChooseDialog(context, R.style.MCDialog);
			View layout = inflater.inflate(R.layout.time_select, null);
			timePicker = (DatePicker) layout.findViewById(R.id.ctime_time);
			// Calendar and DatePicker both count months from zero, so the month passes through
			// unchanged. The null listener means changes are not tracked, and the value is only
			// read when the right button is clicked.
			timePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), null);

			// set the left button
			if (leftButtonText != null) {
				((Button) layout.findViewById(R.id.left)).setText(leftButtonText);
				// A null text hides the button even if a listener was set. With a listener, the
				// dialog is dismissed first and the listener then gets BUTTON_POSITIVE; without
				// one, the click only dismisses.
				if (leftButtonClickListener != null) {
					((Button) layout.findViewById(R.id.left)).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
							leftButtonClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
						}
					});
				} else {
					((Button) layout.findViewById(R.id.left)).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
				}
			} else {
				// if no left button just set it and its separator to GONE
				layout.findViewById(R.id.left).setVisibility(View.GONE);
				layout.findViewById(R.id.separator1).setVisibility(View.GONE);
			}
			// set the right button
			if (rightButtonText != null) {
				((Button) layout.findViewById(R.id.right)).setText(rightButtonText);
				if (rightButtonClickListener != null) {
					((Button) layout.findViewById(R.id.right)).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The listener gets BUTTON_NEGATIVE, and then the picked date goes to
							// the callback. Both right-button branches deliver the date, so it is
							// reported even without a listener.
							dialog.dismiss();
							rightButtonClickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
							callback.callBack(checkTime());
						}
					});
				} else {
					((Button) layout.findViewById(R.id.right)).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
							callback.callBack(checkTime());
						}
					});
				}
			} else {
				// if no right button just set it and its separator to GONE
				layout.findViewById(R.id.right).setVisibility(View.GONE);
				layout.findViewById(R.id.separator2).setVisibility(View.GONE);
			}
			// set the center button
			if (centerButtonText != null) {
				((Button) layout.findViewById(R.id.center)).setText(centerButtonText);
				// When both side buttons are shown, none of the background branches below matches,
				// and the center button keeps its layout background.
				if (centerButtonClickListener != null) {
					((Button) layout.findViewById(R.id.center)).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
							centerButtonClickListener.onClick(dialog, DialogInterface.BUTTON_NEUTRAL);
						}
					});
				} else {
					((Button) layout.findViewById(R.id.center)).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
				}
				// pick the center button background depending on which side
				// buttons are shown
				if (leftButtonText == null && rightButtonText == null) {
					((Button) layout.findViewById(R.id.center)).setBackgroundResource(R.drawable.sel_dialog_btn_center_bg);
				} else if (leftButtonText != null && rightButtonText == null) {
					((Button) layout.findViewById(R.id.center)).setBackgroundResource(R.drawable.sel_dialog_btn_right_bg);
				} else if (leftButtonText == null && rightButtonText != null) {
					((Button) layout.findViewById(R.id.center)).setBackgroundResource(R.drawable.sel_dialog_btn_left_bg);
				}
			} else {
				// Without a center button, a lone side button takes the center background and
				// loses its separator. With both side buttons, one divider stays between them.
				// With neither, both separators were already hidden above.
				layout.findViewById(R.id.center).setVisibility(View.GONE);
				if (leftButtonText != null && rightButtonText != null) {
					layout.findViewById(R.id.separator1).setVisibility(View.VISIBLE);
					layout.findViewById(R.id.separator2).setVisibility(View.GONE);
				} else if (leftButtonText != null && rightButtonText == null) {
					layout.findViewById(R.id.separator1).setVisibility(View.GONE);
					((Button) layout.findViewById(R.id.left)).setBackgroundResource(R.drawable.sel_dialog_btn_center_bg);
				} else if (leftButtonText == null && rightButtonText != null) {
					layout.findViewById(R.id.separator2).setVisibility(View.GONE);
					((Button) layout.findViewById(R.id.right)).setBackgroundResource(R.drawable.sel_dialog_btn_center_bg);
				}
			}
			// A message takes priority: if both a message and a content view are set, the view is
			// ignored. A content view replaces everything inside msg_layout at full width and
			// wrapped height.
			if (message != null) {
				((TextView) layout.findViewById(R.id.msg)).setText(message);
			} else if (contentView != null) {
				((LinearLayout) layout.findViewById(R.id.msg_layout)).removeAllViews();
				((LinearLayout) layout.findViewById(R.id.msg_layout)).addView(contentView, new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			}
			dialog.setContentView(layout);
			return dialog;
		}
		/**
		 * Receives the date picked when the right button is clicked, formatted by checkTime().
		 */
		public interface ITimeCallBack {
			public void callBack(String time);
		}

		protected String checkTime() {
			// The month is shifted by one to count from 1, with no zero padding, so year Y, month
			// index 2 and day D give "Y-3-D".
			return new StringBuilder().append(timePicker.getYear()).append("-").append(timePicker.getMonth() + 1).append("-").append(timePicker.getDayOfMonth()).toString();
		}

		/**
		 * Shortcut for create() followed by showing the dialog; the shown instance is returned so
		 * callers can dismiss it.
		 */
		public CTimeChooseDialog show() {
			CTimeChooseDialog dialog = create();
			dialog.show();
			return dialog;
		}
	}
}
