/*
 * Turns a list of CityInfo entries into rows of one text view each, one row per entry. The first
 * row shows only the name. Every later row shows the name after a leading space, with an icon
 * drawn on its left that is picked from a fixed drawable table by row position. Rows are recycled
 * through a holder stored as the view tag.
 */
package com.belrevex.teamun.module.action;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belrevex.teamun.R;
import com.belrevex.teamun.model.action.CityInfo;

import java.util.ArrayList;

public class ActionCategoryAdapter extends BaseAdapter {

	private Context context;

	/**
	 * Starts empty so getCount works when the constructor gets null; setCityList refills this same
	 * list in place.
	 */
	private ArrayList<CityInfo> citList = new ArrayList<CityInfo>();
	private LayoutInflater inflate;
	private int nowPosition = 0;
	/**
	 * Icon table indexed by row position minus one: position 1 takes the first of these nine
	 * entries and position 9 the last.
	 */
	private int[] icons = new int[]{
			R.drawable.bike_new,
			R.drawable.ski_new,
			R.drawable.tennis_new,
			R.drawable.badmin_new,
			R.drawable.horse_new,
			R.drawable.football_new, 
			R.drawable.basket_new, 
			R.drawable.run_new, 
			R.drawable.other_new
			};

	public ActionCategoryAdapter(ArrayList<CityInfo> citList, Context context) {
		super();
		if (null != citList) {
			this.citList = citList;
		}
		this.context = context;
		// Without a context the inflater stays null, and getView needs it to create new rows.
		if (context != null) {
			inflate = LayoutInflater.from(context);
		}
	}

	public void setCityList(ArrayList<CityInfo> cityList) {
		if (cityList != null) {
			this.citList.clear();
			// Copies the contents of a shallow clone of the given list into the adapter's own
			// list, then notifies observers so the view redraws.
			this.citList.addAll((ArrayList<CityInfo>) cityList.clone());
			this.notifyDataSetChanged();
		}
	}
	
	public void setNowSelectedPosition(int position){
		nowPosition = position;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#getCount()
	 */
	@Override
	public int getCount() {

		return citList.size();

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#getItem(int)
	 */
	@Override
	public Object getItem(int arg0) {
		return null;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#getItemId(int)
	 */
	@Override
	public long getItemId(int arg0) {

		return 0;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#getView(int, android.view.View,
	 * android.view.ViewGroup)
	 */
	@Override
	public View getView(int position, View convertview, ViewGroup parent) {
		ViewHolder vh = new ViewHolder();
		if (convertview == null) {
			convertview = inflate.inflate(R.layout.action_pop_city_item_view,
					null);
			vh.cityTV = (TextView) convertview.findViewById(R.id.cityItem);
			convertview.setTag(vh);
		} else {
			// A recycled row already carries its holder as the tag, so the new holder is dropped
			// for the stored one.
			vh = (ViewHolder) convertview.getTag();
		}
		if(position==0){
			vh.cityTV.setText(citList.get(position).getCityName());
		}else{
			vh.cityTV.setText(" "+citList.get(position).getCityName());
			// Example: position 3 takes icons[2]. setBounds uses the drawable's minimum size,
			// because setCompoundDrawables draws with the bounds already set.
			Drawable drawable = context.getResources().getDrawable(icons[position-1]);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			vh.cityTV.setCompoundDrawables(drawable, null, null, null);
		}
		return convertview;
	}

	class ViewHolder {
		TextView cityTV;
	}

}
