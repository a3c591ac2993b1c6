/*
 * Lists candidate users for a team, either phone contacts (type 1) or app users (type 2). Each row
 * has an action button whose label reflects whether that person has been added or invited. Each
 * row's ViewHolder is also the button's click listener. Before a click, getView must already have
 * stored the row's position and user id on the holder. A click runs either the join or the invite
 * call through TeamMediator. On success it changes the row's data and calls notifyDataSetChanged,
 * so the next getView redraws the button.
 */
package com.belrevex.teamun.module.team.adapter;

import android.content.ContentUris;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrevex.teamun.R;
import com.belrevex.teamun.core.MCException;
import com.belrevex.teamun.mediator.MediatorManager;
import com.belrevex.teamun.mediator.TeamMediator;
import com.belrevex.teamun.model.team.TeamUser;
import com.belrevex.teamun.model.user.User;
import com.belrevex.teamun.module.base.BaseActivity;
import com.belrevex.teamun.util.CollectionUtil;
import com.belrevex.teamun.util.DBAsyncTask;
import com.belrevex.teamun.util.ImgLoaderMgr;
import com.belrevex.teamun.util.StringUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.io.InputStream;
import java.util.List;

/**
 * Team member add adapter
 *
 */
public class AddTeamMemberAdapter extends BaseAdapter{

	private Context context;
	private List<TeamUser> list;
	private String teamId;
	private TeamMediator teamMediator;
	/**
	 * 1 selects the contact-row layout logic and 2 the app-user logic in getView; any other value
	 * leaves only the recycled name, icon and button as they were.
	 */
	private int type;
	private ImgLoaderMgr imgloadermgr;//异步加载
	private DisplayImageOptions headOptions;//加载头像的ImageLoader属性
 	public AddTeamMemberAdapter(List<TeamUser> list,Context context,int type,String teamId) {
		this.context = context;
		this.list = list;
		this.teamId = teamId;
		ImgLoaderMgr.initImageLoader(context);
	    teamMediator = (TeamMediator) MediatorManager.getInstance(context).get("TeamMediator");
		ImgLoaderMgr.initImageLoader(context);
		headOptions=ImgLoaderMgr.createDisImgOptions(R.drawable.team_item_icon, R.drawable.team_item_icon, R.drawable.team_item_icon);
		this.type = type;
	}
	@Override
	public int getCount() {
		return list==null?0:list.size();
	}

	/**
	 * Appends to the list passed to the constructor; callers must call notifyDataSetChanged
	 * themselves, because this method does not.
	 */
	public void addData(List<TeamUser> list){
		if(!CollectionUtil.isEmpty(list)){
			this.list.addAll(list);
		}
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
		TeamUser user = list.get(position);
		// The holder, and with it the button's click listener, is created once per inflated row.
		// Recycled rows reuse it, and its fields are refreshed at the end of getView.
		if(convertView==null){
			convertView = LayoutInflater.from(context).inflate(R.layout.item_add_team_member, null);
			ViewHolder viewholder = new ViewHolder();
			viewholder.userIcon = (ImageView) convertView.findViewById(R.id.user_icon);
			viewholder.userName = (TextView) convertView.findViewById(R.id.user_name);
			viewholder.userOperate = (TextView) convertView.findViewById(R.id.user_operate);
			viewholder.userOperate.setOnClickListener(viewholder);
			convertView.setTag(viewholder);
		}
		ViewHolder viewholder = (ViewHolder) convertView.getTag();
		if(!StringUtil.isEmpty(user.getUserName()) && type == 1){
			viewholder.userName.setText(user.getUserName());
		}
		/**
		 * type 1: phone contacts
		 */
		if(type == 1){
			// The contact photo is looked up by contactId and decoded on each bind. When no bitmap
			// results, the team icon is shown instead.
			Uri uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, user.contactId);
	        InputStream input = ContactsContract.Contacts.openContactPhotoInputStream(context.getContentResolver(), uri);
	        Bitmap contactPhoto = BitmapFactory.decodeStream(input);
	        if(contactPhoto != null){
	        	viewholder.userIcon.setImageBitmap(contactPhoto);
	        }else{
	        	viewholder.userIcon.setImageResource(R.drawable.team_item_icon);
	        }
			if(!StringUtil.isEmpty(user.getUserName())){
				viewholder.userName.setText(user.getUserName());
			}
			
			// A non-empty joined value takes precedence over invite. For example, joined "yes"
			// shows added, joined "no" shows add, and joined empty with invite "yes" shows the
			// grey invited label. Any other case shows invite.
			if(!StringUtil.isEmpty(user.joined)){
				if(user.joined.equalsIgnoreCase("yes")){
					viewholder.userOperate.setText(R.string.added);
					viewholder.userOperate.setBackgroundColor(context.getResources().getColor(R.color.light_green));
				}else if(!StringUtil.isEmpty(user.joined) && user.joined.equalsIgnoreCase("no")){
					viewholder.userOperate.setText(R.string.add);
					viewholder.userOperate.setBackgroundColor(context.getResources().getColor(R.color.light_green));
				}
			}else if(!StringUtil.isEmpty(user.invite)&&user.invite.equalsIgnoreCase("yes")){
				viewholder.userOperate.setText(R.string.invited);
				viewholder.userOperate.setBackgroundColor(context.getResources().getColor(R.color.BDBDBD));
				}else{
				viewholder.userOperate.setText(R.string.invite);
				viewholder.userOperate.setBackgroundColor(context.getResources().getColor(R.color.light_green));
			}
			
		}
		
