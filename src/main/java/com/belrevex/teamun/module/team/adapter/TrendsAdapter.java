/*
 * Backs the team-details screen's list of trend posts. Each TeamTrendsItem becomes one row showing
 * author, time, text, either a picture grid or a linked action card, like and comment counts,
 * liker names and a nested comment list. Each row's Hold caches its views and also serves as the
 * click listener, so a click reads the per-row fields (position, trendsId, likeNum) that getView
 * wrote at the last bind. A like is applied at once to the view and the backing item, then sent to
 * the server on a background task. A comment tap either copies reply state into the host activity
 * and opens its keyboard, or offers to delete the user's own comment through a dialog. The list is
 * held by reference and changed in place.
 */
package com.belrevex.teamun.module.team.adapter;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belrevex.teamun.MainApplication;
import com.belrevex.teamun.R;
import com.belrevex.teamun.core.MCDialog;
import com.belrevex.teamun.core.MCException;
import com.belrevex.teamun.core.MCToast;
import com.belrevex.teamun.mediator.ActionMediator;
import com.belrevex.teamun.mediator.MediatorManager;
import com.belrevex.teamun.model.action.ICallback;
import com.belrevex.teamun.model.common.Comment;
import com.belrevex.teamun.model.team.TeamTrendsItem;
import com.belrevex.teamun.model.user.User;
import com.belrevex.teamun.module.action.TeamActionDetailActivity;
import com.belrevex.teamun.module.team.Util;
import com.belrevex.teamun.module.team.activity.TeamDetailsActivity;
import com.belrevex.teamun.module.team.activity.TrendDetailActivity;
import com.belrevex.teamun.module.team.view.TrendsActionsLinearLayout;
import com.belrevex.teamun.module.team.view.TrendsGridView;
import com.belrevex.teamun.module.team.view.TrendsLinearLayout;
import com.belrevex.teamun.util.CollectionUtil;
import com.belrevex.teamun.util.DBAsyncTask;
import com.belrevex.teamun.util.DateUtil;
import com.belrevex.teamun.util.ImgLoaderMgr;
import com.belrevex.teamun.util.StringUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

public class TrendsAdapter extends BaseAdapter {
	private TeamDetailsActivity mContext;
	private LayoutInflater mInflater;
	private List<TeamTrendsItem> mList;
	/**
	 * Reassigned in getView each time a row with comments is bound; the click handlers pass on
	 * whatever adapter it holds when the click happens.
	 */
	private TrendsCommentAdapter trendscommentadapter;
	private DisplayImageOptions mOptionsHead;
	private ActionMediator mActionMediator;
	/**
	 * Re-entry guard for liking, true only while doLink runs on the click thread.
	 */
	private boolean isLikeState = false;
	private String mTeamId;
	/**
	 * Null or "join" (any case) blocks liking and commenting; updateStatus replaces it.
	 */
	private String mStatus;
	private boolean canLike;
	private ICallback callBack;//点击删除按钮回调接口

	/**
	 * 构造方法
	 */
	public TrendsAdapter(List<TeamTrendsItem> list, TeamDetailsActivity context,
			String teamId,String status, ICallback callBack) {
		// Kept by reference, so addData, removeData, addComment and the like and comment handlers
		// all change the caller's list.
		this.mList = list;
		this.mContext = context;
		mInflater = LayoutInflater.from(context);
		// The image loader is initialised before display options are built from it; the team icon
		// fills all three placeholder slots.
		ImgLoaderMgr.initImageLoader(context);
		mOptionsHead = ImgLoaderMgr.createDisImgOptions(
				R.drawable.team_item_icon, R.drawable.team_item_icon,
				R.drawable.team_item_icon);
		// The mediator is looked up by string key and cast, so the object registered under that
		// key must be an ActionMediator.
		mActionMediator = (ActionMediator) MediatorManager.getInstance(context)
				.get("ActionMediator");
		mTeamId = teamId;
		mStatus = status;
		canLike = true;
		this.callBack = callBack;
	}

