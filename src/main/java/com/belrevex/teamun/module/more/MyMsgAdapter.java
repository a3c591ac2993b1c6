/*
 * Feeds the message list of MyMsgsActivity. It keeps its own list: setData replaces the contents
 * and addData appends. getView chooses by message type an image (team logo or activity poster,
 * else a fallback drawable), HTML text built from a format string resource, and for some types an
 * action area whose agree/refuse buttons or result text depend on the handled flag. A tap on agree
 * or refuse marks the item as handled by the current user and passes it, with this adapter and the
 * row position, to the activity's refuseOrAgreeTeamInvite. actionResultFunction then swaps the
 * item at that position and redraws.
 */
package com.belrevex.teamun.module.more;

import android.content.res.Resources;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrevex.teamun.R;
import com.belrevex.teamun.model.more.MyMsgInfo;
import com.belrevex.teamun.model.user.User;
import com.belrevex.teamun.util.DateUtil;
import com.belrevex.teamun.util.ImgLoaderMgr;
import com.belrevex.teamun.util.StringUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;

public class MyMsgAdapter extends BaseAdapter {
	/**
	 * Typed as MyMsgsActivity rather than Context because the click handler calls its
	 * refuseOrAgreeTeamInvite.
	 */
	private MyMsgsActivity context;
	private LayoutInflater layout;
	private ArrayList<MyMsgInfo> msgList;
	/**
	 * The same fallback drawable fills all three placeholder slots.
	 */
	private DisplayImageOptions options;

	public MyMsgAdapter(MyMsgsActivity context, User user) {
		this.context = context;
		layout = LayoutInflater.from(context);
		ImgLoaderMgr.initImageLoader(context);
		options = ImgLoaderMgr.createDisImgOptions(R.drawable.team_net,
				R.drawable.team_net, R.drawable.team_net);
		// Current user; its id is compared with handled_by for type 4 results and recorded as the
		// handler on every click, so it must be non-null for those paths.
		this.user = user;
	}

	/**
	 * Copies the items into the adapter's own list after clearing it, so later changes to the
	 * caller's list do not reach the adapter.
	 */
	public void setData(ArrayList<MyMsgInfo> msgList) {
		if (this.msgList == null) {
			this.msgList = new ArrayList<MyMsgInfo>();
		} else {
			this.msgList.clear();
		}
		if (msgList != null) {
			this.msgList.addAll(msgList);
			notifyDataSetChanged();
		}
	}

