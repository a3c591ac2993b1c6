/*
 * Shows a paged feed of circle posts loaded in the background through TeamMediator. Users can
 * like, comment on, reply to, delete and preview the images of each post, and a clock overlay
 * follows the time of the first visible post. setUserVisibleHint, onRefresh and more set page and
 * isAddState, then call initCircleData, whose onPostExecute replaces or extends circles and hands
 * the list to CircleAdapter. The adapter reports taps back through callback, which changes circles
 * in place and sends the matching mediator request in an AsyncTask. A global layout listener
 * infers whether the soft keyboard is up and swaps it with the emoji panel. Scroll events move the
 * clock and animate its hands from the angles kept in lastAngles.
 */
package com.belrevex.teamun.module.circle;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrevex.teamun.R;
import com.belrevex.teamun.core.MCDialog;
import com.belrevex.teamun.core.MCException;
import com.belrevex.teamun.core.MCLog;
import com.belrevex.teamun.core.MCProgress;
import com.belrevex.teamun.core.MCToast;
import com.belrevex.teamun.mediator.ActionMediator;
import com.belrevex.teamun.mediator.MediatorManager;
import com.belrevex.teamun.mediator.TeamMediator;
import com.belrevex.teamun.model.action.ICallback;
import com.belrevex.teamun.model.circle.CircleInfo;
import com.belrevex.teamun.model.common.Comment;
import com.belrevex.teamun.model.team.TeamTrendsItem;
import com.belrevex.teamun.model.user.User;
import com.belrevex.teamun.module.component.emotion.Emojicon;
import com.belrevex.teamun.module.component.emotion.EmojiconGridFragment;
import com.belrevex.teamun.module.component.emotion.EmojiconsFragment;
import com.belrevex.teamun.module.component.stretchablelistview.ExtendedListView;
import com.belrevex.teamun.module.component.stretchablelistview.StretchableListView;
import com.belrevex.teamun.module.home.HomeActivity;
import com.belrevex.teamun.module.login.LoginActivity;
import com.belrevex.teamun.module.team.activity.PreviewImagviewActivity;
import com.belrevex.teamun.util.DensityUtil;
import com.belrevex.teamun.util.DimenUtil;
import com.belrevex.teamun.util.StringUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the list's position and pull-to-refresh listener, as the adapter's ICallback and as the
 * emoji picker's listener, so every user interaction in the feed comes back to this one object.
 */
