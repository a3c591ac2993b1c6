/*
 * Holds one action as the server's JSON describes it. Gson fills it in through the @SerializedName
 * keys and, where a field has none, through the field's own name. Most members are plain getters
 * and setters over those fields. isActionSigned turns the sign-in flag into a boolean, and
 * toString prints a subset of the fields. Because it implements Serializable, every non-null
 * nested object it holds, such as the team, user, member, remind and fee entries, must also be
 * serializable when the whole Action is written out.
 */
package com.belrevex.teamun.model.action;

import com.google.gson.annotations.SerializedName;
import com.belrevex.teamun.model.common.LikeInfo;
import com.belrevex.teamun.model.team.TeamListItem;
import com.belrevex.teamun.model.team.TeamMember;
import com.belrevex.teamun.model.user.User;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * <p>Title: 行动</p>
 */
public class Action implements Serializable {

    /**
     * 行动id
     */
    @SerializedName("id")
    private String actionId;

    /**
     * Integer read from the "action_id" key, separate from the String actionId read from "id". The
     * two come from different JSON keys and have different types, so one cannot stand in for the
     * other.
     */
    @SerializedName("action_id")
    private int actionItemId;

    /**
     * 行动名字
     */
    @SerializedName("name")
    private String actionName;

    private TeamListItem belong_to_army;

    /**
     * 行动图片地址
     */
    @SerializedName("headimg")
    private String headImg;

    /**
     * Also mapped by field name, so the JSON key must be spelled "creater" exactly as the field
     * is.
     */
    private User creater;

    /**
     * 行动难度
     */
    @SerializedName("level")
    private float actionLevel;

    /**
     * 行动地点
     */
    @SerializedName("location")
    private String actionLocation;

    /**
     * 行动描述内容
     */
    @SerializedName("desc")
    private String actionDesc;

    /**
     * 是否需要签到
     */
    @SerializedName("sign_in")
    private int actionSignIn;

    /**
     * 签到状态
     */
    @SerializedName("sign_in_status")
    private int signInStatus;

    /**
     * 是否赞过
     */
    @SerializedName("whether_like")
    private int isLiked;

    /**
     * 报名状态
     */
    @SerializedName("whether_join")
    private int attentState;

    /**
     * 点赞的用户信息
     */
    @SerializedName("like_users")
    private ArrayList<LikeInfo> likeUserList;

    /**
     * 状态
     */
    @SerializedName("status")
    private int state;

    /**
     * 是否公开
     */
    @SerializedName("open")
    private int isOpen;

    /**
     * 点赞数
     */
    @SerializedName("like_count")
    private int likeCount;

    /**
     * 评论数
     */
    @SerializedName("comment_count")
    private int commentCount;

    /**
     * 限制人数
     */
    @SerializedName("limit_num")
    private int numLimit;

    /**
     * 用户id
     */
    @SerializedName("user_id")
    private String userId;

    /**
     * 用户名字
     */
    private String username;

    /**
     * 用户昵称
     */
    private String nickname;

    /**
     * Mapped by its field name "poster"; like username and nickname, it carries no annotation.
     */
    private String poster;

    /**
     * 地区编号
     */
    @SerializedName("city_id")
    private int cityId;

    /**
     * 地区名称
     */
    @SerializedName("city_name")
    private String cityName;

    /**
     * 参与人数
     */
    @SerializedName("num")
    private int attendNum;

    /**
     * 回复数
     */
    @SerializedName("reply_count")
    private int replyCount;

    /**
     * 纬度
     */
    @SerializedName("latitude")
    private double lat;

    /**
     * 经度
     */
    @SerializedName("longitude")
    private double lng;

    /**
     * 部队id
     */
    @SerializedName("army_id")
    private int teamId;

    /**
     * 部队名称
     */
    @SerializedName("army_title")
    private String teamName;

    /**
     * 部队logo
     */
    @SerializedName("army_logo")
    private String teamLogo;

    /**
     * 参与成员列表
     */
    @SerializedName("members")
    private ArrayList<TeamMember> userList;

    /**
     * 参与人数
     */
    @SerializedName("count")
    private int userCount;

    /**
     * 签到人数
     */
    @SerializedName("sign_in_count")
    private int SignInCount;

    /**
     * 开始时间
     */
    @SerializedName("start_time")
    private String startTime;

    /**
     * 结束时间
     */
    @SerializedName("end_time")
    private String endTime;

    /**
     * 报名截止时间
     */
    @SerializedName("until_time")
    private String deadLineTime;

