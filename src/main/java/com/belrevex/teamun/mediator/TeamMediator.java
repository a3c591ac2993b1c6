/*
 * Forwards each team operation to the TeamRest held in teamRest and returns its result or lets its
 * MCException through. The operations cover creation, listing, members, photos, honors, trends,
 * notices, invitations and uploads. No method alters its arguments or results, and none keeps
 * state between calls, so calls can come in any order the remote side accepts. Like the other
 * mediators, MediatorManager builds it once per name and shares it from its cache.
 */
package com.belrevex.teamun.mediator;

import com.belrevex.teamun.core.MCException;
import com.belrevex.teamun.core.http.CustomMultiPartEntity;
import com.belrevex.teamun.model.action.Action;
import com.belrevex.teamun.model.team.Comment;
import com.belrevex.teamun.model.team.CreatTeam;
import com.belrevex.teamun.model.team.HonorInfo;
import com.belrevex.teamun.model.team.HonorOrder;
import com.belrevex.teamun.model.team.MemberContent;
import com.belrevex.teamun.model.team.Message;
import com.belrevex.teamun.model.team.Notice;
import com.belrevex.teamun.model.team.NoticeList;
import com.belrevex.teamun.model.team.PhotoInfo;
import com.belrevex.teamun.model.team.TeamActionPara;
import com.belrevex.teamun.model.team.TeamDao;
import com.belrevex.teamun.model.team.TeamDetail;
import com.belrevex.teamun.model.team.TeamListContent;
import com.belrevex.teamun.model.team.TeamListItem;
import com.belrevex.teamun.model.team.TeamListPrameter;
import com.belrevex.teamun.model.team.TeamRest;
import com.belrevex.teamun.model.team.TeamTrendsItem;
import com.belrevex.teamun.model.team.TeamUser;
import com.belrevex.teamun.model.user.ImageUrl;

import java.util.List;
import java.util.Map;

public class TeamMediator {

	private com.belrevex.teamun.model.team.TeamDao teamDao;
	private com.belrevex.teamun.model.team.TeamRest teamRest;

	/**
	 * Both objects are stored as given by MediatorManager.initMediator and are never reassigned.
	 */
	public TeamMediator(com.belrevex.teamun.model.team.TeamDao teamDao, TeamRest teamRest) {
		super();
		this.teamDao = teamDao;
		this.teamRest = teamRest;
	}

	public CreatTeam createTeam(CreatTeam createTeam) throws MCException {
		// The returned CreatTeam is whatever TeamRest gives back, which may differ from the
		// argument that was sent.
		return teamRest.createTeam(createTeam);
	}

	public TeamListContent getTeamList(TeamListPrameter teamListPrameter) throws MCException {
		return teamRest.getTeamList(teamListPrameter);
	}

	/**
	 * page is a String here, while getTeamActions and getPhotoList take an int; each is passed on
	 * in the form received, with no conversion.
	 */
	public List<TeamListItem> discoverTeam(String page, String city, String keyWord, String userId) throws MCException {
		return teamRest.discoverTeam(page, city, keyWord, userId);
	}

	public List<TeamListItem> myTeam(String page, String userId) throws MCException {
		return teamRest.myTeam(page, userId);
	}

	public TeamDetail getTeamDetail(String teamId, String userId) throws MCException {
		return teamRest.getTeamDetail(teamId, userId);
	}

	public void publishNotice(Notice notification) throws MCException {
		teamRest.publishNotice(notification);
	}

	public void AddToTeam(String teamId, String userId) throws MCException {
		// The capitalised name here maps to teamRest.addToTeam.
		teamRest.addToTeam(teamId, userId);
	}

	public MemberContent getTeamMember(String teamId, String userId, String serchWord) throws MCException {
		// serchWord is handed on as is; any filtering by it happens in TeamRest.
		return teamRest.getTeamMember(teamId, userId, serchWord);
	}

	public List<Action> getTeamActions(TeamActionPara teamActionPara, int page) throws MCException {
		return teamRest.getTeamActions(teamActionPara, page);
	}

	public void deleteMember(String beDeleteId, String teamId, String userId) throws MCException {
		// The three ids go out in the order they arrive, beDeleteId first; because all three are
		// Strings, swapping them at a call site would not be caught here.
		teamRest.deleteMember(beDeleteId, teamId, userId);
	}

	public void updateCategory(String updateId, String teamId, String userId) throws MCException {
		teamRest.updateCategory(updateId, teamId, userId);
	}

	public PhotoInfo AddPhoto(String teamId, String userId, String poster) throws MCException {
		return teamRest.AddPhoto(teamId, userId, poster);
	}