		/**
		 * type 2: app users with a head image on the server
		 */
		if(type == 2){
			if(!StringUtil.isEmpty(user.headimg)){
				ImgLoaderMgr.getFromNet(user.headimg, viewholder.userIcon, headOptions);
			}else{
				viewholder.userIcon.setImageResource(R.drawable.team_item_icon);
			}
			if(!StringUtil.isEmpty(user.nickname)){
				viewholder.userName.setText(user.nickname);
			}
			
			// State 0 shows a disabled added label, state 1 a disabled invited label, and state 2
			// an enabled green invite button.
			int status = user.getTeamUserState();
			if(status == 0){
				viewholder.userOperate.setText(R.string.added);
				viewholder.userOperate.setEnabled(false);
				viewholder.userOperate.setTextColor(context.getResources().getColor(R.color.BDBDBD));
			}else if (status == 1) {
				viewholder.userOperate.setEnabled(false);
				viewholder.userOperate.setText(R.string.invited);
				viewholder.userOperate.setTextColor(context.getResources().getColor(R.color.BDBDBD));
			}else if (status == 2) {
				viewholder.userOperate.setEnabled(true);
				viewholder.userOperate.setText(R.string.invite);
				viewholder.userOperate.setTextColor(context.getResources().getColor(R.color.white));
				viewholder.userOperate.setBackgroundColor(context.getResources().getColor(R.color.light_green));
			}
		}
		// These fields tie the reused holder to the row currently bound, so a click acts on this
		// user.
		viewholder.joinedUserid = user.getUser_id();
		viewholder.invitePhone = user.phone;
		viewholder.position = position;
		return convertView;
	}

	/**
	 * view hold user
	 *
	 */
	public class ViewHolder implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			// The action is chosen by comparing the button's label with the invite and add
			// strings, ignoring case. Rows labelled added or invited do nothing when clicked.
			switch (v.getId()) {
			case R.id.user_operate:
				if(userOperate.getText().toString().equalsIgnoreCase(context.getString(R.string.invite))){
					inviteUser();
				}
				
				if(userOperate.getText().toString().equalsIgnoreCase(context.getString(R.string.add))){
					addTeam();
				}
			}
			
		}
		
		private void addTeam(){
			// The position and user id are copied now because the holder's fields change if the
			// row is recycled before the task finishes.
			final int clickedPosition = position;
			final String clickedUserid = joinedUserid;
			// Casting the context requires that this adapter was built with a BaseActivity; the
			// login id is reused from an earlier click if no user info is returned.
			User user = ((BaseActivity)context).getUserInfo();
			if(user != null){
				loginUserId = user.getUserId();
			}
			if(!StringUtil.isEmpty(loginUserId)){
				new DBAsyncTask<String>((BaseActivity)context) {
					@Override
					public String dbBackground(String... params) throws MCException {
						// Argument order here is (member, team, login user), while inviteUser
						// passes (login user, team, member).
						teamMediator.joinedToTeam(clickedUserid, teamId, loginUserId);
						// Returning an empty string rather than null lets dbPostExecute tell a
						// completed call apart.
						return "";
					}
					@Override
					public void dbPostExecute(String trString) {
						if(trString!=null){
							// Setting joined to "yes" makes a type 1 row show added on the next
							// bind.
							list.get(clickedPosition).joined = "yes";
							notifyDataSetChanged();
						}
					}
				}.execute();
			}
		}
		
		private void inviteUser(){
			final int clickedPosition = position;
			final String clickedUserid = joinedUserid;
			User user = ((BaseActivity)context).getUserInfo();
			if(user != null){
				loginUserId = user.getUserId();
			}
			if(!StringUtil.isEmpty(loginUserId)){
				new DBAsyncTask<String>((BaseActivity)context) {
					@Override
					public String dbBackground(String... params) throws MCException {
						teamMediator.inviteUser(loginUserId, teamId, clickedUserid);
						return "";
					}
					@Override
					public void dbPostExecute(String trString) {
						if(trString!=null){
							// For type 1 rows, invite "yes" shows invited only while joined is
							// empty; type 2 rows take their label from getTeamUserState instead.
							list.get(clickedPosition).invite = "yes";
							notifyDataSetChanged();
						}
					}
				}.execute();
			}
		}
		
		public ImageView userIcon;
		public TextView userName;
		public TextView userOperate;
		public String joinedUserid;
		public String loginUserId = null;
		public int position;
		public String invitePhone;
	}
}
