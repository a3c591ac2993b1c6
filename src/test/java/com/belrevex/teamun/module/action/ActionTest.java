/*
 * Exercises the action screens from the home tab onward. Each test creates data straight through
 * ActionMediator, starts the app as a saved session, works the screens by clicks, popups and
 * dialogs, then checks both the shown text and the data read back from the backend. Names carry a
 * per-test suffix, so actions left by other tests do not match. The helpers at the end build
 * actions with times relative to now and read list rows through the adapter wrapped behind list
 * headers.
 */
package com.belrevex.teamun.module.action;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.TimePicker;

import com.baidu.location.BDLocation;
import com.belrevex.teamun.Backend;
import com.belrevex.teamun.MainApplication;
import com.belrevex.teamun.R;
import com.belrevex.teamun.StartApp;
import com.belrevex.teamun.TeamPageTest;
import com.belrevex.teamun.mediator.ActionMediator;
import com.belrevex.teamun.mediator.MediatorManager;
import com.belrevex.teamun.model.action.Action;
import com.belrevex.teamun.model.common.Comment;
import com.belrevex.teamun.model.user.User;
import com.belrevex.teamun.module.base.BaseActivity;
import com.belrevex.teamun.module.home.HomeActivity;
import com.belrevex.teamun.module.team.TeamTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The action screens: finding actions on the home tab, my actions, the detail with joining,
 * quitting and comments, liking, publishing and editing.
 */
@RunWith(RobolectricTestRunner.class)
public class ActionTest {

	private ActionMediator actions;
	private String tag;

	@Before
	public void setUp() throws Exception {
		StartApp.freshProcess();
		Backend.start();
		actions = (ActionMediator) MediatorManager.getInstance(MainApplication.Instance()).get("ActionMediator");
		// The last five digits of nanoTime, turned into a string by the empty prefix. For example,
		// 123456789 gives "56789".
		tag = "" + System.nanoTime() % 100000;
	}

