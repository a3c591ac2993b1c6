/*
 * Passes activity requests (lists, details, attendance, sign-in, reminders, comments and reports)
 * straight to the ActionRest held in actionNet, so callers reach the remote service through one
 * object. Most methods forward their arguments unchanged and return the remote result or let its
 * MCException propagate. commitActionReportItem is the one method that reshapes data: it turns the
 * report's image list into a JSON string before the call. MediatorManager builds instances with a
 * DAO and a REST object and caches them by name, so its callers share one instance.
 */
package com.belrevex.teamun.mediator;

import com.google.gson.Gson;
import com.belrevex.teamun.core.MCException;
import com.belrevex.teamun.model.action.Action;
import com.belrevex.teamun.model.action.ActionDao;
import com.belrevex.teamun.model.action.ActionReport;
import com.belrevex.teamun.model.action.ActionRest;
import com.belrevex.teamun.model.action.Remind;
import com.belrevex.teamun.model.action.Template;
import com.belrevex.teamun.model.common.Comment;
import com.belrevex.teamun.model.user.User;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ActionMediator {
	private static final String TAG = "ActionMediator";

	private Action action = null;

	private ActionDao actionDao;
	private ActionRest actionNet;

	private String smsCode;
	private String telephone;

	/**
	 * Both collaborators are stored as given and never replaced, so the instance stays tied to the
	 * objects chosen in MediatorManager.initMediator.
	 */
	public ActionMediator(ActionDao actionDao, ActionRest actionNet) {
		this.actionDao = actionDao;
		this.actionNet = actionNet;
	}

	public Action publicAction(Action action, String userId, boolean isModify) throws MCException {
		// The isModify flag and userId pass through unchanged; ActionRest decides how they are
		// used and which Action comes back.
		return actionNet.publicAction(action, userId, isModify);
	}

	/**
	 * 获取活动内容模板
	 */
	public ArrayList<Template> getActionTemplate() throws MCException {
		return actionNet.getActionTemplate();
	}

	/**
	 * 获取活动列表
	 */
	public ArrayList<Action> getActionList(HashMap<String, Object> params, int page) throws MCException {
		// params and page are handed on as they are; the keys in params and the paging are read
		// only by ActionRest.
		return actionNet.getActionList(params, page);
	}

	/**
	 * 获取我的活动列表
	 */
	public ArrayList<Action> getMyActionList(String userId, int page) throws MCException {
		return actionNet.getMyActionList(userId, page);
	}

	/**
	 * 获取活动详情
	 */
	public Action getActionDetail(String actionId, String userId) throws MCException {
		return actionNet.getActionDetail(actionId, userId);
	};

	/**
	 * 用户参加活动
	 */
	public void attendAction(String actionId, String userId) throws MCException {
		// Forwards to ActionRest.atendAction, under that name as it stands.
		actionNet.atendAction(actionId, userId);
	}

	/**
	 * 活动签到
	 */
	public void signAction(HashMap<String, Object> params) throws MCException {
		actionNet.signAction(params);
	}

	/**
	 * 创建活动签到
	 */
	public void createSignAction(HashMap<String, Object> params, String actionId) throws MCException {
		actionNet.createSignAction(params, actionId);
	}

	/**
	 * 用户退出活动
	 */
	public void quitAction(HashMap<String, Object> params, String actionId) throws MCException {
		actionNet.quitAction(params, actionId);
	}

	/**
	 * 开始活动
	 */
	public void startAction(HashMap<String, Object> params, String actionId) throws MCException {
		actionNet.startAction(params, actionId);
	}

	/**
	 * 添加活动通知
	 */
	public Remind addActionRemind(HashMap<String, Object> params) throws MCException {
		return actionNet.addActionRemind(params);
	}

	/**
	 * 获取活动通知列表
	 */
	public ArrayList<Remind> getActionRemindList(String actionId, int page) throws MCException {
		return actionNet.getActionRemindList(actionId, page);
	}

	/**
	 * 发送报警
	 */
	public User sentSos(HashMap<String, Object> params) throws MCException {
		return actionNet.sentSos(params);
	}

	/**
	 * 发送like状态
	 */
	public void sendLikeState(String userId, String actionId, int type, boolean isLike) throws MCException {
		actionNet.sendLikeState(userId, actionId, type, isLike);
	}

	/**
	 * 发送评论
	 */
	public Comment sendComment(String userId, String actionId, int type, String comment, String replyUserId) throws MCException {
		return actionNet.sendComment(userId, actionId, type, comment, replyUserId);
	}

	/**
	 * 删除评论
	 */
	public void removeComment(int commentId) throws MCException {
		actionNet.removeComment(commentId);
	}

	/**
	 * 获取评论列表
	 */
	public ArrayList<Comment> getCommentList(String pid, int type, int page) throws MCException {
		// pid, type and page pass through unchanged, as the type argument does in sendLikeState
		// and sendComment.
		return actionNet.getCommentList(pid, type, page);
	}

	/**
	 * 获取活动简报(参与者)
	 */
	public List<ActionReport> getActionReports(String actionId) throws MCException {
		return actionNet.getActionReports(actionId);
	}

	/**
	 * 获取活动简报(发起人)
	 */
	public List<ActionReport> getActionReportsByInitiator(String actionId) throws MCException {
		return actionNet.getActionReportsByInitiator(actionId);
	}

	/**
	 * 发表简报
	 */
	public boolean commitActionReport(String actionId) throws MCException {
		return actionNet.commitActionReport(actionId);
	}

	/**
	 * 删除简报
	 */
	public void deleteActionReport(String actionId, String actionReportId) throws MCException {
		actionNet.deleteActionReport(actionId, actionReportId);
	}

	/**
	 * 提交简报条目，图片列表以JSON形式提交
	 */
	public String commitActionReportItem(String actionId, ActionReport ar) throws MCException {
		// The report's own id and message are sent along with the images, so ar must not be null.
		List<String> list = ar.getImgs();
		Gson gson = new Gson();
		// Gson writes the list as a JSON array of strings: images "a.jpg" and "b.jpg" become
		// ["a.jpg","b.jpg"], and ActionRest receives that single string.
		String imgs = gson.toJson(list);
		// The String returned by the remote call is handed back unchanged.
		return actionNet.commitActionReportItem(actionId, ar.getId(), ar.getMsg(), imgs);
	}

}
