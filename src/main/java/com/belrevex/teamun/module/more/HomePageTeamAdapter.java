/*
 * Turns a list of TeamDetail items into grid cells showing each team's logo and name. getView
 * reuses cells through the Hold tag, and the Hold also carries the team id, category and status
 * that HomePageActivity reads when a cell is tapped.
 */
package com.belrevex.teamun.module.more;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrevex.teamun.R;
import com.belrevex.teamun.model.team.TeamDetail;
import com.belrevex.teamun.module.team.view.RoundAngleImageView;
import com.belrevex.teamun.util.DimenUtil;
import com.belrevex.teamun.util.ImgLoaderMgr;
import com.belrevex.teamun.util.StringUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;

public class HomePageTeamAdapter extends BaseAdapter {

	/**
	 * May be null, in which case getCount returns 0, while getItem and getView index it directly.
	 */
	private ArrayList<TeamDetail> teamList;

	private LayoutInflater inflater;

	private DisplayImageOptions optionsHead;

	private Context context;

	public HomePageTeamAdapter(ArrayList<TeamDetail> teamList, Context context) {
		this.teamList = teamList;
		inflater = LayoutInflater.from(context);

		ImgLoaderMgr.initImageLoader(context);
		optionsHead = ImgLoaderMgr.createDisImgOptions(R.drawable.team_net,
				R.drawable.team_net, R.drawable.team_net);
	}

	@Override
	public int getCount() {
		int count = 0;
		if (teamList != null) {
			count = teamList.size();
		}
		return count;
	}

	@Override
	public Object getItem(int item) {
		return teamList.get(item);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		TeamDetail teamDetail = teamList.get(position);

		if (convertView == null) {
			Hold hold = new Hold();
			convertView = inflater.inflate(R.layout.item_home_page_team, null);
			hold.teamIcon = ((RoundAngleImageView) convertView
					.findViewById(R.id.team_icon));
			hold.teamName = ((TextView) convertView.findViewById(R.id.team_name));
			hold.layout = (LinearLayout) convertView.findViewById(R.id.home_page_layout);
			
			// 根据屏幕宽度动态设置条目大小
			int screenWidth = DimenUtil.getScreenWidth();
			// On a screen 1080 pixels wide, 1080 × 0.14 = 151.2 and 1080 × 0.18 = 194.4, which are
			// cast to a 151 × 194 cell.
			double width = screenWidth * 0.14;
			double height = screenWidth * 0.18;
			AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams((int) width, (int) height);
			hold.layout.setLayoutParams(layoutParams);
			
			convertView.setTag(hold);
		}

		Hold hold = (Hold) convertView.getTag();

		// Each field is set only when non-empty, so a reused cell keeps the previous team's logo,
		// name, id, category or status wherever the current team's value is empty.
		if (!StringUtil.isEmpty(teamDetail.logo)) {
			ImgLoaderMgr.getFromNet(teamDetail.logo, hold.teamIcon, optionsHead);
		}
		if (!StringUtil.isEmpty(teamDetail.name)) {
			hold.teamName.setText(teamDetail.name);
		}
		
		if (!StringUtil.isEmpty(teamDetail.TeamId)) {
			hold.teamId = teamDetail.TeamId;
		}
		
		if (!StringUtil.isEmpty(teamDetail.teamType)) {
			hold.category = teamDetail.teamType;
		}
		
		if (!StringUtil.isEmpty(teamDetail.status)) {
			hold.status = teamDetail.status;
		}

		return convertView;
	}

	/**
	 * Cached child views of one cell plus the team data that the click handler needs.
	 */
	public class Hold {
		public RoundAngleImageView teamIcon;
		public TextView teamName;
		public LinearLayout layout;
		public String teamId;
		public String category;
		public String status;
	}
}
