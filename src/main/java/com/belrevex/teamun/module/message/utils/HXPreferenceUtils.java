/*
 * Keeps the messaging module's small persistent state in one private SharedPreferences file. It
 * stores the cached friend list and the received invite messages, each as a Gson JSON array under
 * one key, plus boolean flags for first-visit pages, message settings and sync status. Callers run
 * init once with a Context, then reach the single instance through getInstance. Every list change
 * follows the same pattern: the whole stored array is decoded, edited in memory, re-encoded and
 * written back through the shared Editor, whose commit writes synchronously.
 */
package com.belrevex.teamun.module.message.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.easemob.util.HanziToPinyin;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belrevex.teamun.model.user.User;
import com.belrevex.teamun.module.message.model.InviteMessage;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * SharedPreference的包装类.用于存储少量且简单的配置信息.
 */

public class HXPreferenceUtils {

	//是否首次加载好友关系的标识
	public static final String IS_CACHE_FRIENDS_CONTACT = "is_cache_friends_contact";
	
	//缓存好友联系人信息
	public static final String USER_FRIENDS_CONTACT = "user_friends_contact";
	//存储当前好友验证信息的集合
	public static final String INVITE_MESSAGE = "invest_message";
	
	public static final String PREFERENCE_NAME = "saveInfo";
	
	/**
	 * These are static, so every method reads and writes through the same preferences file and the
	 * same Editor, both set once by the constructor.
	 */
	private static SharedPreferences mSharedPreferences ;
	private static HXPreferenceUtils mPreferenceUtils;
	private static SharedPreferences.Editor editor;
	
	private static String SHARED_KEY_SETTING_CHATROOM_OWNER_LEAVE = "shared_key_setting_chatroom_owner_leave";
	private static String SHARED_KEY_SETTING_GROUPS_SYNCED = "SHARED_KEY_SETTING_GROUPS_SYNCED";
	private static String SHARED_KEY_SETTING_CONTACT_SYNCED = "SHARED_KEY_SETTING_CONTACT_SYNCED";
	private static String SHARED_KEY_SETTING_BALCKLIST_SYNCED = "SHARED_KEY_SETTING_BALCKLIST_SYNCED";
	
	private String SHARED_KEY_SETTING_NOTIFICATION = "shared_key_setting_notification";
	private String SHARED_KEY_SETTING_SOUND = "shared_key_setting_sound";
	private String SHARED_KEY_SETTING_VIBRATE = "shared_key_setting_vibrate";
	private String SHARED_KEY_SETTING_SPEAKER = "shared_key_setting_speaker";
	
	
	/**
	 * Encodes lists on write; the reading methods build their own Gson instances for decoding.
	 */
	Gson mGson = null;
	private HXPreferenceUtils(Context cxt) {
		mSharedPreferences = cxt.getSharedPreferences(PREFERENCE_NAME,Context.MODE_PRIVATE);
		editor = mSharedPreferences.edit();
		mGson = new Gson();
	}

	/**
	 * Synchronized so that concurrent first calls build only one instance; once it exists, later
	 * calls ignore their Context.
	 */
	public synchronized static void init(Context cxt) {
		if (mPreferenceUtils == null) {
			mPreferenceUtils = new HXPreferenceUtils(cxt);
		}
	}
	/**
	 * Throws until init has run at least once.
	 */
	public static HXPreferenceUtils getInstance() {
		if (mPreferenceUtils == null) {
			throw new RuntimeException("please init first!");
		}

		return mPreferenceUtils;
	}
	
	//首次进入我的团队的标识
	public boolean isMyTeamDefaultFirst(){
		// Stays false until setMyTeamDefaultFirst stores true; no method here resets it.
		return mSharedPreferences.getBoolean("my_team_default_page_mark", false);
	}
	
	//设置首次进入我的团队的标识
	public void setMyTeamDefaultFirst(){
		editor.putBoolean("my_team_default_page_mark", true);
		editor.commit();
	}
	//是否是第一次进入会话页面
	public boolean isConverationDefaultFirst(){
		return mSharedPreferences.getBoolean("conversation_default_page_mark", false);
	}
	
	//设置进入会话页面的标识
	public void setConverationDefaultFirst(){
		editor.putBoolean("conversation_default_page_mark", true);
		editor.commit();
	}
	
