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
     * @param mapParams 参数集合
     * @param isUnity   isUnity
     * @return 行动集合
     * @throws MCException
     */
    ArrayList<Action> getActionList(HashMap<String, Object> mapParams, int isUnity)
            throws MCException;

    /**
     * 获取行动详情
     *
     * @param actionId 行动Id
     * @param param    用户Id
     * @return 行动实体
     * @throws MCException
     */
    Action getActionDetail(String actionId, String param) throws MCException;

    /**
     * 关注行动
     *
     * @param actionId 行动ID
     * @param param    参数
     * @throws MCException
     */
    void atendAction(String actionId, String param) throws MCException;

    /**
     * 参加活动 (或取消参加)
     *
     * @param mapParams 参数集合
     * @throws MCException
     */
    void signAction(HashMap<String, Object> mapParams)
            throws MCException;

    /**
     * 获取我的行动
     *
     * @param param 我的ID
     * @param page  分页页码
     * @return 行动集合列表
     * @throws MCException
     */
    ArrayList<Action> getMyActionList(String param, int page)
            throws MCException;

    /**
     * 发布  更新  草稿状态的行动
     *
     * @param action 装载的行动对象
     * @param recall 判断是否发布新行动
     * @param create 业务
     * @return 返回行动对象 可用于草稿状态的发布
     * @throws MCException
     */
    Action publicAction(Action action, String recall, boolean create) throws MCException;

    /**
     * @param mapParams 参数集合
     */
    User sentSos(HashMap<String, Object> mapParams)
            throws MCException;


    /**
     * 发起行动签到
     *
     * @param mapParams 参数集合
     * @param actionId  行动Id
     */
    void createSignAction(HashMap<String, Object> mapParams, String actionId)
            throws MCException;


    /**
     * 开启活动
     *
     * @param mapParams 参数集合
     * @param actionId  行动Id
     * @throws MCException
     */
    void startAction(HashMap<String, Object> mapParams, String actionId)
            throws MCException;

    /**
     * 结束活动
     *
     * @param mapParams 参数集合
     * @param actionId  行动Id
     */
    void quitAction(HashMap<String, Object> mapParams,
                    String actionId) throws MCException;

    /**
     * 获取行动管理提醒数据
     *
     * @param id   管理员的id
     * @param page 分页页码
     * @return 行动提醒数据集合
     * @throws MCException
     */
    ArrayList<Remind> getActionRemindList(String id, int page)
            throws MCException;

    /**
     * 行动管理提醒提交
     *
     * @param mapParams 参数集合
     * @return 行动提醒提交实体
     * @throws MCException
     */
    Remind addActionRemind(HashMap<String, Object> mapParams)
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
     * @param actionId
     * @param userId
     * @param type
     * @param isLike
     */
    void sendLikeState(String actionId, String userId, int type, boolean isLike) throws MCException;

    /**
     * 获取评论列表
     * @param actionId 活动ID
     * @param type 评论或点赞
     * @param page 页码
     */
    ArrayList<Comment> getCommentList(String actionId, int type, int page) throws MCException;

    /**
     * 发送评论
     * @param item_id     	活动ID
     * @param comment     	内容
     * @param like  0:不点赞  1:点赞
     * @param replyTo 	回复Id
     * @param type        	回复或者评论
     * @return 评论
     * @throws MCException
     */
    Comment sendComment(String item_id, String comment, int like, String replyTo, String type) throws MCException;

    /**
     * 删除评论
     * @param commentId 评论
     * @throws MCException
     */
    void removeComment(int commentId) throws MCException;

    /**
     * 发起战报
     * @param actionId  活动ID
     * @param reportId 战报ID
     * @param reportName 战报名称
     * @param reportDesc 战报描述
     */
    String commitActionReportItem(String actionId, String reportId, String reportName, String reportDesc) throws MCException;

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
     * Takes the report id first and the action id second, the opposite of the other report
     * methods. Swapping the arguments still compiles, because both are Strings.
     */
    void deleteActionReport(String actionReportId, String actionId)throws MCException;

    /**
     * Throws MCException when the request fails. The boolean carries the result of a request that
     * went through.
     */
    boolean commitActionReport(String actionId) throws MCException;
}
