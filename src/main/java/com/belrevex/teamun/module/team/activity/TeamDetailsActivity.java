/*
 * Shows one team's detail screen: a header with name, logo, counts, notice and a message badge
 * sits above a pull-to-refresh list of team trends, with a comment box at the bottom. onResume
 * resolves the current user id and, while isFlush is set, loads the team detail and the first
 * trends page through TeamMediator on background tasks. refreshView applies the detail and derives
 * the master flag and authority from the status string. The page field is shared by getTrends,
 * which resets it, and flashMall, which advances it. Deleting a trend runs from the adapter
 * callback through an option dialog and a confirmation dialog to deleteTrends.
 */
package com.belrevex.teamun.module.team.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrevex.teamun.MainApplication;
import com.belrevex.teamun.R;
import com.belrevex.teamun.core.MCDialog;
import com.belrevex.teamun.core.MCException;
import com.belrevex.teamun.core.MCLog;
import com.belrevex.teamun.core.MCProgress;
import com.belrevex.teamun.core.MCToast;
import com.belrevex.teamun.mediator.ActionMediator;
import com.belrevex.teamun.mediator.MediatorManager;
import com.belrevex.teamun.mediator.TeamMediator;
import com.belrevex.teamun.model.action.CityInfo;
import com.belrevex.teamun.model.action.ICallback;
import com.belrevex.teamun.model.common.Comment;
import com.belrevex.teamun.model.team.Notice;
import com.belrevex.teamun.model.team.TeamDetail;
import com.belrevex.teamun.model.team.TeamTrendsItem;
import com.belrevex.teamun.model.user.User;
import com.belrevex.teamun.module.action.CommonOperateAdapter;
import com.belrevex.teamun.module.base.BaseActivity;
import com.belrevex.teamun.module.component.stretchablelistview.StretchableListView;
import com.belrevex.teamun.module.team.Util;
import com.belrevex.teamun.module.team.adapter.TrendsAdapter;
import com.belrevex.teamun.module.team.adapter.TrendsCommentAdapter;
import com.belrevex.teamun.util.DBAsyncTask;
import com.belrevex.teamun.util.ImgLoaderMgr;
import com.belrevex.teamun.util.SharePerferecesUtil;
import com.belrevex.teamun.util.StringUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the list's refresh/load-more listener and as the ICallback handed to TrendsAdapter, so
 * the adapter can ask this activity to delete a row.
 */
public class TeamDetailsActivity extends BaseActivity implements StretchableListView.IXListViewListener, AdapterView.OnItemClickListener, ICallback {
    
