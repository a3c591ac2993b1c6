/*
 * Shows one team trend post with its author, text, pictures or linked action, like list and a
 * paged comment list, and lets the user like it, comment, reply, delete their own comments and
 * delete the post. Arguments come from the saved state bundle or the launching intent. initBody
 * builds the views and attaches a header view to the comment list, and onResume reloads the detail
 * and the first comment page each time the screen comes back. Network work runs in DBAsyncTask
 * subclasses through TeamMediator and ActionMediator, whose results update the views and the
 * counters likeNum and commnetNum. On leaving, finashActivity hands those counters, the list
 * position and the like state back to the caller through setResult.
 */
package com.belrevex.teamun.module.team.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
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
import com.belrevex.teamun.model.common.Comment;
import com.belrevex.teamun.model.team.TeamTrendsItem;
import com.belrevex.teamun.model.user.User;
import com.belrevex.teamun.module.action.TeamActionDetailActivity;
import com.belrevex.teamun.module.base.BaseActivity;
import com.belrevex.teamun.module.component.stretchablelistview.StretchableListView;
import com.belrevex.teamun.module.team.Util;
import com.belrevex.teamun.module.team.adapter.TrendsCommentAdapter;
import com.belrevex.teamun.module.team.adapter.TrendsGrideAdapter;
import com.belrevex.teamun.module.team.view.GridViewForScrollView;
import com.belrevex.teamun.util.CollectionUtil;
import com.belrevex.teamun.util.DBAsyncTask;
import com.belrevex.teamun.util.DateUtil;
import com.belrevex.teamun.util.ImgLoaderMgr;
import com.belrevex.teamun.util.StringUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

/**
 * Handles item clicks for both the picture grid and the comment list, and acts as the comment
 * list's pull listener, whose more callback drives paging.
 */
