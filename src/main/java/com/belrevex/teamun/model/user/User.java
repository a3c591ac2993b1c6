package com.belrevex.teamun.model.user;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A user of the app: the logged-in account, a friend, an action member or a liker. Two users are
 * equal when their user ids are equal.
 */
public class User implements Serializable {

	private static final long serialVersionUID = 1L;

	@SerializedName("user_id")
	private String userId;

	private String token;

	/**
	 * The account name, which is the phone number.
	 */
	private String username;

	private String nickname;

	@SerializedName("headimg")
	private String headImg;

	/**
	 * 1 male, 2 female.
	 */
	private int sex;

	private float height;

	private float weight;

	/**
	 * Birthday as a timestamp string.
	 */
	private String birthday;

	@SerializedName("city_id")
	private String cityId;

	/**
	 * Comma-separated sport ids, e.g. "1,3".
	 */
	@SerializedName("actionids")
	private String actionItems;

	private String signature;

	/**
	 * State in an action: 1 signed in, 3 no response.
	 */
	private int status;

	/**
	 * Nickname of the member who signed this user in on their behalf.
	 */
	@SerializedName("instead_nickname")
	private String insteadNickname;

	private double latitude;

	private double longitude;

	/**
	 * Friendship state; 3 marks an entry hidden from the contact list.
	 */
	@SerializedName("user_friend_status")
	private int userFriendStatus;

	/**
	 * Registration input only: phone, password and SMS code.
	 */
	private String telephone;
	private String password;
	private String validcode;

	public User() {
	}

	/**
	 * A user built this way has no user id, so it equals only itself.
	 */
	public User(String nickname) {
		this.nickname = nickname;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getToken() {
		return token;
	}

	public String getUsername() {
		return username;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getHeadImg() {
		return headImg;
	}

	public void setHeadImg(String headImg) {
		this.headImg = headImg;
	}

	/**
	 * The avatar is the head image, so this writes headImg.
	 */
	public void setAvatar(String avatar) {
		this.headImg = avatar;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public float getHeight() {
		return height;
	}

	public void setHeight(float height) {
		this.height = height;
	}

	public float getWeight() {
		return weight;
	}

	public void setWeight(float weight) {
		this.weight = weight;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getCityId() {
		return cityId;
	}

	public void setCityId(String cityId) {
		this.cityId = cityId;
	}

	public String getActionItems() {
		return actionItems;
	}

	public void setActionItems(String actionItems) {
		this.actionItems = actionItems;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public int getStatus() {
		return status;
	}

	public String getInsteadNickname() {
		return insteadNickname;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public int getUserFriendStatus() {
		return userFriendStatus;
	}

	public String getTelephone() {
		return telephone;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getValidcode() {
		return validcode;
	}

	public void setValidcode(String validcode) {
		this.validcode = validcode;
	}

	/**
	 * Equality depends only on userId; nickname, token and the other fields are ignored.
	 */
	@Override
	public boolean equals(Object o) {
		// This check comes first, so a user with a null id still equals itself.
		if (this == o) {
			return true;
		}
		if (!(o instanceof User)) {
			return false;
		}
		String otherId = ((User) o).userId;
		// Two different users with null ids are never equal, even though both hash to 0, which
		// keeps equals consistent with hashCode.
		return userId != null && userId.equals(otherId);
	}

	@Override
	public int hashCode() {
		// This must keep using only userId, or users that are equal would hash differently.
		return userId == null ? 0 : userId.hashCode();
	}
}
