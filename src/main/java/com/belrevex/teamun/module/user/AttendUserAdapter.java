/*
 * Fills a swipeable list of activity attendees, one row per User, with an avatar, a shortened
 * nickname, a sign-in status label and phone, profile and remove actions. The hosting
 * AttendUserActivity supplies the role flags through its ActivityState and receives the phone,
 * remove and sign actions. The remove and sign actions also pass this adapter and the row position
 * along. Avatar taps go to JumpUtil instead. The owning fragments replace the list through
 * setUserList. When the state's type is not 0, pageIndex picks which of three tab layouts getView
 * applies.
 */
package com.belrevex.teamun.module.user;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;
import com.belrevex.teamun.R;
import com.belrevex.teamun.model.user.User;
import com.belrevex.teamun.util.ImgLoaderMgr;
import com.belrevex.teamun.util.JumpUtil;
import com.belrevex.teamun.util.SharePerferecesUtil;
import com.belrevex.teamun.util.StringUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;

public class AttendUserAdapter extends BaseAdapter {
	private LayoutInflater inflate = null;
	private ArrayList<User> userList;
	private AttendUserActivity context;
	private DisplayImageOptions optionsHead;
	private AttendUserActivity.ActivityState mActivityState;
	/**
	 * Tab selector used in getView only when mActivityState.type is not 0: 0 is all attendees, 1
	 * is signed and 2 is no response, and any other value leaves status and swipe settings
	 * untouched.
	 */
	int pageIndex = -1;
	User mUser = null;
	/**
	 * Id of the current account, read once from shared preferences in the constructor; the
	 * no-response tab compares it with each row's user to offer a self sign-in.
	 */
	String userId = null;

	public AttendUserAdapter(ArrayList<User> userList, AttendUserActivity context, AttendUserActivity.ActivityState actionState,int pageIndex,  User user) {
		this.context = context;
		this.inflate = LayoutInflater.from(context);
		this.userList = userList;
		// A null list is replaced with an empty one so getCount can always call size().
		if(this.userList == null){
			this.userList = new ArrayList<User>();
		}
		
		mActivityState = actionState;
		this.pageIndex = pageIndex;
		mUser = user;

		ImgLoaderMgr.initImageLoader(context);
		// Round avatar options that use team_item_icon in all three image slots, built once and
		// reused for every row.
		optionsHead = ImgLoaderMgr.createRoundDisImgOptions(R.drawable.team_item_icon, R.drawable.team_item_icon, R.drawable.team_item_icon, 5);


		 userId = SharePerferecesUtil.getSPValues(context, "account", "userId");
	}

	/**
	 * 设置成员datasource
	 * 
	 * @param userList
	 */
	public void setUserList(ArrayList<User> userList) {
		// The adapter keeps the given list object itself, so later changes the caller makes to it
		// show up after the next notifyDataSetChanged.
		this.userList = userList;
		if(this.userList == null){
			this.userList = new ArrayList<User>();
		}
		notifyDataSetChanged();
	}

	/**
	 * 移除指定位置的数据并刷新
	 * 
	 * @param position
	 */
	public void refreshData( int position) {
		// Removes by index, so position must lie in 0..size-1 or ArrayList throws
		// IndexOutOfBoundsException; refreshData and removeRefreshData behave the same.
		userList.remove(position);
		notifyDataSetChanged();
	}

