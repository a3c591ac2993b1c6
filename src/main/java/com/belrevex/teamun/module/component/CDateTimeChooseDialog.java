package com.belrevex.teamun.module.component;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import com.belrevex.teamun.R;

import java.util.Calendar;
import java.util.Date;

/**
 * Dialog built by Builder that shows a date picker and a time picker with cancel and confirm
 * buttons; confirm reports the chosen moment through ICallback. Its window width is four fifths of
 * the screen width.
 */
public class CDateTimeChooseDialog extends Dialog {
	/** callbackType of a confirmed choice; params[0] is the chosen time in milliseconds (Long). */
	public static final int TYPE_CHOOSE_DATETIME = 3000;

	private Activity context;

	public CDateTimeChooseDialog(Activity context, int theme) {
		super(context, theme);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window manager comes from the Activity, which is why the constructor takes an
		// Activity.
		WindowManager windowManager = context.getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// Multiplying before dividing keeps integer math exact enough; a 1080 px wide screen gives
		// 864.
		lp.width = display.getWidth() * 4 / 5;
		getWindow().setAttributes(lp);
	}

	public static class Builder {
		private Activity context;
		private Calendar calendar = Calendar.getInstance();
		private ICallback callback;
		private String title;
		private DatePicker datePicker;
		private TimePicker timePicker;

		/**
		 * A null date starts the pickers at the current time.
		 */
		public Builder(Activity context, ICallback callback, Date date) {
			this.context = context;
			this.callback = callback;
			calendar.setTime(date == null ? new Date() : date);
		}

		public Builder setTitle(int title) {
			this.title = context.getString(title);
			return this;
		}

		public CDateTimeChooseDialog create() {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			final CDateTimeChooseDialog dialog = new CDateTimeChooseDialog(context, R.style.MCDialog);
			View layout = inflater.inflate(R.layout.common_dialog_datetime, null);
			TextView titleView = (TextView) layout.findViewById(R.id.title);
			if (title != null) {
				titleView.setText(title);
			} else {
				// Without a title the view is hidden rather than left as an empty line.
				titleView.setVisibility(View.GONE);
			}
			datePicker = (DatePicker) layout.findViewById(R.id.ctime_date);
			// Calendar.MONTH is zero-based, the same as DatePicker.
			datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
					calendar.get(Calendar.DAY_OF_MONTH), null);
			timePicker = (TimePicker) layout.findViewById(R.id.ctime_time);
			// 24-hour view, so HOUR_OF_DAY (0 to 23) is passed to setCurrentHour unchanged.
			timePicker.setIs24HourView(true);
			timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
			timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));
			((Button) layout.findViewById(R.id.left)).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			((Button) layout.findViewById(R.id.right)).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// checkTime runs after dismiss; the pickers still hold the chosen values.
					dialog.dismiss();
					if (callback != null) {
						callback.callback(TYPE_CHOOSE_DATETIME, checkTime());
					}
				}
			});
			dialog.setContentView(layout);
			return dialog;
		}

		/**
		 * The moment the pickers show, to the minute, in milliseconds. Only valid after create().
		 */
		protected long checkTime() {
			Calendar c = Calendar.getInstance();
			// clear() drops the milliseconds of the current time, so the result falls exactly on
			// the minute in the default time zone.
			c.clear();
			c.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
					timePicker.getCurrentHour(), timePicker.getCurrentMinute(), 0);
			return c.getTimeInMillis();
		}

		public CDateTimeChooseDialog show() {
			// Each call builds a new dialog, so the pickers read by checkTime belong to the latest
			// one.
			CDateTimeChooseDialog dialog = create();
			dialog.show();
			return dialog;
		}
	}

	public interface ICallback {
		/**
		 * callbackType says what happened; params carry its values, e.g. the chosen item index.
		 */
		void callback(int callbackType, Object... params);
	}
}
