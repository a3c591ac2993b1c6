/*
 * Feeds a city list in which some rows are section headers. A row counts as a header when its city
 * name is a key in keyList. Header rows are drawn grey with 14 sp text and cannot be clicked; city
 * rows use 16 sp. getPositionForSection maps a section character to the first row whose name
 * starts with it, with 0 as the fallback.
 */
package com.belrevex.teamun.module.action;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.belrevex.teamun.R;
import com.belrevex.teamun.model.action.CityInfo;

import java.util.ArrayList;
import java.util.HashMap;

public class CityAdapter extends BaseAdapter implements SectionIndexer {
	
	private Context context;
	private ArrayList<CityInfo> citList = new ArrayList<CityInfo>();
	/**
	 * Only the keys are read: they are the names of header rows.
	 */
	private HashMap<String,Integer> keyList = new HashMap<String,Integer>();
	private LayoutInflater inflate;
	/**
	 * A null city list becomes an empty list, and a null keyList leaves the empty map in place.
	 */
	public CityAdapter(ArrayList<CityInfo> citList,HashMap<String,Integer> keyList,Context context){
		this.citList=citList;
		if(this.citList==null)
		this.citList=new ArrayList<CityInfo>();
		if(keyList!=null)
		this.keyList=keyList;
		this.context=context;
		inflate=LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return citList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}
	
	/**
	 * A header row returns false here, so the list does not treat it as clickable.
	 */
	public boolean isEnabled(int position) {
		if(keyList.containsKey(citList.get(position).getCityName())){
			return  false;
		}
		return true;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh = new ViewHolder();
		if(convertView==null){
			convertView = inflate.inflate(R.layout.select_city_item, null);
			vh.cityTV = (TextView)convertView.findViewById(R.id.cityName);
			vh.cityBg = convertView.findViewById(R.id.citybg);
			convertView.setTag(vh);
		}else{
			vh = (ViewHolder) convertView.getTag();
		}
		
		if(citList.get(position) != null){
			vh.cityTV.setText(citList.get(position).getCityName());
			// Header and city rows set their colours and size every time, so recycled views never
			// keep the other style.
			if(keyList.containsKey(citList.get(position).getCityName())){
				vh.cityBg.setBackgroundColor(context.getResources().getColor(R.color.CE5E5E5));
				vh.cityTV.setTextSize(14);
				vh.cityTV.setTextColor(context.getResources().getColor(R.color.C9C9C9C));
			}else{
				vh.cityBg.setBackgroundColor(context.getResources().getColor(R.color.CF0F0F0));
				vh.cityTV.setTextSize(16);
				vh.cityTV.setTextColor(context.getResources().getColor(R.color.C626262));
			}	
		}
		return convertView;
	}
 
	@Override
	public int getPositionForSection(int section) {
		if(section != '#'){
			for(int i=0;i<citList.size();i++){
				char firstChar = citList.get(i).getCityName().charAt(0);
				if(firstChar == section){
					return i;
				}
			}
		}else{
			return 0;
		}
		return 0;
	}
	@Override
	public int getSectionForPosition(int position) {
		return 0;
	}

	@Override
	public Object[] getSections() {
		return null;
	}
	
	class ViewHolder{
		TextView cityTV;
		View cityBg;
	}

}
