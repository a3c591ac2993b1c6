/*
 * Drives HomeActivity's message tab, where a radio group switches a FrameLayout between
 * conversations and friends. refresh() redraws both lists from local state (Easemob conversations,
 * and the friends and requests in HXPreferenceUtils). When a user is signed in, it then fetches
 * the offline command messages and the friend list on an AsyncTask, stores new friends and
 * requests, and redraws again. The accept and refuse buttons call handleInvite, which on success
 * removes the request, lowers MainApplication's friends count and refreshes. Both adapters read
 * the shared conversations and friendRows lists, which only showConversations and showFriends
 * rebuild.
 */
package com.belrevex.teamun.module.message;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.belrevex.teamun.MainApplication;
import com.belrevex.teamun.R;
import com.belrevex.teamun.core.MCException;
import com.belrevex.teamun.core.MCToast;
import com.belrevex.teamun.core.http.JsonUtil;
import com.belrevex.teamun.mediator.MediatorManager;
import com.belrevex.teamun.mediator.UserMediator;
import com.belrevex.teamun.model.user.User;
import com.belrevex.teamun.module.home.HomeActivity;
import com.belrevex.teamun.module.message.model.InviteMessage;
import com.belrevex.teamun.module.message.utils.HXPreferenceUtils;
import com.belrevex.teamun.util.ImgLoaderMgr;
import com.belrevex.teamun.util.JumpUtil;
import com.belrevex.teamun.util.StringUtil;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Message home tab: the chat conversations, and the friends with the friend requests still to
 * handle.
 */