	/**
	 * 上拉加载更多，新加的数据
	 * 
	 * @param source
	 */
	public void addData(List<TeamTrendsItem> source) {

		// Null or empty input is ignored, and no refresh is triggered here, so the caller must
		// call notifyDataSetChanged after appending.
		if (!CollectionUtil.isEmpty(source)) {
			mList.addAll(source);

		}
	}

	public void removeData(int position){
		// An out-of-range position throws from List.remove before the refresh runs.
		mList.remove(position);
		notifyDataSetChanged();
	}
	
	public List<TeamTrendsItem> getData() {
		return mList;
	}

	public void updateStatus(String status) {
		mStatus = status;
	}
	
	public void addComment(int position, Comment cm) {
		// The new comment goes to the head of the list and the count is recomputed from the list
		// size: three comments become four, stored as "4", replacing any server-supplied count.
		mList.get(position).getComments().add(0, cm);
		mList.get(position).setCommentCount(mList.get(position).getComments().size() + "");
		notifyDataSetChanged();
	}
	
	

	@Override
	public int getCount() {

		// A null list shows as zero rows instead of throwing.
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {

		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Views are looked up only once per inflated row; later binds reuse the Hold stored as the
		// tag, which also listens to the row, action card, like, comment, comment-list and delete
		// views.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.team_detail_trend_item,
					null);
			Hold hold = new Hold();
			convertView.setOnClickListener(hold);

			hold.trendsItem = (LinearLayout) convertView
					.findViewById(R.id.trends_item);
			hold.trends_publish_people_icon = (ImageView) convertView
					.findViewById(R.id.trends_publish_people_icon);
			hold.trends_publish_people_name = (TextView) convertView
					.findViewById(R.id.trends_publish_people_name);
			hold.trends_publish_time = (TextView) convertView
					.findViewById(R.id.trends_publish_time);
			hold.text_declare = (TextView) convertView
					.findViewById(R.id.text_declare);
			hold.team_grid = (TrendsGridView) convertView
					.findViewById(R.id.team_grid);
			hold.trends_action_type = (TrendsActionsLinearLayout) convertView
					.findViewById(R.id.trends_action_type);
			hold.trends_action_type.setOnClickListener(hold);
			hold.actions_image = (ImageView) convertView
					.findViewById(R.id.actions_image);
			hold.actions_title = (TextView) convertView
					.findViewById(R.id.actions_title);
			hold.like_image = (ImageView) convertView
					.findViewById(R.id.like_image);
			hold.like_image.setOnClickListener(hold);
			hold.like_text = (TextView) convertView.findViewById(R.id.like_text);
			hold.comment_image = (ImageView) convertView
					.findViewById(R.id.comment_image);
			hold.comment_image.setOnClickListener(hold);
			hold.comment_text = (TextView) convertView
					.findViewById(R.id.comment_text);

			hold.trendsLayout = (TrendsLinearLayout) convertView
					.findViewById(R.id.trends_layout);
			hold.likeLayout = (LinearLayout) convertView
					.findViewById(R.id.like_layout);
			hold.commentLayout = (LinearLayout) convertView
					.findViewById(R.id.comment_layout);
			hold.commentLayout.setOnClickListener(hold);
			hold.comments = (ListView) convertView.findViewById(R.id.trends_comment);
			hold.likeBaseLine = (TextView) convertView.findViewById(R.id.like_base_line);
			hold.comments.setOnItemClickListener(hold);
			
			hold.likeUserLayout = (LinearLayout) convertView.findViewById(R.id.like_user_layout);
			hold.likeUserText = (TextView) convertView.findViewById(R.id.like_user);
			hold.trendOperate = (ImageView) convertView.findViewById(R.id.trendOperate);
			hold.trendOperate.setOnClickListener(hold);
			
			convertView.setTag(hold);
		}
		// The holder is recycled, so any field not assigned during this bind keeps the value of
		// the item previously shown in this row.
		Hold hold = (Hold) convertView.getTag();
		TeamTrendsItem item = mList.get(position);

