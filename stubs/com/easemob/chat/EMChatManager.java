// Stand-in for the EaseMob SDK's EMChatManager: the chat session singleton (login/logout) with each user's conversations kept in memory.
package com.easemob.chat;

import com.easemob.EMCallBack;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/** Logs a user in or out of chat and holds the conversations of the logged-in user. */
public class EMChatManager {
	/** Error code given to onError when the user name or password is empty. */
	public static final int INVALID_PASSWORD_USERNAME = 202;

	private static final EMChatManager INSTANCE = new EMChatManager();

	/** Conversations stored per user, kept across logins like the SDK's local database. */
	private final Map<String, Map<String, EMConversation>> stored = new HashMap<String, Map<String, EMConversation>>();
	/** Conversations loaded for the logged-in user, by other user's name. */
	private final Map<String, EMConversation> conversations = new LinkedHashMap<String, EMConversation>();
	private String currentUser;

	private EMChatManager() {
	}

	public static EMChatManager getInstance() {
		return INSTANCE;
	}

	/**
	 * Succeeds for a non-empty user name and password; otherwise reports INVALID_PASSWORD_USERNAME.
	 * The callback runs on the calling thread.
	 */
	public void login(String userName, String password, EMCallBack callback) {
		// Any non-empty name and password is accepted here, unlike the SDK, which checks them with
		// its server.
		if (userName == null || userName.length() == 0 || password == null || password.length() == 0) {
			if (callback != null) {
				callback.onError(INVALID_PASSWORD_USERNAME, "invalid user name or password");
			}
			return;
		}
		synchronized (this) {
			if (!userName.equals(currentUser)) {
				conversations.clear();
			}
			currentUser = userName;
		}
		if (callback != null) {
			callback.onSuccess();
		}
	}

	/** The logged-in user's name, or null. */
	public synchronized String getCurrentUser() {
		return currentUser;
	}

	/** Loads the logged-in user's stored conversations into memory. */
	public synchronized void loadAllConversations() {
		conversations.clear();
		if (currentUser != null && stored.containsKey(currentUser)) {
			conversations.putAll(stored.get(currentUser));
		}
	}

	/** The conversation with the given user, created empty if there is none yet. */
	public synchronized EMConversation getConversation(String userName) {
		EMConversation conversation = conversations.get(userName);
		if (conversation == null) {
			conversation = new EMConversation(userName);
			conversations.put(userName, conversation);
			if (currentUser != null) {
				Map<String, EMConversation> own = stored.get(currentUser);
				if (own == null) {
					own = new LinkedHashMap<String, EMConversation>();
					stored.put(currentUser, own);
				}
				own.put(userName, conversation);
			}
		}
		return conversation;
	}

	public synchronized Map<String, EMConversation> getAllConversations() {
		return new LinkedHashMap<String, EMConversation>(conversations);
	}

	/**
	 * Sends a message: it is added to the sender's conversation with the receiver and, as an
	 * unread received message, to the receiver's stored conversation with the sender (read at the
	 * receiver's next login). The callback, which may be null, is told of success.
	 */
	public void sendMessage(EMMessage message, EMCallBack callback) {
		// Delivery happens only in memory, into the receiver's stored conversation, unlike the
		// SDK, which sends the message through its server.
		synchronized (this) {
			getConversation(message.getTo()).addMessage(message);
			if (message.getFrom() != null) {
				Map<String, EMConversation> other = stored.get(message.getTo());
				if (other == null) {
					other = new LinkedHashMap<String, EMConversation>();
					stored.put(message.getTo(), other);
				}
				EMConversation back = other.get(message.getFrom());
				if (back == null) {
					back = new EMConversation(message.getFrom());
					other.put(message.getFrom(), back);
				}
				back.addMessage(EMMessage.createReceiveMessage(message.getFrom(), message.getTo(), message.getText()));
			}
		}
		if (callback != null) {
			callback.onSuccess();
		}
	}

	/** Sum of the unread counts of the loaded conversations. */
	public synchronized int getUnreadMsgsCount() {
		int count = 0;
		for (EMConversation conversation : conversations.values()) {
			count += conversation.getUnreadMsgCount();
		}
		return count;
	}

	public synchronized void markAllConversationsAsRead() {
		for (EMConversation conversation : conversations.values()) {
			conversation.resetUnreadMsgCount();
		}
	}

	/** Ends the session and unloads the conversations (they stay stored for the next login), then tells the callback, which may be null. */
	public void logout(EMCallBack callback) {
		synchronized (this) {
			currentUser = null;
			conversations.clear();
		}
		if (callback != null) {
			callback.onSuccess();
		}
	}
}
