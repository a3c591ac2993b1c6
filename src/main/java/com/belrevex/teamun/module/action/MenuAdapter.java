/*
 * Shows city names from a list of CityInfo, one row per entry, using the menu_item layout.
 * setCityList swaps the contents in place and redraws the list. A ViewHolder stored in each row's
 * tag avoids repeated view lookups when rows are reused.
 */
package com.belrevex.teamun.module.action;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belrevex.teamun.R;
import com.belrevex.teamun.model.action.CityInfo;

import java.util.ArrayList;

public class MenuAdapter extends BaseAdapter{
	private LayoutInflater inflate;
	private Context context;
	private ArrayList<CityInfo> citList = new ArrayList<CityInfo>();
	private int nowPosition = 0;
	/**
	 * A null list keeps the empty default list, and a null context leaves the inflater unset.
	 */
	public MenuAdapter(ArrayList<CityInfo> citList,Context context){
		if(citList!=null){
			this.citList = citList;
		}
		this.context = context;
		if(context!=null){
			inflate = LayoutInflater.from(context);
		}
		
	}
	/**
	 * A null list is ignored; otherwise the held list is emptied and refilled from a shallow
	 * clone, so the caller's list object is not kept.
	 */
	public void setCityList(ArrayList<CityInfo> cityList){
		if(cityList!=null){
			this.citList.clear();
			this.citList.addAll((ArrayList<CityInfo>)cityList.clone());
			this.notifyDataSetChanged();
		}
	}
	
	public void setNowSelectedPosition(int position) {
		nowPosition = position;
	}
	
	@Override
	public int getCount() {
		return citList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View view, ViewGroup group) {
		// Rows are inflated only when no recycled view is given; otherwise the holder is taken
		// from the view's tag.
		ViewHolder holder = new ViewHolder();
		if(view==null){
			view = inflate.inflate(R.layout.menu_item, null);
			holder.cityTV = (TextView) view.findViewById(R.id.cityItem);
			view.setTag(holder);
		}else{
			holder = (ViewHolder) view.getTag();
		}
		holder.cityTV.setText(citList.get(position).getCityName());
		return view;
	}
	class ViewHolder{
		TextView cityTV;
	}
}
