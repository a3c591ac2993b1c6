/*
 * Binds a list of User entries to list rows for ActionUserListActivity, showing each user's head
 * image and nickname. For an admin it also shows a phone icon beside every user except the
 * signed-in one. The activity does three jobs here: it is the inflater context, the source of the
 * signed-in user, and the handler that places calls. Tapping a name or head opens that user's home
 * page. setUserList swaps the backing list and redraws, and a null list is turned into an empty
 * one so getCount always has a list to measure.
 */
package com.belrevex.teamun.module.user;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrevex.teamun.R;
import com.belrevex.teamun.model.user.User;
import com.belrevex.teamun.util.ImgLoaderMgr;
import com.belrevex.teamun.util.JumpUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;

public class ActionUserAdapter extends BaseAdapter{
	
	private LayoutInflater inflate;
	private ArrayList<User> userList;
	private ActionUserListActivity context;
	/**
	 * Only an admin can ever see the phone icon; for everyone else it stays invisible.
	 */
	private boolean isAdmin=false;
	/**
	 * Built once in the constructor and reused for every row, with team_net given for all three
	 * drawable slots the options take.
	 */
	private DisplayImageOptions optionsHead;
	
	public ActionUserAdapter(ArrayList<User> userList,ActionUserListActivity context,boolean isAdmin){
		this.context=context;
		this.inflate=LayoutInflater.from(context);
		this.userList=userList;
		if(this.userList==null){
			this.userList=new ArrayList<User>();
		}
		this.isAdmin=isAdmin;
		ImgLoaderMgr.initImageLoader(context);
		optionsHead = ImgLoaderMgr.createDisImgOptions(
				R.drawable.team_net, R.drawable.team_net,
				R.drawable.team_net);
	}
	
	/**
	 * Keeps the caller's list itself rather than a copy, so the activity can append to that list
	 * and pass it back in to redraw.
	 */
	public void setUserList(ArrayList<User> userList){
		this.userList=userList;
		if(this.userList==null){
			this.userList=new ArrayList<User>();
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return userList.size();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh = new ViewHolder();
		if (convertView == null) {
			convertView = inflate.inflate(R.layout.action_attenduser_item, null);
			vh.headImg=(ImageView) convertView.findViewById(R.id.userHead);
			vh.userName=(TextView) convertView.findViewById(R.id.userName);
			vh.telphone=(ImageView) convertView
					.findViewById(R.id.action_memeber_item_phone_icon);
			convertView.setTag(vh);
		}else {
			// A recycled row already carries its holder in its tag, so the child views are not
			// looked up again.
			vh = (ViewHolder) convertView.getTag();
		}

		final User user=userList.get(position);
		ImgLoaderMgr.initImageLoader(context);
		ImgLoaderMgr.getFromNet(user.getHeadImg(), vh.headImg, optionsHead);
		
		vh.userName.setText(user.getNickname());
		
		if(!isAdmin){  				//普通参与者无权限
			vh.telphone.setVisibility(View.INVISIBLE);
		}else{						//队长有权限
			// If there is no signed-in user, the icon keeps whatever visibility the row had: the
			// layout default for a fresh row, or the previous user's state for a recycled one.
			if(context.getUserInfo()!=null){
				if(context.getUserInfo().getUserId().equals(user.getUserId())){			//自己旁边没小电话按钮
					vh.telphone.setVisibility(View.INVISIBLE);
				}else{
					vh.telphone.setVisibility(View.VISIBLE);
				}
			}
		}
		
		// Listeners are set again on every bind because each closure captures this position's
		// user, so a recycled row dials and opens the user it now shows. The username is what gets
		// dialled.
		vh.telphone.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				context.callsPhone(user.getUsername());
			}
		});

		vh.userName.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				JumpUtil.jumpToHomePage(context, user.getUserId());
			}
		});
		
		vh.headImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				JumpUtil.jumpToHomePage(context, user.getUserId());
			}
		});

		return convertView;
	}
	
	class ViewHolder{
		ImageView headImg;
		TextView userName;
		ImageView telphone;
	}

}
