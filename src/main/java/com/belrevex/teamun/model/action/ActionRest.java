package com.belrevex.teamun.model.action;

import com.belrevex.teamun.core.MCException;
import com.belrevex.teamun.model.common.Comment;
import com.belrevex.teamun.model.user.User;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * <p>Title: 行动接口</p>
 */
public interface ActionRest {
    /**
     * 获取所有行动
     *
     * @param params 参数集合
     * @param page   分页页码
     * @return 行动集合
     * @throws MCException
     */
    ArrayList<Action> getActionList(HashMap<String, Object> params, int page)
            throws MCException;

    /**
     * 获取行动详情
     *
     * @param actionId 行动Id
     * @param userId   用户Id
     * @return 行动实体
     * @throws MCException
     */
    Action getActionDetail(String actionId, String userId) throws MCException;

    /**
     * 关注行动
     *
     * @param actionId 行动ID
     * @param userId   用户Id
     * @throws MCException
     */
    void atendAction(String actionId, String userId) throws MCException;

    /**
     * 参加活动 (或取消参加)
     *
     * @param params 参数集合
     * @throws MCException
     */
    void signAction(HashMap<String, Object> params)
            throws MCException;

    /**
     * 获取我的行动
     *
     * @param userId 我的ID
     * @param page   分页页码
     * @return 行动集合列表
     * @throws MCException
     */
    ArrayList<Action> getMyActionList(String userId, int page)
            throws MCException;

    /**
     * 发布  更新  草稿状态的行动
     *
     * @param action 装载的行动对象
     * @param userId   用户Id
     * @param isModify 是否修改已有行动（false 为发布新行动）
     * @return 返回行动对象 可用于草稿状态的发布
     * @throws MCException
     */
    Action publicAction(Action action, String userId, boolean isModify) throws MCException;

    /**
     * @param params 参数集合
     */
    User sentSos(HashMap<String, Object> params)
            throws MCException;


    /**
     * 发起行动签到
     *
     * @param params   参数集合
     * @param actionId 行动Id
     */
    void createSignAction(HashMap<String, Object> params, String actionId)
            throws MCException;


    /**
     * 开启活动
     *
     * @param params   参数集合
     * @param actionId 行动Id
     * @throws MCException
     */
    void startAction(HashMap<String, Object> params, String actionId)
            throws MCException;

    /**
     * 结束活动
     *
     * @param params   参数集合
     * @param actionId 行动Id
     */
    void quitAction(HashMap<String, Object> params,
                    String actionId) throws MCException;

    /**
     * 获取行动管理提醒数据
     *
     * @param actionId 行动Id
     * @param page     分页页码
     * @return 行动提醒数据集合
     * @throws MCException
     */
    ArrayList<Remind> getActionRemindList(String actionId, int page)
            throws MCException;

    /**
     * 行动管理提醒提交
     *
     * @param params 参数集合
     * @return 行动提醒提交实体
     * @throws MCException
     */
    Remind addActionRemind(HashMap<String, Object> params)
            throws MCException;

    /**
     * 获取类型列表
     *
     * @return ArrayList<Template>
     * @throws MCException
     */
    ArrayList<Template> getActionTemplate() throws MCException;

    /**
     * 行动点赞
     *
     * @param userId
     * @param actionId
     * @param type
     * @param isLike
     */
    void sendLikeState(String userId, String actionId, int type, boolean isLike) throws MCException;

    /**
     * 获取评论列表
     * @param pid 活动ID
     * @param type 评论或点赞
     * @param page 页码
     */
    ArrayList<Comment> getCommentList(String pid, int type, int page) throws MCException;

    /**
     * 发送评论
     * @param userId      	用户ID
     * @param actionId    	活动ID
     * @param type        	回复或者评论
     * @param comment     	内容
     * @param replyUserId 	回复Id
     * @return 评论
     * @throws MCException
     */
    Comment sendComment(String userId, String actionId, int type, String comment, String replyUserId) throws MCException;

    /**
     * 删除评论
     * @param commentId 评论
     * @throws MCException
     */
    void removeComment(int commentId) throws MCException;

    /**
     * 发起战报
     * @param actionId  活动ID
     * @param actionReportId 战报ID
     * @param desc 战报描述
     * @param imgJson 图片列表(JSON)
     */
    String commitActionReportItem(String actionId, String actionReportId, String desc, String imgJson) throws MCException;

    /**
     * 获取当前登录用户的战报
     * @param actionId 活动ID
     */
    List<ActionReport> getActionReports(String actionId) throws MCException;

    /**
     * 获取战报详情列表
     * @param actionId 活动ID
     */
    List<ActionReport> getActionReportsByInitiator(String actionId) throws MCException;


    /**
     * Takes the action id first and the report id second, the same order as the other report
     * methods. Swapping the arguments still compiles, because both are Strings.
     */
    void deleteActionReport(String actionId, String actionReportId)throws MCException;

    /**
     * Throws MCException when the request fails. The boolean carries the result of a request that
     * went through.
     */
    boolean commitActionReport(String actionId) throws MCException;
}
