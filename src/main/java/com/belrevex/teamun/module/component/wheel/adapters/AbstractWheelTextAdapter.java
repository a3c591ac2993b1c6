package com.belrevex.teamun.module.component.wheel.adapters;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Wheel adapter that shows each item as a single centred line of text.
 */
public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {

	private final Context context;
	private int textColor = 0xFF101010;
	/**
	 * Applied in sp, so it follows the user's font scale.
	 */
	private int textSize = 24;

	protected AbstractWheelTextAdapter(Context context) {
		this.context = context;
	}

	public void setTextColor(int textColor) {
		this.textColor = textColor;
	}

	/** Text size in sp. */
	public void setTextSize(int textSize) {
		this.textSize = textSize;
	}

	/** Text shown for the item at index. */
	protected abstract CharSequence getItemText(int index);

	/**
	 * Applies the colour, size and single-line centred style; subclasses may add to it. One line
	 * by setLines, not setSingleLine: the rows are drawn outside a window, where a horizontally
	 * scrolling centred line is never scrolled into view and shows blank.
	 */
	protected void configureTextView(TextView view) {
		view.setTextColor(textColor);
		view.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
		view.setGravity(Gravity.CENTER);
		view.setLines(1);
		// The padding is in pixels. Together with the text size it sets the row height that
		// WheelView takes from its first row.
		view.setPadding(0, 8, 0, 8);
	}

	@Override
	public View getItem(int index, View convertView, ViewGroup parent) {
		if (index < 0 || index >= getItemsCount()) {
			// Positions outside the range return null; WheelView asks getEmptyItem for those
			// positions instead.
			return null;
		}
		TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		CharSequence text = getItemText(index);
		view.setText(text == null ? "" : text);
		// Styling is reapplied every time, so a reused view picks up the current colour and size.
		configureTextView(view);
		return view;
	}

	@Override
	public View getEmptyItem(View convertView, ViewGroup parent) {
		// Blank rows get the same style as real rows, so they are just as tall.
		TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		view.setText("");
		configureTextView(view);
		return view;
	}

	/** The items are fixed when the adapter is built, so there are no changes to report. */
	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
	}
}
