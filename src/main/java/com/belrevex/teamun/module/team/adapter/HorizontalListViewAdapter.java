/*
 * Feeds member avatars to a horizontal list. Each row is a circular image loaded by URL through
 * ImgLoaderMgr, with the team icon as placeholder. When isMaxNums is set, the row count is capped
 * at maxNums.
 */
package com.belrevex.teamun.module.team.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.belrevex.teamun.R;
import com.belrevex.teamun.model.team.TeamMember;
import com.belrevex.teamun.module.component.CircleImageView;
import com.belrevex.teamun.util.ImgLoaderMgr;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

public class HorizontalListViewAdapter extends BaseAdapter{
	
	Context context = null;
	
	List<TeamMember> list = null;
	boolean isMaxNums = false;
	int maxNums = -1;
	
	/**
	 * The list is kept by reference, not copied, so changes to it show up on the next refresh.
	 */
	public HorizontalListViewAdapter(Context _context, List<TeamMember> _list, boolean isMaxNums, int maxNums) {
		this.list = _list;
		this.context = _context;
		ImgLoaderMgr.initImageLoader(context);
		optionsHead = ImgLoaderMgr.createDisImgOptions(
				R.drawable.team_item_icon, R.drawable.team_item_icon, R.drawable.team_item_icon);
		this.isMaxNums = isMaxNums;
		this.maxNums = maxNums;
	}

	/**
	 * Swaps the list without calling notifyDataSetChanged, so the caller has to refresh.
	 */
	public void setList(List<TeamMember> list) {
		this.list = list;
	}
	/**
	 * Changes only the cap; whether the cap applies still depends on the isMaxNums flag set in the
	 * constructor.
	 */
	public void setIsMaxNums(int maxNums) {
		this.maxNums = maxNums;
	}
	
	/**
	 * A null or empty list gives 0. Without the cap the count is the full size; with it, the count
	 * is the smaller of the size and maxNums, so 8 members and a cap of 5 give 5.
	 */
	@Override
	public int getCount() {
		int num = maxNums;
		if( list == null || list.size() == 0 ) {
			num = 0; 
		} else if(!isMaxNums){
			num = list.size();
		} else {
			num = (list.size() > num ? num : list.size());
		}
		return num;
	}

	@Override
	public Object getItem(int position) {
		return list != null ? list.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	class HoldView {
		public ImageView imageView;
	}

    DisplayImageOptions optionsHead;
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HoldView holderView = null;
		if (convertView == null) {
			holderView = new HoldView();
			convertView = LayoutInflater.from(context).inflate(R.layout.team_action_grid_item, null);
			holderView.imageView = (CircleImageView) convertView.findViewById(R.id.team_action_grid_item_header_image);
			convertView.setTag(holderView);
		} else {
			holderView = (HoldView) convertView.getTag();
		}

		// Each position shown is below getCount, so the list is non-null here. The image URL comes
		// from the member's image field.
		TeamMember user = (TeamMember) getItem(position);
		ImgLoaderMgr.initImageLoader(context);
		ImgLoaderMgr.getFromNet(user.image, holderView.imageView, optionsHead);

		return convertView;
	}
}