    protected static final String TAG             = TeamDetailsActivity.class.getSimpleName();
    private final String          CREATE          = "create";
    /**
     * EDIT and JOIN are compared case-insensitively against TeamDetail.status in refreshView to
     * choose the header and publish-button state.
     */
    private final String          EDIT            = "edit";
    private final String          JOIN            = "Join";
    private final String          LOOK            = "look";
    private StretchableListView   trendsListView;                                       // 动态
    private LinearLayout          commentLayout;                                        // 评论容器
    public EditText               commentEdit;
    private Button                sendComment;
    /**
     * Zero-based index of the last trends page requested; getTrends sets it to 0 and flashMall
     * moves it forward by one, or back again when the page comes back empty.
     */
    private int                   page            = 0;
    private TrendsAdapter         trendsadapter;
    private List<TeamTrendsItem>  trendsList;
    private TeamMediator          teamMediator;
    private ActionMediator        actionMediator;
    private TextView              honourNum, photoNum, publishAction;
    private TextView              teamMember, teamName,teamNotice;
    private LinearLayout teamMemberImage;
    private ImageView teamLogo;
    private LinearLayout teamMemberLayout,teamActions;
    private DisplayImageOptions   optionsHead;
    private Dialog                addedDialog;
    /**
     * Row index that doComment passes to the adapter when inserting a new comment; nothing in this
     * class assigns it (onActivityResult uses a local of the same name).
     */
    public int                    trendsPosition;
    public String                 trendsId;                                             // 动态Id
    private boolean               isShowKey       = false;
    private TextView              newsTv,messageNum;
    private ImageView             backImage, publishTrends;
    /**
     * Read by doComment as the trend owner's id and the replied-to name; neither is assigned
     * inside this class.
     */
    public String                 publishTrendsUserId, replyUserName;
    private String                teamId;
    private LinearLayout actionsLayout, messageLayout,teamAnnouncementAayout;
    public LinearLayout           itemLayout;
    /**
     * Request code that onActivityResult matches before copying like and comment counts back into
     * the list.
     */
    public final int              reqTrendsDetail = 8000;
    /**
     * Changed only through setMaster, which redraws the trends list when the value flips.
     */
    private boolean               isMaster        = false;
    private boolean               isAdmin         = false;
    private int                   scrolledX, scrolledY;                                 // 记录拖动的距离
    private int                   position;
    /**
     * Static, so one value is shared by every instance; onResume reloads the header and trends
     * only while it is true.
     */
    public static boolean         isFlush         = true;                               // 页面是否重复加载
    /**
     * Cleared in the background step of initTeamDetail and set to the status only when refreshView
     * takes the EDIT branch.
     */
    private String                userLever, status;                                        // 用户权限
    /**
     * Either EDIT or null after refreshView; it is forwarded to the activities, photo, honour and
     * notice screens.
     */
    public String                 authority;
    public String                 editHint;                                             // 评论的hint
    public TrendsCommentAdapter   trendscommentadapter;
    public boolean                isRecover;
    /**
     * Built lazily on the first delete request and reused for later dialogs.
     */
    private ArrayList<CityInfo>   itemList;
    
    /**
     * userId comes from the logged-in User or, failing that, shared preferences; noticesCentent
     * holds the notice text captured at each onResume.
     */
    private String                userId,noticesCentent;
    
    /**
     * Restored state wins over the launching intent, and the two use different keys ("teamId" and
     * "teamid"). isFlush is forced back to true after the restore, so a recreated activity reloads
     * in onResume anyway. initData and initView run after the list and page are reset because the
     * adapter built in initView wraps trendsList.
     */
    @Override
    public View initBody(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            teamId = savedInstanceState.getString("teamId");
            isFlush = savedInstanceState.getBoolean("isFlush");
        } else {
            Intent intent = getIntent();
            MainApplication.Instance();
            teamId = intent.getStringExtra("teamid");
        }

