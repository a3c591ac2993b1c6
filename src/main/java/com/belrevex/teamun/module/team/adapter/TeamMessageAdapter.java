/*
 * Renders team notification messages as list rows, each with the sender's avatar, a preview of the
 * post it concerns, a relative reply time and a styled line for the kind of message. The backing
 * list is shared with the caller and can grow through addData. Each row is inflated once and
 * cached with a ViewHolder tag, then refilled on every getView call, with read and unread messages
 * drawn in different colours.
 */
package com.belrevex.teamun.module.team.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrevex.teamun.R;
import com.belrevex.teamun.model.team.Message;
import com.belrevex.teamun.util.CollectionUtil;
import com.belrevex.teamun.util.DateUtil;
import com.belrevex.teamun.util.ImgLoaderMgr;
import com.belrevex.teamun.util.StringUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

public class TeamMessageAdapter extends BaseAdapter {

	
	private final int STATE_UNREAD = 0;// 未读状态
	private final int STATE_READED = 1;// 已读状态
	
	/**
	 * Held by reference, so addData appends into the caller's own list; addData does not notify
	 * observers, so callers must call notifyDataSetChanged afterwards.
	 */
	private List<Message> list;
	private Context mContext;
	/**
	 * Used for avatars; options below is used for post thumbnails, and the two differ only in the
	 * last argument passed, 3 versus 5.
	 */
	private DisplayImageOptions optionsHead;
	private DisplayImageOptions options;
	
	public TeamMessageAdapter(List<Message> list,Context mContext) {
		this.mContext = mContext;
		this.list = list;
		ImgLoaderMgr.initImageLoader(mContext);
		this.optionsHead = ImgLoaderMgr.createRoundDisImgOptions(R.drawable.team_net, R.drawable.team_net, R.drawable.team_net, 3);
		ImgLoaderMgr.initImageLoader(mContext);
		this.options = ImgLoaderMgr.createRoundDisImgOptions(R.drawable.team_net, R.drawable.team_net, R.drawable.team_net, 5);
	}
	
	/**
	 * A null or empty batch is ignored, so nothing is added.
	 */
	public void addData(List<Message> list){
		if(!CollectionUtil.isEmpty(list)) {
			this.list.addAll(list);
		}
	}
	
	@Override
	public int getCount() {
		// A null list reports zero rows, so no getView call is made for it.
		return list == null?0:list.size();
	}

	@Override
	public Object getItem(int position) {

		return list.get(position);
	}

	@Override
	public long getItemId(int position) {

		// Ids are just positions, so they change when rows shift and are not stable across data
		// changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// A view is inflated only when none is recycled, and its holder is stored as the tag;
		// every later step refills all fields, because a recycled view still shows the last
		// message.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_team_message, null);
			ViewHolder hold = new ViewHolder();
			hold.headPic = (ImageView) convertView.findViewById(R.id.headPic);
			hold.trendImg = (ImageView) convertView.findViewById(R.id.msgTrendImg);
			hold.replyUserName = (TextView) convertView
					.findViewById(R.id.name);
			hold.trends = (TextView) convertView.findViewById(R.id.msgTrend);
			hold.replyContent = (TextView) convertView
					.findViewById(R.id.reply_content);
			hold.replyTime = (TextView) convertView
					.findViewById(R.id.reply_time);
			convertView.setTag(hold);
		}
		ViewHolder hold = (ViewHolder) convertView.getTag();
		Message msg = list.get(position);
		hold.replyUserName.setText(msg.replyUserName);
		if(!StringUtil.isEmpty(msg.headPic)){
			ImgLoaderMgr.initImageLoader(mContext);
			ImgLoaderMgr.getFromNet(msg.headPic, hold.headPic, optionsHead);
		} else {
			hold.headPic.setImageResource(R.drawable.team_net);
		}
		
