/*
 * Shows and sends text chat with one user through the Easemob chat SDK. initBody opens the
 * conversation for the "userId" extra, marks it read and binds MessageAdapter. The adapter reads
 * counts and messages straight from that conversation on every call instead of from a copied list,
 * so sending only has to notify it and scroll to the end. The title and the avatars of received
 * messages come from the friend stored in HXPreferenceUtils. Without that friend, they fall back
 * to the raw user id and the default icon.
 */
package com.belrevex.teamun.module.message;

import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belrevex.teamun.MainApplication;
import com.belrevex.teamun.R;
import com.belrevex.teamun.model.user.User;
import com.belrevex.teamun.module.base.BaseActivity;
import com.belrevex.teamun.module.message.utils.HXPreferenceUtils;
import com.belrevex.teamun.util.ImgLoaderMgr;
import com.belrevex.teamun.util.StringUtil;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * Chat with the friend given by the "userId" extra.
 */
public class ChatActivity extends BaseActivity {

	private String toChatUserId;
	private EMConversation conversation;
	private ListView listView;
	private EditText sendEt;
	private BaseAdapter adapter;
	private DisplayImageOptions optionsHead;

	@Override
	public View initBody(Bundle savedInstanceState) {
		rootView = LayoutInflater.from(this).inflate(R.layout.activity_chat, null);
		toChatUserId = getIntent().getStringExtra("userId");
		User friend = HXPreferenceUtils.getInstance().getFriendsByUserId(toChatUserId);
		addLeftBtn(-1, R.string.common_back);
		// Without a stored friend, the title falls back to the raw user id.
		setTitle(friend != null ? friend.getNickname() : toChatUserId);
		ImgLoaderMgr.initImageLoader(this);
		optionsHead = ImgLoaderMgr.createRoundDisImgOptions(R.drawable.team_item_icon, R.drawable.team_item_icon,
				R.drawable.team_item_icon, 5);

		conversation = EMChatManager.getInstance().getConversation(toChatUserId);
		// 打开会话即为已读，从消息标签的未读数中减去
		MainApplication.Instance().subMessageConversationNum(conversation.getUnreadMsgCount());
		// This must follow the subtraction above: once the count is reset, getUnreadMsgCount
		// returns zero and the tab count would not drop.
		conversation.resetUnreadMsgCount();

		listView = (ListView) rootView.findViewById(R.id.list);
		adapter = new MessageAdapter(friend);
		listView.setAdapter(adapter);
		// Scrolls to the newest message, which is the last one in the conversation.
		listView.setSelection(adapter.getCount() - 1);
		sendEt = (EditText) rootView.findViewById(R.id.et_sendmessage);
		rootView.findViewById(R.id.btn_send).setOnClickListener(this);
		return rootView;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.btn_send) {
			String text = sendEt.getText().toString();
			// Blank or whitespace-only text is not sent. Other text is sent untrimmed, with its
			// surrounding spaces.
			if (StringUtil.isEmpty(text.trim())) {
				return;
			}
			EMChatManager.getInstance().sendMessage(EMMessage.createSendMessage(toChatUserId, text), null);
			sendEt.setText("");
			// getCount reads the conversation directly, so notifying redraws whatever the
			// conversation holds after the send.
			adapter.notifyDataSetChanged();
			listView.setSelection(adapter.getCount() - 1);
		}
	}

	private class MessageAdapter extends BaseAdapter {
		private final User friend;

		MessageAdapter(User friend) {
			this.friend = friend;
		}

		@Override
		public int getCount() {
			return conversation.getMsgCount();
		}

		@Override
		public Object getItem(int position) {
			return conversation.getAllMessages().get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * There are two row layouts, sent and received. getItemViewType keeps them apart, so a
		 * recycled convertView always already has the layout its row needs, which is why getView
		 * inflates only when convertView is null.
		 */
		@Override
		public int getViewTypeCount() {
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			return conversation.getAllMessages().get(position).direct() == EMMessage.Direct.SEND ? 0 : 1;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			EMMessage message = conversation.getAllMessages().get(position);
			boolean sent = message.direct() == EMMessage.Direct.SEND;
			if (convertView == null) {
				convertView = LayoutInflater.from(ChatActivity.this).inflate(
						sent ? R.layout.row_sent_message : R.layout.row_received_message, parent, false);
			}
			((TextView) convertView.findViewById(R.id.tv_chatcontent)).setText(message.getText());
			((TextView) convertView.findViewById(R.id.timestamp)).setText(DateFormat.format("MM-dd HH:mm",
					message.getMsgTime()));
			// Sent rows show the head of the user returned by getUserInfo(), and received rows
			// show the friend's head. Either user may be null, which falls through to the default
			// icon.
			User user = sent ? getUserInfo() : friend;
			ImageView head = (ImageView) convertView.findViewById(R.id.iv_userhead);
			if (user != null && !StringUtil.isEmpty(user.getHeadImg())) {
				ImgLoaderMgr.getFromNet(user.getHeadImg(), head, optionsHead);
			} else {
				head.setImageResource(R.drawable.team_item_icon);
			}
			return convertView;
		}
	}
}