		//判断删除按钮显隐
		if(mContext.isMaster()||mContext.getUserFromFile().getUserId().equals(item.getUserId())){
			hold.trendOperate.setVisibility(View.VISIBLE);
		}else{
			hold.trendOperate.setVisibility(View.INVISIBLE);
		}
		
		if (item != null) {
			if (!StringUtil.isEmpty(item.trendsType)) {
				// Type "3" shows the action card instead of the picture grid, though the pictures
				// block below sets the grid's visibility again.
				if ("3".equalsIgnoreCase(item.trendsType)) {
					hold.team_grid.setVisibility(View.GONE);
					hold.trends_action_type.setVisibility(View.VISIBLE);
				} else {
					hold.team_grid.setVisibility(View.VISIBLE);
					hold.trends_action_type.setVisibility(View.GONE);
				}
			}

			if (StringUtil.isEmpty(item.headimg)) {
				hold.trends_publish_people_icon
						.setImageResource(R.drawable.team_item_icon);
			} else {
				ImgLoaderMgr.getFromNet(item.headimg, hold.trends_publish_people_icon,
						mOptionsHead);
			}

			if (!StringUtil.isEmpty(item.nickname)) {
				hold.trends_publish_people_name.setText(item.nickname);
			}

			if (!StringUtil.isEmpty(item.created_time)) {
				try {
					// created_time is read as a long and shown as an interval text; a non-numeric
					// value is skipped and the old text stays.
					long clickTime = Long.parseLong(item.created_time);
					hold.trends_publish_time.setText(DateUtil
							.getIntervalTime(clickTime));
				} catch (NumberFormatException ex) {
				}
			}

			if (!StringUtil.isEmpty(item.content)) {
				hold.text_declare.setVisibility(View.VISIBLE);
				hold.text_declare.setText(item.content);
			} else {
				hold.text_declare.setVisibility(View.GONE);
			}

			if (item.pictures != null && item.pictures.size() > 0) {
				hold.team_grid.setVisibility(View.VISIBLE);
				TrendsGrideAdapter adapter = new TrendsGrideAdapter(
						item.pictures, mContext);
				hold.team_grid.setAdapter(adapter);
				// The column count follows the picture count up to three: one picture gives 1
				// column, two give 2, five give 3.
				if (item.pictures.size() == 1) {
					hold.team_grid.setNumColumns(1);
				} else if (item.pictures.size() == 2) {
					hold.team_grid.setNumColumns(2);
				} else {
					hold.team_grid.setNumColumns(3);
				}
			} else {
				hold.team_grid.setVisibility(View.GONE);
			}

			// When there is no action, actionStatus keeps its previous value, which the
			// action-card click reads.
			if (item.action != null) {
				if (!StringUtil.isEmpty(item.action.getActionName())) {
					hold.actions_title.setText(item.action.getActionName());
				}

				ImgLoaderMgr.getFromNet(item.action.getPoster(),
						hold.actions_image, mOptionsHead);
				hold.actionStatus = item.action.getState();
			}
			// The label shows the raw string while likeNum holds the parsed value: "12" gives 12,
			// "abc" shows "abc" with likeNum 0.
			if (!StringUtil.isEmpty(item.likeCount)) {
				try {
					hold.likeNum = Integer.valueOf(item.likeCount);
				} catch (NumberFormatException e) {
					hold.likeNum = 0;
				}
				hold.like_text.setText(item.likeCount);
			} else {
				hold.like_text.setText("0");
				hold.likeNum = 0;
			}

			// Unlike the like label, the comment label shows the parsed number: "07" displays "7",
			// and a non-numeric value displays "0".
			if (!StringUtil.isEmpty(item.commentCount)) {
				try {
					hold.commentNum = Integer.valueOf(item.commentCount);
				} catch (NumberFormatException e) {
					hold.commentNum = 0;
				}
				hold.comment_text.setText("" + hold.commentNum);
			} else {
				hold.comment_text.setText("0");
				hold.commentNum = 0;
			}

			// trendsId is only overwritten when the item has one; otherwise the previous row's id
			// stays for click handling.
			if (!StringUtil.isEmpty(item.trendsId)) {
				hold.trendsId = item.trendsId;
				hold.trendsLayout.setTrendsId(item.trendsId);
			}
			
			// 是否点赞
			hold.whethereLike = item.whetherLike;
			// Only "1" counts as liked; null, empty or any other value shows the unliked icon.
			if (!StringUtil.isEmpty(hold.whethereLike)
					&& hold.whethereLike.equalsIgnoreCase("1")) {
				hold.like_image.setImageResource(R.drawable.like_click);
			} else {
				hold.like_image.setImageResource(R.drawable.like);
			}

			// 评论列表
			if (!CollectionUtil.isEmpty(item.comments)) {
				hold.comments.setVisibility(View.VISIBLE);
				trendscommentadapter = new TrendsCommentAdapter(mContext,
						item.comments);
				hold.comments.setAdapter(trendscommentadapter);
			} else {
				hold.comments.setVisibility(View.GONE);
				hold.comments.setAdapter(null);
			}
			
			//点赞列表
			if(!CollectionUtil.isEmpty(item.likeUsers)) {
				hold.likeUserLayout.setVisibility(View.VISIBLE);
				Util.addLikeUsers(hold.likeUserText, item);
				hold.likeBaseLine.setVisibility(View.VISIBLE);
			} else {
				// The liker text is cleared because doLink builds on this text when toggling a
				// like.
				hold.likeUserText.setText("");
				hold.likeUserLayout.setVisibility(View.GONE);
				hold.likeBaseLine.setVisibility(View.GONE);
			}
			hold.like_image.setOnClickListener(hold);
			//发表动态的用户id
			hold.publishTrendsUserId = item.userId;
			//球队id
			hold.teamId = item.teamId;
			//球队活动所需参数
			hold.trends_action_type.setActionId(hold.teamId);
			//活动id
			hold.actionId = item.actionId;
			//球队活动所需参数
			hold.trends_action_type.setActionId(hold.actionId);
			
			// Row index used by the click handlers to reach the backing item in mList.
			hold.position = position;
			
			hold.whetherJoin = item.whetherJoin;
			
		}