    /**
     * 费用信息
     */
    @SerializedName("activity_fee_info")
    private ActionFeeInfo actionFeeInfo;

    /**
     * Mapped by the field name "remind". toString prints it through Remind's own toString, or as
     * null when absent.
     */
    private Remind remind;

    /**
     * 是否有战报
     */
    @SerializedName("has_report")
    private int hasReport;

    /**
     * These three fields and the phone string have package-private access and no annotation. Gson
     * therefore reads the keys "offer_insurance", "need_real_info" and "contact_phone" by name,
     * and other classes in this package can set them without the setters. A missing key leaves the
     * ints at 0 and the string at null.
     */
    int offer_insurance;
    int need_real_info;
    String contact_phone;
    /**
     * 免费还是收费
     */
    @SerializedName("is_free")
    int isFree;

    /**
     * Returns the "has_report" value as an int rather than a boolean. No helper here converts it
     * the way isActionSigned does for the sign-in flag, so callers compare the number themselves.
     */
    public int getHasReport() {
        return hasReport;
    }

    public void setHasReport(int hasReport) {
        this.hasReport = hasReport;
    }

    /**
     * These getter and setter names keep the underscore of the field and JSON key, so they read
     * contact_phone rather than a camel-case form.
     */
    public String getContact_phone() {
        return contact_phone;
    }

    public void setContact_phone(String contact_phone) {
        this.contact_phone = contact_phone;
    }

    public int getOffer_insurance() {
        return offer_insurance;
    }

    public void setOffer_insurance(int offer_insurance) {
        this.offer_insurance = offer_insurance;
    }

    public int getNeed_real_info() {
        return need_real_info;
    }

    public void setNeed_real_info(int need_real_info) {
        this.need_real_info = need_real_info;
    }

    public int getIsFree() {
        return isFree;
    }

    public void setIsFree(int isFree) {
        this.isFree = isFree;
    }

    public User getCreater() {
        return creater;
    }

    public void setCreater(User creater) {
        this.creater = creater;
    }

    public TeamListItem getBelong_to_army() {
        return belong_to_army;
    }

    public void setBelong_to_army(TeamListItem belong_to_army) {
        this.belong_to_army = belong_to_army;
    }

    public ActionFeeInfo getActionFeeInfo() {
        return actionFeeInfo;
    }

    public void setActionFeeInfo(ActionFeeInfo actionFeeInfo) {
        this.actionFeeInfo = actionFeeInfo;
    }

    public String getActionName() {
        return actionName;
    }

