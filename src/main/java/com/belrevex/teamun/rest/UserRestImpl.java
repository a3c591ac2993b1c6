/*
 * Maps each user-facing account, profile, friend, team and messaging operation onto one HTTP call
 * against a versioned REST API or an image-upload host, then turns the response into model objects
 * or returns it raw. Requests are built either as parallel key/value arrays or as maps and sent
 * through the static Http helper. Typed results go through JsonUtil, or through org.json where
 * only a few fields are needed. Any parsing failure is rethrown as MCJSONException. The login
 * token is read from MCSharePreference rather than passed in, so the methods that use it depend on
 * a prior login having stored it.
 */
package com.belrevex.teamun.rest;

import android.content.Context;
import android.net.Uri;
import android.os.Build;

import com.google.gson.reflect.TypeToken;
import com.belrevex.teamun.MainApplication;
import com.belrevex.teamun.core.MCException;
import com.belrevex.teamun.core.MCSharePreference;
import com.belrevex.teamun.core.encrypt.MD5;
import com.belrevex.teamun.core.exception.MCJSONException;
import com.belrevex.teamun.core.http.Http;
import com.belrevex.teamun.core.http.JsonUtil;
import com.belrevex.teamun.model.action.CityInfo;
import com.belrevex.teamun.model.more.HomePage;
import com.belrevex.teamun.model.more.MyMsgInfo;
import com.belrevex.teamun.model.user.AttendUserInfo;
import com.belrevex.teamun.model.user.ImageUrl;
import com.belrevex.teamun.model.user.Message;
import com.belrevex.teamun.model.user.User;
import com.belrevex.teamun.model.user.UserRest;
import com.belrevex.teamun.util.StringUtil;
import com.belrevex.teamun.util.TelePhoneInfoUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no instance state. Every public method makes exactly one Http call, so instances can be
 * shared freely.
 */
public class UserRestImpl implements UserRest {
	private static final String TAG = "UserRestImpl";

	/**
	 * 用户注册
	 * 
	 * @param user
	 * @return
	 */
	@Override
	public User regUserInfo(User user) throws MCException {
		// Keys and values are parallel arrays: the key at index i names the value at index i, so
		// reordering one array without the other sends fields under the wrong names. The password
		// is MD5-hashed here, matching what login sends.
		String[] keys = { "username", "password", "num", "nickname" };
		String[] values = { user.getTelephone(), MD5.getMD5(user.getPassword()), user.getValidcode(),
				user.getNickname() };

		String json = Http.post("http://api.sportsapp.example/v1.0.3/users", keys, values);
		User userRe;
		try {
			// Any failure while mapping the response to User, whatever its type, is replaced by
			// MCJSONException, so callers only need to handle one JSON error type.
			userRe = (User) JsonUtil.parseJson(json, User.class);
		} catch (Exception e) {
			throw new MCJSONException();
		}
		return userRe;
	}

	/**
	 * 用户登录
	 * 
	 * @param account
	 *            账号
	 * @param password
	 *            密码
	 * @return
	 */
	@Override
	public User login(String account, String password) throws MCException {
		// Hashing with the same MD5 step as regUserInfo means the value sent at login matches the
		// one sent at registration for the same plain password.
		String passwordMD5 = MD5.getMD5(password);
		String[] keys = { "username", "password" };
		String[] values = { account, passwordMD5 };

		String json = Http.post("http://api.sportsapp.example/v1.0.3/sessions", keys, values);
		User user;
		try {
			user = (User) JsonUtil.parseJson(json, User.class);
		} catch (Exception e) {
			throw new MCJSONException();
		}
		return user;
	}

	/**
	 * 更新昵称和头像
	 * 
	 * @param nickname
	 * @param avatar
	 * @throws MCException
	 */
	@Override
	public Map<String, Object> updateNicknameAvatar(String nickname, String avatar) throws MCException {
		// An empty string is sent when no token has been stored, so the request still goes out
		// without a login token.
		String token = MCSharePreference.getString("token", "");

		String[] keys = { "token", "nickname", "portrait" };
		String[] values = { token, nickname, avatar };

		// This is the only method here that passes the response through Http.decode before
		// parsing.
		String data = Http.decode(Http.post("http://api.sportsapp.example/v1.0.3/users/", keys, values));
		try {
			JSONObject dataJObj = new JSONObject(data);
			Map<String, Object> result = new HashMap<String, Object>();
			// Only headImageUrl is copied into the result. getString throws if the key is absent,
			// and that becomes MCJSONException below.
			result.put("headImageUrl", dataJObj.getString("headImageUrl"));
			return result;
		} catch (JSONException e) {
			e.printStackTrace();
			throw new MCJSONException();
		}
	}