public class TrendsDetailActivity extends BaseActivity implements AdapterView.OnItemClickListener,
		StretchableListView.IXListViewListener {
	public GridViewForScrollView team_grid;
	public ImageView trends_publish_people_icon;
	public TextView trends_publish_people_name;
	public TextView trends_publish_time;
	public TextView text_declare;
	public Button commentSend;
	public EditText commentEdit;
	private LinearLayout commentLayout;
	private LinearLayout trendsLayout;
	private LinearLayout commentLikeLayout;
	private TeamMediator mTeamMediator;
	private ActionMediator mActionMediator;
	private String trendsId;
	private InputMethodManager imm;
	private LinearLayout like_layout;
	private TextView like_user;
	public ImageView like_image;
	public TextView like_text;
	public TextView comment_text;
	public TextView comment_face;
	public LinearLayout trends_action_type;
	public ImageView actions_image;
	public TextView actions_title;
	private DisplayImageOptions optionsHead;
	/**
	 * Like state string: "1" shows the unlike label, and doLink switches it between "1" and "2".
	 * It is returned to the caller on exit.
	 */
	public String whethereLike;
	/**
	 * Starts from the intent or bundle, is replaced by the size of likeUsers once the detail
	 * loads, and is adjusted by doLink, which never lets it go below zero.
	 */
	private int likeNum;
	private String userId;
	private boolean isLike;
	/**
	 * Read only from the intent and not written by onSaveInstanceState, so a restored instance
	 * passes null to getTrendsDetail.
	 */
	private String messageId;
	private String authority;
	/**
	 * Set to the size of the first comment page by getComment, then raised by doComment and
	 * lowered by removeComment.
	 */
	private int commnetNum;
	/**
	 * Never changed here; it only travels back to the caller in finashActivity.
	 */
	private int trendsPosition;
	public StretchableListView commentList;
	private Handler hand;
	public ScrollView scrollview;
	private TrendsCommentAdapter trendscommentadapter;
	/**
	 * Zero-based comment page index: getComment resets it, loadMail raises it, and a page that
	 * comes back empty rolls it back.
	 */
	private int int_page = 0;
	public int reqTrendsDetail = 8000;
	public int selection = 0;
	/**
	 * Reply target: onItemClick fills this and publishTrendsUserId, doComment sends them, and
	 * every fresh comment or resume clears both so the comment is top level.
	 */
	public String replyUserName;
	public String publishTrendsUserId;
	private String actionId;
	public boolean showKeyboard;
	/**
	 * Comes from the detail result; comment, reply and like actions are allowed only when it
	 * equals "1".
	 */
	private String whetherJoin;
	private Dialog myselfCommentDialog;

	@Override
	public View initBody(Bundle savedInstanceState) {
		// A saved bundle takes priority over the intent, so a recreated screen keeps the counts it
		// had reached rather than the launch values.
		Bundle bundle = savedInstanceState;
		if (bundle != null) {
			trendsId = bundle.getString("trendsId");
			authority = bundle.getString("authority");
			likeNum = bundle.getInt("likeNum");
			commnetNum = bundle.getInt("commentNum");
			trendsPosition = bundle.getInt("trendsPosition");
		} else {
			trendsId = getIntent().getStringExtra("trendsId");
			messageId = getIntent().getStringExtra("messageId");
			authority = getIntent().getStringExtra("authority");
			likeNum = getIntent().getIntExtra("likeNum", 0);
			commnetNum = getIntent().getIntExtra("commentNum", 0);
			trendsPosition = getIntent().getIntExtra("trendsPosition", 0);
		}
		// rootView must exist before initView, which looks up the fixed bottom bar views in it.
		rootView = LayoutInflater.from(this).inflate(R.layout.activity_trends_detail, null);
		initView();
		initData();
		// onResume posts the delayed keyboard opening to this handler.
		hand = new Handler();
		return rootView;
	}

	private void initView() {
		setTitle(R.string.trdens_detail);
		// The header layout is added to the comment list below, so the author, pictures, action
		// card and like row scroll together with the comments.
		View view=LayoutInflater.from(this).inflate(R.layout.head_trends,null);
		trends_publish_people_icon = (ImageView)view.findViewById(R.id.trends_publish_people_icon);
		trends_publish_people_name = (TextView)view.findViewById(R.id.trends_publish_people_name);
		trends_publish_time = (TextView)view.findViewById(R.id.trends_publish_time);
		text_declare = (TextView)view.findViewById(R.id.text_declare);
		team_grid = (GridViewForScrollView)view.findViewById(R.id.team_grid);
		team_grid.setOnItemClickListener(this);
		trends_action_type = (LinearLayout)view.findViewById(R.id.trends_action_type);
		trends_action_type.setOnClickListener(this);
		actions_image = (ImageView)view.findViewById(R.id.actions_image);
		actions_title = (TextView)view.findViewById(R.id.actions_title);
		like_image = (ImageView)view.findViewById(R.id.like_image);
		like_image.setOnClickListener(this);
		// These views are looked up in rootView rather than the header, so they stay fixed outside
		// the scrolling list.
		like_text = (TextView)rootView.findViewById(R.id.like_text);
		like_text.setOnClickListener(this);
		comment_text = (TextView)rootView.findViewById(R.id.comment_text);
		comment_text.setOnClickListener(this);
		commentLayout = (LinearLayout)rootView.findViewById(R.id.comment_layout);
		commentEdit = (EditText)rootView.findViewById(R.id.comment_edit);
		commentSend = (Button)rootView.findViewById(R.id.comment_send);
		commentSend.setOnClickListener(this);
		commentList = (StretchableListView)rootView.findViewById(R.id.comment_list);
		commentList.setOnItemClickListener(this);
		// Only load-more is enabled, so the list's more callback leads to loadMail. The first page
		// is loaded by onResume, not by a pull.
		commentList.setPullLoadEnable(true);
		commentList.setPullRefreshEnable(false);
		commentList.setXListViewListener(this);
		like_user= (TextView)view.findViewById(R.id.like_user);
		commentLikeLayout = (LinearLayout)rootView.findViewById(R.id.comment_like_layout);
		like_layout=(LinearLayout)view.findViewById(R.id.like_layout);
		commentList.addHeaderView(view);
		// Setting a null adapter after addHeaderView lets the header show before any comments
		// arrive. getComment later swaps in the real adapter.
		commentList.setAdapter(null);
		trendsLayout = (LinearLayout)view.findViewById(R.id.trends_layout);
		trendsLayout.setOnClickListener(this);
		commentList.setOnScrollListener(scrollListener);
	}

	private void initData() {
		ImgLoaderMgr.initImageLoader(this);
		// These options are reused for the author's avatar and the action poster.
		optionsHead = ImgLoaderMgr.createDisImgOptions(R.drawable.team_item_icon, R.drawable.team_item_icon, R.drawable.team_item_icon);// 图片options

		mTeamMediator = (TeamMediator) MediatorManager.getInstance(this).get(
				"TeamMediator");
		mActionMediator = (ActionMediator) MediatorManager.getInstance(this)
				.get("ActionMediator");
		addLeftBtn(-1, R.string.team);
	}

	/**
	 * Stores the values initBody restores. messageId is not included.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putString("trendsId", trendsId);
		outState.putString("authority", authority);
		outState.putInt("likeNum", likeNum);
		outState.putInt("commentNum", commnetNum);
		outState.putInt("trendsPosition", trendsPosition);
	}

	@Override
	public void onClickRightBtn() {
		super.onClickRightBtn();
		showRemoveTrendsDialog();
	}

	@Override
	public void onClickLeftBtn() {
		finashActivity();
		super.onClickLeftBtn();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Only an authority of "edit", in any letter case, gets a delete label. getTrendsDetail
		// can still add it later when the signed-in user published the post.
		if(StringUtil.isEmpty(authority) || !authority.equalsIgnoreCase("edit")){
			addRightBtn(-1, -1);
		} else {
			addRightBtn(-1,R.string.common_delete);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		replyUserName=null;
		publishTrendsUserId=null;
		// Detail and comments reload on every resume, so the screen refreshes after returning from
		// the action detail.
		getTrendsDetail();
		getComment(trendsId);
		// The flag is cleared in both the field and the intent after use, so the keyboard opens on
		// the first resume only and not after coming back from another screen.
		showKeyboard = this.getIntent().getBooleanExtra("showKeyboard", false);
		if(showKeyboard){
			// Posted 10 ms later so the input row is shown and focused after onResume has
			// returned.
			hand.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					replyUserName=null;
					publishTrendsUserId=null;
					commentEdit.setHint(R.string.comment_hint);
					selection = 0;
					showKeyWord();
				}
			},10);
			this.showKeyboard = false;
			this.getIntent().putExtra("showKeyboard", false);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.trends_layout:
			hintKeyWord();
			break;
		case R.id.trends_action_type:
			Bundle bundle = new Bundle();
			bundle.putString("actionId", actionId);
			jumpToActivity(TeamActionDetailActivity.class, bundle);
			break;
		case R.id.comment_send:
			// The send button stays disabled and gray until doComment re-enables it, either at
			// once for empty text or when the request finishes.
			commentSend.setClickable(false);
			commentSend.setBackgroundColor(android.graphics.Color.GRAY);
			hintKeyWord();
			doComment(commentEdit.getEditableText().toString());
			break;
		case R.id.comment_text:
			// Clearing the reply target and hint makes the next comment a top-level one on the
			// post.
			if(!StringUtil.isEmpty(whetherJoin)&&whetherJoin.equalsIgnoreCase("1")){
				replyUserName=null;
				publishTrendsUserId=null;
				commentEdit.setHint(R.string.comment_hint);
				selection = 0;
				showKeyWord();
			}else {
				MCToast.show(R.string.like_hint, this);
			}
			break;
		case R.id.like_text:
			if(!StringUtil.isEmpty(whetherJoin)&&whetherJoin.equalsIgnoreCase("1")){
				doLink();
			}else {
				MCToast.show(R.string.like_hint, this);
			}
			break;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		hintKeyWord();
	}

	/**
	 * 查询动态详情
	 */
	private void getTrendsDetail() {
		MCProgress.show(R.string.getting_data, this);
		new DBAsyncTask<TeamTrendsItem>(this) {

			@Override
			public TeamTrendsItem dbBackground(String... params)
					throws MCException {
				// The signed-in user's id is kept in the field. It stays null when no user is
				// stored and is passed on as null.
				User user = getUserInfo();
				if(user!=null){
					userId=user.getUserId();
				}
				return mTeamMediator.getTrendsDetail(trendsId,userId,messageId);
			}

			@Override
			public void dbPostExecute(TeamTrendsItem result) {
				super.dbPostExecute(result);
				if (result != null) {
					if (!StringUtil.isEmpty(result.headimg)) {
						ImgLoaderMgr.getFromNet(result.headimg,trends_publish_people_icon, optionsHead);
					}
					if (!StringUtil.isEmpty(result.nickname)) {
						trends_publish_people_name.setText(result.nickname);
					}
					if (!StringUtil.isEmpty(result.created_time)) {
						// created_time must be numeric text; a value that isn't would throw
						// NumberFormatException while parsing.
						trends_publish_time.setText(DateUtil.getIntervalTime(Long.parseLong(result.created_time)));
					}
					if (! StringUtil.isEmpty(result.content)){
						text_declare.setVisibility(View.VISIBLE);
						text_declare.setText(result.content);
					}else{
						text_declare.setVisibility(View.GONE);
					}
					if (result.pictures != null && result.pictures.size() > 0){
						// 单张图片一列，多张图片三列
						if (result.pictures.size() == 1){
							team_grid.setNumColumns(1);
						}else {
							team_grid.setNumColumns(3);
						}
						TrendsGrideAdapter gridAdapter = new TrendsGrideAdapter(result.pictures, TrendsDetailActivity.this);
						team_grid.setAdapter(gridAdapter);
					}
					if (result.action != null){
						if (! StringUtil.isEmpty(result.action.getActionName())){
							actions_title.setText(result.action.getActionName());
						}
						ImgLoaderMgr.getFromNet(result.action.getPoster(), actions_image, optionsHead);
					}
					// The server's id replaces the launch value for later comment, like and delete
					// calls. The first getComment call in onResume has already started with the
					// launch value.
					if (!StringUtil.isEmpty(result.trendsId)) {
						trendsId = result.trendsId;
					}
					// Type "3" shows the action card in place of the picture grid. An empty type
					// leaves both visibilities unchanged.
					if (!StringUtil.isEmpty(result.trendsType)){
						if ("3".equalsIgnoreCase(result.trendsType)){//附带活动
							team_grid.setVisibility(View.GONE);
							trends_action_type.setVisibility(View.VISIBLE);
						}else{
							team_grid.setVisibility(View.VISIBLE);
							trends_action_type.setVisibility(View.GONE);
						}
					}
					whethereLike = result.whetherLike;
					whetherJoin = result.whetherJoin;
					if(!StringUtil.isEmpty(whethereLike)&&whethereLike.equalsIgnoreCase("1")){
						like_text.setText(R.string.unlike);
					}else {
						like_text.setText(R.string.like);
					}
					// likeNum is overwritten with the number of returned like users, replacing the
					// count passed in by the caller.
					if(!CollectionUtil.isEmpty(result.likeUsers)){
						Util.addLikeUsers(like_user, result);
						like_layout.setVisibility(View.VISIBLE);
						likeNum = result.likeUsers.size();
					} else {
						like_layout.setVisibility(View.GONE);
						likeNum = 0;
					}
					// The publisher also gets the delete button, even without "edit" authority;
					// this only applies while a user is signed in.
					if(!StringUtil.isEmpty(result.userId)&& getUserInfo()!=null && result.userId.equalsIgnoreCase(getUserInfo().getUserId())){
						addRightBtn(-1, R.string.common_delete);
					}
					// Used by the action card click; it stays null until this detail has loaded.
					actionId=result.actionId;
				}
			}
		}.execute(this.getString(R.string.getting_data));
	}
	
	@Override
	public void onBackPressed() {
		finashActivity();
		super.onBackPressed();
	}
	
	private void finashActivity() {
		// Clears the flag that deleteTrends sets, then returns the current counters and like state
		// with RESULT_OK.
		TeamDetailsActivity.isFlush=false;
		Intent intent = new Intent();
		intent.putExtra("likeNum", likeNum);
		intent.putExtra("commentNum", commnetNum);
		intent.putExtra("trendsPosition", trendsPosition);
		intent.putExtra("whethereLike", whethereLike);
		setResult(RESULT_OK, intent);
		hintKeyWord();
		finish();
	}
	

	private void getComment(final String pid) {
		// Paging restarts at page zero, and the adapter is replaced rather than appended to.
		int_page=0;
		MCProgress.show(R.string.getting_data, this);
		new DBAsyncTask<List<Comment>>(this) {

			@Override
			public List<Comment> dbBackground(String... params) throws MCException {
				// The constant 2 is the same type argument that sendLikeState and sendComment
				// receive.
				return mActionMediator.getCommentList(pid, 2, int_page);
			}

			@Override
			public void dbPostExecute(List<Comment> result) {
				if (result != null){
					trendscommentadapter = new TrendsCommentAdapter(TrendsDetailActivity.this, result);
					commentList.setAdapter(trendscommentadapter);
					// The count becomes the size of this first page, not a total across pages.
					commnetNum=result.size();
				}else
					commnetNum=0;
			}
		}.execute(this.getString(R.string.getting_data));
	}
	
	private boolean canLike = true;
	/**
	 * Updates the like label and the comma-separated name list locally first, then sends the new
	 * state. Example: liking "Ann,Bob" as Cy gives "Cy,Ann,Bob"; Ann unliking that finds ",Ann"
	 * and leaves "Cy,Bob"; Cy unliking finds no ",Cy", replaces "Cy" to get ",Ann,Bob", and the
	 * leading comma is then cut to "Ann,Bob".
	 */
	private void doLink() {
		if (canLike) {
			String userName=like_user.getText().toString().trim();
		User user=MainApplication.Instance().user;
		// The new state is the opposite of the current one: "1" means the next tap unlikes.
		if(!StringUtil.isEmpty(whethereLike)&&whethereLike.equalsIgnoreCase("1")){
			isLike=false;
		}else {
			isLike=true;
		}
		if(isLike){
			if(userName.trim().length()<1){
				userName=user.getNickname();
			}else {
				userName=user.getNickname()+","+userName;
			}
			whethereLike = "1";
			likeNum = likeNum + 1;
			like_text.setText(R.string.unlike);
		}else {
			
			if(user!=null){
				
				if(userName.contains(","+user.getNickname())){
					userName=userName.replace(","+user.getNickname(), "");
				}
				else {
					userName=userName.replace(user.getNickname(), "");
				}
			}
			whethereLike = "2";
			likeNum = likeNum - 1;
			if (likeNum < 0) {
				likeNum = 0;
				}
			like_text.setText(R.string.like);
			}
		// The like row is hidden once no names remain.
		if(userName.length()>0){
			like_layout.setVisibility(View.VISIBLE);
		}else {
			like_layout.setVisibility(View.GONE);
		}
		if(userName.startsWith(",")){
			userName=userName.substring(1);
		}
			like_user.setText(userName);
			// The request goes out after the views change, and its return value is not read.
			new DBAsyncTask<String>(this) {

				@Override
				public String dbBackground(String... params) throws MCException {
					 mActionMediator.sendLikeState(getUserInfo().getUserId(), trendsId, 2, isLike);
					return "";
				}

				@Override
				public void dbPostExecute(String result) {
					canLike = true;
				}

			}.execute();
		}
	}

	/**
	 * 评论回复
	 * @param commentMsg
	 */
	public void doComment(final String commentMsg) {
		// Empty text only shows a toast and restores the send button, with no request made.
		if (StringUtil.isEmpty(commentMsg)) {
			MCToast.show(R.string.comment_is_null, this);
			commentSend.setClickable(true);
			commentSend.setBackgroundColor(android.graphics.Color.RED);
		} else {
			MCProgress.show(R.string.sign_quit_loading, this);
			hintKeyWord();
			new DBAsyncTask<Comment>(this) {
				@Override
				public Comment dbBackground(String... params) throws MCException {
					// publishTrendsUserId is the replied-to user's id, or null for a top-level
					// comment.
					Comment returncomment = mActionMediator.sendComment(getUserInfo().getUserId(), trendsId,2,commentMsg,publishTrendsUserId);
					User user = MainApplication.Instance().user;
					if (user != null) {
						// The signed-in user's nickname and avatar, plus the replied nickname, are
						// filled in locally so the new row can be shown without reloading the
						// list.
						returncomment.setNickname(user.getNickname());
						returncomment.setHeadImg(user.getHeadImg());
						returncomment.setRepliedNickname(replyUserName);
						
					}
					return returncomment;
				}

				@Override
				public void dbPostExecute(Comment result) {
					commentSend.setClickable(true);
					commentSend.setBackgroundColor(android.graphics.Color.RED);
					if (result != null) {
						commnetNum++;
						// The comment is appended only when a first page has already built the
						// adapter; otherwise only the count changes.
						if (trendscommentadapter != null){
							trendscommentadapter.addData(result);
							trendscommentadapter.notifyDataSetChanged();
						}
					}
				}
			}.execute(this.getString(R.string.sign_quit_loading));
		}
	}

	public void showKeyWord() {
		// Swaps the like and comment bar for the input row and clears any earlier text before
		// asking for the soft keyboard.
		commentLayout.setVisibility(View.VISIBLE);
		commentLikeLayout.setVisibility(View.GONE);
		comment_text.setVisibility(View.GONE);
		like_text.setVisibility(View.GONE);
		commentEdit.setFocusable(true);
		commentEdit.requestFocus();
		commentEdit.setText("");
		if (imm == null) {
			imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		}
		imm.showSoftInput(commentEdit, 1);
	}

	public void hintKeyWord() {
		// Reverses showKeyWord: hides the input row and keyboard and shows the like and comment
		// bar again.
		commentLayout.setVisibility(View.GONE);
		commentLikeLayout.setVisibility(View.VISIBLE);
		if (imm == null) {
			imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		}
		imm.hideSoftInputFromWindow(commentEdit.getWindowToken(),InputMethodManager.HIDE_IMPLICIT_ONLY | InputMethodManager.HIDE_NOT_ALWAYS);
		comment_text.setVisibility(View.VISIBLE);
		like_text.setVisibility(View.VISIBLE);
	}

	private void deleteTrends() {
		MCProgress.show(R.string.common_deleting, this);
		new DBAsyncTask<String>(this) {

			// The second execute argument is the success message used for this task.
			@Override
			public String dbBackground(String... params) throws MCException {
				mTeamMediator.deleteTrends(trendsId);
				TeamDetailsActivity.isFlush=true;
				back();
				return null;
			}

		}.execute(this.getString(R.string.common_deleting), this.getString(R.string.common_delete_success));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long arg3) {
		switch (parent.getId()) {
		case R.id.comment_list:
			// The row's tag holds the comment's user id, comment id and user name.
			TrendsCommentAdapter.Hold viewholder = (TrendsCommentAdapter.Hold) view.getTag();
			if (viewholder != null) {
				publishTrendsUserId = viewholder.userId;
				String userid=null;
				if(getUserInfo()!=null){
					userid=getUserInfo().getUserId();
				}
				// Nothing happens when no user is signed in. Tapping your own comment offers
				// deletion; tapping another's starts a reply, but only when whetherJoin is "1".
				if(userid!=null){
					if (publishTrendsUserId != null && publishTrendsUserId.equalsIgnoreCase(userid)) {
						this.showRemoveCommendDialog(viewholder.commentId,position);
					} else {
						if(!StringUtil.isEmpty(whetherJoin)&&whetherJoin.equalsIgnoreCase("1")){
							commentEdit.setHint(new StringBuilder(getString(R.string.reply)).append(viewholder.userName).toString());
							replyUserName = viewholder.userName;
							selection = position;
							showKeyWord();
						}
					}
				}
			}
			break;
		}
	}
	private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		}
	};

	@Override
	public void onRefresh(View v) {
		getComment(trendsId);
	}

	@Override
	public void more(View v) {
		loadMail();
	}

	/**
	 * The page index is raised before the request. A null or empty page lowers it again, so the
	 * next pull asks for the same page once more. Example: after page 0 loads, a pull asks for
	 * page 1, and if that is empty int_page returns to 0.
	 */
	private void loadMail() {
		int_page++;
		new DBAsyncTask<List<Comment>>(this) {
			@Override
			public List<Comment> dbBackground(String... params) throws MCException {
				return mActionMediator.getCommentList(trendsId, 2, int_page);
			}

			@Override
			public void dbPostExecute(List<Comment> result) {
				if (commentList != null){
					// The load-more indicator stops whatever the result is.
					commentList.stopLoadMore();
				}
				if (result != null&&result.size() > 0) {
					if (trendscommentadapter != null) {
						trendscommentadapter.addData(result);
						trendscommentadapter.notifyDataSetChanged();
					}
				} else {
					int_page --;
				}
			}
		}.execute(this.getString(R.string.getting_data));
	}
	
	private void removeComment(final int commentId, final int position) {
		MCProgress.show(R.string.action_remove_comment, this);
		new DBAsyncTask<String>(this) {
			
			@Override
			public String dbBackground(String... params) throws MCException {
				mActionMediator.removeComment(commentId);
				return "";
			}
			
			@Override
			public void dbPostExecute(String result) {
				if (result != null) {
					commnetNum --;
					if(trendscommentadapter != null){
						// The row is removed by the position passed from onItemClick.
						trendscommentadapter.removeComment(position);
						trendscommentadapter.notifyDataSetChanged();
					}
				}
				
			}
		}.execute(this.getString(R.string.action_remove_comment), this.getString(R.string.common_delete_success));
	}
	
	/**
	 * Cancel only closes the dialog; confirm runs removeComment with the id and position captured
	 * from the tap.
	 */
	private void showRemoveCommendDialog(final int commentId, final int position){
		MCDialog.Builder builder = new MCDialog.Builder(this);
		builder.setLeftButton(R.string.common_cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		builder.setRightButton(R.string.common_confirm, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				removeComment(commentId,position);
			}
		});
		builder.setTitle(R.string.comment_delete_title);
		builder.setMessage(R.string.comment_delete_hint);
		builder.create().show();
	}
	
	/**
	 * Confirm starts deleteTrends; cancel only closes the dialog.
	 */
	private void showRemoveTrendsDialog(){
		MCDialog.Builder builder = new MCDialog.Builder(this);
		builder.setLeftButton(R.string.common_cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		builder.setRightButton(R.string.common_confirm, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				deleteTrends();
			}
		});
		builder.setTitle(R.string.trends_delete_title);
		builder.setMessage(R.string.trends_delete_hint);
		builder.create().show();
	}
	

	@Override
	public void toUp(View v) {

	}

	@Override
	public void toDown(View v) {

	}

}