	@Test
	public void homeTabFindsActionsByCityCategoryAndKeyword() throws Exception {
		User organizer = Backend.register(Backend.newPhone(), "secret1", "组织者");
		// City 1 and item 6 start a day from now, while the run is in city 2 with item 8.
		Action football = publish(organizer, "足球" + tag, 1, 6, 86400);
		Action run = publish(organizer, "跑步" + tag, 2, 8, 86400);
		// It started two hours ago and is then marked ended (status 2), so its row should read
		// 已结束.
		Action over = publish(organizer, "赛后" + tag, 1, 6, -7200);
		changeStatus(over, 2);
		// A different user views the actions, so the organizer's own session plays no part.
		Backend.savedSession("看活动");
		Activity home = StartApp.launch();
		assertTrue(home instanceof HomeActivity);
		ActionFragment tab = fragment(home, ActionFragment.class);
		View root = tab.getView();
		ListView list = (ListView) root.findViewById(R.id.action_list);
		// 默认为当前城市（北京）
		assertTrue(names(list).contains(football.getActionName()));
		assertFalse(names(list).contains(run.getActionName()));
		// names() indexes the inner adapter, so getView is called on the inner adapter, which has
		// no header offset.
		View overRow = inner(list).getView(names(list).indexOf(over.getActionName()), null, list);
		assertEquals("已结束", ((TextView) overRow.findViewById(R.id.action_state)).getText().toString());

		root.findViewById(R.id.nowCity).performClick();
		pickInPopup(R.id.lvCity, "上海");
		assertEquals("上海", ((TextView) root.findViewById(R.id.nowCity)).getText().toString());
		assertTrue(names(list).contains(run.getActionName()));
		assertFalse(names(list).contains(football.getActionName()));

		root.findViewById(R.id.category).performClick();
		pickInPopup(R.id.lvCateogry, "足球");
		assertFalse(names(list).contains(run.getActionName()));

		// Both filters are reset to all, so the search below is not narrowed by city or item.
		root.findViewById(R.id.nowCity).performClick();
		pickInPopup(R.id.lvCity, "全部城市");
		root.findViewById(R.id.category).performClick();
		pickInPopup(R.id.lvCateogry, "全部项目");
		root.findViewById(R.id.search).performClick();
		((EditText) root.findViewById(R.id.searchEt)).setText("跑步" + tag);
		root.findViewById(R.id.searchTv).performClick();
		StartApp.settle();
		// The tag makes the name unique, so exactly one result is expected.
		assertEquals(1, names(list).size());
		assertEquals(run.getActionName(), names(list).get(0));

		// 点一行进入活动详情
		list.performItemClick(null, list.getHeaderViewsCount(), 0);
		Intent next = shadowOf(home).getNextStartedActivity();
		assertEquals(TeamActionDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(run.getActionId(), next.getStringExtra("actionId"));
	}

	@Test
	public void likeAnActionAndCommentOnIt() throws Exception {
		User organizer = Backend.register(Backend.newPhone(), "secret1", "组织者");
		Action action = publish(organizer, "夜跑" + tag, 1, 8, 86400);
		// The organizer's comment exists first, so the detail later lists two comments. Type 3 is
		// passed the same way to getCommentList below.
		actions.sendComment(organizer.getUserId(), action.getActionId(), 3, "几点集合", null);
		User viewer = Backend.savedSession("点赞者");
		Activity home = StartApp.launch();
		ListView list = (ListView) fragment(home, ActionFragment.class).getView().findViewById(R.id.action_list);
		int row = names(list).indexOf(action.getActionName());
		// The outer adapter counts header views, so the header count is added to the data index.
		View rowView = list.getAdapter().getView(row + list.getHeaderViewsCount(), null, list);
		TextView like = (TextView) rowView.findViewById(R.id.like);
		like.performClick();
		StartApp.settle();
		assertEquals("1", like.getText().toString());
		Action seen = actions.getActionDetail(action.getActionId(), viewer.getUserId());
		assertEquals(1, seen.getLikeCount());
		// The like is stored, and the viewer's detail reports both the count and that this user
		// liked it.
		assertEquals(1, seen.getIsLiked());

		// The comment button opens the detail with the comment input already visible.
		rowView.findViewById(R.id.command).performClick();
		Activity detail = StartApp.start(shadowOf(home).getNextStartedActivity());
		StartApp.settle();
		assertTrue(detail instanceof TeamActionDetailActivity);
		View input = detail.findViewById(R.id.commandInputView);
		assertEquals(View.VISIBLE, input.getVisibility());
		((EditText) detail.findViewById(R.id.commandInput)).setText("一起跑");
		detail.findViewById(R.id.commandBtn).performClick();
		StartApp.settle();
		assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, input.getVisibility());
		ListView commentList = (ListView) detail.findViewById(R.id.commandList);
		// The newest comment is listed first, so index 0 holds the viewer's comment and index 1
		// the organizer's.
		assertEquals(2, inner(commentList).getCount());
		View commentRow = inner(commentList).getView(0, null, commentList);
		assertEquals("一起跑", ((TextView) commentRow.findViewById(R.id.commentContent)).getText().toString());
		assertEquals("点赞者", ((TextView) commentRow.findViewById(R.id.userName)).getText().toString());
		ArrayList<Comment> comments = actions.getCommentList(action.getActionId(), 3, 0);
		assertEquals(2, comments.size());
		assertEquals(viewer.getUserId(), comments.get(0).getUserId());

		// 点组织者的评论回复他
		commentList.performItemClick(null, commentList.getHeaderViewsCount() + 1, 0);
		// The hint uses an ASCII colon, while the stored reply text below uses the full-width
		// colon.
		assertEquals("回复组织者:", ((EditText) detail.findViewById(R.id.commandInput)).getHint().toString());
		((EditText) detail.findViewById(R.id.commandInput)).setText("七点");
		detail.findViewById(R.id.commandBtn).performClick();
		StartApp.settle();
		commentRow = inner(commentList).getView(0, null, commentList);
		assertEquals("回复组织者：七点", ((TextView) commentRow.findViewById(R.id.commentContent)).getText().toString());
		assertEquals(organizer.getUserId(), actions.getCommentList(action.getActionId(), 3, 0).get(0).getRepliedUserId());
	}