		return convertView;
	}

	/**
	 * Per-row view cache that also handles clicks on the row and its child views, and item clicks
	 * in the nested comment list.
	 */
	public class Hold implements View.OnClickListener,AdapterView.OnItemClickListener {
		public LinearLayout trendsItem;

		public ImageView trends_publish_people_icon;
		public TextView trends_publish_people_name;
		public TextView trends_publish_time;
		public TextView text_declare;
		public TrendsGridView team_grid;
		public ImageView actions_image;
		public TextView actions_title;
		public TrendsActionsLinearLayout trends_action_type;
		public TrendsLinearLayout trendsLayout;
		public LinearLayout likeLayout;
		public LinearLayout commentLayout;
		public ImageView like_image;

		public TextView like_text;
		public ImageView comment_image;
		public TextView comment_text;
		public ListView comments;
		
		public LinearLayout likeUserLayout;
		public TextView likeUserText;
		public TextView likeBaseLine;
		
		public String publishTrendsUserId;
		
		public String teamId;
		
		//动态id
		public String trendsId;
		
		public String whethereLike;
		
		//人数
		public int likeNum;
		//评论数
		public int commentNum;
		//动态中的位置
		public int position;
		
		public int actionStatus;
		
		public String whetherJoin;
		public String actionId;
		public ImageView trendOperate;
		
		@Override
		public void onClick(View v) {
			Bundle b = new Bundle();
			switch(v.getId()) {
			case R.id.trendOperate:
				// Deletion is handed to the callback with the row position; this adapter does not
				// remove anything itself.
				if (callBack != null) {
					// TRENDS_OPERATE is the code the callback receives for a delete request,
					// together with the row position.
					callBack.callback(ICallback.TRENDS_OPERATE, position);
				}
				break;
			case R.id.trends_action_type:
				b.putString("actionId", actionId);
				b.putBoolean("isFromTeamdetail", true);
				// Action state 3 shows a cancelled toast; otherwise the detail screen opens only
				// after a login check.
				if (actionStatus == 3) {
					MCToast.show(R.string.action_canceled, mContext);
				} else if (mContext.checkLogin()) {
					mContext.jumpToActivity(TeamActionDetailActivity.class, b);
				}
				break;
			case R.id.like_image :
				if (mStatus == null || mStatus.equalsIgnoreCase("join")) {
					MCToast.show(R.string.like_hint, mContext);
				} else if (mContext.checkLogin()) {
					// doLink and sendLikeState only start work and return, so the flag is cleared
					// right away; it blocks nested calls, not a second tap during the request.
					if (isLikeState) {
						return;
					}
					isLikeState = true;
					doLink();
					isLikeState = false;
				}
				break;
			case R.id.comment_image :
				if (mStatus == null || mStatus.equalsIgnoreCase("join")) {
					MCToast.show(R.string.like_hint, mContext);
				} else if (mContext instanceof TeamDetailsActivity) {
					if(mContext.checkLogin()) {
						// Clearing publishTrendsUserId and replyUserName puts the activity's input
						// into top-level comment mode, not reply mode.
						mContext.commentEdit.setHint(R.string.comment_hint);
						mContext.publishTrendsUserId = null;
						mContext.replyUserName = null;
						mContext.trendscommentadapter = trendscommentadapter;
						mContext.trendsId = trendsId;
						mContext.trendsPosition = position;
						mContext.itemLayout = trendsItem;
						mContext.showKeyWord();
					}
				}
				break;
			
			case R.id.trends_item :
				if(mContext instanceof TeamDetailsActivity) {
					b.putString("trendsId", trendsId);
					b.putInt("trendsPosition", position);
					b.putInt("likeNum", likeNum);
					b.putInt("commentNum", commentNum);
					b.putString("status", mStatus);
					// isRecover is set before the detail screen opens for result; the detail
					// receives this row's position and counts.
					mContext.isRecover=true;
					mContext.jumToActivityForResult(TrendDetailActivity.class, b, mContext.reqTrendsDetail);

				}
				break;
			default :
				break;
			}
		}
		//点赞	
		private void doLink() {
			boolean isLike;
			String temp = likeUserText.getText().toString().trim();
			User user = MainApplication.Instance().user;
			if (StringUtil.isEmpty(whethereLike)
					|| !whethereLike.equalsIgnoreCase("1")) {
					isLike = true;
					if (temp.trim().length() < 1) {
						temp = user.getNickname();
					} else {
						// Prepends the user: with "Ann,Bob" and nickname "Cy" the text becomes
						// "Cy,Ann,Bob".
						temp = user.getNickname() + "," + temp;
					}
					whethereLike = "1";
					++likeNum;
					like_image.setImageResource(R.drawable.like_click);
					// Adds the user at index 0, matching the later unlike, which removes index 0.
					mList.get(position).getLikeUsers().add(0, new User(user.getNickname()));
					mList.get(position).whetherLike = "1";
					sendLikeState(isLike);
			} else {
					isLike = false;
					if (user != null) {
						// ",Cy" is removed first so no comma is left behind; otherwise the bare
						// nickname is removed, so "Cy,Ann" becomes ",Ann", which the leading-comma
						// check below trims to "Ann".
						if (temp.contains("," + user.getNickname())) {
							temp = temp.replace("," + user.getNickname(), "");
						} else {
							temp = temp.replace(user.getNickname(), "");
						}
					}
					// The holder marks unliked with "2" while the item gets null; the "1" check
					// treats both as not liked.
					whethereLike = "2";
					--likeNum;
					// Clamped so an unlike never shows a negative count.
					if (likeNum < 0) {
						likeNum = 0;
					}
					like_image.setImageResource(R.drawable.like);
					mList.get(position).getLikeUsers().remove(0);
					mList.get(position).whetherLike = null;
					sendLikeState(isLike);
			}

			if (temp.length() > 0) {
				likeUserLayout.setVisibility(View.VISIBLE);
				likeBaseLine.setVisibility(View.VISIBLE);
			} else {
				likeUserLayout.setVisibility(View.GONE);
				likeBaseLine.setVisibility(View.GONE);
			}
			
			if (temp.startsWith(",")) {
				temp = temp.substring(1);
			}
			likeUserText.setText(temp);

			like_text.setText("" + likeNum);
			like_text.invalidate();
			like_image.invalidate();
			
			// Written back so that rebinding the row shows the new count.
			mList.get(position).setLikeCount(likeNum + "");
		}
		
		/**
		 * 喜欢的信息通知后台
		 * @param isLike
		 *            true：喜欢；false：取消喜欢
		 */
		public void sendLikeState(final boolean isLike) {
			// Runs on a background AsyncTask with a fire-and-forget result; a failure is only
			// logged, and the optimistic view change stays.
			new AsyncTask<String, String, String>() {

				@Override
				protected String doInBackground(String... params) {
					try {
						mActionMediator.sendLikeState(mContext.getUserInfo()
								.getUserId(), trendsId, 2,
								isLike);
					} catch (MCException e) {
						e.printStackTrace();
					}
					return "";
				}
			}.execute();
		}
		//删除自己的评论或回复他人评论
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position,
						long arg3) {
			// The tapped comment row's holder, from its tag, supplies the comment author, id and
			// name.
			TrendsCommentAdapter.Hold holder = (TrendsCommentAdapter.Hold) arg1.getTag();
			
			publishTrendsUserId = holder.userId;
			String mUserId = null;
			if(mContext.getUserInfo() != null) {
				mUserId = mContext.getUserInfo().getUserId();
			}
			if(mUserId != null) {
				// Tapping your own comment offers to delete it; tapping someone else's enters
				// reply mode only when the status allows commenting.
				if(publishTrendsUserId != null && publishTrendsUserId.equalsIgnoreCase(mUserId)) {
					showRemoveCommendDialog(holder.commentId, position);
				} else if (mStatus != null && !mStatus.equalsIgnoreCase("join")) {
					mContext.commentEdit.setHint(mContext.getString(R.string.reply) + holder.userName);
					mContext.trendscommentadapter = trendscommentadapter;
					mContext.replyUserName = holder.userName;
					mContext.publishTrendsUserId = holder.userId;
					mContext.trendsId = trendsId;
					// this.position is the trend row; the parameter position is the comment's
					// index within that row.
					mContext.trendsPosition = this.position;
					mContext.itemLayout = trendsItem;
					mContext.showKeyWord();
				}
			}
		}
		
		/**
		 * Two-button confirm dialog: cancel has an empty handler, and confirm calls removeComment
		 * with the comment id and index.
		 */
		private void showRemoveCommendDialog(final int commentId, final int position) {
			MCDialog.Builder build = new MCDialog.Builder(mContext);
			build.setLeftButton(R.string.common_cancel, new android.content.DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface arg0, int arg1) {
				}
			});
			
			build.setRightButton(R.string.common_confirm, new android.content.DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					removeComment(commentId, position);
				}
			});
			build.setTitle(R.string.comment_delete_title);
			build.setMessage(R.string.comment_delete_hint);
			build.create().show();
			
		}
		
		private void removeComment(final int commentId, final int position) {
			new DBAsyncTask<String>(mContext) {

				@Override
				public String dbBackground(String... params)
						throws MCException {
					// Runs in DBAsyncTask's background step; the mediator removes the comment on
					// the server by id.
					mActionMediator.removeComment(commentId);
					return "";
				}

				@Override
				public void dbPostExecute(String result) {
					// The background step returns "" after the mediator call, so a non-null result
					// follows a completed removal.
					if (result != null && trendscommentadapter != null) {
						// Row index selects the item and the parameter selects the comment: the
						// second comment of the third row is mList.get(2).comments.remove(1), and
						// the count is then recomputed from the remaining size.
						mList.get(Hold.this.position).comments.remove(position);
						mList.get(Hold.this.position).setCommentCount(mList.get(Hold.this.position).comments.size() + "");
						notifyDataSetChanged();
					}
				}
				
			}.execute();
		}

	}
}
