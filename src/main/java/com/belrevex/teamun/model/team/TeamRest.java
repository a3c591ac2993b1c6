package com.belrevex.teamun.model.team;

import com.belrevex.teamun.core.MCException;
import com.belrevex.teamun.core.http.CustomMultiPartEntity;
import com.belrevex.teamun.model.action.Action;
import com.belrevex.teamun.model.user.ImageUrl;

import java.util.List;
import java.util.Map;

/**
 * Declares the team operations the app calls: reading details, lists, members, photos, honors,
 * trends, comments, notices and messages, plus creating, joining, inviting, removing and
 * publishing. Every method is declared to throw MCException, so each caller must catch it or pass
 * it on. Results come back as this package's model types, such as TeamDetail, TeamListItem,
 * MemberContent and NoticeList. Some methods take page as a String and others as an int.
 */
public interface TeamRest {

	/** 获取队伍详细信息 */
	public TeamDetail getTeamDetail(String teamId, String userId)
			throws MCException;

	/** 获取我加入的团队 */
	public List<TeamListItem> myTeam(String page, String userId)
			throws MCException;

	/** 发现团队 */
	public List<TeamListItem> discoverTeam(String page, String city,
			String keyWord, String userId) throws MCException;

	/** 根据具体类型或是省份搜索 */
	public TeamListContent getTeamList(TeamListPrameter teamListPrameter)
			throws MCException;

	/** 创建队伍接口 */
	public CreatTeam createTeam(CreatTeam createTeam) throws MCException;

	/** 请求加入团队 */
	public void addToTeam(String teamId, String userId)  throws MCException;
			
	/** 邀请加入团队 */
	public void inviteUser(String userId, String teamId, String invitedUserId)
			throws MCException;
	
	/** 邀请加入团队, phone方式*/
	public void inviteNoSignUser(String userId, String teamId, String invitePhone)
			throws MCException;

	/** 加入团队/邀请加入 */
	public void joinedToTeam(String joinedUserId, String teamId, String userId)
			throws MCException;

	/** 获取团队成员信息 */
	public MemberContent getTeamMember(String teamId, String userId,
			String serchWord) throws MCException;

	/** 获取上传图片列表 */
	List<PhotoInfo> getPhotoList(String teamId, String userId, int page)
			throws MCException;

	/** 上传图片 */
	PhotoInfo AddPhoto(String teamId, String userId, String poster)
			throws MCException;

	/**
	 * Takes the team id, the user id and the photo id (not the photo url).
	 */
	void deletePhoto(String teamId, String userId, String photoId)
			throws MCException;

	/** 获取获奖信息列表 */
	List<HonorInfo> getHonorList(String teamId, String userId, int page)
			throws MCException;

	/** 获取获奖信息排名 */
	List<HonorOrder> getHonorOrderList() throws MCException;

	/** 获取用户状态 */
	List<TeamUser> getUserStatus(String phone, String page, String pageSize,String type,String teamId,String[] phoneArray,
			String currentId) throws MCException;

	/**
	 * The filters arrive as one TeamActionPara object plus an int page, and the results are Action
	 * items.
	 */
	public List<Action> getTeamActions(TeamActionPara teamActionPara, int page)
			throws MCException;

	/**
	 * page is a String but type is an int; callers and implementers must match the capitalized
	 * name GetTrends exactly.
	 */
	List<TeamTrendsItem> GetTrends(String teamId, String userId, String page,
			int type) throws MCException;

	/**
	 * Takes a messageId as well as trendsId; Message carries both fields, so one Message can
	 * supply both arguments.
	 */
	TeamTrendsItem getTrendsDetail(String trendsId, String userId, String messageId)
			throws MCException;

	void stick(String userId, String pid, String type)
			throws MCException;

	void updateCategory(String updateId, String teamId, String userId)
			throws MCException;

	void deleteTrends(String trendsId) throws MCException;

	void deleteMember(String beDeleteId, String teamId, String userId)
			throws MCException;

	/* 删除团队 */
	public String dismissTeam(String teamId, String text)
			throws MCException;

	/* 队员退出团队 */
	public String quitTeam(String teamId) throws MCException;

	/**
	 * Returns an ImageUrl array, the same type that publishTrends takes as its last argument.
	 */
	public ImageUrl[] submitPicArray(String[] picArray) throws MCException;

	/**
	 * Takes one local path and a CustomMultiPartEntity and returns a single ImageUrl.
	 */
	public ImageUrl subMitWithListner(String localPath,
			final CustomMultiPartEntity multipartContent)
			throws MCException;

	/**
	 * type is an int here, while getComment takes its type as a String.
	 */
	public void publishTrends(String userId, String teamId, String trendsContent,
			int type, ImageUrl[] imageurl) throws MCException;

	public List<Comment> getComment(String pid, String type, String page)
			throws MCException;

	public void publishNoticeNew(String teamId, String content, String userId)
			throws MCException;

	public void publishNotice(Notice notification) throws MCException;

	public void deleteNotice(String noticeId, int type) throws MCException;

	/**
	 * page and pageSize are Strings; the result pairs a role string with the notice list.
	 */
	public NoticeList getNotice(String userId, String page, String pageSize,
			String teamId) throws MCException;

	public List<Message> getMessages(String userId, String teamId, String page)
			throws MCException;

	/**
	 * Takes the honor fields as a map of names to objects rather than as an HonorInfo, and returns
	 * an HonorInfo.
	 */
	HonorInfo submitHonor(Map<String, Object> params) throws MCException;

	/**
	 * honorId is an int, the same type as HonorInfo's id.
	 */
	public void removeHonor(String teamId, String userId, int honorId)
			throws MCException;
}