	@Test
	public void joinAnActionThenQuitIt() throws Exception {
		User organizer = Backend.register(Backend.newPhone(), "secret1", "组织者");
		// The last argument is seconds until start, so the action opens for joining a day from
		// now.
		Action action = publish(organizer, "骑行" + tag, 1, 1, 86400);
		User member = Backend.savedSession("成员");
		Activity detail = openDetail(StartApp.launch(), action);
		TextView join = (TextView) detail.findViewById(R.id.detail_start_action);
		assertEquals("加入活动", join.getText().toString());
		join.performClick();
		StartApp.settle();
		assertEquals("报名成功", ShadowToast.getTextOfLatestToast());
		assertEquals("已加入", join.getText().toString());
		assertTrue(((TextView) detail.findViewById(R.id.detail_attend_people)).getText().toString().contains("成员"));
		// attentState 1 means this user has joined. After quitting it is expected to be 0.
		assertEquals(1, actions.getActionDetail(action.getActionId(), member.getUserId()).getAttentState());

		// 更多 -> 退出活动 -> 确定
		detail.findViewById(R.id.root_right_txt).performClick();
		PopupWindow menu = shadowOf(MainApplication.Instance()).getLatestPopupWindow();
		ListView items = (ListView) menu.getContentView().findViewById(R.id.listView);
		// For a joined member the More menu has a single item, the one that quits.
		assertEquals(1, items.getAdapter().getCount());
		items.performItemClick(null, 0, 0);
		Dialog sure = ShadowDialog.getLatestDialog();
		sure.findViewById(R.id.right).performClick();
		StartApp.settle();
		assertEquals("已退出活动", ShadowToast.getTextOfLatestToast());
		assertTrue(detail.isFinishing());
		assertEquals(0, actions.getActionDetail(action.getActionId(), member.getUserId()).getAttentState());
	}

	@Test
	public void organizerRemovesAnAttendee() throws Exception {
		User organizer = Backend.savedSession("队长");
		Action action = publish(organizer, "网球" + tag, 1, 3, 86400);
		User member = Backend.register(Backend.newPhone(), "secret1", "队员");
		actions.attendAction(action.getActionId(), member.getUserId());
		Activity detail = openDetail(StartApp.launch(), action);
		TextView sign = (TextView) detail.findViewById(R.id.detail_sign);
		// The organizer sees the button that starts sign-in. After a click it shows the signed-in
		// count instead.
		assertEquals("发起签到", sign.getText().toString());
		sign.performClick();
		StartApp.settle();
		assertTrue(sign.getText().toString().startsWith("已签到 "));
		// 已发起签到后，签到按钮打开成员名单，发起人在那里移除成员
		sign.performClick();
		Activity attend = StartApp.start(shadowOf(detail).getNextStartedActivity());
		StartApp.settle();
		assertTrue(attend instanceof com.belrevex.teamun.module.user.AttendUserActivity);
		ListView users = (ListView) fragment(attend, com.belrevex.teamun.module.user.AttendUserFragment.class)
				.getView().findViewById(R.id.action_userList);
		boolean removed = false;
		// Stops after the first matching row, so only one removal is clicked.
		for (int i = 0; i < inner(users).getCount() && !removed; i++) {
			View row = inner(users).getView(i, null, users);
			if ("队员".equals(((TextView) row.findViewById(R.id.userName)).getText().toString())) {
				row.findViewById(R.id.action_member_remove).performClick();
				removed = true;
			}
		}
		assertTrue(removed);
		StartApp.settle();
		assertEquals(0, actions.getActionDetail(action.getActionId(), member.getUserId()).getAttentState());
		// After the removal only the organizer is counted.
		assertEquals(1, actions.getActionDetail(action.getActionId(), organizer.getUserId()).getUserCount());
	}