	/**
	 * Appends after the existing items and creates the list on first use.
	 */
	public void addData(ArrayList<MyMsgInfo> msgList) {
		if (this.msgList == null) {
			this.msgList = new ArrayList<MyMsgInfo>();
		}
		if (msgList != null) {
			this.msgList.addAll(msgList);
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return msgList == null ? 0 : msgList.size();
	}

	@Override
	public Object getItem(int position) {
		return msgList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids carry no identity.
		return 0;
	}
	
	//--------------------------活动状态-------------------------
    private final int ACTION_NOT_START = -1;
    private final int ACTION_STARTING = 1;
    private final int ACTION_END = 2;
    private final int SIGN_IN_STATE = 1;
    public int action_type = -1;
    User user;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		// Rows are recycled, so each type branch below sets the action area's visibility and the
		// image itself; any state left unset keeps the values from the row's previous message.
		if (convertView == null) {
			convertView = layout.inflate(R.layout.mymsg_item, null);
			vh = new ViewHolder();
			vh.headPic = (ImageView) convertView.findViewById(R.id.headImg);
			vh.msgContentTv = (TextView) convertView.findViewById(R.id.msgContent);
			vh.timeTv = (TextView) convertView.findViewById(R.id.time);
			vh.actionFatherLayout = (RelativeLayout) convertView.findViewById(R.id.action_father_layout);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		
		final MyMsgInfo msgInfo = msgList.get(position);
		// operateTime is a numeric string; a non-numeric value makes parseLong throw and breaks
		// the row.
		vh.timeTv.setText(DateUtil.getIntervalTime(Long.parseLong(msgInfo.getOperateTime())));
		
		// These children are looked up on every bind instead of being held in the ViewHolder.
		TextView agreeText = (TextView) vh.actionFatherLayout.findViewById(R.id.agree_action);
		TextView refuseText = (TextView) vh.actionFatherLayout.findViewById(R.id.refuse_action);
		
		LinearLayout actionLayout = (LinearLayout) vh.actionFatherLayout.findViewById(R.id.action_layout);
		TextView actionResultText = (TextView) vh.actionFatherLayout.findViewById(R.id.action_result);
		
		Resources res = context.getResources();
		
		Spanned content = null;
		
		int type = msgInfo.getType();
		int handleFlag = msgInfo.getHandled_flag();
		// Types 1, 14 and 15 hide the action area; types 4 and 5 can show buttons; type 10 shows
		// only the result line; unknown types leave content null, which clears the text.
		switch (type) {
		case 1:
			// 无操作
			vh.actionFatherLayout.setVisibility(View.GONE);
			if (!StringUtil.isEmpty(msgInfo.getArmy_logo_url())) {
				ImgLoaderMgr.initImageLoader(context);
				ImgLoaderMgr.getFromNet(msgInfo.getArmy_logo_url(),vh.headPic, options);
			} else {
				vh.headPic.setImageResource(R.drawable.team_net);
			}

			content = Html.fromHtml(String.format(
					res.getString(R.string.message_type_1),
					msgInfo.getSender_name()));
			break;
		case 4:
			// 设置可见性 可以操作
			vh.actionFatherLayout.setVisibility(View.VISIBLE);
			agreeText.setOnClickListener(new MsgOnClickListener(msgInfo, position));
			refuseText.setOnClickListener(new MsgOnClickListener(msgInfo, position));
			
			if (!StringUtil.isEmpty(msgInfo.getArmy_logo_url())) {
				ImgLoaderMgr.initImageLoader(context);
				ImgLoaderMgr.getFromNet(msgInfo.getArmy_logo_url(),vh.headPic, options);
			} else {
				vh.headPic.setImageResource(R.drawable.team_net);
			}
			
			content = Html.fromHtml(String.format(
					res.getString(R.string.message_type_4), msgInfo.getSender_name(), msgInfo.getArmy_name())); 
			
			// Flag 1 means pending and shows the buttons; 2 means agreed and 3 refused, both
			// hiding the buttons behind a result line. If handled_by equals the current user's id,
			// for example both "7", the line reads as the viewer's own choice; otherwise as
			// another admin's.
			if (handleFlag == 1) {
				// 未操作 可操作
				actionResultText.setVisibility(View.GONE);
				actionLayout.setVisibility(View.VISIBLE);
			} else if (handleFlag == 2) {
				// 已同意
				actionResultText.setVisibility(View.VISIBLE);
				if (user.getUserId().equals(msgInfo.getHandled_by())) {
					// 这个管理员操作的
					actionResultText.setText("您已同意");
				} else
					actionResultText.setText("其他管理员已同意");
				actionLayout.setVisibility(View.GONE);

			} else if (handleFlag == 3) {
				// 已拒绝
				actionResultText.setVisibility(View.VISIBLE);
				if (user.getUserId().equals(msgInfo.getHandled_by())) {
					actionResultText.setText("您已拒绝");
				} else
					actionResultText.setText("其他管理员已拒绝");
				actionLayout.setVisibility(View.GONE);
			}
			break;
		case 5:
			// 可以操作
			vh.actionFatherLayout.setVisibility(View.VISIBLE);
			agreeText.setOnClickListener(new MsgOnClickListener(msgInfo, position));
			refuseText.setOnClickListener(new MsgOnClickListener(msgInfo, position));
			
			if (!StringUtil.isEmpty(msgInfo.getArmy_logo_url())) {
				ImgLoaderMgr.initImageLoader(context);
				ImgLoaderMgr.getFromNet(msgInfo.getArmy_logo_url(),vh.headPic, options);
			} else {
				vh.headPic.setImageResource(R.drawable.team_net);
			}

			content = Html.fromHtml(String.format(
					res.getString(R.string.message_type_5), msgInfo.getSender_name(), msgInfo.getArmy_name()));
			// Unlike type 4, results here are always worded as the viewer's own and are not
			// checked against handled_by.
			if (handleFlag == 1) {
				// 未操作 
				actionLayout.setVisibility(View.VISIBLE);
			} else if (handleFlag == 2) {
				actionResultText.setText("您已同意");
				actionLayout.setVisibility(View.GONE);
			} else if (handleFlag == 3) {
				actionResultText.setVisibility(View.VISIBLE);
				actionResultText.setText("您已拒绝");
				actionLayout.setVisibility(View.GONE);
			}
			break;
		// Shows the poster and no buttons; the result line is the operate time run through
		// DateUtil with the given pattern, followed by a fixed suffix.
		case 10:
			vh.actionFatherLayout.setVisibility(View.VISIBLE);
			
			if (!StringUtil.isEmpty(msgInfo.getActivity_poster_url())) {
				ImgLoaderMgr.initImageLoader(context);
				ImgLoaderMgr.getFromNet(msgInfo.getActivity_poster_url(),vh.headPic, options);
			} else {
				vh.headPic.setImageResource(R.drawable.team_net);
			}

			content = Html.fromHtml(String.format(
					res.getString(R.string.message_type_10), msgInfo.getSender_name(), msgInfo.getActivity_name()));
			
			actionLayout.setVisibility(View.GONE);
			actionResultText.setText(DateUtil.getTimeStampFromTime(msgInfo.getOperateTime(), "yyyy-MM-dd HH:mm:ss") + "离队");
			break;
		case 14:
			// 无操作
			vh.actionFatherLayout.setVisibility(View.GONE);
			if (!StringUtil.isEmpty(msgInfo.getActivity_poster_url())) {
				ImgLoaderMgr.initImageLoader(context);
				ImgLoaderMgr.getFromNet(msgInfo.getActivity_poster_url(),vh.headPic, options);
			} else {
				vh.headPic.setImageResource(R.drawable.team_net);
			}

			content = Html.fromHtml(String.format(
					res.getString(R.string.message_type_14), msgInfo.getSender_name(), msgInfo.getActivity_name()));
			break;
		case 15:
			// 无操作
			vh.actionFatherLayout.setVisibility(View.GONE);
			if (!StringUtil.isEmpty(msgInfo.getArmy_logo_url())) {
				ImgLoaderMgr.initImageLoader(context);
				ImgLoaderMgr.getFromNet(msgInfo.getArmy_logo_url(),vh.headPic, options);
			} else {
				vh.headPic.setImageResource(R.drawable.team_net);
			}

			content = Html.fromHtml(String.format(
					res.getString(R.string.message_type_15), msgInfo.getSender_name(), msgInfo.getArmy_name()));
			break;
		default:
			vh.actionFatherLayout.setVisibility(View.GONE);
			vh.headPic.setImageResource(R.drawable.team_net);
			break;
		}
		vh.msgContentTv.setText(content);
		return convertView;
	}
	
	class ViewHolder {
		ImageView headPic;
		TextView msgContentTv;
		TextView msgNameTv;
		TextView timeTv;
		RelativeLayout actionFatherLayout;
	}
	
	/**
	 * Replaces the item in place, so the position must still point at the same row as when it was
	 * clicked.
	 */
	public void actionResultFunction(MyMsgInfo myMsgInfo, int position){
		msgList.remove(position);
		msgList.add(position, myMsgInfo);
		notifyDataSetChanged();
	}
	
	/**
	 * A new listener is built on each bind, capturing that bind's item and position.
	 */
	class MsgOnClickListener implements View.OnClickListener{
		
		MyMsgInfo msgInfo;
		int position;
		
		public MsgOnClickListener(MyMsgInfo msgInfo, int position){
			this.msgInfo = msgInfo;
			this.position = position;
		}
		
		@Override
		public void onClick(View v) {
			int type = msgInfo.getType();
			String armyId = msgInfo.getArmy_id();
			String isAgree = null;
			
			switch (v.getId()) {
			// The item is updated before the request is made; the codes sent, "3" and "2", match
			// the flag values set on it. Any other view id leaves isAgree null.
			case R.id.refuse_action:
				// 拒绝操作
				isAgree = "3";
				msgInfo.setHandled_flag(3);
				msgInfo.setHandled_by(user.getUserId());
				break;
			case R.id.agree_action:
				// 同意操作
				isAgree = "2";
				msgInfo.setHandled_flag(2);
				msgInfo.setHandled_by(user.getUserId());
				break;
			default:
				break;
			}
			// Only type 4 sends the sender's id; every other type sends null.
			String userId = null;
			if (type == 4) {
				userId = msgInfo.getSender_id();
			} else if (type == 5) {
				userId = null;
			}
			context.refuseOrAgreeTeamInvite(armyId,isAgree, userId, MyMsgAdapter.this, msgInfo, position);
		}
	} 
}
