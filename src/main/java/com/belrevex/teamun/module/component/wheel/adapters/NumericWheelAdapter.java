package com.belrevex.teamun.module.component.wheel.adapters;

import android.content.Context;

/**
 * Wheel text adapter for the whole numbers from minValue to maxValue inclusive.
 */
public class NumericWheelAdapter extends AbstractWheelTextAdapter {

	private final int minValue;
	private final int maxValue;

	public NumericWheelAdapter(Context context, int minValue, int maxValue) {
		super(context);
		this.minValue = minValue;
		this.maxValue = maxValue;
	}

	@Override
	protected CharSequence getItemText(int index) {
		// Index 0 is minValue: with minValue 10, index 5 shows "15".
		return Integer.toString(minValue + index);
	}

	@Override
	public int getItemsCount() {
		// The count is inclusive: 1 to 12 gives 12. A maxValue below minValue gives zero or less.
		return maxValue - minValue + 1;
	}
}
