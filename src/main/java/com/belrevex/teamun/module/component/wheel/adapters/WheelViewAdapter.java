package com.belrevex.teamun.module.component.wheel.adapters;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Wheel view adapter interface.
 */
public interface WheelViewAdapter {
	/**
	 * Gets items count
	 * @return the count of wheel items
	 */
	public int getItemsCount();
	
	/**
	 * Get a View that displays the data at the specified position in the data
	 * set. You can either create a View manually or inflate it from an XML
	 * layout file. When the View is inflated, the parent View (GridView,
	 * ListView...) will apply layout parameters defined in the XML file.
	 *
	 * @param index Position of the item whose data we want within the adapter's
	 *        data set.
	 * @param convertView The old view to reuse, if possible. Note: You should
	 *        check that this view is non-null and of an appropriate type 
	 *        before using. If it is not possible  to convert this view to 
	 *        display the correct data, this method can create a new view. 
	 * @param parent The parent that this view will eventually be attached to
	 * @return the Wheel item View.
	 * 
	 */
    View getItem(int index, View convertView, ViewGroup parent);
    /**
     * Gets the View that shows "no items" notification.
     * @param convertView the old view to reuse, if possible. Note: You should
     *        check that this view is non-null and of an appropriate type 
     *        before using. If it is not possible  to convert this view 
     *        to display the correct data, this method can create a new view 
     * @param parent The parent that this view will eventually be attached to
     * @return the "no items" View
     */
    View getEmptyItem(View convertView, ViewGroup parent);
    
    /**
     * Register an observer that is called when changes happen to the data used by this adapter.
     * @param observer the object that gets notified when the data set changes. 
     */
    void registerDataSetObserver(DataSetObserver observer);
    
    /**
     * Unregister an observer that has previously been registered with this adapter
     * via registerDataSetObserver(DataSetObserver)
     * @param observer the object to unregister
     */
    void unregisterDataSetObserver(DataSetObserver observer);
}