	/**
	 * 添加好友
	 * @param obj 好友列表
	 */
	public void addFriendsContact(List<User> obj) {
		// A null or empty list stores null, which SharedPreferences treats as removing the key, so
		// getFriendsContact then returns an empty list.
		if(obj !=null && obj.size() > 0){
			editor.putString(USER_FRIENDS_CONTACT, mGson.toJson(obj));
			editor.commit();
		}else{
			editor.putString(USER_FRIENDS_CONTACT, null);
			editor.commit();
			
		}
	}
	public void addFriendsContact(String obj){
		editor.putString(USER_FRIENDS_CONTACT, obj);
		editor.commit();
	}
	/**
	 * 添加新的好友信息,按照拼音插入添加,添加前首先判断本地是否存在联系人
	 * @param obj 联系人信息
	 */
	public void addFriend(User obj) {
		// Relies on User.equals through List.contains; a contact already present leaves storage
		// untouched.
		if(isInContactList(obj)){
			return ;
		}
		boolean isBefore=false;
		List<User> friendsContact = getFriendsContact();
		
		// The sort key is the uppercased first letter of the pinyin for the nickname's first
		// character. The nickname must therefore be non-empty, and the lookup must yield a token
		// with a non-empty target.
		char userChar=HanziToPinyin.getInstance().get(obj.getNickname().substring(0, 1)).get(0).target.substring(0, 1).toUpperCase().charAt(0);
		int j=friendsContact.size();
		for (int i = 0; i < j; i++) {
			User contactUser=friendsContact.get(i); 
			char contactChar=HanziToPinyin.getInstance().get(contactUser.getNickname().substring(0, 1)).get(0).target.substring(0, 1).toUpperCase().charAt(0);
			// Inserts before the first contact whose key is not smaller. With stored keys B and D,
			// a new key C lands at index 1, while a new key E falls through and is appended.
			if(userChar<=contactChar){
				friendsContact.add(i, obj);
				isBefore=true;
				break;
			}
		}
		if(!isBefore){
			friendsContact.add(obj);
		}
		
		// Rewrites the whole list, which no longer holds entries with status 3 because
		// getFriendsContact filtered them out.
		addFriendsContact(friendsContact);
	}
	public boolean isInContactList(User user){
		List<User> friendsContact = getFriendsContact();
		
		if(friendsContact.contains(user)){
			return true;
		}else{
			return false;
		}
	}
	public void addFriend(String obj) {
		List<User> friendsContact = getFriendsContact();
		// Appends the parsed user at the end, with no duplicate check or pinyin ordering.
		friendsContact.add(mGson.fromJson(obj, User.class));
		addFriendsContact(friendsContact);
	}

	/**
	 * 获取联系人列表
	 * @return 联系人列表.
	 */
	public List<User> getFriendsContact() {
		String userCollectionJson=mSharedPreferences.getString(USER_FRIENDS_CONTACT, null);
		List<User> friendsList=new ArrayList<User>();
		// Null or empty text, as left by setCacheFriendsContact(false), yields an empty list.
		if(userCollectionJson ==null || "".equals(userCollectionJson)){
		}else{
			Type type = new TypeToken<ArrayList<User>>() {}.getType();
			List<User> userCollection = new Gson().fromJson(userCollectionJson, type);
			for (Iterator iterator = userCollection.iterator(); iterator.hasNext();) {
				User model = (User) iterator.next();
				// Entries whose friend status is 3 stay in storage but are never returned.
				if(model.getUserFriendStatus() != 3){
					friendsList.add(model);
				}
			}
		}
		return friendsList;
		
	}
	/**
	 * 按照好友id查询好友信息
	 */
	public User getFriendsByUserId(String userId) {
		List<User> friendsContact = getFriendsContact();
		if(friendsContact!=null){
			for(User friendModel:friendsContact){
				// Returns the first match among the filtered contacts, or null if none matches.
				if(friendModel.getUserId().equals(userId)){
					return friendModel;
				}
			}
		}
		return null;
		
	}

	public void removeFriendContact(String userId) {
		List<User> friendsContact = getFriendsContact();
		if(friendsContact!=null){
			int j=friendsContact.size();
			for (int i = 0; i < j; i++) {
				User contactUser=friendsContact.get(i); 
				if(userId.equals(contactUser.getUserId())){
					// Only the first contact with this id is removed; the list is written back
					// even when nothing matched.
					friendsContact.remove(i);
					break;
				}
			}
			addFriendsContact(friendsContact);
		}
	}
	public void setCacheFriendsContact(boolean status){
		if(status){
			// isCacheFriendsContact only checks that a value is present; the stored text itself is
			// never read.
			editor.putString(IS_CACHE_FRIENDS_CONTACT, "isCached");
			editor.commit();
		}else{
			editor.putString(IS_CACHE_FRIENDS_CONTACT, null);
			editor.commit();
			// Clearing the flag also empties the cached contact list.
			addFriendsContact("");
		}
		
	}
	public boolean isCacheFriendsContact(){
		String status = mSharedPreferences.getString(IS_CACHE_FRIENDS_CONTACT, null);
		if(status!=null){
			return true;
		}else{
			return false;
		}
	}
	
	
	/************************** 保存用户接收到的邀请信息 ********************************/
	/**
	 * 获取好友请求信息列表
	 */
	public List<InviteMessage> getInviteMessages(){
		String inviteMessageJson=mSharedPreferences.getString(INVITE_MESSAGE, null);
		//若本地不存在正在就创建新的集合
		List<InviteMessage> inviteMessageList;
		if(inviteMessageJson !=null && !inviteMessageJson.equals("")){
			Type type = new TypeToken<ArrayList<InviteMessage>>() {}.getType();
			inviteMessageList = new Gson().fromJson(inviteMessageJson, type);

		}else{
			inviteMessageList=new ArrayList<InviteMessage>();
		}
		return inviteMessageList;
	}
	/**
	 * 更新单个状态
	 */
	public void updateInviteMessage(InviteMessage inviteMessage){
		// Removal matches by sender while adding matches by equals. So the updated message
		// replaces any earlier message from the same sender and moves to the end of the list.
		removeInviteMessage(inviteMessage);
		addInviteMessage(inviteMessage);
	}
	