	@Test
	public void myActionsFromTheMoreTabShowTipCountdownsAndBadge() throws Exception {
		User me = Backend.savedSession("我");
		Activity home = StartApp.launch();
		Activity discover = ActionFlowTest.myActions(home);
		assertTrue(discover instanceof DiscoverActionActivity);
		// 第一页为空时显示一次使用提示，点提示后记下，不再显示
		View tip = discover.findViewById(R.id.mycouponhelpTip);
		assertEquals(View.VISIBLE, tip.getVisibility());
		tip.performClick();
		assertEquals(View.GONE, tip.getVisibility());
		discover.finish();

		// Seconds until start, matched with the expected countdown texts. 86400+3600 shows whole
		// days only; 20 seconds rounds up to one minute; a start an hour ago shows in progress.
		long[] offsets = { 86400 + 3600, 2 * 3600 + 120, 30 * 60 + 30, 20, -3600 };
		String[] shown = { "1天后开始", "2小时后开始", "30分后开始", "1分后开始", "进行中" };
		for (int i = 0; i < offsets.length; i++) {
			publish(me, "倒计时" + i + tag, 1, 1, offsets[i]);
		}
		Action started = publish(me, "已开始" + tag, 1, 1, 3600);
		// Status 1 shows in progress even though the start time is an hour away.
		changeStatus(started, 1);
		Action ended = publish(me, "已结束" + tag, 1, 1, 3600);
		changeStatus(ended, 2);
		// Published last and starting 3 days and 60 seconds from now, so it is the first row and
		// shows 3 days.
		Action mine = publish(me, "我的球赛" + tag, 1, 7, 3 * 86400 + 60);
		// A comment from another user is the one event behind the badge count of 1.
		actions.sendComment(Backend.register(Backend.newPhone(), "secret1", "路人").getUserId(), mine.getActionId(), 3,
				"算我一个", null);
		discover = ActionFlowTest.myActions(home);
		assertEquals(View.GONE, discover.findViewById(R.id.mycouponhelpTip).getVisibility());
		ListView list = (ListView) discover.findViewById(R.id.my_actionList);
		for (int i = 0; i < shown.length; i++) {
			assertEquals(shown[i], countdown(list, "倒计时" + i + tag));
		}
		assertEquals("进行中", countdown(list, started.getActionName()));
		assertEquals("已结束", countdown(list, ended.getActionName()));
		View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
		assertEquals(mine.getActionName(), ((TextView) row.findViewById(R.id.actionName)).getText().toString());
		assertEquals("3天后开始", ((TextView) row.findViewById(R.id.countDownTime)).getText().toString());
		// 自己的活动：点赞数 + 评论数
		assertEquals(View.VISIBLE, row.findViewById(R.id.newsNumView).getVisibility());
		assertEquals("1", ((TextView) row.findViewById(R.id.newsNum)).getText().toString());
		row.performClick();
		Intent next = shadowOf(discover).getNextStartedActivity();
		assertEquals(mine.getActionId(), next.getStringExtra("actionId"));
		// The row had news, so the detail is opened with isMessage set, and the badge hides after
		// the tap.
		assertTrue(next.getBooleanExtra("isMessage", false));
		assertEquals(View.INVISIBLE, row.findViewById(R.id.newsNumView).getVisibility());
	}

	@Test
	public void myActionsPageByTwenty() throws Exception {
		User me = Backend.savedSession("多活动");
		// 25 actions, one more page than the page size of 20.
		for (int i = 0; i < 25; i++) {
			publish(me, "分页" + i + tag, 1, 1, 86400);
		}
		Activity discover = ActionFlowTest.myActions(StartApp.launch());
		MyActionFragment fragment = fragment(discover, MyActionFragment.class);
		ListView list = (ListView) discover.findViewById(R.id.my_actionList);
		assertEquals(20, rows(list));
		// Newest first: the last published action leads the first page.
		assertEquals("分页24" + tag, rowName(list, 0));
		fragment.more(list);
		StartApp.settle();
		assertEquals(25, rows(list));
		assertEquals("分页0" + tag, rowName(list, 24));
		// 空的下一页：列表不变，之后仍可加载
		fragment.more(list);
		StartApp.settle();
		assertEquals(25, rows(list));
		// 刷新回到第一页并替换列表
		publish(me, "分页新" + tag, 1, 1, 86400);
		// A refresh replaces the list with the first 20 of the now 26 actions. The next load then
		// adds the one remaining.
		fragment.onRefresh(list);
		StartApp.settle();
		assertEquals(20, rows(list));
		assertEquals("分页新" + tag, rowName(list, 0));
		fragment.more(list);
		StartApp.settle();
		assertEquals(26, rows(list));
	}

