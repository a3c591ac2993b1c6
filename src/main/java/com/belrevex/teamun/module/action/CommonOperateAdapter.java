/*
 * Shows city names in rows inflated from comment_operate_item, one TextView per CityInfo. A
 * non-null list given to the constructor is held directly, otherwise the adapter starts empty.
 * setCityList clears that list and refills it from a clone of the new one, then redraws.
 */
package com.belrevex.teamun.module.action;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belrevex.teamun.R;
import com.belrevex.teamun.model.action.CityInfo;

import java.util.ArrayList;

public class CommonOperateAdapter extends  BaseAdapter {

	private ArrayList<CityInfo> citList=new ArrayList<CityInfo>();
	private LayoutInflater inflate;
	private Context context;
	private int nowPosition=0;
	public CommonOperateAdapter(ArrayList<CityInfo> cityList,Context context){
		if(cityList!=null){
			// Holding the reference means setCityList also changes the caller's list.
			this.citList=cityList;
		}
		this.context=context;
		if(context!=null){
			this.inflate=LayoutInflater.from(this.context);
		}
		
	}
	public void setCityList(ArrayList<CityInfo> cityList){
		// With a null argument nothing happens. With the held list as argument, clear runs first
		// and the refill adds nothing.
		if(cityList!=null){
			citList.clear();
			citList.addAll((ArrayList<CityInfo>)cityList.clone());
			this.notifyDataSetChanged();
		}
	}
	public void  setNowSelectedPosition(int position){
		nowPosition=position;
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

	@SuppressLint("InflateParams") @Override
	public View getView(int position,  View convertView, ViewGroup parent) {
		// Replaced by the tagged holder when a recycled row is given, so a new holder is kept only
		// for inflated rows.
		ViewHolder vh=new ViewHolder();
		if(convertView==null){
			convertView =inflate.inflate(R.layout.comment_operate_item, null);
			vh.cityTV = (TextView)convertView.findViewById(R.id.cityItem);
			convertView.setTag(vh);
		}else{
			vh=(ViewHolder)convertView.getTag();
		}
		// Binding is by position into the held list, and only the city name is set.
		CityInfo city=citList.get(position);
		vh.cityTV.setText(city.getCityName());
		return convertView;
	}
	class ViewHolder{
		TextView cityTV;
	}
}