	public void removeInviteMessage(InviteMessage inviteMessage) {
		List<InviteMessage> inviteMessages = getInviteMessages();
		int inviteIndex=-1;
		int i =0;
		for (; i < inviteMessages.size(); i++) {
			InviteMessage contactUser= inviteMessages.get(i); 
			// Only the first message from the same sender is removed.
			if(inviteMessage.getFrom().equals(contactUser.getFrom())){
				inviteIndex=i;
				break;
			}
		}
		if(inviteIndex != -1){
			inviteMessages.remove(inviteIndex);
		}
		addInviteMessages(inviteMessages);
	}

	public void addInviteMessages(List<InviteMessage> userObjs) {
		if(userObjs !=null && userObjs.size() > 0){
			editor.putString(INVITE_MESSAGE, mGson.toJson(userObjs));
			editor.commit();
		}else{
			// An empty list stores an empty string, which getInviteMessages reads back as a new
			// empty list.
			editor.putString(INVITE_MESSAGE, "");
			editor.commit();
			
		}
	}
	public void addInviteMessage(InviteMessage obj) {
		List<InviteMessage> friendsContact = getInviteMessages();
		// Skips a message already present by equals, but the list is still rewritten.
		if(!friendsContact.contains(obj)){
			friendsContact.add(obj);
		}
		addInviteMessages(friendsContact);
	}

	public  void setSettingMsgNotification(boolean paramBoolean) {
		editor.putBoolean(SHARED_KEY_SETTING_NOTIFICATION, paramBoolean);
		editor.commit();
	}

	public  boolean getSettingMsgNotification() {
		// The notification, sound, vibrate, speaker and chatroom-owner-leave settings default to
		// true; the sync flags further down default to false.
		return mSharedPreferences.getBoolean(SHARED_KEY_SETTING_NOTIFICATION, true);
	}

	public  void setSettingMsgSound(boolean paramBoolean) {
		editor.putBoolean(SHARED_KEY_SETTING_SOUND, paramBoolean);
		editor.commit();
	}

	public  boolean getSettingMsgSound() {
		return mSharedPreferences.getBoolean(SHARED_KEY_SETTING_SOUND, true);
	}

	public  void setSettingMsgVibrate(boolean paramBoolean) {
		editor.putBoolean(SHARED_KEY_SETTING_VIBRATE, paramBoolean);
		editor.commit();
	}

	public  boolean getSettingMsgVibrate() {
		return mSharedPreferences.getBoolean(SHARED_KEY_SETTING_VIBRATE, true);
	}

	public  void setSettingMsgSpeaker(boolean paramBoolean) {
		editor.putBoolean(SHARED_KEY_SETTING_SPEAKER, paramBoolean);
		editor.commit();
	}

	public  boolean getSettingMsgSpeaker() {
		return mSharedPreferences.getBoolean(SHARED_KEY_SETTING_SPEAKER, true);
	}

	public  void setSettingAllowChatroomOwnerLeave(boolean value) {
		editor.putBoolean(SHARED_KEY_SETTING_CHATROOM_OWNER_LEAVE, value);
		editor.commit();
	}

	public  boolean getSettingAllowChatroomOwnerLeave() {
		return mSharedPreferences.getBoolean(SHARED_KEY_SETTING_CHATROOM_OWNER_LEAVE, true);
	}
	
	public  void setGroupsSynced(boolean synced) {
		editor.putBoolean(SHARED_KEY_SETTING_GROUPS_SYNCED, synced);
		editor.commit();
	}
	public  boolean isGroupsSynced() {
		return mSharedPreferences.getBoolean(SHARED_KEY_SETTING_GROUPS_SYNCED, false);
	}
	public  void setContactSynced(boolean synced) {
		editor.putBoolean(SHARED_KEY_SETTING_CONTACT_SYNCED, synced);
		editor.commit();
	}

	public  boolean isContactSynced() {
		return mSharedPreferences.getBoolean(SHARED_KEY_SETTING_CONTACT_SYNCED, false);
	}

	/**
	 * Reads the same key that setBlacklistSynced writes.
	 */
	public  boolean isBacklistSynced() {
		return mSharedPreferences.getBoolean(SHARED_KEY_SETTING_BALCKLIST_SYNCED, false);
	}

	public  void setBlacklistSynced(boolean synced) {
		editor.putBoolean(SHARED_KEY_SETTING_BALCKLIST_SYNCED, synced);
		editor.commit();
	}	

	
}