	/**
	 * 设置用户数据
	 * 
	 * @param user用户信息
	 */
	@Override
	public void updateUserData(User user) throws MCException {
		// The values array is Object[] because the fields have mixed types. Its order must stay
		// aligned with these ten keys.
		String[] keys = { "token", "nickname", "id", "sex", "birthday", "weight",
				"height", "headimg", "city_id", "actionids" };
		Object[] values = { user.getToken(), user.getNickname(), user.getUserId(), user.getSex(), user.getBirthday(),
				user.getWeight(), user.getHeight(), user.getHeadImg(), user.getCityId(), user.getActionItems() };
		// The user id appears both in the path and as the "id" field in the body. The response is
		// not read.
		Http.put("http://api.sportsapp.example/v1.0.3/users/" + user.getUserId(), keys, values);
	}

	/**
	 * 更新用户位置
	 * 
	 * @param userLocation
	 * @param userId
	 * @throws MCException
	 */
	@Override
	public void updateUserLocation(Map<String, Object> userLocation, String userId) throws MCException {
		// The caller's map is sent unchanged as the PUT body, so its keys must already be the
		// server's field names.
		Http.put("http://api.sportsapp.example/v1.0.3/users/" + userId, userLocation);
	}

	/**
	 * 获取参加活动用户信息
	 * 
	 * @param actionId
	 * @param lat
	 * @param lng
	 * @return
	 */
	@Override
	public ArrayList<User> getActionUserList(String actionId, double lat, double lng) throws MCException {
		// Longitude comes before latitude in the query. For example, lat 31.2 and lng 121.5 give
		// "?longitude=121.5&latitude=31.2".
		String json = Http.get("http://api.sportsapp.example/v1.0.3/activity-starts/" + actionId + "?longitude=" + lng
				+ "&latitude=" + lat);
		// The anonymous TypeToken subclass keeps the full generic type ArrayList<User> at runtime,
		// which plain class literals lose to erasure. This lets the list elements be built as
		// User.
		Type typeOfSrc = new TypeToken<ArrayList<User>>() {
		}.getType();
		ArrayList<User> userList;
		try {
			userList = (ArrayList<User>) JsonUtil.fromJson(json, typeOfSrc);
		} catch (Exception e) {
			throw new MCJSONException();
		}
		return userList;
	}

	/**
	 * 获取我的消息
	 * 
	 * @param userId
	 * @param page
	 * @return
	 */
	@Override
	public ArrayList<MyMsgInfo> getMyMsg(String userId, int page) throws MCException {
		// The page number is sent as given; the method does not check its range.
		String json = Http.get("http://api.sportsapp.example/v1.0.3/user-notices/" + userId + "?page=" + page);
		Type typeOfSrc = new TypeToken<ArrayList<MyMsgInfo>>() {
		}.getType();
		ArrayList<MyMsgInfo> msgList;
		try {
			msgList = (ArrayList<MyMsgInfo>) JsonUtil.fromJson(json, typeOfSrc);
		} catch (Exception e) {
			throw new MCJSONException();
		}
		return msgList;

	}

	/**
	 * 获取用户信息
	 * 
	 * @param userId
	 * @return
	 */
	@Override
	public User getUserInfo(String userId) throws MCException {
		// The user id forms the last path segment. The whole response is mapped to a single User.
		String json = Http.get("http://api.sportsapp.example/v1.0.3/activity-sos/" + userId);
		User user;
		try {
			user = (User) JsonUtil.parseJson(json, User.class);
		} catch (Exception e) {
			throw new MCJSONException();
		}
		return user;
	}