	@Test
	public void publishFromTeamActionsEditAndCancelFromTheDetail() throws Exception {
		User me = Backend.savedSession("发起人");
		String teamId = TeamTest.newTeam(me, "登山队" + tag, "2", "1");
		Activity home = StartApp.launch();
		Activity publish = publishScreen(home, teamId);
		fillAction(publish, "周末登山" + tag);
		publish.findViewById(R.id.root_right_txt).performClick();
		StartApp.settle();
		assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
		assertTrue(publish.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(publish).getResultCode());
		// Reads the stored action back to check each field the form filled in.
		Action created = find(me, "周末登山" + tag);
		// The dialog entry at index 7 was chosen in fillAction, and it is stored as item id 8.
		assertEquals(8, created.getActionItemId());
		assertEquals("奥森公园", created.getActionLocation());
		assertEquals(12, created.getNumLimit());
		assertEquals("北京", created.getCityName());
		assertTrue(created.getActionDesc().startsWith("集合时间：") && created.getActionDesc().endsWith("带水"));
		// Start at day 5, 08:00 and end at day 5, 12:00, so the end is later.
		assertTrue(Long.parseLong(created.getEndTime()) > Long.parseLong(created.getStartTime()));

		Activity detail = ActionFlowTest.openDetail(home);
		detail.findViewById(R.id.edit_action).performClick();
		Activity edit = StartApp.start(shadowOf(detail).getNextStartedActivity());
		StartApp.settle();
		EditText name = (EditText) edit.findViewById(R.id.name);
		assertEquals("周末登山" + tag, name.getText().toString());
		name.setText("周日登山" + tag);
		edit.findViewById(R.id.root_right_txt).performClick();
		StartApp.settle();
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		Action edited = actions.getActionDetail(created.getActionId(), me.getUserId());
		assertEquals("周日登山" + tag, edited.getActionName());
		assertEquals("奥森公园", edited.getActionLocation());
		// Only the name was changed, so the location and start time must survive the edit.
		assertEquals(created.getStartTime(), edited.getStartTime());

		// 更多 -> 取消活动 -> 确定
		detail.findViewById(R.id.root_right_txt).performClick();
		ListView items = (ListView) shadowOf(MainApplication.Instance()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.listView);
		// Item 1 of the organizer's More menu cancels the action, after confirmation. The state
		// becomes 3.
		items.performItemClick(null, 1, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.right).performClick();
		StartApp.settle();
		assertEquals("活动已取消", ShadowToast.getTextOfLatestToast());
		assertTrue(detail.isFinishing());
		assertEquals(3, actions.getActionDetail(created.getActionId(), me.getUserId()).getState());
	}

	@Test
	public void publishChecksWhatIsFilledIn() throws Exception {
		User me = Backend.savedSession("检查");
		String teamId = TeamTest.newTeam(me, "检查队" + tag, "2", "1");
		PublishActionActivity publish = (PublishActionActivity) publishScreen(StartApp.launch(), teamId);
		// Each call stops at the first missing or invalid field. The checks come in this order:
		// name, item, end after start, deadline set, deadline not after start, location,
		// description.
		publish.publishAction();
		assertEquals("请输入活动名称", ShadowToast.getTextOfLatestToast());
		((EditText) publish.findViewById(R.id.name)).setText("检查" + tag);
		publish.publishAction();
		assertEquals("请选择运动项目", ShadowToast.getTextOfLatestToast());
		publish.findViewById(R.id.action_type).performClick();
		chooseItem(publish, 0);
		chooseTime(publish, R.id.rightStartTime, 3, 9);
		// Ends at 08:00 on the same day it starts at 09:00, which is rejected.
		chooseTime(publish, R.id.rightFinishTime, 3, 8);
		publish.publishAction();
		assertEquals("结束时间要晚于开始时间", ShadowToast.getTextOfLatestToast());
		chooseTime(publish, R.id.rightFinishTime, 3, 11);
		publish.publishAction();
		assertEquals("请选择报名截止时间", ShadowToast.getTextOfLatestToast());
		// A deadline at 10:00 falls after the 09:00 start and is rejected. Day 2 at 09:00 is
		// accepted.
		chooseTime(publish, R.id.rightDeadTime, 3, 10);
		publish.publishAction();
		assertEquals("报名截止时间不能晚于开始时间", ShadowToast.getTextOfLatestToast());
		chooseTime(publish, R.id.rightDeadTime, 2, 9);
		publish.publishAction();
		assertEquals("请填写活动地点", ShadowToast.getTextOfLatestToast());
		chooseLocation(publish, "体育馆");
		publish.publishAction();
		assertEquals("请输入活动描述", ShadowToast.getTextOfLatestToast());
		// Failed checks only show a toast and keep the screen open.
		assertFalse(publish.isFinishing());
	}

