package com.belrevex.teamun.model.user;

import java.util.List;

/**
 * 用户数据库访问类
 */
public interface UserDao {

    /**
     * 保存或更新登陆用户
     */
    public boolean saveOrUpdate(User user) ;

    /**
     * 获取全部用户列表
     */
    public List<User> getUserList() ;

    /**
     * 保存登陆用户列表
     */
    public void saveUserList(List<User> userList) ;

    /**
     * 根据用户ID获取用户信息
     */
    public User getUser(int userId) ;

    /**
     * 获取默认用户id
     */
    public int getDefaultUserId() ;

    /**
     * 设置默认用户id
     * 
     * @param id
     */
    public void setDefaultUserId(int id) ;

    /**
     * 获取子用户数量
     * 
     * @param userId
     * @return int 用户数量
     */
    public int getSubUserCount(int userId);

    /**
     * 删除子用户
     * 
     * @param userId
     * @return true false
     */
    public boolean deleteSubUser(int userId);

    /**
     * 更改用户信息
     * 
     * @param userId
     * @param type
     * @param isLocalModify
     * @param value
     * @return true false
     */
    public boolean updateSubUserModify(int userId, int type, int isLocalModify, String value);

    /**
     * 更改用户头像
     * 
     * @param userId
     * @param pic
     * @param isLocal
     * @return true false
     */
    public boolean updateSubUserAvatar(int userId, String pic,
            int isLocal);
    /**
     * 更改用户昵称 
     * 
     * @param userId
     * @param nickname
     * @return true false
     */
    public boolean updateNickname(int userId, String nickname);

    /**
     * 更改当前用户头像
     * 
     * @param userId
     * @param headPic
     * @return
     */
	public boolean updateLocalAvatar(int userId, String headPic);
	
	/**
	 * Unlike the other updates, the telephone comes before the userId, and nothing is returned.
	 */
	public void updateTelephone(String telephone, int userId);
	
	public boolean updateDesiredWeight(int userId, float value);
	
	public boolean updateSignature(int userId, String value);

	public boolean updateIsLocalAvatarModify(int userId, int isLocalModify);
	
	/**
	 * Sets the nickname and avatar together in one call, not through updateNickname and
	 * updateLocalAvatar.
	 */
	public boolean updateNicknameAvatar(int userId, String nickname, String headPic);
	
	/**
	 * Takes the id as a String, while getUser takes an int.
	 */
	public User getUserById(String userId);

	/**
	 * Updates several sub-user fields in one call; the birthday is passed as a long and the height
	 * as a float.
	 */
	public boolean updateSubUserInfo(int userId, String nickname, int gender,
			long birthday, float height);
	
	/**
	 * Stores one set of body measurements together with its measure time; the limb data is passed
	 * as a single String.
	 */
	public boolean updateMeasureData(int userId, int defaultTarget,
			long measureTime, int waist, int hip, int chest, String limb);

}
