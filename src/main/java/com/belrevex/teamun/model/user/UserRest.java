package com.belrevex.teamun.model.user;

import com.belrevex.teamun.core.MCException;
import com.belrevex.teamun.model.action.CityInfo;
import com.belrevex.teamun.model.more.HomePage;
import com.belrevex.teamun.model.more.MyMsgInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 用户类网络连接接口
 */
public interface UserRest {

	/**
	 * 注册用户
	 * 
	 * @param creative
	 *            下载来源
	 * @param deviceInfo
	 *            设备信息
	 * @param telephone
	 *            手机号码
	 * @param password
	 *            用户登陆密码
	 * @throws MCException
	 */
	public Map<String, Object> registByMobile(String creative, String deviceInfo,
			String telephone, String password) throws MCException;

	/**
	 * 审核用户邮箱格式
	 * 
	 * @param email
	 *            校验的邮箱格式
	 * @throws MCException
	 */
	String checkEmailAvailable(String email) throws MCException;

	/**
	 * 用户试图登陆
	 * 
	 * @param account
	 *            用户帐号
	 * @param password
	 *            用户登陆密码
	 * @throws MCException
	 */
	public User login(String account, String password) throws MCException;

	/**
	 * 更新用户信息
	 * 
	 * @param user
	 *            需要更新的用户信息
	 * @throws MCException
	 */
	public void updateUserData(User user) throws MCException;

	/**
	 * 登陆用户获取个人信息
	 * 
	 * @param userId
	 *            需要获取的个人信息的id 通过userId区分是登陆用户还是其他用户
	 * @throws MCException
	 */
	public User getUserInfo(String userId) throws MCException;

	/**
	 * 获得城市列表
	 * 
	 * @throws MCException
	 */
	ArrayList<CityInfo> getCityList() throws MCException;

	/**
	 * 获取相关活动的所有用户
	 * 
	 * @param actionId
	 * @param lat
	 *            纬度
	 * @param lng
	 *            经度
	 * @throws MCException
	 */
	public ArrayList<User> getActionUserList(String actionId, double lat,
			double lng) throws MCException;

	/**
	 * 获取关注列表
	 * 
	 * @param keyword
	 *            关键字
	 * @throws MCException
	 */
	public String getUserFriendsList(String keyword) throws MCException;

	/**
	 * 非朋友状态下按关键字查找用户
	 * 
	 * @throws MCException
	 */
	public String searchUser(String keyword) throws MCException;

	/**
	 * 移除朋友
	 * 
	 * @param userId
	 *            移除的朋友ID
	 * @throws MCException
	 */
	String removeFriend(String userId) throws MCException;

	/**
	 * 加入或者拒绝加入朋友
	 * 
	 * @param userId
	 *            加入或者拒绝的朋友ID
	 * @param status
	 *            操作类型 １为加入 ２为拒绝加入
	 * @throws MCException
	 */
	String refuseOrAgreeJoinFriend(String userId, String status)
			throws MCException;

	/**
	 * 加入或拒绝加入团队
	 * 
	 * @param armyId
	 *            团队ID
	 * @param isAgree
	 *            操作类型 team　为加入团队 refuse 为拒绝加入
	 * @param userId
	 *            用户ID
	 * @throws MCException
	 */
	void refuseOrAgreeJoinTeam(String armyId, String isAgree, String userId)
			throws MCException;

	/**
	 * 校验手机验证码是否失效
	 * 
	 * @param phone
	 *            手机号码
	 * @param type
	 *            验证码类型
	 * @param validCode
	 *            验证码
	 * @throws MCException
	 */
	void validValidcode(String phone, int type, String validCode)
			throws MCException;

	/**
	 * 重置密码接口
	 * 
	 * @param telephone
	 *            手机号码
	 * @param password
	 *            新密码
	 * @throws MCException
	 */
	void retrievePassword(String telephone, String password)
			throws MCException;

	/**
	 * 分众中未加入团队人员列表
	 * 
	 * @param actionId
	 *            活动ID
	 * @param page
	 *            页码
	 * @param state
	 *            状态 -1表示不按状态筛选
	 * @throws MCException
	 */
	AttendUserInfo getAttendUser(String actionId, int page, int state)
			throws MCException;

	/**
	 * 获取首页信息
	 * 
	 * @param currentId
	 *            用户自己的ID
	 * @param toUserId
	 *            想查看的用户ID
	 * @param page
	 * @param pageSize
	 * 
	 * @throws MCException
	 */
	HomePage getHomePage(String currentId, String toUserId, String page,
			String pageSize) throws MCException;

	/**
	 * 更新昵称和头像
	 * 
	 * @param nickname
	 *            昵称
	 * @param avatar
	 *            头像地址
	 * @throws MCException
	 */
	Map<String, Object> updateNicknameAvatar(
			String nickname, String avatar) throws MCException;

	/**
	 * 获取我的消息
	 * 
	 * @throws MCException
	 */
	ArrayList<MyMsgInfo> getMyMsg(String userId, int page)
			throws MCException;

	/**
	 * 
	 * 返回简略的推送信息
	 * 
	 * @param userId
	 *            当前的用户ID
	 * @return
	 * @throws MCException
	 */
	public Message getMessage(String userId) throws MCException;

	/**
	 * 
	 * 移动圈获取信息条数和头像地址
	 * 
	 * @return
	 * @throws MCException
	 */
	public String getCmdMessage() throws MCException;

	public String addUser(String userId) throws MCException;

	/**
	 * The arguments go password, code, phone, the reverse of validValidcode's phone-first order.
	 * All three are Strings, so mixing them up still compiles.
	 */
	public void setPassword(String pwd, String validcode, String phone)
			throws MCException;

	/**
	 * The int type picks the kind of code. The retrieve flow has its own method, which takes no
	 * type.
	 */
	public String sendSMSCodeForRegist(String mobile, int type)
			throws MCException;

	public String sendSMSCodeForRetrieve(String telephone) throws MCException;

	public User regUserInfo(User user) throws MCException;

	/**
	 * The location is passed as a loose map, so its keys and value types are not checked at
	 * compile time.
	 */
	public void updateUserLocation(Map<String, Object> userLocation, String userId)
			throws MCException;

	public void bindTelephone(String telephone) throws MCException;

	/**
	 * Returns a String, the same as checkEmailAvailable, rather than a boolean.
	 */
	public String checkTelephoneAvailable(String telephone) throws MCException;

	/**
	 * The result is an ImageUrl, whose headImg is filled from the "img" key of the response.
	 */
	public ImageUrl sumbitHeadPic(HashMap<String, Object> paramsMap)
			throws MCException;

}