	@Test
	public void locatedCityBecomesTheCurrentCity() throws Exception {
		Backend.savedSession("定位");
		// The located city has a trailing 市. Matching by its first two characters maps it to city
		// id 2.
		System.setProperty("teamun.location", "31.23,121.47,上海市");
		try {
			// 我的活动页获取城市列表后，按定位城市名的前两个字定出当前城市
			DiscoverActionActivity discover = (DiscoverActionActivity) ActionFlowTest.myActions(StartApp.launch());
			assertEquals(2, BaseActivity.nowCityId);
			discover.setBdLocation(location("杭州"));
			discover.getNowLocationCityId();
			assertEquals(5, BaseActivity.nowCityId);
			// 列表里没有的城市不改变当前城市
			discover.setBdLocation(location("拉萨市"));
			discover.getNowLocationCityId();
			assertEquals(5, BaseActivity.nowCityId);
		} finally {
			// Cleared even on failure, so later tests do not start located in this city.
			System.clearProperty("teamun.location");
		}
	}

	// ---- helpers ----

	private Action publish(User user, String name, int cityId, int item, long startsIn) throws Exception {
		// Times are epoch seconds stored as strings. For example, now=1000 and startsIn=86400 give
		// start "87400", end "94600" (two hours later) and deadline "87340" (a minute before
		// start).
		long now = System.currentTimeMillis() / 1000;
		Action a = new Action();
		a.setActionName(name);
		a.setCityId(cityId);
		a.setActionItemId(item);
		a.setStartTime(now + startsIn + "");
		a.setEndTime(now + startsIn + 7200 + "");
		a.setDeadLineTime(now + startsIn - 60 + "");
		a.setActionLocation("操场");
		a.setActionDesc("说明");
		// Marked open (1), so other users see the action in the home list.
		a.setIsOpen(1);
		return actions.publicAction(a, user.getUserId(), false);
	}

	private void changeStatus(Action action, int status) throws Exception {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("status", status);
		// Status changes go through startAction with a status map, the same call ActionFlowTest
		// uses.
		actions.startAction(map, action.getActionId());
	}

	private Action find(User user, String name) throws Exception {
		// Only page 0 of the user's actions is searched. The match is then reread in full through
		// getActionDetail.
		for (Action a : actions.getMyActionList(user.getUserId(), 0)) {
			if (name.equals(a.getActionName())) {
				return actions.getActionDetail(a.getActionId(), user.getUserId());
			}
		}
		throw new AssertionError("no action " + name);
	}

	/** Opens an action's detail as the user does: a tap on its row in the home screen's action list. */
	private static Activity openDetail(Activity home, Action action) throws Exception {
		ListView list = (ListView) fragment(home, ActionFragment.class).getView().findViewById(R.id.action_list);
		// Clicks the list position equal to the header count plus the action's index among the
		// data rows.
		list.performItemClick(null, list.getHeaderViewsCount() + names(list).indexOf(action.getActionName()), 0);
		return StartApp.follow(home);
	}

	/** Opens the publish screen as the user does: the team tab, the team's home, its actions, "+". */
	private static Activity publishScreen(Activity home, String teamId) throws Exception {
		Activity list = TeamPageTest.enter(home, teamId, R.id.actions_layout);
		list.findViewById(R.id.root_right_btns).performClick();
		return StartApp.follow(list);
	}

	@SuppressWarnings("unchecked")
	private static <T extends Fragment> T fragment(Activity activity, Class<T> cls) {
		for (Fragment f : ((android.support.v4.app.FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
			if (cls.isInstance(f)) {
				return (T) f;
			}
		}
		throw new AssertionError("no " + cls.getSimpleName());
	}

	private static ListAdapter inner(ListView list) {
		// The cast assumes the list wraps its adapter for header or footer views. Index helpers
		// built on it count data rows only.
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	private static int rows(ListView list) {
		return inner(list).getCount();
	}

	private static String rowName(ListView list, int i) {
		return ((Action) inner(list).getItem(i)).getActionName();
	}

	private static List<String> names(ListView list) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < rows(list); i++) {
			out.add(rowName(list, i));
		}
		return out;
	}

	private static String countdown(ListView list, String name) {
		// The row view is built from the inner adapter, so its index carries no header offset.
		int i = names(list).indexOf(name);
		View row = inner(list).getView(i, null, list);
		return ((TextView) row.findViewById(R.id.countDownTime)).getText().toString();
	}

	private static void pickInPopup(int listId, String text) throws Exception {
		PopupWindow pop = shadowOf(MainApplication.Instance()).getLatestPopupWindow();
		ListView lv = (ListView) pop.getContentView().findViewById(listId);
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			View v = lv.getAdapter().getView(i, null, lv);
			// A row matches on its text alone, or on that text with one leading space.
			if (StartAppTexts.of(v).contains(text) || StartAppTexts.of(v).contains(" " + text)) {
				lv.performItemClick(v, i, 0);
				StartApp.settle();
				return;
			}
		}
		throw new AssertionError("no " + text + " in the popup");
	}