    public void setActionName(String actionName) {
        this.actionName = actionName;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getDeadLineTime() {
        return deadLineTime;
    }

    public void setDeadLineTime(String deadLineTime) {
        this.deadLineTime = deadLineTime;
    }

    /**
     * Numeric fields such as attendNum hold 0 both when the server sends 0 and when the key is
     * missing, because Gson leaves a primitive at its default. A caller cannot tell the two cases
     * apart from this getter.
     */
    public int getAttendNum() {
        return attendNum;
    }

    public void setAttendNum(int attendNum) {
        this.attendNum = attendNum;
    }

    public int getCityId() {
        return cityId;
    }

    public void setCityId(int cityId) {
        this.cityId = cityId;
    }

    public String getActionDesc() {
        return actionDesc;
    }

    public void setActionDesc(String actionDesc) {
        this.actionDesc = actionDesc;
    }

    public String getActionLocation() {
        return actionLocation;
    }

    public void setActionLocation(String actionLocation) {
        this.actionLocation = actionLocation;
    }

    public String getPoster() {
        return poster;
    }

    public void setPoster(String poster) {
        this.poster = poster;
    }

    public int getActionItemId() {
        return actionItemId;
    }

    public void setActionItemId(int actionItemId) {
        this.actionItemId = actionItemId;
    }

    /**
     * Difficulty is a float, so a JSON value such as 3.5 is kept as 3.5f rather than cut to an
     * int.
     */
    public float getActionLevel() {
        return actionLevel;
    }

    public void setActionLevel(float actionLevel) {
        this.actionLevel = actionLevel;
    }

    /**
     * Latitude from the "latitude" key. Together with lng it gives a point, and an action with no
     * coordinates reads as 0.0, 0.0 rather than null.
     */
    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public int getIsOpen() {
        return isOpen;
    }

    public void setIsOpen(int isOpen) {
        this.isOpen = isOpen;
    }

    public int getNumLimit() {
        return numLimit;
    }

    public void setNumLimit(int numLimit) {
        this.numLimit = numLimit;
    }

    /**
     * Returns the String read from "id", unlike getActionItemId, which returns the int from
     * "action_id".
     */
    public String getActionId() {
        return actionId;
    }

    public void setActionId(String actionId) {
        this.actionId = actionId;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    /**
     * Returns the stored list itself, not a copy, so adding or removing members through it changes
     * this Action. The value is null when "members" was absent.
     */
    public ArrayList<TeamMember> getUserList() {
        return userList;
    }

    public void setUserList(ArrayList<TeamMember> userList) {
        this.userList = userList;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getAttentState() {
        return attentState;
    }

    public void setAttentState(int attentState) {
        this.attentState = attentState;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getActionSignIn() {
        return actionSignIn;
    }

    public void setActionSignIn(int actionSignIn) {
        this.actionSignIn = actionSignIn;
    }

    public int getSignInStatus() {
        return signInStatus;
    }

    public void setSignInStatus(int signInStatus) {
        this.signInStatus = signInStatus;
    }

    /**
     * Count from the "count" key, kept apart from attendNum, which is read from "num". Nothing
     * here keeps the two in step or ties either one to the size of userList.
     */
    public int getUserCount() {
        return userCount;
    }

    public void setUserCount(int userCount) {
        this.userCount = userCount;
    }

    /**
     * The backing field starts with a capital S, so the setter assigns SignInCount directly. The
     * parameter signInCount differs only in case and does not shadow it.
     */
    public int getSignInCount() {
        return SignInCount;
    }

    public void setSignInCount(int signInCount) {
        SignInCount = signInCount;
    }

    public Remind getRemind() {
        return remind;
    }

    public void setRemind(Remind remind) {
        this.remind = remind;
    }

    public int getTeamId() {
        return teamId;
    }

    public void setTeamId(int teamId) {
        this.teamId = teamId;
    }

    public String getTeamLogo() {
        return teamLogo;
    }

    public void setTeamLogo(String teamLogo) {
        this.teamLogo = teamLogo;
    }

    public String getTeamName() {
        return teamName;
    }

    public void setTeamName(String teamName) {
        this.teamName = teamName;
    }

    public int getIsLiked() {
        return isLiked;
    }

    public void setIsLiked(int isLiked) {
        this.isLiked = isLiked;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    /**
     * Like getUserList, this hands back the live list reference rather than a copy.
     */
    public ArrayList<LikeInfo> getLikeUserList() {
        return likeUserList;
    }

    public void setLikeUserList(ArrayList<LikeInfo> likeUserList) {
        this.likeUserList = likeUserList;
    }

    public int getReplyCount() {
        return replyCount;
    }

    public void setReplyCount(int replyCount) {
        this.replyCount = replyCount;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    /**
     * True only when actionSignIn, read from "sign_in", equals exactly 1; 0, 2 or any other value
     * gives false. It checks whether the action needs sign-in, not signInStatus, so a user's own
     * sign-in has no effect on the result.
     */
    public boolean isActionSigned() {
        return actionSignIn == 1;
    }

    @Override
    public String toString() {
        // Builds the text by string concatenation, so null fields print as "null" and the lists
        // and Remind print through their own toString. It leaves out belong_to_army, creater,
        // actionFeeInfo, hasReport, isFree, offer_insurance, need_real_info and contact_phone, so
        // those never appear in this text.
        return "Action [actionId=" + actionId + ", actionName=" + actionName
                + ", startTime=" + startTime + ", endTime=" + endTime
                + ", deadLineTime=" + deadLineTime + ", attendNum=" + attendNum
                + ", cityId=" + cityId + ", cityName=" + cityName
                + ", actionDesc=" + actionDesc + ", actionLocation="
                + actionLocation + ", actionSignIn=" + actionSignIn
                + ", signInStatus=" + signInStatus + ", poster=" + poster
                + ", actionItemId=" + actionItemId + ", actionLevel="
                + actionLevel + ", lat=" + lat + ", lng=" + lng + ", isOpen="
                + isOpen + ", numLimit=" + numLimit + ", state=" + state
                + ", username=" + username + ", nickname=" + nickname
                + ", headImg=" + headImg + ", userList=" + userList
                + ", remind=" + remind + ", attentState=" + attentState
                + ", userId=" + userId + ", userCount=" + userCount
                + ", SignInCount=" + SignInCount + ", teamId=" + teamId
                + ", teamLogo=" + teamLogo + ", teamName=" + teamName
                + ", isLiked=" + isLiked + ", likeCount=" + likeCount
                + ", commentCount=" + commentCount + ", replyCount="
                + replyCount + ", likeUserList=" + likeUserList + "]";
    }

}