        long startTime = System.currentTimeMillis();
        rootView = LayoutInflater.from(this).inflate(R.layout.team_detail_root_layout, null);
        trendsList = new ArrayList<TeamTrendsItem>();
        isFlush = true;
        page = 0;
        initData();
        initView();
        long endTime = System.currentTimeMillis();
        MCLog.i(TAG, "initBoday time=" + (endTime - startTime));
        return rootView;
    }

    
    /**
     * Wires the root layout and the header view, which is added to the list as its first header.
     * The image loader is initialised before the logo options are built and before refreshView
     * loads the logo.
     */
    private void initView() {
        View firstHeadView = LayoutInflater.from(this).inflate(R.layout.team_detail_first_head, null);
        LayoutInflater.from(this).inflate(R.layout.team_detail_second_head, null);
        backImage = (ImageView) rootView.findViewById(R.id.back_icon);
        backImage.setOnClickListener(this);
        publishTrends = (ImageView) rootView.findViewById(R.id.publish_trends);
        publishTrends.setOnClickListener(this);
        // 底部评论框
        sendComment = (Button) rootView.findViewById(R.id.comment_send);
        commentEdit = (EditText) rootView.findViewById(R.id.comment_edit);
        commentLayout = (LinearLayout) rootView.findViewById(R.id.comment_layout);
        sendComment.setOnClickListener(this);
        setTitleLayoutVisible(false);
        trendsListView = (StretchableListView) rootView.findViewById(R.id.trends_list);
        trendsListView.addHeaderView(firstHeadView);
        // 小队logo
        teamLogo = (ImageView) firstHeadView.findViewById(R.id.team_logo);
        teamLogo.setOnClickListener(this);
        teamMediator = (TeamMediator) MediatorManager.getInstance(this).get("TeamMediator");
        teamName = (TextView) firstHeadView.findViewById(R.id.team_name);
        teamActions = (LinearLayout) firstHeadView.findViewById(R.id.team_actions);
        // 团员
        teamMemberLayout = (LinearLayout) firstHeadView.findViewById(R.id.team_member_layout);
        teamMemberLayout.setOnClickListener(this);
        // 初始化图片加载库
        ImgLoaderMgr.initImageLoader(this);
        optionsHead = ImgLoaderMgr.createDisImgOptions(R.drawable.team_net, R.drawable.team_net, R.drawable.team_net);
        // 活动
        publishAction = (TextView) firstHeadView.findViewById(R.id.action_num);
        actionsLayout = (LinearLayout) firstHeadView.findViewById(R.id.actions_layout);
        actionsLayout.setOnClickListener(this);
        // 团员
        teamMember = (TextView) firstHeadView.findViewById(R.id.member_num);
        // 相册布局
        firstHeadView.findViewById(R.id.photo_layout).setOnClickListener(this);
        firstHeadView.findViewById(R.id.honor_layout).setOnClickListener(this);
        // 荣誉
        honourNum = (TextView) firstHeadView.findViewById(R.id.honour_num);
        // 照片数量
        photoNum =  (TextView) firstHeadView.findViewById(R.id.photo_num);
        // 公告
        teamAnnouncementAayout = (LinearLayout) firstHeadView.findViewById(R.id.team_notice_layout);
        teamAnnouncementAayout.setOnClickListener(this);
        teamNotice = (TextView) firstHeadView.findViewById(R.id.team_notice);
        newsTv = (TextView) firstHeadView.findViewById(R.id.has_news);
        // 小队助手
        messageLayout = (LinearLayout) firstHeadView.findViewById(R.id.message_layout);
        messageLayout.setOnClickListener(this);
        messageNum = (TextView) firstHeadView.findViewById(R.id.message_num);
        // 下拉刷新
        trendsListView.setPullLoadEnable(true);
        trendsListView.setPullRefreshEnable(true);
        trendsListView.setXListViewListener(this);
        trendsListView.setOnItemClickListener(this);
        trendsListView.setOnScrollListener(scrollListener);
        // The adapter wraps the same trendsList that getTrends clears and refills, so a notify is
        // enough to redraw. status is still null here; refreshView later passes the real value
        // through updateStatus.
        trendsadapter = new TrendsAdapter(trendsList, this, teamId, status, this);
        trendsListView.setAdapter(trendsadapter);
    }
    
    /**
     * Saves the two values that initBody reads back when the activity is recreated.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("teamId", teamId);
        outState.putBoolean("isFlush", isFlush);
    }
    
    /**
     * The user id is resolved on every resume, before any load, because both background loads send
     * it. The notice text is captured here before the reload replaces it.
     */
    @Override
    protected void onResume() {
        super.onResume();
        User user = getUserInfo();
        if (user != null) 
        	userId = user.getUserId();
        
        if (StringUtil.isEmpty(userId)) 
        	userId = SharePerferecesUtil.getSPValues(this, "account", "userId");
        
        noticesCentent = teamNotice.getText().toString().trim();
        if (isFlush) {
            initTeamDetail();
            getTrends();
        }
    }
    
    /**
     * Most branches forward teamId to a child screen; the photo and honour screens also require
     * checkLogin to pass first.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        Bundle bundle = null;
        switch (v.getId()) {
        case R.id.team_logo: // logo
            bundle = new Bundle();
            bundle.putString("teamid", teamId);
            bundle.putBoolean("isAdmin", isAdmin);
            bundle.putInt("from",1);
            jumpToActivity(TeamIntroduceActiviy.class, bundle);
            break;
        case R.id.team_member_layout: // 团员
            bundle = new Bundle();
            MainApplication.Instance();
			bundle.putString("teamid", teamId);
            jumpToActivity(TeamMemberActivity.class, bundle);
            break;
        case R.id.comment_send: // 发送评论
            // The send button stays disabled until doComment re-enables it, on empty input or
            // after the send finishes, which blocks double submission.
            sendComment.setClickable(false);
            hintKeyWord();
            doComment(commentEdit.getEditableText().toString());
            break;
        // R.id.ok is the button inside the dialog built by showAddedDialog, which registers this
        // activity as its click listener.
        case R.id.ok: // 返回按钮
            back();
            break;
        case R.id.actions_layout: // 小队活动
            bundle = new Bundle();
        	bundle.putString("authority", authority);
			MainApplication.Instance();
			bundle.putString("teamid", teamId);
			jumpToActivity(TeamActionsActivity.class, bundle);
            break;
        case R.id.photo_layout: // 相册
        	if (checkLogin()) {
        		Bundle bundleP = new Bundle();
        		bundleP.putString("teamid", teamId);
            	bundleP.putString("authority", authority);
				jumpToActivity(PhotoManagerActivity.class, bundleP);
			}
			break;
		case R.id.honor_layout: // 荣誉
			if (checkLogin()) {
				Bundle bundleH = new Bundle();
				bundleH.putString("teamid", teamId);
				bundleH.putString("authority", authority);
				jumpToActivity(HonorActivity.class, bundleH);
			}
			break;
        case R.id.team_notice_layout: // 公告跳转
        	bundle = new Bundle();
			MainApplication.Instance();
			bundle.putString("teamid", teamId);
            bundle.putString("authority", authority);
            jumpToActivity(NoticeListActivity.class, bundle);
             break;
        case R.id.message_layout: // 小队助手
        	bundle = new Bundle();
			MainApplication.Instance();
			bundle.putString("teamid", teamId);
            jumpToActivity(MessageListActivity.class, bundle);
            break;
        case R.id.back_icon: // 顶部返回箭头
            hintKeyWord();
            back();
            break;
        case R.id.publish_trends: // 发布动态
            bundle = new Bundle();
            bundle.putString("teamid", teamId);
            jumpToActivity(PublishTrendActivity.class, bundle);
            break;
        }
    }
    
    /**
     * Fetches only ActionMediator; TeamMediator is fetched in initView, and both must be set
     * before any load or comment send runs.
     */
    private void initData() {
        actionMediator = (ActionMediator) MediatorManager.getInstance(this).get("ActionMediator");
    }
    
    /**
     * 初始化小队信息
     */
    public void initTeamDetail() {
        MCLog.v(TAG, "初始化队部详情");
        new DBAsyncTask<TeamDetail>(this) {
            
            @Override
            public TeamDetail dbBackground(String... params) throws MCException {
                TeamDetail result = null;
                try {
                    userLever = null;
                    result = teamMediator.getTeamDetail(teamId, userId);
                } catch (MCException e) {
                    e.printStackTrace();
                    publishProgress(e.getMessage());
                }
                return result;
            }
            
            @Override
            public void dbPostExecute(TeamDetail teamdetail) {
                if (teamdetail != null) {
                    refreshView(teamdetail);
                }
            }
        }.execute();
    }
    
    public boolean isMaster() {
        return isMaster;
    }
    
    /**
     * Stores the flag and redraws the list only when the value actually changes, then returns the
     * stored value.
     */
    public boolean setMaster(boolean isMaster) {
        if (this.isMaster != isMaster) {
            this.isMaster = isMaster;
            if (trendsadapter != null) {
                trendsadapter.notifyDataSetChanged();
            }
        }
        return this.isMaster;
    }
    
    /**
     * 发布公告
     */
    private void publishNotice() {
        new DBAsyncTask<String>(this) {
            
            @Override
            public String dbBackground(String... params) throws MCException {
                Notice notification = new Notice();
                notification.content = teamNotice.getText().toString();
                getUserInfo();
                notification.setUserId(userId);
                if (teamNotice.getContentDescription() != null) {
                    notification.noticeId = teamNotice.getContentDescription().toString();
                }
                notification.teamId = teamId;
                if (noticesCentent != null && !"".equals(noticesCentent)) {
                    notification.operation = "edit";
                } else {
                    notification.operation = "create";
                }
                try {
                    teamMediator.publishNotice(notification);
                    onProgressUpdate(getString(R.string.notice_update_success));
                } catch (MCException e) {
                    publishProgress(e.getMessage());
                    e.printStackTrace();
                }
                return null;
            }
            
            @Override
            public void dbPostExecute(String result) {
            }
        }.execute(getString(R.string.common_connecting));
    }
    
    /**
     * 刷新控件
     * 
     * @param teamdetail
     */
    public void refreshView(TeamDetail teamdetail) {
        User currentUser = getUserInfo();
        if (currentUser != null && currentUser.getUserId().equals(teamdetail.getUserId())) {
            isAdmin = true;
        } else {
            isAdmin = false;
        }
        // 队名
        if (teamdetail.name != null) 
        	teamName.setText(teamdetail.name);
        // logo
        if (!StringUtil.isEmpty(teamdetail.logo)) 
        	ImgLoaderMgr.getFromNet(teamdetail.logo, teamLogo, optionsHead);
        else
        	teamLogo.setBackgroundResource(R.drawable.team_detail_defult);
        // 活动项目
        Util.addActions(teamActions, teamdetail.action_id, this, 30);
        // 小队人员
        if (teamdetail.peopleNum != null)  
        	teamMember.setText(teamdetail.peopleNum);
        // 活动
        if (teamdetail.activityNum != null)
			publishAction.setText(teamdetail.activityNum);
        else
        	publishAction.setText("0");
			
        // 个人相片
        if (!StringUtil.isEmpty(teamdetail.pictureNum))
			photoNum.setText(teamdetail.pictureNum);
		else
			photoNum.setText("0");
        
        // 队荣誉
        if (!StringUtil.isEmpty(teamdetail.honorNum))
			honourNum.setText(teamdetail.honorNum);
		else
			honourNum.setText("0");
        // 最新公告
        if (teamdetail.notice != null && !StringUtil.isEmpty(teamdetail.notice.content)) {
            teamNotice.setText(teamdetail.notice.content);
        } else {
            teamNotice.setText("");
        }
        status = teamdetail.status;
        if (trendsadapter != null) {
        	trendsadapter.updateStatus(status);
		}
        // 加入状态且小队类型为1时弹出提示框
        if (status != null && status.equalsIgnoreCase(JOIN) && teamdetail.teamType != null && teamdetail.teamType.equalsIgnoreCase("1")) {
            showAddedDialog();
        }
        // 根据权限设置管理状态和发布按钮
        if (teamdetail.status != null && teamdetail.status.equalsIgnoreCase(EDIT)) {
            setMaster(true);
            publishTrends.setVisibility(View.VISIBLE);
            userLever = teamdetail.status;
            authority = EDIT;
            teamLogo.setClickable(true);
        } else if (teamdetail.status != null && teamdetail.status.equalsIgnoreCase(JOIN)) {
            setMaster(false);
            publishTrends.setVisibility(View.GONE);
            authority = null;
        } else {
            setMaster(false);
            publishTrends.setVisibility(View.VISIBLE);
            authority = null;
        }
        //是否有新动态
        if (!StringUtil.isEmpty(teamdetail.hasNewa) && teamdetail.hasNewa.equalsIgnoreCase("yes")) {
			newsTv.setVisibility(View.VISIBLE);
		} else {
			newsTv.setVisibility(View.GONE);
		}
        //新消息条数
        if (!StringUtil.isEmpty(teamdetail.newNessage) && !teamdetail.newNessage.equalsIgnoreCase("0")) {
			messageLayout.setVisibility(View.VISIBLE);
			messageNum.setText(teamdetail.newNessage + getString(R.string.message_unil));
		} else {
			messageLayout.setVisibility(View.GONE);
		}
    }
    
    /**
     * 获取队友动态
     */
    public void getTrends() {
        page = 0;
        new DBAsyncTask<List<TeamTrendsItem>>(this) {
            @Override
            public List<TeamTrendsItem> dbBackground(String... params) throws MCException {
                return teamMediator.GetTrends(teamId, userId, "" + page, 2);
            }
            
            @Override
            public void dbPostExecute(List<TeamTrendsItem> result) {
                trendsListView.stopLoadMore();
                trendsListView.stopRefresh();
                if (result != null && result.size() > 0) {
                    trendsList.clear();
                    trendsList.addAll(result);
                }
                trendsadapter.notifyDataSetChanged();
            }
        }.execute();
    }
    
    /**
     * Advances page before the request, so from page 0 it asks for "1". An empty or null result
     * undoes the step, back to 0, so the next load-more asks for the same page again. Non-empty
     * pages go to the adapter through addData.
     */
    private void flashMall() {
        page = page + 1;
        new DBAsyncTask<List<TeamTrendsItem>>(this) {
            @Override
            public List<TeamTrendsItem> dbBackground(String... params) throws MCException {
                return teamMediator.GetTrends(teamId, userId, "" + page, 2);
            }
            
            @Override
            public void dbPostExecute(List<TeamTrendsItem> result) {
                trendsListView.stopLoadMore();
                trendsListView.stopRefresh();
                if (result != null && result.size() > 0) {
                    trendsadapter.addData(result);
                    trendsadapter.notifyDataSetChanged();
                } else {
                    page = page - 1;
                }
            }
        }.execute();
    }
    
    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id) {
    }
    
    /**
     * getTrends resets page as well; the detail and trends load as two independent tasks with no
     * ordering between them.
     */
    @Override
    public void onRefresh(View v) {
    	page = 0;
        initTeamDetail();
        getTrends();
    }
    
    @Override
    public void more(View v) {
        flashMall();
    }
    
    @Override
    public void toUp(View v) {
    }
    
    @Override
    public void toDown(View v) {
    }
    
    /**
     * The returned index defaults to 0 and must fall within trendsList. The numbers are stored
     * back as strings (likeNum 5 becomes "5"), and whetherLike is copied as received, even if
     * null.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == reqTrendsDetail && data != null) {
			int likeNum = data.getIntExtra("likeNum", 0);
			int commentNum = data.getIntExtra("commentNum", 0);
			int trendsPosition = data.getIntExtra("trendsPosition", 0);
			String whethereLike = data.getStringExtra("whethereLike");
			trendsList.get(trendsPosition).likeCount = likeNum + "";
			trendsList.get(trendsPosition).commentCount = commentNum + "";
			trendsList.get(trendsPosition).whetherLike = whethereLike;
			trendsadapter.notifyDataSetChanged();
		}
    }
    
    /**
     * 显示评论输入框和软键盘
     */
    public void showKeyWord() {
        commentLayout.setVisibility(View.VISIBLE);
        commentEdit.setFocusable(true);
        commentEdit.requestFocus();
        commentEdit.setText("");
        StringUtil.showSoftInput(commentEdit, this);
    }
    
    /**
     * 隐藏评论输入框和软键盘
     */
    public void hintKeyWord() {
        commentLayout.setVisibility(View.GONE);
        StringUtil.hideSoftInput(commentEdit, this);
    }
    
    /**
     * 发送评论
     */
    public void doComment(final String comment) {
        if (StringUtil.isEmpty(comment)) {
            MCToast.show(R.string.comment_is_null, this);
            sendComment.setClickable(true);
        } else {
            MCProgress.show(R.string.sign_quit_loading, this);
            hintKeyWord();
            new DBAsyncTask<Comment>(this) {
                @Override
                public Comment dbBackground(String... params) throws MCException {
                    // trendsId and publishTrendsUserId must be set by whoever opened the comment
                    // box before sending. The user id is the one resolved in onResume.
                    Comment returncomment = actionMediator.sendComment(userId, trendsId, 2, comment, publishTrendsUserId);
                    // 封装返回的数据，用于立马显示
                    User user = MainApplication.Instance().user;
                    if (user != null) {
                        returncomment.setNickname(user.getNickname());
                        returncomment.setHeadImg(user.getHeadImg());
                        returncomment.setRepliedNickname(replyUserName);
                    }
                    return returncomment;
                }
                
                @Override
                public void dbPostExecute(Comment result) {
                    // Re-enabled before the null check, so a failed send still lets the user try
                    // again.
                    sendComment.setClickable(true);
                    if (result != null) {
                        trendsadapter.addComment(trendsPosition, result);
                        trendsadapter.notifyDataSetChanged();
                    }
                }
            }.execute(getString(R.string.sign_quit_loading));
        }
    }
    
    /**
     * Touches outside do not close the dialog, and the key listener returns true for every key.
     * Back finishes the whole activity, and the OK button reaches onClick's R.id.ok branch, which
     * calls back().
     */
    private void showAddedDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_added, null);
        Button ok = (Button) view.findViewById(R.id.ok);
        ok.setOnClickListener(this);
        addedDialog = new Dialog(this, R.style.add_mode_style);
        addedDialog.setContentView(view);
        addedDialog.setCanceledOnTouchOutside(false);
        addedDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            int i;
            
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    finish();
                }
                return true;
            }
        });
        addedDialog.show();
    }
    
    @Override
    public void callback(int callbackType, Object... params) {
        // Callback type TRENDS_OPERATE carries the list index of the trend to act on as its first
        // parameter.
        if (TRENDS_OPERATE == callbackType) {
            showNoticeDialog((Integer) params[0]);
        }
    }
    
    /**
     * 显示删除动态的操作框
     */
    private void showNoticeDialog(final int index) {
        if (itemList == null) {
            itemList = new ArrayList<CityInfo>();
            for (int i = 0; i < 2; i++) {
                CityInfo city = new CityInfo();
                city.setCityId(i + 1);
                if (i == 0) {
                    city.setCityName("\u5220\u9664");
                } else if (i == 1) {
                    city.setCityName("\u53d6\u6d88");
                }
                itemList.add(city);
            }
        }
        AlertDialog.Builder build = new AlertDialog.Builder(this);
        build.setAdapter(new CommonOperateAdapter(itemList, this), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    showRemoveTrendsDialog(index);
                }
            }
        });
        build.create().show();
    }
    
    /**
     * The left button's handler is empty; only the right button starts deletion.
     */
    private void showRemoveTrendsDialog(final int index) {
        MCDialog.Builder builder = new MCDialog.Builder(this);
        builder.setLeftButton(R.string.common_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                
            }
        });
        builder.setRightButton(R.string.common_confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                deleteTrends(index);
            }
        });
        builder.setTitle(R.string.trends_delete_title);
        builder.setMessage(R.string.trends_delete_hint);
        builder.create().show();
    }
    
    /**
     * Uses a plain AsyncTask and dismisses the progress itself. The trend id is read from the
     * adapter at index inside the background step, and on success the same index is removed from
     * the adapter.
     */
    private void deleteTrends(final int index) {
        MCProgress.show(R.string.common_deleting, this);
        new AsyncTask<String, String, Boolean>() {
            @Override
            protected Boolean doInBackground(String... params) {
                boolean deleted = false;
                try {
                    teamMediator.deleteTrends(((TeamTrendsItem) trendsadapter.getItem(index)).getTrendsId());
                    deleted = true;
                } catch (MCException e) {
                    // On failure the progress is dismissed and the error is toasted from
                    // onProgressUpdate; the row is kept because deleted stays false.
                    publishProgress(e.getMessage());
                    e.printStackTrace();
                }
                return deleted;
            }
            
            @Override
            protected void onPostExecute(Boolean result) {
                MCProgress.dismiss();
                if (result) {
                    trendsadapter.removeData(index);
                }
            }
            
            @Override
            protected void onProgressUpdate(String... values) {
                super.onProgressUpdate(values);
                MCProgress.dismiss();
                MCToast.showOnMainThraed(values[0], TeamDetailsActivity.this);
            }
        }.execute();
    }
    
    /**
     * Every scroll-state change records the vertical scroll offset and closes the comment box and
     * keyboard.
     */
    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            scrolledY = trendsListView.getScrollY();
            hintKeyWord();
        }
        
        @Override
        public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {
            
        }
    };
}