	private static void chooseItem(Activity activity, int which) {
		android.app.AlertDialog dialog = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
		// Clicks an item of the latest AlertDialog, where which is the zero-based index.
		shadowOf(dialog).clickOnItem(which);
	}

	/** Picks, in the date-time dialog a row opens, the day that is days from now at hour:00. */
	private static void chooseTime(Activity activity, int rowId, int days, int hour) {
		activity.findViewById(rowId).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		Calendar c = Calendar.getInstance();
		// Calendar months are zero-based, the same as DatePicker.updateDate, so the values are
		// passed through unchanged.
		c.add(Calendar.DAY_OF_MONTH, days);
		((DatePicker) dialog.findViewById(R.id.ctime_date)).updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH),
				c.get(Calendar.DAY_OF_MONTH));
		TimePicker time = (TimePicker) dialog.findViewById(R.id.ctime_time);
		time.setCurrentHour(hour);
		time.setCurrentMinute(0);
		dialog.findViewById(R.id.right).performClick();
	}

	private static void chooseLocation(Activity activity, String place) {
		activity.findViewById(R.id.rightAddress).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.map_key)).setText(place);
		// Types the place as the map search key and confirms it as the action's address.
		dialog.findViewById(R.id.sureBtn).performClick();
	}

	private void fillAction(Activity publish, String name) throws Exception {
		((EditText) publish.findViewById(R.id.name)).setText(name);
		publish.findViewById(R.id.action_type).performClick();
		chooseItem(publish, 7);
		chooseTime(publish, R.id.rightStartTime, 5, 8);
		chooseTime(publish, R.id.rightFinishTime, 5, 12);
		// The deadline is the evening before the start day, so it passes the deadline-before-start
		// check.
		chooseTime(publish, R.id.rightDeadTime, 4, 20);
		chooseLocation(publish, "奥森公园");
		((EditText) publish.findViewById(R.id.action_number)).setText("12");
		// 活动描述：在描述页选一个模板插入，再补一句，带回发布页
		publish.findViewById(R.id.action_describtion).performClick();
		Intent request = shadowOf(publish).getNextStartedActivity();
		Activity desc = StartApp.start(request);
		StartApp.settle();
		((android.widget.Spinner) desc.findViewById(R.id.action_template)).setSelection(1);
		StartApp.settle();
		EditText text = (EditText) desc.findViewById(R.id.action_describtion);
		assertTrue(text.getText().toString().startsWith("集合时间："));
		text.append("带水");
		desc.findViewById(R.id.root_right_txt).performClick();
		// The description screen's result is delivered by hand, because Robolectric does not route
		// it to the publish screen.
		shadowOf(publish).receiveResult(request, shadowOf(desc).getResultCode(), shadowOf(desc).getResultIntent());
		assertTrue(((TextView) publish.findViewById(R.id.action_describtion)).getText().toString().endsWith("带水"));
	}

	private static BDLocation location(String city) throws Exception {
		BDLocation l = new BDLocation();
		// Writes BDLocation's private city field by reflection, so getNowLocationCityId sees the
		// chosen city name.
		Field f = BDLocation.class.getDeclaredField("city");
		f.setAccessible(true);
		f.set(l, city);
		return l;
	}

	/** The shown texts under a view. */
	private static final class StartAppTexts {
		static List<String> of(View view) {
			List<String> out = new ArrayList<String>();
			collect(view, out);
			return out;
		}

		/**
		 * Walks the tree depth first. It takes text from every TextView subclass, such as buttons
		 * and edit fields, and then descends into ViewGroup children.
		 */
		private static void collect(View view, List<String> out) {
			if (view instanceof TextView) {
				out.add(((TextView) view).getText().toString());
			}
			if (view instanceof android.view.ViewGroup) {
				for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
					collect(((android.view.ViewGroup) view).getChildAt(i), out);
				}
			}
		}
	}
}
