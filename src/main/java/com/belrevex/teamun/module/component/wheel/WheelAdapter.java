package com.belrevex.teamun.module.component.wheel;

/**
 * Wheel adapter.
 */
public interface WheelAdapter {
	/**
	 * Gets items count
	 * @return the count of wheel items
	 */
	public int getItemsCount();

	/**
	 * Returns the text shown for the item at the given index.
	 */
	public String getItem(int index);

	public int getMaximumLength();
}
