/*
 * Shows one team post (a "trend") with its author, text, pictures or linked activity, its likers
 * and its comments, and lets the signed-in user like, comment, reply, delete their own comments or
 * delete the post. onResume starts two independent background loads, getTrendsDetail and
 * getComment, and each completion calls createCommentAndLikeView, which only builds the
 * like-and-comment block once both isTrendLoaded and isCommentLoaded are true. Likes and comments
 * update teamTrendsItem, commentList and the likeNum and commentNum counters on the spot and then
 * rebuild that block, while the server call runs on its own task. On leaving, finashActivity hands
 * the counters, the list position and the like flag back to the calling screen as the activity
 * result.
 */
package com.belrevex.teamun.module.team.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.belrevex.teamun.MainApplication;
import com.belrevex.teamun.R;
import com.belrevex.teamun.core.MCDialog;
import com.belrevex.teamun.core.MCException;
import com.belrevex.teamun.core.MCProgress;
import com.belrevex.teamun.core.MCToast;
import com.belrevex.teamun.mediator.ActionMediator;
import com.belrevex.teamun.mediator.MediatorManager;
import com.belrevex.teamun.mediator.TeamMediator;
import com.belrevex.teamun.model.action.CityInfo;
import com.belrevex.teamun.model.common.Comment;
import com.belrevex.teamun.model.team.TeamTrendsItem;
import com.belrevex.teamun.model.user.User;
import com.belrevex.teamun.module.action.CommonOperateAdapter;
import com.belrevex.teamun.module.action.TeamActionDetailActivity;
import com.belrevex.teamun.module.base.BaseActivity;
import com.belrevex.teamun.module.component.emotion.EmojiconTextView;
import com.belrevex.teamun.module.component.stretchablelistview.StretchableListView;
import com.belrevex.teamun.module.team.adapter.TrendsCommentAdapter;
import com.belrevex.teamun.module.team.adapter.TrendsGrideAdapter;
import com.belrevex.teamun.module.team.view.GridViewForScrollView;
import com.belrevex.teamun.util.DBAsyncTask;
import com.belrevex.teamun.util.DateUtil;
import com.belrevex.teamun.util.DensityUtil;
import com.belrevex.teamun.util.DimenUtil;
import com.belrevex.teamun.util.ImgLoaderMgr;
import com.belrevex.teamun.util.StringUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;

/**
* @ClassName: TrendDetailActivity
* @Description: 动态详情
*/
public class TrendDetailActivity extends BaseActivity implements AdapterView.OnItemClickListener, StretchableListView.IXListViewListener{

	public ImageView trends_publish_people_icon;
	public TextView trends_publish_people_name;
	public TextView trends_publish_time;
	public TextView text_declare;
	public GridViewForScrollView team_grid;
	public ImageView actions_image;
    public TextView actions_title;
    public LinearLayout trends_action_type;
	public ImageView like_image;
	public ImageView commentImg;
	public EditText commentEdit;
	public Button commentSend;
	public TextView comment_text;
	public TextView comment_face;
	public ScrollView scrollview;
	
	private TeamMediator teamMediator;
	private String trendsId;
	private String authority;//权限
	private Context context;
	/**
	 * Like flag copied from the loaded post; "1" means the current user has liked it, and doLink
	 * sets it to "1" or null after toggling.
	 */
	public String whethereLike;
	/**
	 * Membership flag from the loaded post; liking, commenting and replying are only allowed when
	 * it equals "1" (case-insensitive), otherwise a hint toast is shown.
	 */
	private String whetherJoin;
	public TextView like_text;
	private LinearLayout likeCommandView;
	/**
	 * Like and comment totals passed in by the caller, updated locally after each like, comment or
	 * removal, and returned in the activity result.
	 */
	private int likeNum;
	private int commentNum;

	private LinearLayout.LayoutParams paramLine;
	private LinearLayout.LayoutParams paramLikeComment;
	
	/**
	 * Width given to the like row and to each comment line, fixed once in initBody.
	 */
	private int rightWidth;
	
	/**判断是否赞过了，如果true则赞，否则取消赞**/
	private boolean isLike;
	/**发表人**/
	public String publishTrendsUserId;
	private Dialog myselfCommentDialog;
	private View operateView;//右上角操作按钮
	private LinearLayout commentLayout;
	
	private InputMethodManager imm;
	private Comment replyComment;// 回复评论
	private String userId;
	public String replyUserName;//回复的用户
	public boolean showKeyboard;
	private Handler hand;
	private int trendsPosition;//在小组列表哪个位置
	private TextView likeUser;
	private LinearLayout commentLikeLayout;
	private DisplayImageOptions optionsHead;
	private String messageId;
	
