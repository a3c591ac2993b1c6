/*
 * Handles user operations with UserRest for remote calls and UserDao for local records, plus the
 * shared-preferences key "userId". It caches the signed-in User in memory: getUser loads it lazily
 * and logout clears it. The phone flows share state across calls. sendSMSCodeForRetrieve records
 * telephone and the returned code, and checkSMSCode compares against that code. retrievePassword,
 * registByMobile and bindTelephone read the stored telephone, so sendSMSCodeForRetrieve has to run
 * first. Most other methods forward to UserRest unchanged.
 */
package com.belrevex.teamun.mediator;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belrevex.teamun.MainApplication;
import com.belrevex.teamun.core.MCException;
import com.belrevex.teamun.core.MCLog;
import com.belrevex.teamun.core.MCSharePreference;
import com.belrevex.teamun.core.encrypt.MD5;
import com.belrevex.teamun.core.exception.MCJSONException;
import com.belrevex.teamun.core.exception.MCNetworkException;
import com.belrevex.teamun.core.http.JsonUtil;
import com.belrevex.teamun.model.action.CityInfo;
import com.belrevex.teamun.model.more.HomePage;
import com.belrevex.teamun.model.more.MyMsgInfo;
import com.belrevex.teamun.model.user.AttendUserInfo;
import com.belrevex.teamun.model.user.ImageUrl;
import com.belrevex.teamun.model.user.Message;
import com.belrevex.teamun.model.user.User;
import com.belrevex.teamun.model.user.UserDao;
import com.belrevex.teamun.model.user.UserRest;
import com.belrevex.teamun.util.StringUtil;
import com.belrevex.teamun.util.TelePhoneInfoUtil;
import com.belrevex.teamun.util.Version;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UserMediator {
	private final static String TAG = "UserMediator";

	private boolean isFirstLogin = false;
	private User user = null;

	private UserDao userDao;
	private UserRest userNet;

	private String smsCode;
	private String telephone;

	Gson mGson = null;

	public UserMediator(UserDao userDao, UserRest userNet) {
		this.userDao = userDao;
		this.userNet = userNet;

		mGson = new Gson();
	}

	public int getDefaultUserId() {
		return userDao.getDefaultUserId();
	}

	public void setDefaultUserId(int userId) {
		userDao.setDefaultUserId(userId);
	}

	public User login(String account, String password) throws MCException {
		// The returned User is not put into the cached user field; setUser or the lazy load in
		// getUser fills that field.
		return userNet.login(account, password);
	}

	/**
	 * 获得action参与者列表
	 */
	public AttendUserInfo getAttendUser(String actionId, int page, int state) throws MCException {
		return userNet.getAttendUser(actionId, page, state);
	}

	/**
	 * 更新个人信息
	 */
	public void updateUserData(User mUser) throws MCException {
		userNet.updateUserData(mUser);
	}

	/**
	 * 发送个人位置
	 */
	public void updateUseLocation(HashMap<String, Object> userLocation, String userId) throws MCException {
		userNet.updateUserLocation(userLocation, userId);
	}

	/**
	 * 获得参与者位置列表
	 */
	public ArrayList<User> getActionUserList(String actionId, double lat, double lng) throws MCException {
		return userNet.getActionUserList(actionId, lat, lng);
	}

	/**
	 * 获得用户信息
	 */
	public User getUserInfo(String userId) throws MCException {
		return userNet.getUserInfo(userId);
	}

	/**
	 * 注册用户信息
	 */
	public User registerUserInfo(User mUser) throws MCException {
		return userNet.regUserInfo(mUser);
	}

	/**
	 * 获得城市列表
	 */
	public ArrayList<CityInfo> getCityList() throws MCException {
		return userNet.getCityList();
	}

	/**
	 * 更新签名
	 */
	public void updateSignature(String signature) throws MCException {
		// Changes only the cached User in memory, with nothing sent to UserRest or written to
		// UserDao, and needs a user already cached by setUser or getUser.
		user.setSignature(signature);
	}

	/**
	 * 更新昵称和头像
	 */
	public void updateNicknameAvatar(String nickname, String avatar) throws MCException {
		// The remote call runs first, so if it throws, the cached user keeps its old nickname and
		// avatar.
		Map<String, Object> resultMap = userNet.updateNicknameAvatar(nickname, avatar);
		// The avatar kept locally is the URL the server returns under "headImageUrl", not the
		// avatar argument that was sent.
		String avatarUrl = (String) resultMap.get("headImageUrl");
		user.setNickname(nickname);
		user.setAvatar(avatarUrl);
	}

	/**
	 * 更新昵称
	 */
	public void updateNickname(String nickname) throws MCException {
		user.setNickname(nickname);
	}

	/**
	 * 登出
	 */
	public void logout() {
		user = null;
		// Writing -1 makes the next getUser treat the session as signed out and return null.
		MCSharePreference.put("userId", -1);
	}

	public User getUser() {
		if (user == null) {
			// -1 is both the default and the logout marker, and 0 is treated the same way; in
			// either case the method returns null without reading the DAO.
			int userId = MCSharePreference.getInt("userId", -1);
			if (userId == -1 || userId == 0) {
				return user;
			}
			// The id is copied to MainApplication before loading; bindTelephone later reads it
			// there for its local update.
			MainApplication.Instance().userId = userId;
			// The loaded User is cached, so later calls skip the preferences and the DAO until
			// logout clears it.
			user = userDao.getUser(userId);
		}
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	/**
	 * 上传个人头像
	 */
	public ImageUrl sumbitHeadPic(HashMap<String, Object> paramsMap) throws MCException {
		return userNet.sumbitHeadPic(paramsMap);
	}

	public String checkTelephoneAvailable(String telephone) throws MCException {
		return userNet.checkTelephoneAvailable(telephone);
	}

	public String checkEmailAvailable(String email) throws MCException {
		return userNet.checkEmailAvailable(email);
	}

	public String sendSMSCodeForRetrieve(String telephone) throws MCException {
		// telephone is recorded before the request, so it changes even when the request fails.
		this.telephone = telephone;
		String smscode = userNet.sendSMSCodeForRetrieve(telephone);
		// A null or empty code is treated as a network failure, and smsCode then keeps whatever
		// value it had before.
		if (smscode == null || "".equals(smscode)) {
			throw new MCNetworkException();
		}
		this.smsCode = smscode;
		return smscode;
	}

	public String sendSMSCodeForRegist(String mobile, int type) throws MCException {
		return userNet.sendSMSCodeForRegist(mobile, type);
	};

	public void setPassword(String pwd, String validcode, String phone) throws MCException {
		userNet.setPassword(pwd, validcode, phone);
	};
	
	public void validValidcode(String phone, int type, String validCode) throws MCException {
		userNet.validValidcode(phone, type, validCode);
	};

	public String getTelephone() {
		return telephone;
	}

	public boolean checkSMSCode(String smsCode) {
		// Returns false until a code has been received and on any mismatch; the comparison is
		// exact and case-sensitive.
		if (this.smsCode != null && this.smsCode.equals(smsCode)) {
			return true;
		}
		return false;
	}

	public void registByMobile(String password) throws MCException {
		// Uses the telephone stored by sendSMSCodeForRetrieve.
		String deviceInfo = getDeviceInfo();
		String downloadSource = TelePhoneInfoUtil.getDownloadSource();
		// The password is hashed once, and the same MD5 hash is used to register and to log in
		// right after, so login receives an already hashed value.
		String md5Password = MD5.getMD5(password);
		userNet.registByMobile(downloadSource, deviceInfo, telephone, md5Password);
		login(telephone, md5Password);
	}

	private String getDeviceInfo() {
		Context appContext = MainApplication.Instance().getApplicationContext();
		// Each key is filled from the running device and app; if a put throws, the exception is
		// printed and the JSON built so far is returned.
		JSONObject jObj = new JSONObject();
		try {
			jObj.put("udid", TelePhoneInfoUtil.getUdid(appContext));
			jObj.put("clientVersion", Version.getVersionName(appContext));
			jObj.put("device", Build.DEVICE);
			jObj.put("model", Build.MODEL);
			jObj.put("product", Build.PRODUCT);
			jObj.put("phoneVersion", TelePhoneInfoUtil.getPhoneVersion());
			jObj.put("ratio", TelePhoneInfoUtil.getRatio(appContext));
			jObj.put("network", TelePhoneInfoUtil.getNetwork(appContext));
			jObj.put("op", TelePhoneInfoUtil.getCarrier(appContext));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jObj.toString();
	}

	public void bindTelephone() throws MCException {
		// The remote binding runs first, and the local record is updated only if it succeeds,
		// keyed by MainApplication's userId.
		userNet.bindTelephone(telephone);
		userDao.updateTelephone(telephone, MainApplication.Instance().userId);
	}

	public void retrievePassword(String password) throws MCException {
		// Uses the same MD5 hashing as registByMobile and sends it with the stored telephone.
		String md5Password = MD5.getMD5(password);
		userNet.retrievePassword(telephone, md5Password);
	}

	public boolean deleteLocalSubUser(int id) {
		return userDao.deleteSubUser(id);
	}

	public boolean updateSubUserAvatar(int id, String avatar, int isModify) {
		return userDao.updateSubUserAvatar(id, avatar, isModify);
	}

	public boolean updateSubUserModify(int id, int isModify, int newId, String newAvatar) {
		return userDao.updateSubUserModify(id, isModify, newId, newAvatar);
	}

	public HomePage getHomePage(String currentId, String toUserId, String page, String pageSize) throws MCException {
		return userNet.getHomePage(currentId, toUserId, page, pageSize);
	}

	public Message getMessage(String userId) throws MCException {
		return userNet.getMessage(userId);
	}
	
	public ArrayList<MyMsgInfo> getMyMsg(String userId, int page) throws MCException {
		return userNet.getMyMsg(userId, page);
	}

	public void refuseOrAgreeJoinTeam(String armyId, String isAgree, String userId) throws MCException {
		MCLog.v(this.getClass().getName(), "armId: " + armyId + " isAgree : " + isAgree + " userId : " + userId);
		userNet.refuseOrAgreeJoinTeam(armyId, isAgree, userId);
	}
	public String getUserFriendsList(String keyword) throws MCException {
		String object =  userNet.getUserFriendsList(keyword);
		return object;
	}
	
	public List<User> searchUser(String keyword) throws  MCException{
		List<User> user = null;
		String object =  userNet.searchUser(keyword);
		Log.v(TAG,"user:" + this.user);
		// When StringUtil.isEmpty reports the response as empty, null is returned rather than an
		// empty list.
		if(!(StringUtil.isEmpty(object))){
			// The anonymous TypeToken subclass keeps the generic ArrayList<User> type available at
			// runtime for JsonUtil.fromJson.
			Type type = new TypeToken<ArrayList<User>>(){}.getType();
			try {
				user = JsonUtil.fromJson(object, type);
			} catch (Exception e) {
				// Any parse failure is rethrown as MCJSONException, and the original exception is
				// not attached.
				throw new MCJSONException();
			}
		} 
		return user;
	}
	
	public String addUser(String userId) throws MCException {
		return userNet.addUser(userId);
	}
	
	public String refuseOrAgreeJoinFriend(String userId, String status) throws MCException {
		return userNet.refuseOrAgreeJoinFriend(userId, status);
	}
	
	public String removeFriend(String userId) throws MCException {
		return userNet.removeFriend(userId);
	}
	
	public String getOffLineCmdMessages() throws MCException {
		return userNet.getCmdMessage();
	}
}
