/*
 * Client for the activity endpoints of the REST service. Each method builds a URL under ROOT_URL,
 * sends its parameters through Http and, where a body is expected, turns the JSON reply into model
 * objects with JsonUtil. Single objects are parsed with parseJson and a class, and lists with
 * fromJson and a Gson TypeToken so that the element type survives erasure. Any parse failure is
 * rethrown as MCJSONException, while an MCException from Http passes straight to the caller. The
 * class keeps no instance state, so its calls need no particular order.
 */
package com.belrevex.teamun.rest;

import com.google.gson.reflect.TypeToken;
import com.belrevex.teamun.core.MCException;
import com.belrevex.teamun.core.exception.MCJSONException;
import com.belrevex.teamun.core.http.Http;
import com.belrevex.teamun.core.http.JsonUtil;
import com.belrevex.teamun.model.action.Action;
import com.belrevex.teamun.model.action.ActionReport;
import com.belrevex.teamun.model.action.ActionRest;
import com.belrevex.teamun.model.action.Remind;
import com.belrevex.teamun.model.action.Template;
import com.belrevex.teamun.model.common.Comment;
import com.belrevex.teamun.model.user.User;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ActionRestImpl implements ActionRest {
    /**
     * Base of every request path in this class; each method appends its own resource segment.
     */
    private static final String ROOT_URL = "https://api.sample-service.example/v1.0.3";

    @Override
    public Action publicAction(Action action, String userid, boolean isModify) throws MCException {
	// fields and values are parallel arrays: the name at each index is sent with the value at the
	// same index, so both must change together, e.g. "limit_num" at index 7 pairs with
	// getNumLimit().
	String[] fields = new String[] { "city_name", "open", "user_id", "name", "start_time", "end_time",
		"until_time", "limit_num", "city_id", "level", "longitude", "latitude", "num", "desc", "location",
		"poster", "action_id", "army_id" };

	// Numbers and booleans become text with + "", so a limit of 20 is sent as "20" and a true flag
	// as "true".
	String[] values = new String[] { action.getCityName(), action.getIsOpen() + "", userid, action.getActionName(),
		action.getStartTime(), action.getEndTime(), action.getDeadLineTime(), action.getNumLimit() + "",
		action.getCityId() + "", action.getActionLevel() + "", action.getLng() + "", action.getLat() + "",
		action.getAttendNum() + "", action.getActionDesc(), action.getActionLocation(), action.getPoster(),
		action.getActionItemId() + "", action.getTeamId() + "" };

	String url = ROOT_URL + "/activities";
	String result = null;
	// Editing sends PUT to /activities/{actionId} and creating sends POST to /activities; both
	// replies are read as the saved Action.
	if (isModify) {
	    url = url + "/" + action.getActionId();
	    result = Http.put(url, fields, values);
	} else {
	    result = Http.post(url, fields, values);
	}
	try {
	    Action action2 = (Action) JsonUtil.parseJson(result, Action.class);
	    return action2;
	} catch (Exception e) {
	    throw new MCJSONException();
	}
    }

    @Override
    public ArrayList<Template> getActionTemplate() throws MCException {
	String url = ROOT_URL + "/activity-desc-tpls";
	String json = Http.get(url);
	// The anonymous TypeToken subclass captures ArrayList<Template> so that Gson knows the element
	// type.
	Type tt = new TypeToken<ArrayList<Template>>() {
	}.getType();
	ArrayList<Template> templateList;
	try {
	    templateList = (ArrayList<Template>) JsonUtil.fromJson(json, tt);
	    return templateList;
	} catch (Exception e) {
	    throw new MCJSONException();
	}
    }

    @Override
    public ArrayList<Action> getActionList(HashMap<String, Object> params, int page) throws MCException {
	String url = ROOT_URL + "/activity-finds";
	// Search filters travel as the POST body rather than as query parameters.
	String json = Http.post(url, params);
	Type tt = new TypeToken<ArrayList<Action>>() {
	}.getType();
	try {
	    ArrayList<Action> actionList = (ArrayList<Action>) JsonUtil.fromJson(json, tt);
	    return actionList;
	} catch (Exception e) {
	    throw new MCJSONException();
	}
    }

    @Override
    public ArrayList<Action> getMyActionList(String userId, int page) throws MCException {
	// Owner and page are passed through the query string.
	String url = ROOT_URL + "/activities?user_id=" + userId + "&page=" + page;
	String json = Http.get(url);
	Type tt = new TypeToken<ArrayList<Action>>() {
	}.getType();
	try {
	    ArrayList<Action> actionList = (ArrayList<Action>) JsonUtil.fromJson(json, tt);
	    return actionList;
	} catch (Exception e) {
	    throw new MCJSONException();
	}
    }

    @Override
    public Action getActionDetail(String actionId, String userId) throws MCException {
	// The activity id is a path segment and the user id a query parameter.
	String url = ROOT_URL + "/activities/" + actionId + "?user_id=" + userId;
	String json = Http.get(url);
	try {
	    Action action = (Action) JsonUtil.parseJson(json, Action.class);
	    return action;
	} catch (Exception e) {
	    throw new MCJSONException();
	}

    }

    @Override
    public void atendAction(String actionId, String userId) throws MCException {
	String url = ROOT_URL + "/activity-users";
	Map<String, Object> map = new HashMap<String, Object>();
	map.put("user_id", userId);
	map.put("activity_id", actionId);
	// Joining posts the user and activity ids; the reply is not read.
	Http.post(url, map);
    }

    @Override
    public void quitAction(HashMap<String, Object> params, String actionid) throws MCException {
	String url = ROOT_URL + "/activity-users/" + actionid;
	// Leaving is a DELETE on the activity's membership path, with params sent alongside.
	Http.delete(url, params);
    }

    @Override
    public void startAction(HashMap<String, Object> params, String actionid) throws MCException {
	String url = ROOT_URL + "/activities/" + actionid;
	// Same PUT target and form as createSignAction; the two differ only in the params callers
	// pass.
	Http.put(url, params);
    }

    @Override
    public void signAction(HashMap<String, Object> params) throws MCException {
	String url = ROOT_URL + "/activity-sign-ins";
	Http.post(url, params);
    }

    @Override
    public void sendLikeState(String userId, String actionid, int type, boolean likestate) throws MCException {
	HashMap<String, Object> map = new HashMap<String, Object>();
	map.put("pid", actionid);
	map.put("type", type);
	// Liking posts pid, type and user_id to /likes, while unliking sends DELETE to /likes/{userId}
	// with pid and type, so the user id moves from the body into the path.
	if (likestate) {
	    map.put("user_id", userId);
	    String url = ROOT_URL + "/likes";
	    Http.post(url, map);
	} else {
	    String url = ROOT_URL + "/likes/" + userId;
	    Http.delete(url, map);
	}
    }

    @Override
    public Comment sendComment(String userid, String actionId, int type, String comment, String replyUserId)
	    throws MCException {
	HashMap<String, Object> map = new HashMap<String, Object>();
	map.put("pid", actionId);
	map.put("type", type);
	map.put("user_id", userid);
	map.put("content", comment);
	// replied_user_id is added only for a reply; a null replyUserId sends a plain comment.
	if (replyUserId != null) {
	    map.put("replied_user_id", replyUserId);
	}
	String url = ROOT_URL + "/comments";
	String json = Http.post(url, map);
	try {
	    Comment com = (Comment) JsonUtil.parseJson(json, Comment.class);
	    return com;
	} catch (Exception e) {
	    throw new MCJSONException();
	}
    }

    @Override
    public void removeComment(int commentId) throws MCException {
	String url = ROOT_URL + "/comments/" + commentId;
	// Deletion needs only the id in the path, so no params are sent.
	Http.delete(url, null);
    }

    @Override
    public ArrayList<Comment> getCommentList(String pid, int type, int page) throws MCException {
	// pid and type select whose comments are listed, one page at a time.
	String url = ROOT_URL + "/comments/" + pid + "?type=" + type + "&page=" + page;
	String json = Http.get(url);
	Type tt = new TypeToken<ArrayList<Comment>>() {
	}.getType();
	try {
	    ArrayList<Comment> commentList = (ArrayList<Comment>) JsonUtil.fromJson(json, tt);
	    return commentList;
	} catch (Exception e) {
	    throw new MCJSONException();
	}
    }

    @Override
    public User sentSos(HashMap<String, Object> params) throws MCException {
	String url = ROOT_URL + "/activity-sos";
	String json = Http.post(url, params);
	try {
	    // The reply to an SOS is read as a User.
	    User user = (User) JsonUtil.parseJson(json, User.class);
	    return user;
	} catch (Exception e) {
	    throw new MCJSONException();
	}
    }

    @Override
    public Remind addActionRemind(HashMap<String, Object> params) throws MCException {
	String url = ROOT_URL + "/activity-reminds";
	String json = Http.post(url, params);
	try {
	    Remind remind = (Remind) JsonUtil.parseJson(json, Remind.class);
	    return remind;
	} catch (Exception e) {
	    throw new MCJSONException();
	}
    }

    @Override
    public ArrayList<Remind> getActionRemindList(String actionId, int page) throws MCException {
	String url = ROOT_URL + "/activity-reminds/" + actionId + "?page=" + page;
	String json = Http.get(url);
	Type tt = new TypeToken<ArrayList<Remind>>() {
	}.getType();
	try {
	    ArrayList<Remind> remindList = (ArrayList<Remind>) JsonUtil.fromJson(json, tt);
	    return remindList;
	} catch (Exception e) {
	    throw new MCJSONException();
	}
    }

    @Override
    public void createSignAction(HashMap<String, Object> params, String actionId) throws MCException {
	String url = ROOT_URL + "/activities/" + actionId;
	Http.put(url, params);
    }

    @Override
    public List<ActionReport> getActionReports(String actionId) throws MCException {
	String url = ROOT_URL + "/activity-reports/" + actionId;
	String json = Http.get(url);
	List<ActionReport> list = null;
	try {
	    // The reply is an object whose "content" field carries the report list as JSON text. It is
	    // parsed twice: once with org.json to pull out the field, then with JsonUtil into
	    // ActionReports.
	    JSONObject o = new JSONObject(json);
	    String content = o.getString("content");
	    Type tt = new TypeToken<ArrayList<ActionReport>>() {
	    }.getType();
	    try {
		list = (ArrayList<ActionReport>) JsonUtil.fromJson(content, tt);
	    } catch (Exception e) {

		// A content value that Gson cannot read is also reported as MCJSONException.
		throw new MCJSONException();
	    }
	} catch (JSONException e) {
	    // A response that is not a JSON object or has no "content" field is logged and reported
	    // as MCJSONException.
	    e.printStackTrace();
	    throw new MCJSONException();
	}
	return list;
    }

    @Override
    public boolean commitActionReport(String actionId) throws MCException {
	String url = ROOT_URL + "/activity-reports/" + actionId;
	String result = Http.put(url, null);
	// Success depends only on whether Http.put returned a non-null body; nothing in the reply is
	// parsed.
	if (result != null) {
	    return true;
	} else {
	    return false;
	}
    }

    @Override
    public void deleteActionReport(String actionId, String actionReportId) throws MCException {
	// Deletes one report entry: the activity id goes in the path and the entry id in
	// report_desc_id.
	String url = ROOT_URL + "/activity-report-descs/" + actionId;
	Map<String, Object> map = new HashMap<String, Object>();
	map.put("report_desc_id", actionReportId);
	Http.delete(url, map);

    }

    @Override
    public String commitActionReportItem(String actionId, String actionReportId, String desc, String imgJson) throws MCException {
	String url = ROOT_URL + "/activity-report-descs";
	Map<String, Object> map = new HashMap<String, Object>();
	map.put("activity_id", actionId);
	map.put("report_desc_id", actionReportId);
	map.put("desc", desc);
	map.put("imgs", imgJson);
	// The raw reply text is returned without parsing.
	return Http.post(url, map);
    }

    @Override
    public List<ActionReport> getActionReportsByInitiator(String actionId) throws MCException {
	// Same path as deleteActionReport but read with GET; the reply is a bare list, unlike
	// getActionReports, which unwraps "content".
	String url = ROOT_URL + "/activity-report-descs/" + actionId;
	String json = Http.get(url);
	Type tt = new TypeToken<ArrayList<ActionReport>>() {
	}.getType();
	ArrayList<ActionReport> remindList;
	try {
	    remindList = (ArrayList<ActionReport>) JsonUtil.fromJson(json, tt);
	    return remindList;
	} catch (Exception e) {
	    throw new MCJSONException();
	}
    }
}