	private TrendsCommentAdapter trendscommentadapter;
	
	private ArrayList<CityInfo> itemList;
	
	private ActionMediator actionMediator;

	private String actionId;

	private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}
	};
	
	/**
	 * Reads the post id, permission string and counters from the saved state when the activity is
	 * being recreated, otherwise from the launching intent, then inflates the layout and wires
	 * views and mediators before onResume starts any loading.
	 */
	@Override
	public View initBody(Bundle savedInstanceState) {
		context = this;
		// Screen width minus the pixel value DensityUtil.dip2px returns for 55; for example a 1080
		// px screen where that call gives 165 leaves 915 px.
		rightWidth = DimenUtil.getScreenWidth() - DensityUtil.dip2px(context, 55f);
		
		if (savedInstanceState != null) {
			trendsId = savedInstanceState.getString("trendsId");
			authority = savedInstanceState.getString("authority");
			likeNum = savedInstanceState.getInt("likeNum");
			commentNum = savedInstanceState.getInt("commentNum");
			trendsPosition = savedInstanceState.getInt("trendsPosition");
		} else {
			trendsId = getIntent().getStringExtra("trendsId");
			messageId = getIntent().getStringExtra("messageId");
			authority = getIntent().getStringExtra("authority");
			likeNum = getIntent().getIntExtra("likeNum",0);
			commentNum = getIntent().getIntExtra("commentNum",0);
			trendsPosition = getIntent().getIntExtra("trendsPosition",0);
		}
		rootView = LayoutInflater.from(this).inflate(
				R.layout.activity_trend_detail, null);
		initView();
		initData();
		// Created here so onResume can post the delayed keyboard task, which depends on initBody
		// having run first.
		hand = new Handler();
		return rootView;
	}	
	
	private void initView(){
		setTitle(R.string.msg);
		likeCommandView  = (LinearLayout) rootView.findViewById(R.id.LikeCommandList);
		trends_publish_people_icon = (ImageView) rootView.findViewById(R.id.trends_publish_people_icon);
		trends_publish_people_name = (TextView) rootView.findViewById(R.id.trends_publish_people_name);
		trends_publish_time =  (TextView) rootView.findViewById(R.id.trends_publish_time);
		text_declare = (TextView) rootView.findViewById(R.id.text_declare);
		team_grid = (GridViewForScrollView) rootView.findViewById(R.id.team_grid);
		// This activity is the item-click listener, so grid taps reach onItemClick, whose switch
		// only acts on comment_list.
		team_grid.setOnItemClickListener(this);
		trends_action_type = (LinearLayout) rootView.findViewById(R.id.trends_action_type);
		trends_action_type.setOnClickListener(this);
		actions_image = (ImageView) rootView.findViewById(R.id.actions_image);
	    actions_title = (TextView) rootView.findViewById(R.id.actions_title);
		like_image = (ImageView) rootView.findViewById(R.id.like_image);
		like_image.setOnClickListener(this);
		commentImg = (ImageView) rootView.findViewById(R.id.comment_image);
		commentImg.setOnClickListener(this);
		operateView = rootView.findViewById(R.id.trendOperate);
		operateView.setOnClickListener(this);
		commentLayout = (LinearLayout) rootView.findViewById(R.id.comment_layout);
		commentEdit = (EditText) rootView.findViewById(R.id.comment_edit);
		commentSend = (Button) rootView.findViewById(R.id.comment_send);
		commentSend.setOnClickListener(this);
		likeUser = (TextView) rootView.findViewById(R.id.like_user);
		commentLikeLayout = (LinearLayout) rootView.findViewById(R.id.comment_like_layout);
		likeLayout = (LinearLayout) rootView.findViewById(R.id.like_layout);
		trendsLayout = (LinearLayout)rootView.findViewById(R.id.trends_layout);
		trendsLayout.setOnClickListener(this);
	}
	private void initData(){
		ImgLoaderMgr.initImageLoader(this);
		// The same team icon is used as the loading, empty and failure image for avatars and
		// activity posters.
		optionsHead = ImgLoaderMgr.createDisImgOptions(R.drawable.team_item_icon, R.drawable.team_item_icon, R.drawable.team_item_icon);
		teamMediator = (TeamMediator) MediatorManager.getInstance(this).get(TeamMediator.class.getSimpleName());
		actionMediator = (ActionMediator) MediatorManager.getInstance(this).get(ActionMediator.class.getSimpleName());
		addLeftBtn(R.drawable.back_icon, -1);
	}

	/**
	 * 保存数据
	 */
	public void onSaveInstanceState(Bundle outState) {
		// Writes the five values initBody reads back when savedInstanceState is non-null.
		outState.putString("trendsId", trendsId);
		outState.putString("authority", authority);
		outState.putInt("likeNum", likeNum);
		outState.putInt("commentNum", commentNum);
		outState.putInt("trendsPosition", trendsPosition);
	}

	/**
	 * 顶部栏的回调
	 */
	public void onClickRightBtn() {
		// Right title-bar button goes straight to the delete-post confirmation, with no check of
		// who wrote the post.
		super.onClickRightBtn();
		showRemoveTrendsDialog();
	}
	
	/**
	 * 顶部栏的回调
	 */
	public void onClickLeftBtn() {
		// Fills in the result before super runs, so the caller receives the updated counters.
		finashActivity();
		super.onClickLeftBtn();
	}
	
	protected void onStart() {
		super.onStart();
	}
	
	/**
	 * Clears any pending reply target and reloads both the post and its first comment page on
	 * every resume, so returning from another screen always shows fresh data.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		replyUserName = null;
		publishTrendsUserId = null;
		getTrendsDetail();
		getComment(trendsId);
		showKeyboard = getIntent().getBooleanExtra("showKeyboard", false);
		if (showKeyboard) {
			// Delay of 10 ms lets the resume finish before the input box is shown and the soft
			// keyboard requested.
			hand.postDelayed(new Runnable() {
				@Override
				public void run() {
					replyUserName = null;
					publishTrendsUserId = null;
					commentEdit.setHint(R.string.comment_hint);
					selection = 0;
					showKeyWord();
				}
			}, 10);
			showKeyboard = false;
			// Writing false back into the intent stops later resumes of this same activity from
			// opening the keyboard again.
			getIntent().putExtra("showKeyboard", false);
		}
	}
	private LinearLayout likeLayout;
	private LinearLayout trendsLayout;
	/**
	 * Central click handler for all views that registered this activity as listener; unmatched ids
	 * fall through to default and do nothing.
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.trends_layout:
			hintKeyWord();
			break;
		case R.id.trendOperate:
			/** 右上角操作按钮 **/
			// 动态是否是自己的
			if (teamTrendsItem.getUserId().equals(getUserInfo().getUserId())) {
				showNoticeDialog();
			}
			break;
		case R.id.trends_action_type:// 动态活动
			Bundle bundle = new Bundle();
			bundle.putString("actionId", actionId);
			jumpToActivity(TeamActionDetailActivity.class, bundle);
			break;
		case R.id.like_image:
			/** 点赞 **/
			if (whetherJoin != null && whetherJoin.equalsIgnoreCase("1")) {
				doLink();
			} else {
				MCToast.show(R.string.like_hint, this);
			}
			break;
		case R.id.comment_image:
			/** 评论 **/
			if (whetherJoin != null && whetherJoin.equalsIgnoreCase("1")) {
				// A plain comment clears every reply target so doComment sends an empty reply user
				// id.
				replyUserName = null;
				replyComment = null;
				publishTrendsUserId = null;
				commentEdit.setHint(R.string.comment_hint);
				selection = 0;
				showKeyWord();
			} else {
				MCToast.show(R.string.like_hint, this);
			}
			break;
		case R.id.comment_send:
			/** 发表评论 **/
			hintKeyWord();
			// Reads the text before doComment hides the input; doComment itself rejects empty
			// text.
			doComment(commentEdit.getEditableText().toString());
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		hintKeyWord();
	}
	public int reqTrendsDetail = 8000;
	
	/**
	 * Fetches the post on a DBAsyncTask, resolving the current user id in the background and
	 * passing the optional messageId through to the mediator.
	 */
	private void getTrendsDetail() {
		MCProgress.show(R.string.getting_data, this);
		new DBAsyncTask<TeamTrendsItem>(this) {

			@Override
			public TeamTrendsItem dbBackground(String... params)
					throws MCException {
				User user = getUserInfo();
				if(user != null){
					userId = user.getUserId();
				}
				return teamMediator.getTrendsDetail(trendsId,userId,messageId);
			}

			@Override
			public void dbPostExecute(TeamTrendsItem getData) {
				super.dbPostExecute(getData);
				// Stored before the build check, because createCommentAndLikeView reads
				// teamTrendsItem.likeUsers.
				teamTrendsItem = getData;
				// Only the first completed load sets the flag; afterwards refreshView alone
				// updates the header, while the like-and-comment block is rebuilt by getComment
				// and the local actions.
				if (!isTrendLoaded) {
					isTrendLoaded = true;
					createCommentAndLikeView();
				}
				refreshView();
			}
		}.execute(getString(R.string.getting_data));
	}
	private TeamTrendsItem teamTrendsItem;
	/**
	 * Copies the loaded post into the header views, skipping each field that is empty, so an empty
	 * value keeps whatever text the view already had.
	 */
	private void refreshView(){
		if (teamTrendsItem != null) {
			/** 头像 **/
			if (!StringUtil.isEmpty(teamTrendsItem.headimg)) {
				ImgLoaderMgr.getFromNet(teamTrendsItem.headimg, trends_publish_people_icon, optionsHead);
			}
			/** 用户名 **/
			if (!StringUtil.isEmpty(teamTrendsItem.nickname)) {
				trends_publish_people_name.setText(teamTrendsItem.nickname);
			}
			/** 创建时间 **/
			if (!StringUtil.isEmpty(teamTrendsItem.created_time)) {
				// created_time must be a numeric string of epoch time; DateUtil turns it into a
				// relative time label.
				trends_publish_time.setText(DateUtil.getIntervalTime(Long.parseLong(teamTrendsItem.created_time)));
			}
			/** 动态内容 **/
			if (!StringUtil.isEmpty(teamTrendsItem.content)) {
				text_declare.setVisibility(View.VISIBLE);
				text_declare.setText(teamTrendsItem.content);
			} else {
				text_declare.setVisibility(View.GONE);
			}
			/** 动态内容图片 **/
			if (teamTrendsItem.pictures != null && teamTrendsItem.pictures.size() > 0) {
				// A single picture gets one column, two or more get a three-column grid; with no
				// pictures the grid keeps any adapter it had.
				if (teamTrendsItem.pictures.size() == 1) {
					team_grid.setNumColumns(1);
				} else {
					team_grid.setNumColumns(3);
				}
				TrendsGrideAdapter gridAdapter = new TrendsGrideAdapter(teamTrendsItem.pictures, this);
				team_grid.setAdapter(gridAdapter);
			}
			if (teamTrendsItem.action != null) {
				/** 活动标题 **/
				if (!StringUtil.isEmpty(teamTrendsItem.action.getActionName())) {
					actions_title.setText(teamTrendsItem.action.getActionName());
				}
				/** 活动图片 **/
				ImgLoaderMgr.getFromNet(teamTrendsItem.action.getPoster(),actions_image, optionsHead);
			}
			
			// The server's id replaces the one from the intent, so later like, comment and delete
			// calls use it.
			if (!StringUtil.isEmpty(teamTrendsItem.trendsId)) {
				trendsId = teamTrendsItem.trendsId;
			}
			if (!StringUtil.isEmpty(teamTrendsItem.trendsType)) {
				// Type "3" is a post that links to an activity: the picture grid is hidden and the
				// activity card shown; any other non-empty type does the reverse, and an empty
				// type changes neither.
				if ("3".equalsIgnoreCase(teamTrendsItem.trendsType)){
					team_grid.setVisibility(View.GONE);
					trends_action_type.setVisibility(View.VISIBLE);
				}else{
					team_grid.setVisibility(View.VISIBLE);
					trends_action_type.setVisibility(View.GONE);
				}
			}
			/*** 赞 **/
			whethereLike = teamTrendsItem.whetherLike;
			whetherJoin = teamTrendsItem.whetherJoin;
			if (!StringUtil.isEmpty(whethereLike) && whethereLike.equalsIgnoreCase("1")) {
				like_image.setImageResource(R.drawable.like_click);
			} else {
				like_image.setImageResource(R.drawable.like);
			}
			// Kept for the activity card's click, which opens TeamActionDetailActivity with this
			// id.
			actionId = teamTrendsItem.actionId;
		}
	}
	@Override
    public void onBackPressed() {
    	finashActivity();
    	super.onBackPressed();
    }
	
	/**
	 * Shared exit path for the back key and the left title button: clears
	 * TeamDetailsActivity.isFlush, returns RESULT_OK with the counters and like flag, hides the
	 * keyboard and finishes.
	 */
	private void finashActivity(){
		TeamDetailsActivity.isFlush = false;
		Intent intent = new Intent();
		intent.putExtra("likeNum", likeNum);
		intent.putExtra("commentNum", commentNum);
		intent.putExtra("trendsPosition", trendsPosition);
		intent.putExtra("whethereLike", whethereLike);
		setResult(BaseActivity.RESULT_OK, intent);
		hintKeyWord();
		finish();
	}

	/**
	 * Current comment page; getComment resets it to 0 and loadMail advances it, stepping back when
	 * a page comes back empty.
	 */
	private int page = 0;

	/**
	 * Guard around doLink; it is cleared and restored within the same main-thread call.
	 */
	private boolean canLike = true;
	private ArrayList<Comment> commentList = new ArrayList<Comment>();

	/**
	 * Together with isTrendLoaded, decides when the like-and-comment block may be built, since it
	 * needs both the post's likers and the comment list.
	 */
	private boolean isCommentLoaded = false;
	private boolean isTrendLoaded = false;
	
	/**
	 * Loads page 0 of comments for the given post id, with 2 passed to the mediator as the target
	 * type, the same value used for likes and new comments.
	 */
	private void getComment(final String pid) {
		page = 0;
		MCProgress.show(R.string.getting_data, this);
		new DBAsyncTask<List<Comment>>(this) {

			@Override
			public List<Comment> dbBackground(String... params) throws MCException {
				return actionMediator.getCommentList(pid,2, page);
			}

			@Override
			public void dbPostExecute(List<Comment> result) {
				if (result != null) {
					// A non-null result replaces the whole list; a null result keeps the old list
					// but sets commentNum to 0.
					commentList = (ArrayList<Comment>) result;
				}else {
					commentNum = 0;
				}
				// Both branches rebuild the block; the first one also marks comments as loaded so
				// the build check in createCommentAndLikeView can pass.
				if (!isCommentLoaded) {
					isCommentLoaded = true;
					createCommentAndLikeView();
				}else {
					createCommentAndLikeView();
				}
			}
			
		}.execute(getString(R.string.getting_data));
	}

	/** 加载评论和点赞 */  
	protected void createCommentAndLikeView() {
		// Does nothing until both loads have finished; after that each call clears the container
		// and rebuilds every like and comment view from the current data.
		if (isCommentLoaded && isTrendLoaded) {
			likeCommandView.removeAllViews();
			createLikeCommentView(teamTrendsItem.likeUsers, commentList,likeCommandView);
		}
	}
	
	/**
	 * Toggles the user's like locally and tells the server in the background, without waiting for
	 * or checking the server's answer.
	 */
	private void doLink() {
		if (canLike) {
			canLike = false;
			User user = MainApplication.Instance().user;
			if (!StringUtil.isEmpty(whethereLike) && whethereLike.equalsIgnoreCase("1")) {
				isLike = false;
				sendLikeState(isLike);
				// Unliking with 3 likers sets the like count to "2" and likeNum to 2; with 0
				// likers both stay unchanged.
				int length = teamTrendsItem.getLikeUsers().size();
				if (length >0) {
					teamTrendsItem.setLikeCount(String.valueOf(length-1));
					likeNum = length - 1;
				}
				// Only the first liker whose username equals the current user's is removed, and
				// the loop stops right after, so the list is not changed while it is still being
				// iterated.
				for (User teamUser : teamTrendsItem.getLikeUsers()) {
					// 自己名字
					if (teamUser.getUsername().equals(user.getUsername())) {
						// 从集合里删除自己
						teamTrendsItem.getLikeUsers().remove(teamUser);
						break;
					}
				}
				createCommentAndLikeView();
				like_image.setImageResource(R.drawable.like);
				whethereLike = null;
			} else {
				isLike = true;
				sendLikeState(isLike);
				// Liking with 3 likers sets the count to "4", likeNum to 4, and puts the current
				// user first in the liker list.
				int length = teamTrendsItem.getLikeUsers().size();
				teamTrendsItem.setLikeCount(String.valueOf(length+1));
				likeNum = length + 1;
				teamTrendsItem.getLikeUsers().add(0,user);
				createCommentAndLikeView();
				like_image.setImageResource(R.drawable.like_click);
				whethereLike = "1";
			}
			canLike = true;
		}
	}
	
	/**
	 * Sends the like or unlike for this post on a plain AsyncTask; an MCException is only printed,
	 * so the local state made by doLink stays as it is.
	 */
	public void sendLikeState(final boolean isLike){
		new AsyncTask<String, String, String>(){

			@Override
			protected String doInBackground(String... params) {
				try {
					actionMediator.sendLikeState(getUserInfo().getUserId(), trendsId,2,isLike);
				} catch (MCException e) {
					e.printStackTrace();
				}
				return "";
			}
			
		}.execute();
	}

	/**
	 * Posts the text as a new comment, or as a reply when replyComment is set, and puts the
	 * server's returned comment at the top of the list.
	 */
	public void doComment(String sendString) {
		if (StringUtil.isEmpty(sendString)) {
			// Empty text ends here with a toast, and no request is sent.
			MCToast.show(R.string.comment_is_null, this);
			commentSend.setClickable(true);
			commentSend.setBackgroundColor(Color.RED);
			return;
		}else {
			MCProgress.show(R.string.sign_quit_loading, this);
			/**发表评论，隐藏软键盘**/
			hintKeyWord();
			final String comment = sendString;
			new DBAsyncTask<Comment>(this) {
				@Override
				public Comment dbBackground(String... params)
						throws MCException {
					// An empty string means a top-level comment; otherwise the replied comment's
					// author id is sent.
					String replyUserId = "";
					if (replyComment != null) {
						replyUserId = replyComment.getUserId();
					}
					Comment returnComment = actionMediator.sendComment(getUserInfo().getUserId(), trendsId,2, comment, replyUserId);
					// The returned comment gets the current user's nickname and avatar, and the
					// replied author's name and id when replying, so getSpanComment can draw it
					// without a reload.
					returnComment.setNickname(getUserInfo().getNickname());
					returnComment.setHeadImg(getUserInfo().getHeadImg());
					if (replyComment != null) {
						returnComment.setRepliedNickname(replyComment.getNickname());
						returnComment.setRepliedUserId(replyComment.getUserId());
					}
					return returnComment;
				}
				@Override
				public void dbPostExecute(Comment comment) {
					if (comment != null) {
						// Newest comments go to index 0, and both counters then take the list
						// size, so 4 comments become 5.
						commentList.add(0, comment);
						teamTrendsItem.setCommentCount(String.valueOf(commentList.size()));
						commentNum = commentList.size();
						createCommentAndLikeView();
						commentEdit.setText("");
						// Clearing the reply target means the next send is a top-level comment
						// unless a comment is tapped again.
						replyComment = null;
					}
				}
			}.execute(getString(R.string.sign_quit_loading));
		}
	}
	/**显示评论输入框并弹出软键盘**/
	public void showKeyWord() {
		// Shows the input row and clears any half-typed text before asking the input method to
		// show the keyboard for it.
		commentLayout.setVisibility(View.VISIBLE);
		commentEdit.setFocusable(true);
		commentEdit.requestFocus();
		commentEdit.setText("");
		if (imm == null) {
			// The input manager is fetched once and reused by both keyboard methods.
			imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		}
		imm.showSoftInput(commentEdit, InputMethodManager.SHOW_IMPLICIT);
	}
	/**收起评论输入框和软键盘**/
	public void hintKeyWord(){
		commentLayout.setVisibility(View.GONE);
		if (imm == null) {
			imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		}
		// Hides the input row and asks the input method to hide the keyboard using the edit box's
		// window token; the flags only allow hiding when the keyboard was not forced open.
		imm.hideSoftInputFromWindow(commentEdit.getWindowToken(),InputMethodManager.HIDE_IMPLICIT_ONLY | InputMethodManager.HIDE_NOT_ALWAYS);
	}
	/**回复的评论在列表中的位置**/
	public int selection = 0;
	/**
	 * Deletes the post on a DBAsyncTask and then calls back() from the background method; the two
	 * strings passed are the progress and success messages.
	 */
	private void deleteTrends(){
		MCProgress.show(R.string.common_deleting, this);
		new DBAsyncTask<String>(this) {

			@Override
			public String dbBackground(String... params)
					throws MCException {
				teamMediator.deleteTrends(trendsId);
				back();
				return null;
			}
		}.execute(getString(R.string.common_deleting),getString(R.string.common_delete_success));
	}
	/**
	 * Handles taps on rows of a list with id comment_list, using the row's
	 * TrendsCommentAdapter.Hold tag to get the author id and name.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		switch (parent.getId()) {
		case R.id.comment_list:
			TrendsCommentAdapter.Hold viewholder = (com.belrevex.teamun.module.team.adapter.TrendsCommentAdapter.Hold) view.getTag();
			if (viewholder != null) {
				publishTrendsUserId = viewholder.userId;
				String userId = null;
				if(getUserInfo() != null) {
					userId = getUserInfo().getUserId();
				}
				if (userId != null) {/**用户登录且不是我自己发的评论，可以回复留言**/
					// A reply is offered only when the row's author is not the current user, or
					// has no id, and the user has joined.
					if ((publishTrendsUserId == null || !publishTrendsUserId.equalsIgnoreCase(userId)) && whetherJoin != null && whetherJoin.equalsIgnoreCase("1")) {
						commentEdit.setHint(getString(R.string.reply)+viewholder.userName);
						replyUserName = viewholder.userName;
						selection = position;
						showKeyWord();
					}
				}
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Pull-to-refresh reloads comments from page 0, which rebuilds the block.
	 */
	@Override
	public void onRefresh(View v) {
		getComment(trendsId);
	}
	/**
	 * Load-more callback from StretchableListView, handled by loadMail.
	 */
	@Override
	public void more(View v) {
		loadMail();
		
	}
	@Override
	public void toUp(View v) {
	}
	@Override
	public void toDown(View v) {
	}
	/**
	 * Fetches the next comment page into the adapter; when the result is null or empty, the page
	 * number steps back, so the same page is asked for on the next attempt.
	 */
	private void loadMail() {
		page += 1;
		new DBAsyncTask<List<Comment>>(this) {

			@Override
			public List<Comment> dbBackground(String... params)
					throws MCException {
				return actionMediator.getCommentList(trendsId,2, page);
			}

			@Override
			public void dbPostExecute(List<Comment> result) {
				if (result != null && result.size() > 0) {
					if (trendscommentadapter != null) {
						trendscommentadapter.addData(result);
						trendscommentadapter.notifyDataSetChanged();
					}
				} else {
					page -= 1;
				}
			}
		}.execute(getString(R.string.getting_data));
	}
	
	/**
	 * Removes a comment on the server, then drops it from commentList by its position and rebuilds
	 * the block.
	 */
	private void removeComment(final int commentId,final int index) {
		MCProgress.show(R.string.action_remove_comment, this);
		new DBAsyncTask<String>(this) {

			@Override
			public String dbBackground(String... params) throws MCException {
				actionMediator.removeComment(commentId);
				return "";
			}

			@Override
			public void dbPostExecute(String result) {
				// dbBackground always returns an empty string, so a non-null result here means the
				// call did not throw.
				if (result != null) {
					commentList.remove(index);
					commentNum = commentList.size();
					createCommentAndLikeView();
				}
			}
		}.execute(getString(R.string.action_remove_comment),getString(R.string.common_delete_success));
	}
	
	/**
	 * Confirmation dialog for removing one of the user's own comments; only the right button acts,
	 * and the left one just closes the dialog.
	 */
	private void showRemoveCommendDialog(final int commentId , final int index) {
		MCDialog.Builder builder = new MCDialog.Builder(this);
		builder.setLeftButton(R.string.common_cancel,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		builder.setRightButton(R.string.common_confirm,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						removeComment(commentId,index);
					}
				});
		builder.setTitle(R.string.comment_delete_title);
		builder.setMessage(R.string.comment_delete_hint);
		builder.create().show();
	}
	
	/**
	 *  显示要删除的 dialog
	 */
	private void showRemoveTrendsDialog() {
		// Confirmation dialog shared by the title-bar button and the operation menu; confirming
		// runs deleteTrends.
		MCDialog.Builder builder = new MCDialog.Builder(this);
		builder.setLeftButton(R.string.common_cancel,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		builder.setRightButton(R.string.common_confirm,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						deleteTrends();
					}
				});
		builder.setTitle(R.string.trends_delete_title);
		builder.setMessage(R.string.trends_delete_hint);
		builder.create().show();
	}
	
	// 点赞和评论列表
	private void createLikeCommentView(final ArrayList<User> likeUserList, final ArrayList<Comment> commentList,LinearLayout rootLikeCommentView) {
		// Adds rows to the given container: first a like icon with the likers' nicknames, then, if
		// there are comments, a 1 px divider (only when likers exist too) and one text view per
		// comment.
		paramLikeComment =  new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		if (likeUserList != null && likeUserList.size()>0) {
			LinearLayout llView = new LinearLayout(context);
			llView.setOrientation(LinearLayout.HORIZONTAL);
			ImageView img = new ImageView(context);
			img.setImageResource(R.drawable.like);
			img.setPadding(20, 18, 0, 0);
			llView.addView(img, paramLikeComment);
			TextView tv = new TextView(context);
			tv.setTextColor(context.getResources().getColor(R.color.C006666));
			tv.setTextSize(15);
			String txtLike = "";
			// Nicknames are joined with commas and no spaces, so likers A, B and C read "A,B,C".
			for(int i = 0;i < likeUserList.size(); i++){
				if(i== likeUserList.size()-1){
					txtLike = txtLike + likeUserList.get(i).getNickname();
				}else{
					txtLike = txtLike + likeUserList.get(i).getNickname() + ",";
				}
			}
			tv.setText(txtLike);
			tv.setPadding(20, 15, 0, 20);
			llView.addView(tv, paramLikeComment);
			// The next view (the liker row) is added with rightWidth as width, replacing the
			// wrap-content params used inside it.
			paramLikeComment =  new LinearLayout.LayoutParams(rightWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
			rootLikeCommentView.addView(llView, paramLikeComment);
		}
		if (commentList != null && commentList.size() >0) {
			if (likeUserList != null && likeUserList.size()>0) {
				LinearLayout llView = new LinearLayout(context);
				llView.setOrientation(LinearLayout.HORIZONTAL);
				paramLikeComment =  new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
				paramLikeComment.leftMargin = 20;
				paramLikeComment.rightMargin = 20;
				llView.setBackgroundColor(context.getResources().getColor(R.color.CE3E3E3));
				rootLikeCommentView.addView(llView,paramLikeComment );
			}
			for(int i = 0;i < commentList.size(); i++){
				// The first comment gets an 8 px top margin and the last an 8 px bottom margin; a
				// single comment takes the first branch, so it only gets the top margin.
				if (i == 0) {
					paramLikeComment =  new LinearLayout.LayoutParams(rightWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
					paramLikeComment.topMargin = 8;
				}else if (i == commentList.size()-1) {
					paramLikeComment =  new LinearLayout.LayoutParams(rightWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
					paramLikeComment.bottomMargin = 8;
				}else {
					paramLikeComment =  new LinearLayout.LayoutParams(rightWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
				}
				paramLikeComment.gravity = Gravity.CENTER_VERTICAL;
				EmojiconTextView tv = new EmojiconTextView(context);
				tv.setEmojiconSize(DensityUtil.dip2px(context, 23f));
				tv.setTextColor(context.getResources().getColor(R.color.C626262));
				tv.setTextSize(15);
				tv.setGravity(Gravity.CENTER_VERTICAL);
				tv.setText(getSpanComment(commentList.get(i)));
				// LinkMovementMethod lets the nickname spans receive touches while the whole view
				// keeps its own click listener.
				tv.setMovementMethod(LinkMovementMethod.getInstance());
				tv.setLineSpacing(0, 1.3f);
				tv.setPadding(20, 8, 15, 8);
				// The loop index is captured so each click passes the comment and its list
				// position to onCommentClick and, through it, to removeComment.
				final int index = i;
				tv.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						onCommentClick(commentList.get(index), index);
					}
				});
				rootLikeCommentView.addView(tv,paramLikeComment );
			}
		}
	}
	/**
	 * Tapping your own comment offers removal; tapping anyone else's sets it as the reply target,
	 * shows "reply" plus their nickname as the hint and opens the keyboard.
	 */
	protected void onCommentClick(Comment comment,int index) {
		if (comment != null) {
			if(comment.getUserId().equals(getUserInfo().getUserId())){
				showRemoveCommendDialog(comment.getCommentId(),index);
			}else {
				replyComment = comment;
				commentEdit.setHint(getString(R.string.reply)+replyComment.getNickname());
				showKeyWord();
			}
		}
	}
	/**
	 * Span for nicknames in a comment line that draws them in the C006666 color without an
	 * underline; its click does nothing.
	 */
	class AtClickSpan extends ClickableSpan{

		private String content;

		public AtClickSpan(String content){
			this.content = content;
		}
		@Override
		public void onClick(View widget) {
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			super.updateDrawState(ds);
			ds.setUnderlineText(false);
			ds.setColor(context.getResources().getColor(R.color.C006666));
		}
	}
	/**
	 * Builds the text of one comment line as "name：content", or as "name回复replied：content" when
	 * there is a replied nickname, with the name spans colored by AtClickSpan.
	 */
	private SpannableString getSpanComment(Comment comment){
		SpannableString spanT;
		if (comment == null) {
			spanT = new SpannableString("");
		}else if (StringUtil.isEmpty(comment.getRepliedNickname())) {
			spanT = new SpannableString(comment.getNickname()+"："+comment.getContent());
			// The span covers the nickname plus the full-width colon; for "Ann" it covers [0, 4).
			spanT.setSpan(new AtClickSpan(comment.getNickname()+"："), 0,comment.getNickname().length()+1,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}else {
			spanT = new SpannableString(comment.getNickname()+"回复"+comment.getRepliedNickname()+"："+comment.getContent());
			spanT.setSpan(new AtClickSpan(comment.getNickname()), 0,comment.getNickname().length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			// The second span starts after the nickname and the two-character reply word and also
			// covers the colon: with "Ann" replying to "Bo" the text is "Ann回复Bo：…" and the span
			// is [5, 8).
			spanT.setSpan(new AtClickSpan(comment.getRepliedNickname()), comment.getNickname().length()+2,comment.getNickname().length()+3+comment.getRepliedNickname().length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return spanT;
	}

	/**
	 * Operation menu for the post's author, with two entries whose ids are 1 and 2; only the entry
	 * at position 0 acts, opening the delete confirmation.
	 */
	private void showNoticeDialog(){
		// The entry list is built only on the first call and then reused by later menus.
		if (itemList == null) {
			itemList = new ArrayList<CityInfo>();
			for(int i = 0; i < 2; i++){
				CityInfo city = new CityInfo();
				city.setCityId(i+1);
				if (i == 0) {
					city.setCityName("删除");
				}else if (i == 1) {
					city.setCityName("取消");
				}
				itemList.add(city);
			}
		}
		AlertDialog.Builder build = new AlertDialog.Builder(this);
		build.setAdapter(new CommonOperateAdapter(itemList, this), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (which == 0) {
					
					showRemoveTrendsDialog();
				}
			}
		}); 
		build.create().show();
	}
}