public class MessageFragment extends Fragment implements RadioGroup.OnCheckedChangeListener,
		AdapterView.OnItemClickListener {

	/**
	 * The host activity; the cast requires a HomeActivity, whose getUserInfo and showMessageNum
	 * are used here.
	 */
	private HomeActivity context;
	private UserMediator userMediator;
	/**
	 * Besides holding the layout, this tells setUserVisibleHint whether onCreateView has run yet.
	 */
	private View rootView;
	private View conversationView;
	private View friendsView;
	private ListView conversationLv;
	private ListView friendsLv;
	private DisplayImageOptions optionsHead;
	/** 有消息的会话，最新的在前 */
	private List<EMConversation> conversations = new ArrayList<EMConversation>();
	/** 好友页：先是未处理的好友请求，再是好友 */
	private List<Object> friendRows = new ArrayList<Object>();
	private BaseAdapter conversationAdapter;
	private BaseAdapter friendsAdapter;

	/**
	 * Both tab pages are inflated once and stacked in the frame; switching tabs only changes their
	 * visibility and never re-inflates them.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_message, null);
		context = (HomeActivity) getActivity();
		userMediator = (UserMediator) MediatorManager.getInstance(context).get("UserMediator");
		ImgLoaderMgr.initImageLoader(context);
		optionsHead = ImgLoaderMgr.createRoundDisImgOptions(R.drawable.team_item_icon, R.drawable.team_item_icon,
				R.drawable.team_item_icon, 5);
		FrameLayout frame = (FrameLayout) rootView.findViewById(R.id.message_framelayout);
		conversationView = inflater.inflate(R.layout.fragment_conversation, frame, false);
		friendsView = inflater.inflate(R.layout.fragment_friends, frame, false);
		frame.addView(conversationView);
		frame.addView(friendsView);
		// The conversation page starts visible and the friends page hidden.
		friendsView.setVisibility(View.GONE);
		((RadioGroup) rootView.findViewById(R.id.message_radiogroup)).setOnCheckedChangeListener(this);

		conversationLv = (ListView) conversationView.findViewById(R.id.list);
		// This placeholder layout is shown while conversations is empty.
		conversationLv.setEmptyView(conversationView.findViewById(R.id.conversation_default_layout));
		conversationAdapter = new ConversationAdapter();
		conversationLv.setAdapter(conversationAdapter);
		conversationLv.setOnItemClickListener(this);

		friendsLv = (ListView) friendsView.findViewById(R.id.contact_list);
		friendsAdapter = new FriendsAdapter();
		friendsLv.setAdapter(friendsAdapter);
		friendsLv.setOnItemClickListener(this);
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(getClass().getName());
		// Refreshing on each resume picks up messages and requests that arrived while another
		// screen was in front.
		refresh();
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getClass().getName());
	}

	/** 切换到消息页时刷新 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// This callback can arrive before onCreateView, while context and the adapters are still
		// null; the rootView check skips the refresh in that case.
		if (isVisibleToUser && rootView != null) {
			refresh();
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Each page is visible only for its own radio id, so any other id hides both pages.
		conversationView.setVisibility(checkedId == R.id.radio_conversation ? View.VISIBLE : View.GONE);
		friendsView.setVisibility(checkedId == R.id.radio_friends ? View.VISIBLE : View.GONE);
	}

	/**
	 * 刷新会话与好友：先显示本地的，再取服务器上的新好友请求和好友列表
	 */
	public void refresh() {
		// Local data is drawn first, so the lists fill at once, before any network result arrives.
		showConversations();
		showFriends();
		// Without a signed-in user, only the local redraw happens.
		if (context.getUserInfo() == null) {
			return;
		}
		new AsyncTask<String, String, Object[]>() {

			@Override
			protected Object[] doInBackground(String... params) {
				try {
					// 离线的好友请求、同意等命令消息，取过即从服务器删除
					String cmds = userMediator.getOffLineCmdMessages();
					String friends = null;
					// The friend list has its own try, so its failure only shows a toast and
					// leaves result[1] null while the commands are still returned. A failure
					// fetching the commands returns null and skips the whole update.
					try {
						friends = userMediator.getUserFriendsList("");
					} catch (MCException e) {
						publishProgress(e.getMessage());
					}
					return new Object[] { cmds, friends };
				} catch (MCException e) {
					publishProgress(e.getMessage());
				}
				return null;
			}

			@Override
			protected void onPostExecute(Object[] result) {
				// Skips the update if the fetch failed or the fragment is no longer attached,
				// since context and the adapters are used below.
				if (result == null || !isAdded()) {
					return;
				}
				try {
					// Friends are stored before the commands are read, so the friend check below
					// already sees friends fetched in this same refresh.
					if (result[1] != null) {
						List<User> friends = JsonUtil.fromJson((String) result[1], new TypeToken<ArrayList<User>>() {
						}.getType());
						HXPreferenceUtils.getInstance().addFriendsContact(friends);
					}
					JSONArray cmds = new JSONArray((String) result[0]);
					for (int i = 0; i < cmds.length(); i++) {
						JSONObject cmd = cmds.getJSONObject(i);
						// 已是好友的请求（对方已被同意）不再提示
						if ("friend_request".equals(cmd.optString("action"))
								&& HXPreferenceUtils.getInstance().getFriendsByUserId(cmd.optString("from")) == null) {
							InviteMessage invite = new InviteMessage(cmd.optString("from"), cmd.optString("nickname"));
							// InviteMessage equality is by sender only, so a second request from
							// the same user is neither stored again nor counted again.
							if (!HXPreferenceUtils.getInstance().getInviteMessages().contains(invite)) {
								HXPreferenceUtils.getInstance().addInviteMessage(invite);
								MainApplication.Instance().setMessageFriendsNum(1);
							}
						}
					}
				} catch (JSONException e) {
					// A parse failure stops the loop partway, keeping the requests stored before
					// it, and the lists are still redrawn below.
					MCToast.show(R.string.tip_json_exception, context);
				} catch (MCException e) {
					MCToast.show(R.string.tip_json_exception, context);
				}
				showConversations();
				showFriends();
			}

			@Override
			protected void onProgressUpdate(String... values) {
				if (isAdded()) {
					MCToast.show(values[0], context);
				}
			}
		}.execute();
	}

	private void showConversations() {
		// The list is rebuilt from scratch each time and keeps only conversations that hold at
		// least one message.
		conversations.clear();
		for (EMConversation conversation : EMChatManager.getInstance().getAllConversations().values()) {
			if (conversation.getMsgCount() > 0) {
				conversations.add(conversation);
			}
		}
		Collections.sort(conversations, new Comparator<EMConversation>() {
			@Override
			public int compare(EMConversation a, EMConversation b) {
				// Puts the newest last message first. With ta = 200 and tb = 100 it returns -1, so
				// a sorts before b; equal times return 0.
				long ta = a.getLastMessage().getMsgTime(), tb = b.getLastMessage().getMsgTime();
				return ta == tb ? 0 : (ta > tb ? -1 : 1);
			}
		});
		conversationAdapter.notifyDataSetChanged();
		context.showMessageNum();
	}

	private void showFriends() {
		friendRows.clear();
		// Pending requests come first and friends after them. FriendsAdapter tells the two apart
		// by type, and onItemClick indexes the same list.
		friendRows.addAll(HXPreferenceUtils.getInstance().getInviteMessages());
		friendRows.addAll(HXPreferenceUtils.getInstance().getFriendsContact());
		friendsAdapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Conversation rows open ChatActivity with the "userId" extra it reads. In the friends
		// list only User rows react, because request rows are handled by their own buttons.
		if (parent == conversationLv) {
			Intent intent = new Intent(context, ChatActivity.class);
			intent.putExtra("userId", conversations.get(position).getUserName());
			startActivity(intent);
		} else if (friendRows.get(position) instanceof User) {
			JumpUtil.jumpToHomePage(context, ((User) friendRows.get(position)).getUserId());
		}
	}

	/**
	 * 同意或拒绝好友请求：同意为"2"（成为好友），拒绝为"3"
	 */
	private void handleInvite(final InviteMessage invite, final boolean agree) {
		new AsyncTask<String, String, Boolean>() {

			@Override
			protected Boolean doInBackground(String... params) {
				try {
					// The server gets "2" to accept and "3" to refuse. On failure the toast comes
					// from onProgressUpdate and onPostExecute returns early, so the request stays
					// listed and can be tried again.
					userMediator.refuseOrAgreeJoinFriend(invite.getFrom(), agree ? "2" : "3");
					return true;
				} catch (MCException e) {
					publishProgress(e.getMessage());
				}
				return false;
			}

			@Override
			protected void onPostExecute(Boolean result) {
				if (!result || !isAdded()) {
					return;
				}
				// The stored request is removed and the count lowered only after the server call
				// has succeeded.
				HXPreferenceUtils.getInstance().removeInviteMessage(invite);
				MainApplication.Instance().subMessageFriendsNum();
				MCToast.show(agree ? R.string.Has_agreed_to : R.string.Has_refused_to, context);
				// refresh redraws the friends list without the handled request and fetches the
				// friend list again, so an accepted user appears as a friend.
				refresh();
			}

			@Override
			protected void onProgressUpdate(String... values) {
				if (isAdded()) {
					MCToast.show(values[0], context);
				}
			}
		}.execute();
	}

	/** 好友的昵称，不是好友时为其用户名 */
	private String nameOf(String userId) {
		User friend = HXPreferenceUtils.getInstance().getFriendsByUserId(userId);
		// Falls back to the id when the user is not a stored friend or has an empty nickname.
		return friend != null && !StringUtil.isEmpty(friend.getNickname()) ? friend.getNickname() : userId;
	}

	private void showHead(String headImg, ImageView view) {
		// An empty or missing image URL shows the default icon instead of loading anything.
		if (!StringUtil.isEmpty(headImg)) {
			ImgLoaderMgr.getFromNet(headImg, view, optionsHead);
		} else {
			view.setImageResource(R.drawable.team_item_icon);
		}
	}

	private class ConversationAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return conversations.size();
		}

		@Override
		public Object getItem(int position) {
			return conversations.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.row_chat_history, parent, false);
			}
			EMConversation conversation = conversations.get(position);
			EMMessage last = conversation.getLastMessage();
			User friend = HXPreferenceUtils.getInstance().getFriendsByUserId(conversation.getUserName());
			// Users who are not stored friends have no head image here and get the default icon.
			showHead(friend == null ? null : friend.getHeadImg(), (ImageView) convertView.findViewById(R.id.avatar));
			((TextView) convertView.findViewById(R.id.name)).setText(nameOf(conversation.getUserName()));
			((TextView) convertView.findViewById(R.id.message)).setText(last.getText());
			((TextView) convertView.findViewById(R.id.time)).setText(DateFormat.format("MM-dd HH:mm", last.getMsgTime()));
			TextView unread = (TextView) convertView.findViewById(R.id.unread_msg_number);
			int num = conversation.getUnreadMsgCount();
			// Counts above 99 show as "99+", so 150 reads "99+". Zero hides the badge, so a
			// recycled row never keeps an old number.
			unread.setText(num > 99 ? "99+" : num + "");
			unread.setVisibility(num > 0 ? View.VISIBLE : View.GONE);
			return convertView;
		}
	}

	private class FriendsAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return friendRows.size();
		}

		@Override
		public Object getItem(int position) {
			return friendRows.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Request rows and friend rows use different layouts. Declaring two view types makes a
		 * recycled convertView always match its row, so getView inflates only when it is null.
		 */
		@Override
		public int getViewTypeCount() {
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			return friendRows.get(position) instanceof InviteMessage ? 0 : 1;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Object row = friendRows.get(position);
			if (row instanceof InviteMessage) {
				if (convertView == null) {
					convertView = LayoutInflater.from(context).inflate(R.layout.row_invite_msg, parent, false);
				}
				final InviteMessage invite = (InviteMessage) row;
				((TextView) convertView.findViewById(R.id.name)).setText(invite.getNickname());
				((TextView) convertView.findViewById(R.id.message)).setText(R.string.Request_to_add_you_as_a_friend);
				// The listeners are set on every bind, so a recycled row's buttons act on the
				// request now shown in it.
				convertView.findViewById(R.id.user_state_agree).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						handleInvite(invite, true);
					}
				});
				convertView.findViewById(R.id.user_state_refuse).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						handleInvite(invite, false);
					}
				});
			} else {
				if (convertView == null) {
					convertView = LayoutInflater.from(context).inflate(R.layout.row_contact, parent, false);
				}
				// Any row that is not an InviteMessage is treated as a User, matching how
				// showFriends fills the list.
				User friend = (User) row;
				showHead(friend.getHeadImg(), (ImageView) convertView.findViewById(R.id.avatar));
				((TextView) convertView.findViewById(R.id.name)).setText(friend.getNickname());
			}
			return convertView;
		}
	}
}