	/**
	 * 获取私信
	 * 
	 * @param userId
	 * @return
	 * @throws MCException
	 */
	@Override
	public Message getMessage(String userId) throws MCException {
		String json = Http.get("http://api.sportsapp.example/v1.0.3/messages/" + userId);
		Message message;
		try {
			// Same wrapping as above: any mapping failure surfaces as MCJSONException.
			message = (Message) JsonUtil.parseJson(json, Message.class);
		} catch (Exception e) {
			throw new MCJSONException();
		}
		return message;
	}

	/**
	 * 获取用户设备信息
	 * 
	 * @return
	 */
	private String getDeviceInfo() {
		// Uses the application context from the MainApplication singleton, so no caller context is
		// needed.
		Context context = MainApplication.Instance().getApplicationContext();
		JSONObject jObj = new JSONObject();
		try {
			// If any put throws, the catch only logs, and the fields added before the failure are
			// still returned.
			jObj.put("udid", TelePhoneInfoUtil.getUdid(context));
			jObj.put("device", Build.DEVICE);
			jObj.put("model", Build.MODEL);
			jObj.put("product", Build.PRODUCT);
			jObj.put("phoneVersion", TelePhoneInfoUtil.getPhoneVersion());
			jObj.put("ratio", TelePhoneInfoUtil.getRatio(context));
			jObj.put("network", TelePhoneInfoUtil.getNetwork(context));
			jObj.put("op", TelePhoneInfoUtil.getCarrier(context));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jObj.toString();
	}

	/**
	 * 找回密码 发送短信接口
	 * 
	 * @param telephone
	 * @return
	 */
	@Override
	public String sendSMSCodeForRetrieve(String telephone) throws MCException {
		// isForget is sent as 1, and the code returns only the smsCode field of the response.
		String json = Http.post("user/sendSMSCode", new String[] { "telephone", "isForget" }, new Object[] {
				telephone, 1 });
		try {
			return new JSONObject(json).getString("smsCode");
		} catch (JSONException e) {
			e.printStackTrace();
			throw new MCJSONException();
		}
	}

	/**
	 * 发送短信API
	 * 
	 * @param mobile
	 * @param type
	 * @return
	 * @throws MCException
	 */
	@Override
	public String sendSMSCodeForRegist(String mobile, int type) throws MCException {
		// Returns the raw response text without parsing, leaving the caller to interpret it.
		return Http.post("http://api.sportsapp.example/v1.0.3/sms", new String[] { "mobile", "type" }, new Object[] { mobile,
				type });
	}

	/**
	 * 手机号码注册接口
	 * 
	 * @param creative
	 * @param deviceInfo
	 * @param telephone
	 * @param password
	 * @return
	 */
	@Override
	public Map<String, Object> registByMobile(String creative, String deviceInfo, String telephone, String password)
			throws MCException {
		// Arguments are sent in the order of the keys array: creative, deviceInfo, telephone,
		// password.
		String json = Http.post("user/registerByMobile", new String[] { "creative", "deviceInfo",
				"telephone", "password" }, new Object[] { creative, deviceInfo, telephone, password });
		try {
			JSONObject jsonObject = new JSONObject(json);
			String token = jsonObject.getString("token");
			// getInt throws if userId is missing or not numeric. That path ends in
			// MCJSONException, so a returned map always holds both token and userId.
			int userId = jsonObject.getInt("userId");
			HashMap<String, Object> hashMap = new HashMap<String, Object>();
			hashMap.put("token", token);
			hashMap.put("userId", userId);
			return hashMap;
		} catch (JSONException e) {
			e.printStackTrace();
			throw new MCJSONException();
		}
	}

	/**
	 * 已登录用户绑定电话号码 根据用户的token key 更新用户的电话号码
	 * 
	 * @param telephone
	 * @throws MCException
	 */
	@Override
	public void bindTelephone(String telephone) throws MCException {
		// Uses the stored login token to identify which account gets the new number. An empty
		// string is sent if none is stored.
		String token = MCSharePreference.getString("token", "");
		Http.post("user/updatePhoneNo", new String[] { "token", "telephone" },
				new Object[] { token, telephone });
	}

	/**
	 * 找回密码
	 * 
	 * @param telephone
	 * @param password
	 */
	@Override
	public void retrievePassword(String telephone, String password) throws MCException {
		// The response is ignored, so only an exception raised by Http signals a problem to the
		// caller.
		Http.post("user/resetPwd", new String[] { "telephone", "password" }, new Object[] {
				telephone, password });
	}

	/**
	 * 检查手机号是否可用
	 * 
	 * @param telephone
	 */
	@Override
	public String checkTelephoneAvailable(String telephone) throws MCException {
		// Returns the server's response text unparsed. The caller decides what counts as
		// available.
		return Http.post("user/checkMobileAvailable", new String[] { "telephone" }, new Object[] { telephone });
	}

	/**
	 * 检查邮箱是否可用
	 * 
	 * @param email
	 */
	@Override
	public String checkEmailAvailable(String email) throws MCException {
		// Same pattern as the telephone check, keyed by "email".
		return Http.post("user/checkEmailAvailable", new String[] { "email" }, new Object[] { email });
	}

	/**
	 * 上传图片
	 * 
	 * @param paramsMap
	 */
	@Override
	public ImageUrl sumbitHeadPic(HashMap<String, Object> paramsMap) throws MCException {
		// paramsMap goes to Http.postStream unchanged. The response is mapped to ImageUrl.
		String json = Http.postStream("http://img.photohost.example/h/fileUpload/upload?domain=sportsapp.example", paramsMap);
		ImageUrl image;
		try {
			image = (ImageUrl) JsonUtil.parseJson(json, ImageUrl.class);
		} catch (Exception e) {
			throw new MCJSONException();
		}
		return image;
	}

	/**
	 * 获取城市列表
	 * 
	 * @return
	 * @throws MCException
	 */
	@Override
	public ArrayList<CityInfo> getCityList() throws MCException {
		// Uses the same TypeToken technique as getActionUserList, here for CityInfo elements.
		String json = Http.get("http://api.sportsapp.example/v1.0.3/city-lists");
		Type typeOfSrc = new TypeToken<ArrayList<CityInfo>>() {
		}.getType();
		ArrayList<CityInfo> cityList;
		try {
			cityList = (ArrayList<CityInfo>) JsonUtil.fromJson(json, typeOfSrc);
		} catch (Exception e) {
			throw new MCJSONException();
		}
		return cityList;
	}

	/**
	 * 点击活动详情里的参加人数，显示已经参加活动的用户信息
	 * 
	 * @param actionId
	 * @param page
	 *            页码
	 * @param state
	 *            -1表示不按状态筛选
	 * @return
	 * @throws MCException
	 */
	@Override
	public AttendUserInfo getAttendUser(String actionId, int page, int state) throws MCException {
		// A state of -1 means no filter, so the status parameter is left empty. For example, state
		// -1 with page 2 gives "?page=2&status=", while state 3 gives "?page=2&status=3".
		String statusParam = "";
		if (state != -1) {
			statusParam = state + "";
		}
		String json = Http.get("http://api.sportsapp.example/v1.0.3/activity-users/" + actionId + "?page=" + page
				+ "&status=" + statusParam);
		AttendUserInfo userInfo;
		try {
			userInfo = (AttendUserInfo) JsonUtil.parseJson(json, AttendUserInfo.class);
		} catch (Exception e) {
			throw new MCJSONException();
		}
		return userInfo;
	}

	/**
	 * 查看他人的个人主页
	 * 
	 * @param currentId
	 *            表示用户自己的id
	 * @param id
	 *            表示用户想查看的用户id
	 * @param page
	 *            页数
	 * @param pageSize
	 *            每页个数
	 * @return
	 * @throws MCException
	 */
	@Override
	public HomePage getHomePage(String currentId, String id, String page, String pageSize) throws MCException {
		String url = "http://api.sportsapp.example/v1.0.3/old-users/";

		// currentId is always appended first with "?", so the optional parameters can safely start
		// with "&". For example, id 7, currentId 5, page "1" and an empty pageSize give
		// "7?currentId=5&page=1".
		url = url + id + "?currentId=" + currentId;
		if (!StringUtil.isEmpty(page)) {
			url = url + "&page=" + page;
		}
		if (!StringUtil.isEmpty(pageSize)) {
			url = url + "&pageSize=" + pageSize;
		}
		String json = Http.get(url);
		HomePage homePage;
		try {
			// Unlike most methods here, the class is passed to JsonUtil.fromJson rather than
			// parseJson.
			homePage = (HomePage) JsonUtil.fromJson(json, HomePage.class);
		} catch (Exception e) {
			throw new MCJSONException();
		}
		return homePage;
	}

	/**
	 * 设置新密码
	 * 
	 * @param pwd
	 * @param validcode
	 * @param phone
	 * @throws MCException
	 */
	@Override
	public void setPassword(String pwd, String validcode, String phone) throws MCException {
		// The verification code goes under "num" and the phone number under "username", the same
		// names regUserInfo uses.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("password", pwd);
		map.put("num", validcode);
		map.put("username", phone);
		Http.post("http://api.sportsapp.example/v1.0.3/reset-passwords", map);
	}

	/**
	 * 对手机号码验证码验证
	 * 
	 * @param phone
	 *            手机号码
	 * @param type
	 * @param validCode
	 *            验证码
	 * @throws MCException
	 */
	@Override
	public void validValidcode(String phone, int type, String validCode) throws MCException {
		// All three values are concatenated into the query without encoding, and the response is
		// discarded.
		Http.get("http://api.sportsapp.example/v1.0.3/sms?mobile=" + phone + "&num=" + validCode + "&type=" + type);
	}

	/**
	 * 拒绝或者同意加入团队
	 * 
	 * @param armyId
	 * @param isAgree
	 * @param userId
	 * @throws MCException
	 */
	@Override
	public void refuseOrAgreeJoinTeam(String armyId, String isAgree, String userId) throws MCException {
		// The target user goes in the path, while the team id and the decision go in the body.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("army_id", armyId);
		map.put("is_agree", isAgree);
		Http.put("http://api.sportsapp.example/v1.0.3/tribe-leaguers/" + userId, map);
	}

	/**
	 * Function:获取联系人列表
	 * 
	 * @param keyword
	 * @return
	 */
	@Override
	public String getUserFriendsList(String keyword) throws MCException {
		// Uri.encode escapes the keyword, so spaces or non-ASCII text stay inside the query value.
		// The type value 1 is what separates this request from searchUser.
		return Http.get("http://api.sportsapp.example/v1.0.3/user-friends?type=1&keyword=" + Uri.encode(keyword));
	}

	/**
	 * Function:搜索用户
	 * 
	 * @param keyword
	 * @return
	 */
	@Override
	public String searchUser(String keyword) throws MCException {
		// keyword must be non-null because trim() is called on it. It is trimmed before encoding,
		// so surrounding spaces are not sent.
		return Http.get("http://api.sportsapp.example/v1.0.3/user-friends?type=3&keyword=" + Uri.encode(keyword.trim()));
	}

	/**
	 * Function:添加联系人
	 * 
	 * @param userId
	 *            被添加人id
	 * @return
	 */
	@Override
	public String addUser(String userId) throws MCException {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("friend_id", userId);
		// Returns the raw response text from the POST.
		return Http.post("http://api.sportsapp.example/v1.0.3/user-friends", map);
	}

	/**
	 * Function:处理好友申请
	 * 
	 * @param userId
	 *            发出好友申请的人的id
	 * @param status
	 * @return
	 */
	@Override
	public String refuseOrAgreeJoinFriend(String userId, String status) throws MCException {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("status", status);
		// The applicant's id is in the path and only the status value goes in the body.
		return Http.put("http://api.sportsapp.example/v1.0.3/user-friends/" + userId, map);
	}

	/**
	 * Function:删除好友
	 * 
	 * @param userId
	 * @return
	 */
	@Override
	public String removeFriend(String userId) throws MCException {
		// The DELETE is sent with a null parameter argument, and the raw response is returned.
		return Http.delete("http://api.sportsapp.example/v1.0.3/user-friends/" + userId, null);
	}

	/**
	 * Function:获取command信息
	 * 
	 * @return
	 */
	@Override
	public String getCmdMessage() throws MCException {
		// Returns the unparsed response text.
		return Http.get("http://api.sportsapp.example/v1.0.3/ease-cmd-messages");
	}
}