	public void removeRefreshData(int position) {
		userList.remove(position);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return this.userList.size();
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A fresh holder is built on each call, but it is swapped for the one stored in the tag
		// when a row view is recycled.
		ViewHolder vh = new ViewHolder();
		if (convertView == null) {
			convertView = this.inflate.inflate(R.layout.action_attenduser_item, null);
			vh.headImg = (ImageView) convertView.findViewById(R.id.userHead);
			vh.userName = (TextView) convertView.findViewById(R.id.userName);
			vh.telphone = (ImageView) convertView.findViewById(R.id.action_memeber_item_phone_icon);
			vh.userState = (TextView) convertView.findViewById(R.id.action_member_user_sign_state);
			vh.removeImage = (ImageView) convertView.findViewById(R.id.action_member_remove);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		// The cast requires the root of action_attenduser_item to be a SwipeLayout, or a
		// ClassCastException is thrown.
		final SwipeLayout swipeLayout = (SwipeLayout) convertView;
        final User user = this.userList.get(position);
        
        
        ImgLoaderMgr.initImageLoader(context);
        ImgLoaderMgr.getFromNet(user.getHeadImg(), vh.headImg, optionsHead);
        String userName = user.getNickname();
        // Nicknames over 20 characters are cut to their first 19 plus an ellipsis, e.g. a
        // 25-character name becomes 19 characters and "...", 22 in total.
        if(userName.length() > 20){
        	userName = userName.substring(0, 19) + "...";
        }
        vh.userName.setText(userName);

        // With type 0, pageIndex is ignored and the row depends only on isAdmin, isAttend and
        // whether it is the first row.
        if(this.mActivityState.type == 0){
        	if(this.mActivityState.isAdmin){
        		// Admins can swipe and see the phone icon on every row but the first.
        		if(position == 0)
        			swipeLayout.setSwipeEnabled(false);
        		else
        			swipeLayout.setSwipeEnabled(true);
        		
        		if(position != 0) {
					vh.telphone.setVisibility(View.VISIBLE);
				}else
					vh.telphone.setVisibility(View.INVISIBLE);
        		
        	}else {
        		// Non-admins never swipe; attending ones get the phone icon shown on the first
        		// row, while the rest lose both the phone icon and the status label.
        		if(this.mActivityState.isAttend){
        			if(position == 0)
        				vh.telphone.setVisibility(View.VISIBLE);
        			swipeLayout.setSwipeEnabled(false);
				}else{
					vh.telphone.setVisibility(View.INVISIBLE);
					vh.userState.setVisibility(View.INVISIBLE);
					swipeLayout.setSwipeEnabled(false);
				}
			}

        }else{
        	switch (pageIndex) {
				case 0:// all
					// In the all tab the first row has no status label. Other rows show signed, or
					// signed-instead when an insteadNickname exists, or the no-response text for
					// status 3 and any other value.
					if(position !=0){
						vh.userState.setVisibility(View.VISIBLE);
						if(user.getStatus() == 1){//已签到
							
							if (StringUtil.isEmpty(user.getInsteadNickname())) {
								vh.userState.setText(R.string.user_signed);
							}else {
								vh.userState.setText(this.context.getResources().getString(R.string.user_signed_instead));
							}
							vh.userState.setTextColor(this.context.getResources().getColor(R.color.C676767));
						}else if (user.getStatus() == 3) {//未回复
							vh.userState.setText(this.context.getResources().getString(R.string.user_no_response));
						}else {
							vh.userState.setText(this.context.getResources().getString(R.string.user_no_response));
						}
					}else{
						vh.userState.setVisibility(View.INVISIBLE);
					}

					// For admins this block sets the label visibility again, with the same rule of
					// hiding it on the first row.
					if(this.mActivityState.isAdmin){
				        if(position == 0){
				        	swipeLayout.setSwipeEnabled(false);
				        	vh.userState.setVisibility(View.INVISIBLE);
				        }else{
				        	vh.userState.setVisibility(View.VISIBLE);
				        	swipeLayout.setSwipeEnabled(true);
				        }

						if(position == 0) {
							vh.telphone.setVisibility(View.INVISIBLE);
						}else {
							vh.telphone.setVisibility(View.VISIBLE);
						}
					}else {
						// For non-admins the phone icon shows only on the first row, the reverse
						// of the admin rule.
						if(position == 0) {
							vh.telphone.setVisibility(View.VISIBLE);
						}else {
							vh.telphone.setVisibility(View.INVISIBLE);
						}
						swipeLayout.setSwipeEnabled(false);

					}
					break;
				case 1://signed user
					// Label text is set only for status 1, with the same signed or signed-instead
					// choice as the all tab.
					vh.userState.setVisibility(View.VISIBLE);
					if(user.getStatus() == 1){//已签到

						if (StringUtil.isEmpty(user.getInsteadNickname())) {
							vh.userState.setText(R.string.user_signed);
						}else {
							vh.userState.setText(this.context.getResources().getString(R.string.user_signed_instead));
						}
						vh.userState.setTextColor(this.context.getResources().getColor(R.color.C676767));
					}
					if(this.mActivityState.isAdmin){
						if(position != 0){
							swipeLayout.setSwipeEnabled(true);
							vh.telphone.setVisibility(View.VISIBLE);
						}else{
							swipeLayout.setSwipeEnabled(false);
							vh.telphone.setVisibility(View.INVISIBLE);
						}
					}else{
						vh.telphone.setVisibility(View.INVISIBLE);
						swipeLayout.setSwipeEnabled(false);
					}
					break;
				case 2://no response user
					vh.userState.setVisibility(View.VISIBLE);
					// Admins get a sign-instead label that fires SignOnClickListener with type 0.
					// Non-admins see a sign label with type 1 only on their own row, matched by
					// userId, and the plain no-response text elsewhere.
					if(this.mActivityState.isAdmin){
						vh.userState.setText(R.string.sign_instead);
						vh.userState.setOnClickListener(new SignOnClickListener(0, position, user));
						swipeLayout.setSwipeEnabled(true);
						vh.telphone.setVisibility(View.VISIBLE);
					}else{
						if(this.userId.equals(user.getUserId())){
							vh.userState.setOnClickListener(new SignOnClickListener(1, position, user));
							vh.userState.setText(R.string.sign);
						}else
							vh.userState.setText(R.string.user_no_response);

						vh.telphone.setVisibility(View.INVISIBLE);
						swipeLayout.setSwipeEnabled(false);
					}
					break;
				default:
					break;
			}
        }

        //拨打电话
        vh.telphone.setOnClickListener(new View.OnClickListener() {
        	@Override
        	public void onClick(View v) {
        		context.callsPhone(user.getUsername());
        	}
        });

		//跳转个人主页
		vh.headImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				JumpUtil.jumpToHomePage(context,user.getUserId());
			}
		});

        //移除成员
    	vh.removeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.removeMemeber(user.getUserId(), AttendUserAdapter.this, position);
            }
        });
		return convertView;
	}

	class ViewHolder {
		ImageView headImg;
		ImageView telphone;
		ImageView removeImage;
		TextView userName;
		TextView userState;// 签到状态
	}

	/**
	 * Turns a minutes string into a label. Unparsable text and negatives become 0, and values over
	 * 60 give the sign_later_more_time text. Anything else gives the number followed by the minute
	 * string, e.g. "15" yields 15 plus that text and "75" the longer-time text.
	 */
	private String checkArriveTime(String arrivalTime) {
		int hour = 0;
		try {
			hour = Integer.parseInt(arrivalTime);
		} catch (NumberFormatException e) {
		}
		if (hour < 0)
			hour = 0;

		String mSignLate = "";
		if (hour > 60) {
			mSignLate = this.context.getResources().getString(R.string.sign_later_more_time);
		} else
			mSignLate = hour + this.context.getResources().getString(R.string.minute);
		return mSignLate;
	}
	/**
	 * Row click handler that forwards its type, the user's id, this adapter and its row position
	 * to the activity's signAction; getView uses type 0 for an admin signing for someone and 1 for
	 * the current user's own row.
	 */
	public class SignOnClickListener implements View.OnClickListener{
		int type = -1;
		int position = -1;
		User mUser = null;
		public SignOnClickListener(int type, int position, User user) {
			this.type = type;
			this.position = position;
			this.mUser = user;
		}
		@Override
		public void onClick(View v) {
			context.signAction(type, mUser.getUserId(), AttendUserAdapter.this,position);
		}
	}
}
