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

	public TeamMediator(com.belrevex.teamun.model.team.TeamDao teamDao, TeamRest teamRest) {
		super();
		this.teamDao = teamDao;
		this.teamRest = teamRest;
	}

	public CreatTeam createTeam(CreatTeam createTeam) throws MCException {
		return teamRest.createTeam(createTeam);
	}

	public TeamListContent getTeamList(TeamListPrameter para) throws MCException {
		return teamRest.getTeamList(para);
	}

	public List<TeamListItem> discoverTeam(String currentPage, String city, String searchKey, String userId) throws MCException {
		return teamRest.discoverTeam(currentPage, city, searchKey, userId);
	}

	public List<TeamListItem> myTeam(String page, String userId) throws MCException {
		return teamRest.myTeam(page, userId);
	}

	public TeamDetail getTeamDetail(String teamId, String useId) throws MCException {
		return teamRest.getTeamDetail(teamId, useId);
	}

	public void publishNotice(Notice no) throws MCException {
		teamRest.publishNotice(no);
	}

	public void AddToTeam(String userId, String teamId) throws MCException {
		teamRest.addToTeam(userId, teamId);
	}

	public MemberContent getTeamMember(String teamId, String userId, String postList) throws MCException {
		return teamRest.getTeamMember(teamId, userId, postList);
	}

	public List<Action> getTeamActions(TeamActionPara actionPara, int status) throws MCException {
		return teamRest.getTeamActions(actionPara, status);
	}

	public void deleteMember(String deleteIds, String teamId, String creatId) throws MCException {
		teamRest.deleteMember(deleteIds, teamId, creatId);
	}

	public void updateCategory(String categoryJson, String teamId, String catetoryName) throws MCException {
		teamRest.updateCategory(categoryJson, teamId, catetoryName);
	}

	public PhotoInfo AddPhoto(String userId, String teamId, String photoUrl) throws MCException {
		return teamRest.AddPhoto(userId, teamId, photoUrl);
	}

	public List<PhotoInfo> getPhotoList(String u, String team_id, int page) throws MCException {
		return teamRest.getPhotoList(u, team_id, page);
	}

	public void deletePhoto(String u, String teamId, String photoId) throws MCException {
		teamRest.deletePhoto(u, teamId, photoId);
	}

	public List<HonorOrder> getHonorOrderList() throws MCException {
		return teamRest.getHonorOrderList();
	}

	public List<HonorInfo> getHonorList(String u, String teamId, int page) throws MCException {
		return teamRest.getHonorList(u, teamId, page);
	}

	public void removeHonor(String u, String teamId, int honorId) throws MCException {
		teamRest.removeHonor(u, teamId, honorId);
	}

	public HonorInfo submitHonor(Map<String, Object> paramsMap) throws MCException {
		return teamRest.submitHonor(paramsMap);
	}

	public List<TeamTrendsItem> GetTrends(String u, String team_id, String lastId, int pageCount) throws MCException {
		return teamRest.GetTrends(u, team_id, lastId, pageCount);
	}

	public void publishTrends(String u, String teamId, String content, int type, ImageUrl[] imageUrls) throws MCException {
		teamRest.publishTrends(u, teamId, content, type, imageUrls);
	}

	public TeamTrendsItem getTrendsDetail(String u, String pid, String teamId) throws MCException {
		return teamRest.getTrendsDetail(u, pid, teamId);
	}

	public List<Comment> getComment(String pid, String lastId, String status) throws MCException {
		return teamRest.getComment(pid, lastId, status);
	}

	public void deleteTrends(String pid) throws MCException {
		teamRest.deleteTrends(pid);
	}

	public void deleteNotice(String pid, int status) throws MCException {
		teamRest.deleteNotice(pid, status);
	}

	public NoticeList getNotice(String pid, String lastId, String count, String teamId) throws MCException {
		return teamRest.getNotice(pid, lastId, count, teamId);
	}

	public void publishNoticeNew(String teamId, String content, String picUrls) throws MCException {
		teamRest.publishNoticeNew(teamId, content, picUrls);
	};

	public List<TeamUser> getUserStatus(String page, String teamId, String pageCount, String teamAction, String requestType, String[] array,
			String type) throws MCException {
		return teamRest.getUserStatus(page, teamId, pageCount, teamAction, requestType, array, type);
	};

	public List<Message> getMessage(String page, String teamId, String pageCount) throws MCException {
		return teamRest.getMessages(page, teamId, pageCount);
	};

	public void inviteUser(String content, String teamId, String picUrls) throws MCException {
		teamRest.inviteUser(content, teamId, picUrls);
	}

	public void inviteNoUser(String content, String teamId, String picUrls) throws MCException {
		teamRest.inviteNoSignUser(content, teamId, picUrls);
	}

	public ImageUrl[] submitPicArray(String[] localPaths) throws MCException {
		return teamRest.submitPicArray(localPaths);
	}

	public ImageUrl subMitWithListner(String localPath, CustomMultiPartEntity mListener) throws MCException {
		return teamRest.subMitWithListner(localPath, mListener);
	}

	public void joinedToTeam(String userId, String teamId, String state) throws MCException {
		teamRest.joinedToTeam(userId, teamId, state);
	}

	public void stick(String pid, String userId, String state) throws MCException {
		teamRest.stick(pid, userId, state);
	}

	public String quitTeam(String teamId) throws MCException {
		return teamRest.quitTeam(teamId);
	}

	public String dismissTeam(String teamId, String teamNewName) throws MCException {
		return teamRest.dismissTeam(teamId, teamNewName);
	}

}