	public List<PhotoInfo> getPhotoList(String teamId, String userId, int page) throws MCException {
		return teamRest.getPhotoList(teamId, userId, page);
	}

	public void deletePhoto(String teamId, String userId, String photoId) throws MCException {
		teamRest.deletePhoto(teamId, userId, photoId);
	}

	public List<HonorOrder> getHonorOrderList() throws MCException {
		return teamRest.getHonorOrderList();
	}

	public List<HonorInfo> getHonorList(String teamId, String userId, int page) throws MCException {
		return teamRest.getHonorList(teamId, userId, page);
	}

	public void removeHonor(String teamId, String userId, int honorId) throws MCException {
		teamRest.removeHonor(teamId, userId, honorId);
	}

	public HonorInfo submitHonor(Map<String, Object> params) throws MCException {
		// The params map is passed on directly, so its keys must already be in the form TeamRest
		// expects.
		return teamRest.submitHonor(params);
	}

	public List<TeamTrendsItem> GetTrends(String teamId, String userId, String page, int type) throws MCException {
		// page is a String and type an int, and both are forwarded unchanged.
		return teamRest.GetTrends(teamId, userId, page, type);
	}

	public void publishTrends(String userId, String teamId, String trendsContent, int type, ImageUrl[] imageurl) throws MCException {
		// imageurl has the same ImageUrl[] type that submitPicArray returns, so that result can be
		// passed here directly.
		teamRest.publishTrends(userId, teamId, trendsContent, type, imageurl);
	}

	public TeamTrendsItem getTrendsDetail(String trendsId, String userId, String messageId) throws MCException {
		return teamRest.getTrendsDetail(trendsId, userId, messageId);
	}

	public List<Comment> getComment(String pid, String type, String page) throws MCException {
		return teamRest.getComment(pid, type, page);
	}

	public void deleteTrends(String trendsId) throws MCException {
		teamRest.deleteTrends(trendsId);
	}

	public void deleteNotice(String noticeId, int type) throws MCException {
		// type travels with noticeId to TeamRest, which decides what it means.
		teamRest.deleteNotice(noticeId, type);
	}

	public NoticeList getNotice(String userId, String page, String pageSize, String teamId) throws MCException {
		// page and pageSize are Strings and are neither parsed nor checked before forwarding.
		return teamRest.getNotice(userId, page, pageSize, teamId);
	}

	public void publishNoticeNew(String teamId, String content, String userId) throws MCException {
		teamRest.publishNoticeNew(teamId, content, userId);
	};

	public List<TeamUser> getUserStatus(String phone, String page, String pageSize, String type, String teamId, String[] phoneArray,
			String currentId) throws MCException {
		// All seven arguments go through in the same order; phoneArray is the array reference the
		// caller gave.
		return teamRest.getUserStatus(phone, page, pageSize, type, teamId, phoneArray, currentId);
	};

	public List<Message> getMessage(String userId, String teamId, String page) throws MCException {
		// Maps to teamRest.getMessages, the plural name.
		return teamRest.getMessages(userId, teamId, page);
	};

	public void inviteUser(String userId, String teamId, String invitedUserId) throws MCException {
		teamRest.inviteUser(userId, teamId, invitedUserId);
	}

	public void inviteNoUser(String userId, String teamId, String invitePhone) throws MCException {
		// Maps to teamRest.inviteNoSignUser.
		teamRest.inviteNoSignUser(userId, teamId, invitePhone);
	}

	public ImageUrl[] submitPicArray(String[] picArray) throws MCException {
		// Returns one ImageUrl array for the whole picArray, in the form that publishTrends
		// accepts.
		return teamRest.submitPicArray(picArray);
	}

	public ImageUrl subMitWithListner(String localPath, CustomMultiPartEntity multipartContent) throws MCException {
		// localPath and multipartContent are passed together, unchanged, to
		// TeamRest.subMitWithListner, which returns a single ImageUrl.
		return teamRest.subMitWithListner(localPath, multipartContent);
	}

	public void joinedToTeam(String joinedUserId, String teamId, String userId) throws MCException {
		teamRest.joinedToTeam(joinedUserId, teamId, userId);
	}

	public void stick(String userId, String pid, String type) throws MCException {
		teamRest.stick(userId, pid, type);
	}

	public String quitTeam(String teamId) throws MCException {
		// The String reply from TeamRest is returned as is, with no interpretation here.
		return teamRest.quitTeam(teamId);
	}

	public String dismissTeam(String teamId, String text) throws MCException {
		// text travels with teamId, and the returned String comes straight from TeamRest.
		return teamRest.dismissTeam(teamId, text);
	}

}
