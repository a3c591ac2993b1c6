package com.belrevex.teamun.model.team;

import com.belrevex.teamun.core.MCException;
import com.belrevex.teamun.core.http.CustomMultiPartEntity;
import com.belrevex.teamun.model.action.Action;
import com.belrevex.teamun.model.user.ImageUrl;

import java.util.List;
import java.util.Map;

/**
 * Remote calls for teams, photos, honors, trends, notices and messages. Every call reports failure
 * through MCException.
 */
public interface TeamRest {

	/** 获取队伍详细信息 */
	public TeamDetail getTeamDetail(String teamId, String userId)
			throws MCException;

	/** 获取我加入的团队 */
	public List<TeamListItem> myTeam(String userId, String page)
			throws MCException;

	/** 发现团队 */
	public List<TeamListItem> discoverTeam(String userId, String page,
			String key, String category) throws MCException;

	/** 根据具体类型或是省份搜索 */
	public TeamListContent getTeamList(TeamListPrameter teamListPrameter)
			throws MCException;

	/** 创建队伍接口 */
	public CreatTeam createTeam(CreatTeam creatTeam) throws MCException;

	/** 请求加入团队 */
	public void addToTeam(String userId, String armyTeamId)  throws MCException;
			
	/** 邀请加入团队 */
	public void inviteUser(String inviterId, String inviteeId, String armyTeamId)
			throws MCException;
	
	/** 邀请加入团队, phone方式*/
	public void inviteNoSignUser(String inviterId, String inviteeId, String armyTeamId)
			throws MCException;

	/** 加入团队/邀请加入 */
	public void joinedToTeam(String addId, String adminId, String armyTeamId)
			throws MCException;

	/** 获取团队成员信息 */
	public MemberContent getTeamMember(String userId, String teamId,
			String category) throws MCException;

	/** 获取上传图片列表 */
	List<PhotoInfo> getPhotoList(String teamId, String userId, int page)
			throws MCException;

	/** 上传图片 */
	PhotoInfo AddPhoto(String teamId, String userId, String picUrl)
			throws MCException;

	/**
	 * Takes both the photo id and its url.
	 */
	void deletePhoto(String photoId, String userId, String photoUrl)
			throws MCException;

	/** 获取获奖信息列表 */
	List<HonorInfo> getHonorList(String teamId, String userId, int page)
			throws MCException;

	/** 获取获奖信息排名 */
	List<HonorOrder> getHonorOrderList() throws MCException;

	/** 获取用户状态 */
	List<TeamUser> getUserStatus(String teamId, String userId, String type,String sort,String name,String[] phone,
			String page) throws MCException;

	/**
	 * The page is passed apart from the TeamActionPara filter.
	 */
	public List<Action> getTeamActions(TeamActionPara teamActionPara, int page)
			throws MCException;

	List<TeamTrendsItem> GetTrends(String type, String userId, String trendsId,
			int page) throws MCException;

	TeamTrendsItem getTrendsDetail(String trendsId, String userId, String type)
			throws MCException;

	void stick(String category, String myUserId, String armyTeamId)
			throws MCException;

	void updateCategory(String category, String myUserId, String armyTeamId)
			throws MCException;

	void deleteTrends(String trendsId) throws MCException;

	void deleteMember(String userId, String otherId, String armyTeamId)
			throws MCException;

	/* 删除团队 */
	public String dismissTeam(String userId, String armyTeamId)
			throws MCException;

	/* 队员退出团队 */
	public String quitTeam(String armyTeamId) throws MCException;

	/**
	 * Returns one ImageUrl per uploaded item.
	 */
	public ImageUrl[] submitPicArray(String[] params) throws MCException;

	/**
	 * Upload variant that takes a multipart entity, so progress can be reported through it.
	 */
	public ImageUrl subMitWithListner(String urlString,
			final CustomMultiPartEntity customMultiPartEntity)
			throws MCException;

	/**
	 * The images come from the upload calls above, so upload them before publishing.
	 */
	public void publishTrends(String type, String userId, String content,
			int category, ImageUrl[] images) throws MCException;

	public List<Comment> getComment(String type, String trendsId, String page)
			throws MCException;

	public void publishNoticeNew(String userId, String teamId, String content)
			throws MCException;

	public void publishNotice(Notice notice) throws MCException;

	public void deleteNotice(String notice, int noticeId) throws MCException;

	public NoticeList getNotice(String type, String userId, String page,
			String category) throws MCException;

	public List<Message> getMessages(String userId, String page, String type)
			throws MCException;

	/**
	 * Honor fields are passed as a free-form map of request parameters.
	 */
	HonorInfo submitHonor(Map<String, Object> params) throws MCException;

	public void removeHonor(String userId, String teamId, int honorId)
			throws MCException;
}
