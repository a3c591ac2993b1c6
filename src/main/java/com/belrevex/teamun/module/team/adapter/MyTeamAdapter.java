/*
 * Lists the user's teams. Each row shows a logo, name, latest trend text, a count badge and an
 * unread-dynamics note, bound through a Holder kept in the row's tag. addData appends more teams,
 * and getData returns the backing list itself, so changes made through either appear on the next
 * getView.
 */
package com.belrevex.teamun.module.team.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrevex.teamun.R;
import com.belrevex.teamun.model.team.TeamListItem;
import com.belrevex.teamun.util.CollectionUtil;
import com.belrevex.teamun.util.ImgLoaderMgr;
import com.belrevex.teamun.util.StringUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

/**
 * <p>Description: 我的球队界面ListView的Adapter</p>
 */
public class MyTeamAdapter extends BaseAdapter {
	private List<TeamListItem> list;
	private Context context;
	/**
	 * Uses team_net for all three drawable arguments, while a row with no logo uses team_icon
	 * instead.
	 */
	private DisplayImageOptions optionsHead;

	public MyTeamAdapter(List<TeamListItem> list, Context context) {
		this.context = context;
		this.list = list;
		ImgLoaderMgr.initImageLoader(context);
		optionsHead = ImgLoaderMgr.createDisImgOptions(R.drawable.team_net,
				R.drawable.team_net, R.drawable.team_net);
	}

	@Override
	public int getCount() {
		return list == null ? 0:list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Appends only a non-empty page and skips notifyDataSetChanged; the constructor's list must be
	 * non-null for addAll.
	 */
	public void addData(List<TeamListItem> list) {
		if (!CollectionUtil.isEmpty(list)) {
			this.list.addAll(list);
		}
	}
	public List<TeamListItem> getData(){
		return list;
	}
	@Override
	public View getView(int position, View contentView, ViewGroup parent) {
		if (contentView == null) {
			contentView = LayoutInflater.from(context).inflate(
					R.layout.item_my_team, null);
			Holder hold = new Holder();
			hold.dynamicNumTv = (TextView) contentView.findViewById(R.id.dynamicNum);
			hold.teamLogo = (ImageView) contentView.findViewById(R.id.team_logo);
			hold.teamMessage = (TextView) contentView
					.findViewById(R.id.team_message);
			hold.teamName = (TextView) contentView.findViewById(R.id.team_name);
			hold.lastTrends = (TextView) contentView
					.findViewById(R.id.last_trends);
			hold.topFixedIv = (ImageView) contentView.findViewById(R.id.topFixed);
			contentView.setTag(hold);
		}

		TeamListItem msg = list.get(position);
		Holder holder = (Holder) contentView.getTag();
		// A fixed w=100&h=100 query is appended to the logo URL before loading.
		if (!StringUtil.isEmpty(msg.logo))
			ImgLoaderMgr.getFromNet(msg.logo + "?w=100&h=100", holder.teamLogo,
					optionsHead);
		else {
			holder.teamLogo.setImageResource(R.drawable.team_icon);
		}

		StringUtil.isEmpty(msg.teamMessage);
		// teamName is written only when present, so an empty name keeps the text this row last
		// showed.
		if (!StringUtil.isEmpty(msg.teamName))
			holder.teamName.setText(msg.teamName);

		if (!StringUtil.isEmpty(msg.lastTrends)) {
			holder.lastTrends.setText(msg.lastTrends);
		}else{
			holder.lastTrends.setText("");
		}

		// A count of zero or less hides the badge and clears its text. For example, newsBoutSels 3
		// shows "3" and stores "3" on the holder.
		if (msg.newsBoutSels > 0) {
			holder.teamMessage.setVisibility(View.VISIBLE);
			holder.newsBoutSels = msg.newsBoutSels + "";
			holder.teamMessage.setText(msg.newsBoutSels + "");
		} else {
			holder.teamMessage.setVisibility(View.GONE);
			holder.teamMessage.setText("");
		}
		
		// The unread count is wrapped in a bracketed label, so 5 becomes "[5条未读动态]"; zero hides
		// the label.
		if(msg.getUnReadDynamicNum() > 0){
			holder.dynamicNumTv.setVisibility(View.VISIBLE);
			holder.dynamicNumTv.setText("["+msg.getUnReadDynamicNum()+"条未读动态]");
		}else{
			holder.dynamicNumTv.setVisibility(View.GONE);
		}
		
		// teamId and isStick are copied to the holder for code that reads the row's tag.
		holder.teamId = msg.teamId;
		holder.isStick = msg.isStick;

		return contentView;
	}

	public class Holder {
		public ImageView teamLogo;
		public ImageView topFixedIv;
		public TextView teamMessage;
		public TextView teamName;
		public TextView lastTrends;
		public TextView dynamicNumTv;
		public String newsBoutSels;
		public String teamId;
		public String isStick;
	}

}