public class CircleFragment extends Fragment implements View.OnClickListener,
		ExtendedListView.OnPositionChangedListener, StretchableListView.IXListViewListener, ICallback,
		EmojiconGridFragment.OnEmojiconClickedListener, EmojiconsFragment.OnEmojiconBackspaceClickedListener {

	private View rootView;
	private ExtendedListView circleLv;
	private ArrayList<CircleInfo> circleList = new ArrayList<CircleInfo>();
	private CircleAdapter circleAdapter;
	private HomeActivity context;
	private TeamMediator teamMediator;
	/**
	 * Stays null until the first successful load, and the null check in setUserVisibleHint relies
	 * on that to trigger the first fetch. A refresh replaces this list, a load-more appends to it,
	 * and the adapter receives this same reference through setData.
	 */
	private ArrayList<TeamTrendsItem> circles;
	private EditText commandInput;
	private FrameLayout clockLayout;
	private int scrolledY;
	private View commentView;
	private int commentInputHeight;
	private Button commandBtn;
	private ActionMediator actionMediator;
	private int itemHeight;
	/**
	 * Adapter position of the post being commented on. The layout listener scrolls to it and
	 * submitCommand reads it, so it must be set before the comment bar opens.
	 */
	private int commentPosition;
	/**
	 * Tracks whether the layout listener last saw the keyboard as open; submitCommand clears it
	 * after a comment is posted.
	 */
	private boolean isShowSoftInput = false;
	private int offsetY = 0;
	/**
	 * Usable height for placing the comment row: the screen height minus 50 dp. For example, a
	 * 1920 px screen at a density of 3 gives 1920 - 150 = 1770.
	 */
	private int screenHeight;
	private ImageView emotionIv;
	private FrameLayout emotionFrame;
	/**
	 * Request code for the publish screen, matched again in onActivityResult.
	 */
	private final int PUBLISH_REQUEST = 300;
	private ImageView createIv;
	/**
	 * The comment being replied to. When it is null, the bar posts a plain comment; when it is
	 * set, the input hint and the replied user id come from it.
	 */
	private Comment tempComment;
	/**
	 * Type code sent with every trends, like and comment request from this screen, and stamped on
	 * new comments.
	 */
	private int TYPE_CIRCLE=4;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = LayoutInflater.from(this.getActivity()).inflate(R.layout.fragment_circle, null);
		// The host is cast to HomeActivity because later code calls its getUserInfo, showTabView
		// and hideTabView. context must be set before initView, which passes it to CircleAdapter.
		context = (HomeActivity) getActivity();
		screenHeight = DimenUtil.getScreenHeight() - DensityUtil.dip2px(context, 50);
		// The mediators are looked up by name, and both must exist before any AsyncTask below
		// runs.
		teamMediator = (TeamMediator) MediatorManager.getInstance(context).get("TeamMediator");
		actionMediator = (ActionMediator) MediatorManager.getInstance(getActivity()).get("ActionMediator");
		initView();
		// Places a fresh EmojiconsFragment into the emoji frame so the panel already has content
		// when it is first shown.
		setEmojiconFragment(false);
		return rootView;
	}

	/**
	 * 切换到圈子标签时加载朋友圈数据（此时登录用户已恢复）
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Data is fetched only when the tab is visible, the view exists and nothing has been
		// loaded yet. A visible hint that arrives before onCreateView therefore loads nothing, and
		// the next visible hint triggers the load.
		if (isVisibleToUser && rootView != null && circles == null) {
			initCircleData();
		}
	}

	/**
	 * 初始化朋友圈数据
	 */
	private void initCircleData() {
		// Fetches the current page. A null result means the request failed, and onPostExecute uses
		// that to undo a load-more.
		new AsyncTask<String, String, Object>() {

			@Override
			protected Object doInBackground(String... params) {
				List<TeamTrendsItem> list = null;
				try {
					// page goes out as a decimal string, starting at "0" after a refresh. The
					// first argument is sent empty.
					list = (List<TeamTrendsItem>) teamMediator.GetTrends("", context.getUserInfo().getUserId(),
							page + "", TYPE_CIRCLE);
				} catch (MCException e) {
					// onProgressUpdate is called directly here, so it runs on the worker thread.
					// That is why its body posts the list calls through runOnUiThread and shows
					// the toast through the main-thread helper.
					onProgressUpdate(e.getMessage());
				}
				return list;
			}

			@Override
			protected void onPostExecute(Object result) {
				super.onPostExecute(result);
				// Skips all view work when there is no host.
				if(context!=null){
				// Both indicators are stopped whatever triggered the load, because one path serves
				// pull-to-refresh and load-more.
				circleLv.stopRefresh();
				circleLv.stopLoadMore();
				MCProgress.dismiss();
				if (result != null) {
					ArrayList<TeamTrendsItem> tempList = (ArrayList<TeamTrendsItem>) result;
					// A load-more that returns no rows steps page back. For example, more() raises
					// page from 1 to 2; if page 2 comes back empty, page returns to 1, so the next
					// pull asks for page 2 again.
					if (isAddState) {
						if (tempList.size() == 0) {
							if (page > 0) {
								page--;
							}
						} else if (circles == null) {
							circles = tempList;
						} else {
							circles.addAll(tempList);
						}
						isAddState = false;
					} else {
						circles = tempList;
					}
				} else if (isAddState) {
					if (page > 0) {
						page--;
					}
					isAddState = false;
				}
				// circles may still be null here if no load has ever succeeded.
				circleAdapter.setData(circles);}
			}

			@Override
			protected void onProgressUpdate(String... values) {
				super.onProgressUpdate(values);
				if(context!=null){
					context.runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							circleLv.stopRefresh();
							circleLv.stopLoadMore();
						}
					});
					
					MCProgress.dismiss();
					MCToast.showOnMainThraed(values[0], context);
				}
			}

		}.execute();

	}

	/**
	 * Binds the views, wires the listeners and installs the keyboard detector. It needs context to
	 * be set first.
	 */
	private void initView() {
		createIv = (ImageView) rootView.findViewById(R.id.circle_create);
		createIv.setOnClickListener(this);
		clockLayout = (FrameLayout) rootView.findViewById(R.id.clock);
		commentView = rootView.findViewById(R.id.inputComment);
		circleLv = (ExtendedListView) rootView.findViewById(R.id.circleLv);
		emotionFrame = (FrameLayout) rootView.findViewById(R.id.emojicons);
		// circles is still null at this point; the adapter receives its rows later through
		// setData.
		circleAdapter = new CircleAdapter(circles, context, this);

		circleLv.setAdapter(circleAdapter);
		// A zero cache colour hint makes the list's scrolling cache transparent.
		circleLv.setCacheColorHint(0);
		circleLv.setPullLoadEnable(true);
		circleLv.setPullRefreshEnable(true);
		circleLv.setXListViewListener(this);

		circleLv.setOnPositionChangedListener(this);
		emotionIv = (ImageView) rootView.findViewById(R.id.emotion);
		emotionIv.setOnClickListener(this);
		commandInput = (EditText) rootView.findViewById(R.id.commandInput);
		commandBtn = (Button) rootView.findViewById(R.id.commandBtn);
		commandBtn.setOnClickListener(this);

		// Compares the root view's height with the list's height to tell whether the soft keyboard
		// is open. This listener runs on every layout pass, so it also undoes what
		// showOrHideEmotion sets.
		rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				int heightDiff = circleLv.getRootView().getHeight() - circleLv.getHeight();
				MCLog.e("dp", "heightDiff=" + heightDiff);
				// A gap above 300 px counts as an open keyboard. For example, a root of 1920 px
				// and a list of 1100 px leave 820 px, which is above 300, so the commented row is
				// scrolled into view and the emoji panel is hidden.
				if (heightDiff > 300) {
					circleLv.setItemChecked(commentPosition + 2, true);
					// Puts the row's top at screenHeight minus the keyboard gap minus the comment
					// bar height, so the row sits just above the input. For example, 1770 - 820 -
					// 120 = 830 px from the list top. The row index is commentPosition plus 2.
					circleLv.setSelectionFromTop(commentPosition + 2, screenHeight - heightDiff
							- commentView.getHeight());
					isShowSoftInput = true;
					isShowEmotion = false;
					emotionFrame.setVisibility(View.GONE);
				} else {
					isShowSoftInput = false;
					isShowEmotion = true;
					emotionFrame.setVisibility(View.VISIBLE);
				}
			}

		});

	}

	/**
	 * Fills circleList with fixed sample posts. The later get(0) to get(5) calls need at least six
	 * entries to have been added above them.
	 */
	private void initData() {
		// 静态数据
		circleList
				.add(new CircleInfo(
						"http://avatars.example/8478b0748bafaffb8bbf1db7189e4f90", 1333153510605L, "张飞", "今天早上的运动", null));

		circleList
				.add(new CircleInfo(
						"http://photos.example/group1/M00/00/01/PBzLUlUL9RGAONVzAAArOUTmnPk436.jpg",
						1333153510605L,
						"关羽",
						"周末去哪玩呢，要好好考虑下，欢迎大家一起来吧~~~~~~~~~~~~~~~~",

						null));
		circleList
				.add(new CircleInfo(
						"http://avatars.example/8478b0748bafaffb8bbf1db7189e4f90", 1333183510605L, "张飞", "今天早上的运动", null));

		circleList
				.add(new CircleInfo(
						"http://photos.example/group1/M00/00/01/PBzLUlUL9RGAONVzAAArOUTmnPk436.jpg",
						1333193510605L,
						"赵云",
						"今天早上的运动",

						null));

		circleList
				.add(new CircleInfo(
						"http://avatars.example/8478b0748bafaffb8bbf1db7189e4f90", 1333166510605L, "张飞", "今天早上的运动", null));

		circleList
				.add(new CircleInfo(
						"http://avatars.example/8478b0748bafaffb8bbf1db7189e4f90", 1333253510605L, "张飞", "今天早上的运动", null));

		circleList
				.add(new CircleInfo(
						"http://photos.example/group1/M00/00/01/PBzLUlUL9RGAONVzAAArOUTmnPk436.jpg",
						1333353510605L,
						"张飞",
						"今天早上的运动",

						null));

		circleList
				.add(new CircleInfo(
						"http://avatars.example/8478b0748bafaffb8bbf1db7189e4f90", 1333453510605L, "张飞", "今天早上的运动", null));

		circleList
				.add(new CircleInfo(
						"http://avatars.example/8478b0748bafaffb8bbf1db7189e4f90", 1333153510605L, "张飞", "今天早上的运动", null));

		circleList
				.add(new CircleInfo(
						"http://photos.example/group1/M00/00/01/PBzLUlUL9RGAONVzAAArOUTmnPk436.jpg",
						1333153510605L,
						"关羽",
						"周末去哪玩呢，要好好考虑下，欢迎大家一起来吧~~~~~~~~~~~~~~~~周末去哪玩呢，要好好考虑下，欢迎大家一起来吧~~~~~~~~~~~~~~~~",

						null));
		circleList
				.add(new CircleInfo(
						"http://avatars.example/8478b0748bafaffb8bbf1db7189e4f90", 1333183510605L, "张飞", "今天早上的运动", null));

		circleList
				.add(new CircleInfo(
						"http://photos.example/group1/M00/00/01/PBzLUlUL9RGAONVzAAArOUTmnPk436.jpg",
						1333193510605L,
						"赵云",
						"今天早上的运动",

						null));

		circleList
				.add(new CircleInfo(
						"http://avatars.example/8478b0748bafaffb8bbf1db7189e4f90", 1333166510605L, "张飞", "今天早上的运动", null));
		circleList
				.add(new CircleInfo(
						"http://photos.example/group1/M00/00/01/PBzLUlUL9RGAONVzAAArOUTmnPk436.jpg",
						1333253510605L,
						"张飞",
						"今天早上的运动",

						null));

		circleList
				.add(new CircleInfo(
						"http://avatars.example/8478b0748bafaffb8bbf1db7189e4f90", 1333353510605L, "张飞", "今天早上的运动", null));
		circleList
				.add(new CircleInfo(
						"http://photos.example/group1/M00/00/01/PBzLUlUL9RGAONVzAAArOUTmnPk436.jpg",
						1333453510605L,
						"张飞",
						"今天早上的运动",

						null));

		// Only entries 0, 1, 2, 3 and 5 receive image lists here; the other entries keep the null
		// they were constructed with.
		circleList.get(0).setImgList(new ArrayList<String>());
		circleList.get(0).getImgList()
				.add("http://photos.example//group1//M00//00//04//PBzLUlUuEkSANND8AAE7TqJgaWE680.jpg");
		circleList.get(1).setImgList(new ArrayList<String>());
		circleList.get(1).getImgList()
				.add("http://photos.example//group1//M00//00//04//PBzLUlUkx2SAFS2kAAIYwuYWLjs163.jpg");
		circleList.get(1).getImgList()
				.add("http://photos.example//group1//M00//00//04//PBzLUlUkx2SAFS2kAAIYwuYWLjs163.jpg");
		circleList.get(2).setImgList(new ArrayList<String>());
		circleList.get(2).getImgList()
				.add("http://photos.example//group1//M00//00//04//PBzLUlUkx2SAFS2kAAIYwuYWLjs163.jpg");
		circleList.get(2).getImgList()
				.add("http://photos.example//group1//M00//00//04//PBzLUlUkx2SAFS2kAAIYwuYWLjs163.jpg");
		circleList.get(2).getImgList()
				.add("http://photos.example//group1//M00//00//04//PBzLUlUkx2SAFS2kAAIYwuYWLjs163.jpg");

		circleList.get(3).setImgList(new ArrayList<String>());
		circleList.get(3).getImgList()
				.add("http://photos.example//group1//M00//00//04//PBzLUlUuEkSANND8AAE7TqJgaWE680.jpg");
		circleList.get(3).getImgList()
				.add("http://photos.example//group1//M00//00//04//PBzLUlUuEkSANND8AAE7TqJgaWE680.jpg");
		circleList.get(3).getImgList()
				.add("http://photos.example//group1//M00//00//04//PBzLUlUuEkSANND8AAE7TqJgaWE680.jpg");
		circleList.get(3).getImgList()
				.add("http://photos.example//group1//M00//00//04//PBzLUlUuEkSANND8AAE7TqJgaWE680.jpg");
		circleList.get(3).getImgList()
				.add("http://photos.example//group1//M00//00//04//PBzLUlUuEkSANND8AAE7TqJgaWE680.jpg");
		circleList.get(3).getImgList()
				.add("http://photos.example//group1//M00//00//04//PBzLUlUuEkSANND8AAE7TqJgaWE680.jpg");

		circleList.get(5).setImgList(new ArrayList<String>());
		circleList.get(5).getImgList()
				.add("http://photos.example//group1//M00//00//04//PBzLUlUuEkSANND8AAE7TqJgaWE680.jpg");
		circleList.get(5).getImgList()
				.add("http://photos.example//group1//M00//00//04//PBzLUlUuEkSANND8AAE7TqJgaWE680.jpg");
		circleList.get(5).getImgList()
				.add("http://photos.example//group1//M00//00//04//PBzLUlUuEkSANND8AAE7TqJgaWE680.jpg");
		circleList.get(5).getImgList()
				.add("http://photos.example//group1//M00//00//04//PBzLUlUuEkSANND8AAE7TqJgaWE680.jpg");
		circleList.get(5).getImgList()
				.add("http://photos.example//group1//M00//00//04//PBzLUlUuEkSANND8AAE7TqJgaWE680.jpg");
		circleList.get(5).getImgList()
				.add("http://photos.example//group1//M00//00//04//PBzLUlUuEkSANND8AAE7TqJgaWE680.jpg");
		circleList.get(5).getImgList()
				.add("http://photos.example//group1//M00//00//04//PBzLUlUkx2SAFS2kAAIYwuYWLjs163.jpg");
		circleList.get(5).getImgList()
				.add("http://photos.example//group1//M00//00//04//PBzLUlUkx2SAFS2kAAIYwuYWLjs163.jpg");
		// Comments are built with text, author and replied-to name; an empty third value means a
		// plain comment rather than a reply.
		circleList.get(5).setCommentList(new ArrayList<Comment>());
		circleList
				.get(5)
				.getCommentList()
				.add(new Comment("图片很好看，非常不错，我喜欢",

				"张飞", ""));
		circleList
				.get(5)
				.getCommentList()
				.add(new Comment("点赞，很美", "关羽", "赵云"));
		circleList.get(5).getCommentList()
				.add(new Comment("图片很好看，非常不错，我喜欢，特警，除了战斗的铁血，还有超文艺一面！世界读书日前，重庆市公安特警总队发布一组特警荐书照，颇养眼。照片中，小鲜肉帅哥、萝莉美女，持书在书店不同地方取景，颜值暴高", "赵云", ""));

		circleList.get(2).setLikeUsers(new ArrayList<User>());
		circleList.get(2).getLikeUsers().add(new User("张飞"));
		circleList.get(2).getLikeUsers().add(new User("赵云"));
		circleList.get(2).getLikeUsers().add(new User("关羽"));

		circleList.get(2).setCommentList(new ArrayList<Comment>());
		circleList
				.get(2)
				.getCommentList()
				.add(new Comment("图片很好看，非常不错，我喜欢",

				"张飞", ""));
		circleList
				.get(2)
				.getCommentList()
				.add(new Comment("点赞，很美", "user_one", "user_two"));
		circleList
				.get(2)
				.getCommentList()
				.add(new Comment("图片很好看，非常不错，我喜欢，特警，除了战斗的铁血，还有超文艺一面！世界读书日前，重庆市公安特警总队发布一组特警荐书照，颇养眼。照片中，小鲜肉帅哥、萝莉美女，持书在书店不同地方取景，颜值暴高",
				"user_two", ""));
	}

	@Override
	public void onResume() {
		super.onResume();
		// Page start and end are paired in onResume and onPause so the analytics library can time
		// each visit to this tab.
		MobclickAgent.onPageStart(getClass().getName());
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getClass().getName());
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	/**
	 * 返回到LoginActivity
	 */
	private void jumpToLoginActivity() {
		// Opens the login screen with the isGuide flag set to true.
		Intent intent = new Intent(context, LoginActivity.class);
		intent.putExtra("isGuide", true);
		context.startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		// Hides the keyboard before showing the emoji panel. The layout listener then sees the
		// keyboard gap close and leaves the panel visible.
		case R.id.emotion:
			isHideSoft = true;
			StringUtil.hideSoftInput(commandInput, context);
			showOrHideEmotion();
			break;
		case R.id.commandBtn:
			submitCommand();
			break;
		case R.id.circle_create:
			// The outcome comes back to onActivityResult under PUBLISH_REQUEST.
			Intent intent = new Intent(context, PublishCircleActivity.class);
			startActivityForResult(intent, PUBLISH_REQUEST);
			break;
		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 发表成功后重新加载圈子
		if (requestCode == PUBLISH_REQUEST && resultCode == Activity.RESULT_OK) {
			// A successful publish resets to the first page and reloads, so the new post shows up.
			onRefresh(null);
		}
	}

	/**
	 * 显示表情
	 */
	private void showOrHideEmotion() {
		// Only ever shows the panel. Hiding it is left to the layout listener when the keyboard
		// opens.
		if (!isShowEmotion) {
			emotionFrame.setVisibility(View.VISIBLE);
			isShowEmotion = true;
		}
	}

	public void refresh() {
	}

	/**
	 * True while a load-more is in progress; onPostExecute reads it to choose between appending
	 * and replacing, then clears it.
	 */
	private boolean isAddState = false;
	/**
	 * Zero-based page index. more() increases it before the request, and onPostExecute decreases
	 * it if that request fails or returns no rows.
	 */
	private int page;

	@Override
	public void onRefresh(View view) {
		// Clearing isAddState makes onPostExecute replace the list instead of appending to it.
		isAddState = false;
		page = 0;
		initCircleData();
	}

	@Override
	public void more(View view) {
		// The flag and the page increment must both be set before initCircleData runs, because the
		// background request reads page.
		isAddState = true;
		page++;
		initCircleData();
	}

	@Override
	public void toUp(View view) {
	}

	@Override
	public void toDown(View view) {
	}

	/**
	 * Maps the first visible list row to a post and shows that post's time on the clock. The
	 * header row and the first post both map to index 0, so row 5 maps to circles.get(4). It
	 * expects circles to have been loaded.
	 */
	@Override
	public void onPositionChanged(ExtendedListView listView, int firstVisiblePosition, View scrollBarPanel) {
		/**
		 * 更新circle顶部的时间布局
		 */
		int index=firstVisiblePosition-1;
		index=index<0?0:index;
		if(index<circles.size()) {
		System.out.println("layout=======padding top========"+scrollBarPanel.getPaddingTop());
		TextView amPmTv = (TextView) rootView.findViewById(R.id.clock_digital_date);
		amPmTv.setText("上午");
		TeamTrendsItem msg = circles.get(index);
		System.out.println("firstVisiblePosition=============" + index);
		System.out.println("scrollBarPanel class===" + String.valueOf(scrollBarPanel.getClass()));
		int hour = msg.getHour();
		String timeText = "";
		// Hours above 12 are shifted into 12-hour form, and the label is switched to the afternoon
		// text. For example, 15 becomes 3 with the afternoon label and the text " 3:". The hour 9
		// gives " 9:", 0 gives "0:", and 12 keeps the morning label. Minutes are appended without
		// padding, so 3 hours and 5 minutes shows as " 3:5".
		if (hour > 12) {
			hour = hour - 12;
			amPmTv.setText("下午");
			timeText = timeText + " ";
		} else {
			if (hour > 0 && hour < 10) {
				timeText = timeText + " ";
			}
		}
		timeText = timeText + hour + ":" + msg.getMin();
		((TextView) rootView.findViewById(R.id.clock_digital_time)).setText(timeText);
		// The 12-hour value goes in, so the hour hand turns 30 degrees per hour. For example, 15 →
		// 3 → 90 degrees. Index 0 of the result is the minute hand and index 1 is the hour hand.
		RotateAnimation[] handAnimations = this.computeAni(msg.getMin(), hour);
		System.out.println("tmp==========" + handAnimations);
		ImageView minView = (ImageView) rootView.findViewById(R.id.clock_face_minute);
		System.out.println("minView============" + minView);
		minView.startAnimation(handAnimations[0]);
		ImageView hourView = (ImageView) rootView.findViewById(R.id.clock_face_hour);
		hourView.setImageResource(R.drawable.clock_hour_rotatable);
		hourView.startAnimation(handAnimations[1]);
		}
	}

	@Override
	public void onScollPositionChanged(View scrollBarPanel, int top) {
		ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) clockLayout.getLayoutParams();
		this.scrolledY = top;
		layoutParams.setMargins(0, top < 100 ? 100 : top, 0, 0);
		clockLayout.setLayoutParams(layoutParams);
	}

	/**
	 * Builds the minute-hand and hour-hand rotations. Each one animates from the angle last shown
	 * to the new angle, and lastAngles is then updated so the next scroll continues from there.
	 */
	private RotateAnimation[] computeAni(int min, int hour) {
		RotateAnimation[] rtnAni = new RotateAnimation[2];
		float[] angles = this.computMinAndHour(min, hour);
		System.out.println("min===" + angles[0] + " hour===" + angles[1]);
		// The minute hand gets an extra 3 degrees. lastAngles stores the angle without this offset,
		// so the next animation starts 3 degrees before where this one ended.
		RotateAnimation ra = new RotateAnimation(lastAngles[0], angles[0] + 3.0f, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		ra.setFillAfter(true);
		ra.setFillBefore(true);
		ra.setDuration(800);
		rtnAni[0] = ra;
		lastAngles[0] = angles[0];
		RotateAnimation ra2 = new RotateAnimation(lastAngles[1], angles[1], Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		ra2.setFillAfter(true);
		ra2.setFillBefore(true);
		ra2.setDuration(800);
		rtnAni[1] = ra2;
		lastAngles[1] = angles[1];
		return rtnAni;

	}

	/**
	 * Both hands start at 0 degrees, so the first animation sweeps from the twelve o'clock
	 * position.
	 */
	private float[] lastAngles = new float[] { 0.0f, 0.0f };

	/**
	 * Converts a time to hand angles: 6 degrees per minute and 30 degrees per hour, without moving
	 * the hour hand for the minutes. For example, 3:30 gives 180 and 90 degrees.
	 */
	private float[] computMinAndHour(int currentMinute, int currentHour) {
		// 1分钟=6度
		float minuteDegrees = 6 * currentMinute;
		// 1小时=30度
		float hourDegrees = 30 * currentHour;
		float[] rtn = new float[] { minuteDegrees, hourDegrees };
		return rtn;
	}

	@Override
	public void callback(int callbackType, Object... params) {
		// Callback codes from the adapter: ACTION_COMMAND opens a comment box, ACTION_LIKE toggles
		// a like, CIRCLE_IMG previews images, CIRCLE_DEL deletes, and CIRCLE_REPLY replies to a
		// comment. params[0] is the item position in every case.
		if (callbackType == ACTION_COMMAND) {
			// For a new comment, params[1] carries a height from the adapter, which is stored in
			// itemHeight.
			this.commentPosition = (Integer) params[0];
			this.itemHeight = (Integer) params[1];
			commentInputHeight = commentView.getHeight();
			// Clearing tempComment makes the bar post a top-level comment even if the last action
			// was a reply.
			tempComment = null;
			showCommandView();
		} else if (callbackType == ACTION_LIKE) {// 赞的点击动作
			TeamTrendsItem circle = (TeamTrendsItem) circleAdapter.getItem((Integer) params[0]);
			// "1" in whetherLike marks a post that the current user has liked; any other value,
			// including null, counts as not liked.
			if (circle.whetherLike != null && circle.whetherLike.equals("1")) {
				// 当前是赞的状态，需要取消
				circle.setWhetherLike(null);
				ArrayList<User> userList = circle.getLikeUsers();
				// Removes the first liker whose nickname matches the current user's. The break is
				// needed because removing from a list while a for-each loop is still iterating it
				// throws ConcurrentModificationException.
				for (User user : userList) {
					if (user.getNickname().equals(context.getUserInfo().getNickname())) {
						userList.remove(user);
						break;
					}
				}
				// The list is updated before the request is sent, and the request's outcome is
				// only logged.
				sendLikeState(context.getUserInfo().getUserId(), circle.getTrendsId(), TYPE_CIRCLE, false);
			} else {
				// 当前是取消赞的状态，需要赞
				circle.setWhetherLike("1");
				if (circle.getLikeUsers() == null) {
					circle.setLikeUsers(new ArrayList<User>());
				}
				// A like is shown at once by appending a User built from the current nickname,
				// after creating the list if the post has none.
				circle.getLikeUsers().add(new User(context.getUserInfo().getNickname()));
				sendLikeState(context.getUserInfo().getUserId(), circle.getTrendsId(), TYPE_CIRCLE, true);
			}
			circleAdapter.notifyDataSetChanged();
		} else if (callbackType == CIRCLE_IMG) {
			TeamTrendsItem circle = (TeamTrendsItem) circleAdapter.getItem((Integer) params[0]);
			Intent intent = new Intent(context, PreviewImagviewActivity.class);
			// The preview screen receives the post's picture URLs and the tapped image index from
			// params[1], and isLocal is false because these are remote images.
			intent.putStringArrayListExtra("photoList", circle.getPictures());
			intent.putExtra("item", (Integer) params[1]);
			intent.putExtra("isLocal", false);
			this.startActivity(intent);

		} else if (callbackType == CIRCLE_DEL) {// 删除
			// Deletion only happens once the user confirms in the dialog.
			showRemoveCircleDialog((Integer)params[0]);
		} else if (callbackType == CIRCLE_REPLY) {//点击回复人的事件
			commentPosition = (Integer) params[0];
			int index=(Integer) params[1];
			commentInputHeight = commentView.getHeight();
			// params[1] indexes the post's comment list. The chosen comment becomes tempComment,
			// so the bar shows a reply hint and submitCommand sends that comment's user id.
			tempComment=(Comment) circles.get(commentPosition).getComments().get(index);
			showCommandView();
		}
	}

	
	/**
	 * 显示删除动态的对话框
	 * @param position
	 */
	private void showRemoveCircleDialog(final int position ) {
		MCDialog.Builder builder = new MCDialog.Builder(this.getActivity());
		builder.setLeftButton(R.string.common_cancel, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		 
		// Confirming starts the delete for the position that was captured when the dialog opened.
		builder.setRightButton(R.string.common_confirm, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				 deleteCircle(position);
			}
		});
		builder.setTitle(R.string.trends_delete_title);
		builder.setMessage(R.string.trends_delete_hint);
		builder.create().show();
	}

	/**
	 * Shows a progress dialog, deletes on a worker thread, and removes the row locally only if the
	 * server call did not throw.
	 */
	protected void deleteCircle(final int position) {
		MCProgress.show(R.string.common_deleting,context);
		new AsyncTask<String, String, Boolean>() {

			@Override
			protected Boolean doInBackground(String... params) {
				// null means the delete succeeded
				Boolean b = null;
				try {
					teamMediator.deleteTrends(circles.get(position).getTrendsId());
					
				} catch (MCException e) {
					publishProgress(e.getMessage());
					e.printStackTrace();
					// false marks a failure. The toast comes from publishProgress, which runs on
					// the UI thread.
					b = false;
				}

				return b;
			}

			@Override
			protected void onPostExecute(Boolean result) {
				MCProgress.dismiss();
				if (result == null) {
					// position must still point at the same post, because the row is removed by
					// index after the request.
					circles.remove(position);
					circleAdapter.setData(circles);
				}
			}
			
			@Override
			protected void onProgressUpdate(String... values) {
				super.onProgressUpdate(values);
				MCProgress.dismiss();
				MCToast.showOnMainThraed(values[0], context);
			}
		}.execute();
	}


	/**
	 * 取消或者赞
	 * 
	 * @param userId
	 * @param actionId
	 * @param type
	 * @param state
	 *            true为赞，false为取消赞
	 */
	private void sendLikeState(final String userId, final String actionId, final int type, final boolean state) {
		// Sends a like or unlike in the background. Errors arrive through publishProgress and are
		// only logged.
		new AsyncTask<String, String, Boolean>() {

			@Override
			protected Boolean doInBackground(String... params) {
				Boolean b;
				try {
					actionMediator.sendLikeState(userId, actionId, type, state);
					b = true;
				} catch (MCException e) {
					publishProgress(e.getMessage());
					e.printStackTrace();
					b = false;
				}

				return b;
			}

			@Override
			protected void onPostExecute(Boolean result) {
				super.onPostExecute(result);

				// result is never null here: doInBackground assigns true or false on every path.
				if (result) {
					MCLog.e("result", "like or  cancelike  success");
				}
			}

			@Override
			protected void onProgressUpdate(String... values) {
				super.onProgressUpdate(values);
				MCLog.e("result", "like or  cancelike  error=" + values[0]);
			}

		}.execute();
	}

	/**
	 * Posts the typed text as a comment on the post at commentPosition, or as a reply when
	 * tempComment is set. It reads tempComment and the input on the worker thread, so both must
	 * stay unchanged until the task ends.
	 */
	private void submitCommand() {
		MCProgress.show(R.string.common_connecting,context);
		new AsyncTask<String, String, Object>() {

			@Override
			protected Object doInBackground(String... params) {
				// Stays null for a plain comment, and the mediator receives it that way.
				String replidUserId=null; 
				if(tempComment!=null){
					replidUserId=tempComment.getUserId();			
				}
				Comment comment = null;
				try {
					comment = actionMediator.sendComment(context.getUserInfo().getUserId(), ((TeamTrendsItem) circleAdapter.getItem(
							commentPosition)).getTrendsId(), TYPE_CIRCLE, commandInput.getText().toString().trim(),replidUserId);

				} catch (MCException e) {
					publishProgress(e.getMessage());
				}

				return comment;
			}

			@Override
			protected void onPostExecute(Object result) {
				super.onPostExecute(result);
				MCProgress.dismiss();
				if (result != null) {
					MCToast.show(R.string.action_command_success, context);
					hideCommandView();
					Comment comment = (Comment) result;
					// The returned Comment is filled in with the current user and the post before
					// it is shown, so the row can render without another fetch.
					comment.setHeadImg(context.getUserInfo().getHeadImg());
					comment.setNickname(context.getUserInfo().getNickname());
					comment.setUserId(context.getUserInfo().getUserId());
					comment.setPid(((TeamTrendsItem) circleAdapter.getItem(commentPosition)).getTrendsId());
					comment.setType(TYPE_CIRCLE);
					if(tempComment!=null){
						comment.setRepliedNickname(tempComment.getNickname());
						comment.setRepliedUserId(tempComment.getUserId());
					}
					if (((TeamTrendsItem) circleAdapter.getItem(commentPosition)).getComments() == null) {
						((TeamTrendsItem) circleAdapter.getItem(commentPosition)).setComments(new ArrayList<Comment>());
					}
					((TeamTrendsItem) circleAdapter.getItem(commentPosition)).getComments().add(0, comment);
					circleAdapter.notifyDataSetChanged();

					commandInput.setText("");
					isShowSoftInput = false;
					hideCommandView();
					// Clearing the reply target means the next comment is plain unless a reply is
					// chosen again.
					tempComment=null;
				}
			}

			@Override
			protected void onProgressUpdate(String... values) {
				super.onProgressUpdate(values);
				MCProgress.dismiss();
				MCToast.showOnMainThraed(values[0], context);
			}

		}.execute();
	}

	/**
	 * Closes the input and the keyboard, then gives the host its tab bar back.
	 */
	private void hideCommandView() {
		commentView.setVisibility(View.GONE);
		StringUtil.hideSoftInput(commandInput, context);
		context.showTabView();
	}

	/**
	 * Focus is requested before showing the keyboard so the keyboard attaches to the comment
	 * input. When replying, the hint names the user being replied to. The host's tab bar is hidden
	 * so the bar can take the bottom of the screen.
	 */
	private void showCommandView() {
		commentView.setVisibility(View.VISIBLE);
		commandInput.requestFocus();
		StringUtil.showSoftInput(commandInput, context);
		if(tempComment!=null){
			commandInput.setHint("回复"+tempComment.getNickname());	
		}else{
			commandInput.setHint(R.string.action_command_tip);
		}
		context.hideTabView();
	}

	/**
	 * Mirrors whether the emoji panel is visible. It is set by the layout listener and by
	 * showOrHideEmotion.
	 */
	private boolean isShowEmotion = false;
	private boolean isHideSoft = false;
	private boolean isInitEmotion = false;
	/**
	 * Replaces whatever is in the emoji container with a new EmojiconsFragment in the child
	 * fragment manager. It is called once from onCreateView with false.
	 */
	private void setEmojiconFragment(boolean useSystemDefault) {
		this.getChildFragmentManager()
				.beginTransaction()
				.replace(R.id.emojicons, EmojiconsFragment.newInstance(useSystemDefault)).commit();
	}

	@Override
	public void onEmojiconBackspaceClicked(View v) {
		// Picker backspace is delegated to EmojiconsFragment's static helper, which edits
		// commandInput.
		EmojiconsFragment.backspace(commandInput);
	}

	@Override
	public void onEmojiconClicked(Emojicon emojicon) {
		// A picked emoji is inserted into commandInput through the same helper class.
		EmojiconsFragment.input(commandInput, emojicon);
	}

}
