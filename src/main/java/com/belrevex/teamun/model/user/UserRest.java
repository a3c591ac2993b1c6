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
	 * @param mobile
	 *            手机号码
	 * @param password
	 *            用户登陆密码
	 * @param vercode
	 *            验证码
	 * @param name
	 *            用户名
	 * @throws MCException
	 */
	public Map<String, Object> registByMobile(String mobile, String password,
			String vercode, String name) throws MCException;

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
	 * @param activityId
	 * @param latitude
	 *            纬度
	 * @param longitude
	 *            经度
	 * @throws MCException
	 */
	public ArrayList<User> getActionUserList(String activityId, double latitude,
			double longitude) throws MCException;

	/**
	 * 获取关注列表
	 * 
	 * @param userId
	 *            用户ID
	 * @throws MCException
	 */
	public String getUserFriendsList(String userId) throws MCException;

	/**
	 * 非朋友状态下按关键字查找用户
	 * 
	 * @throws MCException
	 */
	public String searchUser(String userId) throws MCException;

	/**
	 * 移除朋友
	 * 
	 * @param friendId
	 *            移除的朋友ID
	 * @throws MCException
	 */
	String removeFriend(String friendId) throws MCException;

	/**
	 * 加入或者拒绝加入朋友
	 * 
	 * @param friendId
	 *            加入或者拒绝的朋友ID
	 * @param operation
	 *            操作类型 １为加入 ２为拒绝加入
	 * @throws MCException
	 */
	String refuseOrAgreeJoinFriend(String friendId, String operation)
			throws MCException;

	/**
	 * 加入或拒绝加入团队
	 * 
	 * @param userId
	 *            用户ID
	 * @param teamId
	 *            团队ID
	 * @param operation
	 *            操作类型 team　为加入团队 refuse 为拒绝加入
	 * @throws MCException
	 */
	void refuseOrAgreeJoinTeam(String userId, String teamId, String operation)
			throws MCException;

	/**
	 * 校验手机验证码是否失效
	 * 
	 * @param telephone
	 *            手机号码
	 * @param authtype
	 *            验证码类型
	 * @param code
	 *            验证码
	 * @throws MCException
	 */
	void validValidcode(String telephone, int authtype, String code)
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
	 * @param activityId
	 *            活动ID
	 * @param armyId
	 *            团队ID
	 * @param page
	 *            页码
	 * @throws MCException
	 */
	AttendUserInfo getAttendUser(String activityId, int armyId, int page)
			throws MCException;

	/**
	 * 获取首页信息
	 * 
	 * @param latitude
	 *            纬度
	 * @param longitude
	 *            经度
	 * @param headImg
	 * @param nickname
	 * 
	 * @throws MCException
	 */
	HomePage getHomePage(String latitude, String longitude, String headImg,
			String nickname) throws MCException;

	/**
	 * 更新昵称和头像
	 * 
	 * @param nickname
	 *            昵称
	 * @param headImg
	 *            头像地址
	 * @throws MCException
	 */
	Map<String, Object> updateNicknameAvatar(
			String nickname, String headImg) throws MCException;

	/**
	 * 获取我的消息
	 * 
	 * @throws MCException
	 */
	ArrayList<MyMsgInfo> getMyMsg(String page, int activityId)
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

	public String addUser(String parentId) throws MCException;

	public void setPassword(String userId, String username, String password)
			throws MCException;

	public String sendSMSCodeForRegist(String mobile, int countryCode)
			throws MCException;

	public String sendSMSCodeForRetrieve(String mobile) throws MCException;

	public User regUserInfo(User userInfo) throws MCException;

	public void updateUserLocation(Map<String, Object> params, String u)
			throws MCException;

	public void bindTelephone(String telephone) throws MCException;

	public String checkTelephoneAvailable(String telephone) throws MCException;

	public ImageUrl sumbitHeadPic(HashMap<String, Object> params)
			throws MCException;

}
