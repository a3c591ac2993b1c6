/*
 * Lists city names, one TextView per row inflated from action_pop_city_item_view. The adapter
 * keeps the constructor's list when it is non-null and starts from an empty list otherwise.
 * setCityList later refills that same list in place and redraws.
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

public class CommonAdapter extends  BaseAdapter {

	private ArrayList<CityInfo> citList=new ArrayList<CityInfo>();
	private LayoutInflater inflate;
	private Context context;
	private int nowPosition=0;
	public CommonAdapter(ArrayList<CityInfo> cityList,Context context){
		if(cityList!=null){
			// The caller's list is kept, not copied, so setCityList's clear also empties it.
			this.citList=cityList;
		}
		this.context=context;
		if(context!=null){
			this.inflate=LayoutInflater.from(this.context);
		}
		
	}
	public void setCityList(ArrayList<CityInfo> cityList){
		// A null list is ignored, with no clear and no redraw. clear runs before clone, so passing
		// the held list itself leaves it empty.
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
		// A recycled row keeps the holder stored in its tag, so this fresh holder is only used
		// when a row is inflated.
		ViewHolder vh=new ViewHolder();
		if(convertView==null){
			convertView =inflate.inflate(R.layout.action_pop_city_item_view, null);
			vh.cityTV = (TextView)convertView.findViewById(R.id.cityItem);
			convertView.setTag(vh);
		}else{
			vh=(ViewHolder)convertView.getTag();
		}
		// Each row binds only the city name at its position.
		CityInfo city=citList.get(position);
		vh.cityTV.setText(city.getCityName());
		return convertView;
	}
	class ViewHolder{
		TextView cityTV;
	}
}