		// Only the first picture is shown, and it replaces the text preview; with no pictures, the
		// action name wins over the plain content.
		if(msg.trend.pictures!=null&&msg.trend.pictures.size()>0){
			hold.trends.setVisibility(View.GONE);
			hold.trendImg.setVisibility(View.VISIBLE);
			ImgLoaderMgr.initImageLoader(mContext);
			ImgLoaderMgr.getFromNet(msg.trend.pictures.get(0), hold.trendImg,
					options);
		} else {
			hold.trends.setVisibility(View.VISIBLE);
			hold.trendImg.setVisibility(View.GONE);
			if(msg.trend.action != null) {
				hold.trends.setText(msg.trend.action.getActionName());
			}else {
				hold.trends.setText(msg.trend.content);
			}
		}
		// replyTime must be a numeric string, because Long.parseLong throws NumberFormatException
		// on anything else; an empty value clears the text.
		if(!StringUtil.isEmpty(msg.replyTime)){
			hold.replyTime.setText(DateUtil.getIntervalTime(Long
					.parseLong(msg.replyTime)));
		} else {
			hold.replyTime.setText("");
		}
		hold.trendsId= msg.trendsId;
		hold.status = msg.status;
		// Unread rows clear the image colour filters and use the darker text colours; the message
		// type then picks the reply, comment or like template.
		if(msg.isMsgRead == STATE_UNREAD) {
			hold.headPic.setColorFilter(null);
			hold.replyUserName.setTextColor(mContext.getResources().getColor(R.color.C006262));
			hold.replyContent.setTextColor(mContext.getResources().getColor(R.color.C626262));
			hold.trendImg.setColorFilter(null);
			hold.trends.setTextColor(mContext.getResources().getColor(R.color.C626262));
			// The reply text is HTML-escaped before it goes into the format string, so its
			// characters show as typed instead of being read as markup by Html.fromHtml.
			if(msg.messageType.equals("回复")){
				hold.replyContent.setText(Html.fromHtml(String.format(mContext.getResources().getString(R.string.msg_reply), TextUtils.htmlEncode(msg.replyContent))));
			} else if(msg.messageType.equals("评论")){
				hold.replyContent.setText(Html.fromHtml(String.format(mContext.getResources().getString(R.string.msg_comment), TextUtils.htmlEncode(msg.replyContent))));
			}else if(msg.messageType.equals("赞了")) {
				hold.replyContent.setText(Html.fromHtml(mContext.getResources().getString(R.string.msg_like)));
			} 
			
		} else if(msg.isMsgRead == STATE_READED) {
			// Read rows get a colour filter over both images and grey text, with the matching read
			// variants of the same three templates.
			hold.headPic.setColorFilter(mContext.getResources().getColor(R.color.transwhite));
			hold.replyUserName.setTextColor(mContext.getResources().getColor(R.color.CC9C9C9));
			hold.replyContent.setTextColor(mContext.getResources().getColor(R.color.CC9C9C9));
			hold.trendImg.setColorFilter(mContext.getResources().getColor(R.color.transwhite));
			hold.trends.setTextColor(mContext.getResources().getColor(R.color.CC9C9C9));
			if(msg.messageType.equals("回复")){
				hold.replyContent.setText(Html.fromHtml(String.format(mContext.getResources().getString(R.string.msg_reply_readed), TextUtils.htmlEncode(msg.replyContent))));
			} else if(msg.messageType.equals("评论")){
				hold.replyContent.setText(Html.fromHtml(String.format(mContext.getResources().getString(R.string.msg_comment_readed), TextUtils.htmlEncode(msg.replyContent))));
			}else if(msg.messageType.equals("赞了")) {
				hold.replyContent.setText(Html.fromHtml(mContext.getResources().getString(R.string.msg_like_readed)));
			} 
		}
		
		return convertView;
	}

	/**
	 * Cached per row view through setTag so that findViewById runs only once for each inflated
	 * layout.
	 */
	public class ViewHolder {

		public ImageView headPic;
		public ImageView trendImg;
		public TextView replyUserName;
		public TextView trends;
		public TextView replyContent;
		public TextView replyTime;
		public TextView messageType;
		public String trendsId;
		public String status;
	}

}
