/*
 * Shows dynamic-comment messages one row per Message, with the replier and trend titles in fake
 * bold and the reply time as an interval from DateUtil. Rows reuse a ViewHolder kept in the view
 * tag, and addData appends later pages to the same list.
 */
package com.belrevex.teamun.module.team.adapter;

import android.content.Context;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belrevex.teamun.R;
import com.belrevex.teamun.model.team.Message;
import com.belrevex.teamun.util.CollectionUtil;
import com.belrevex.teamun.util.DateUtil;
import com.belrevex.teamun.util.StringUtil;

import java.util.List;

/**
 * <p>
 * Description: 动态评论adapter
 * </p>
 */
public class MessageAdapter extends BaseAdapter {
	private List<Message> list; 
	private Context mContext;
	
	
	public MessageAdapter(List<Message> list,Context context){
		this.mContext = context;
		this.list = list;
	}
	
	/**
	 * Appends only a non-empty page and does not notify the list view, so the caller must call
	 * notifyDataSetChanged. The constructor's list must be non-null and mutable for addAll.
	 */
	public void addData(List<Message> list){
		if (!CollectionUtil.isEmpty(list)) {
			this.list.addAll(list);
		}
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_message, null);
			ViewHolder holder = new ViewHolder();
			holder.replyUser = (TextView) convertView.findViewById(R.id.reply_user);
			// Fake bold is set once at inflation and stays on the paint for every later reuse of
			// the row.
			TextPaint tp = holder.replyUser.getPaint();
			tp.setFakeBoldText(true);
			holder.messageType = (TextView) convertView.findViewById(R.id.reply_type);
			holder.trends = (TextView) convertView.findViewById(R.id.message_trends);
			TextPaint tp2 = holder.trends.getPaint();
			tp2.setFakeBoldText(true);
			holder.replyContent = (TextView) convertView.findViewById(R.id.reply_content);
			holder.replyTime = (TextView) convertView.findViewById(R.id.reply_time);
			convertView.setTag(holder);
		}
		ViewHolder holder = (ViewHolder) convertView.getTag();
		
		Message message = list.get(position);
		
		// The fields below are cleared when empty, so a recycled row shows no text from
		// an earlier message. Only replyContent is hidden when empty.
		if(!StringUtil.isEmpty(message.replyUserName)){
			holder.replyUser.setText(message.replyUserName);
		}else{
			holder.replyUser.setText("");
		}
		
		if(!StringUtil.isEmpty(message.messageType)){
			holder.messageType.setText(message.messageType);
		}else{
			holder.messageType.setText("");
		}
		
		if(!StringUtil.isEmpty(message.trends)){
			holder.trends.setText(message.trends);
		}else{
			holder.trends.setText("");
		}
		
		if(!StringUtil.isEmpty(message.replyContent)){
			holder.replyContent.setText(message.replyContent);
			holder.replyContent.setVisibility(View.VISIBLE);
		}else{
			holder.replyContent.setVisibility(View.GONE);
		}
		
		if(!StringUtil.isEmpty(message.replyTime)){
			
			// replyTime must be a whole-number string; anything else throws NumberFormatException
			// out of getView, since nothing here catches it.
			holder.replyTime.setText(DateUtil.getIntervalTime(Long.parseLong(message.replyTime)));
		}else{
			holder.replyTime.setText("");
		}
		
		
		// trendsId and status ride on the holder so code reading the row's tag can act on this
		// message.
		holder.trendsId = message.trendsId;
		holder.status = message.status;
		return convertView;
	}
	 
	
	public class ViewHolder{
		public TextView replyUser;
		public TextView messageType;
		public TextView trends;
		public TextView replyContent;
		public TextView replyTime;
		public String trendsId;
		public String status;
	}
	
	 
}
