/*
 * Drives each team feature of the app end to end under Robolectric. A test first sets up users,
 * teams, members, trends and comments by calling the mediators directly, then starts the app with
 * teamTab and clicks through the real activities and dialogs. Before each direct mediator call,
 * the helpers set MainApplication's token to the acting user, so the token in place decides who a
 * seeded change is made as. Screen steps are followed by StartApp.settle so pending requests
 * finish before asserting. Results are checked both on screen and by reading them back through
 * TeamMediator.
 */
package com.belrevex.teamun.module.team;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.belrevex.teamun.Backend;
import com.belrevex.teamun.MainApplication;
import com.belrevex.teamun.R;
import com.belrevex.teamun.StartApp;
import com.belrevex.teamun.mediator.MediatorManager;
import com.belrevex.teamun.mediator.TeamMediator;
import com.belrevex.teamun.model.team.CreatTeam;
import com.belrevex.teamun.model.team.TeamDetail;
import com.belrevex.teamun.model.team.TeamListItem;
import com.belrevex.teamun.model.team.TeamTrendsItem;
import com.belrevex.teamun.model.user.User;
import com.belrevex.teamun.module.action.CropImageActivity;
import com.belrevex.teamun.module.action.SelectedCityActivity;
import com.belrevex.teamun.module.component.TakePhotoDialog;
import com.belrevex.teamun.module.home.HomeActivity;
import com.belrevex.teamun.module.team.activity.AddMemberActivity;
import com.belrevex.teamun.module.team.activity.CreateAndEditTeamActivity;
import com.belrevex.teamun.module.team.activity.DiscoverTeamActivity;
import com.belrevex.teamun.module.team.activity.TeamDetailsActivity;
import com.belrevex.teamun.module.team.activity.TeamIntroduceActiviy;
import com.belrevex.teamun.module.team.activity.TrendDetailActivity;
import com.belrevex.teamun.module.team.adapter.MyTeamAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The team jobs (my teams, discover and join, create, edit and dismiss, quit, a team's home and its
 * trends), each from the app's start through its own screens and the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class TeamTest {

	/** My teams: the team tab lists the user's teams, with the first-run prompt; a long press pins one. */
	@Test
	public void myTeamsListAndPin() throws Exception {
		// The user from savedSession is the one whose teams the tab later lists. Both teams are
		// created by them as open teams in city 1, a before b.
		User me = Backend.savedSession("队长");
		String a = newTeam(me, "晨跑队" + tag(), "2", "1");
		String b = newTeam(me, "夜骑队" + tag(), "2", "1");
		HomeActivity home = teamTab();
		TeamFragment fragment = teamFragment(home);
		// The first-run prompt layout stays visible even though the user already has two teams.
		assertEquals(View.VISIBLE, fragment.getView().findViewById(R.id.my_team_default_layout).getVisibility());
		assertTrue(StartApp.texts(home).contains("发现队部"));
		// ids joins team ids in list order, so this checks both membership and order: a, then b.
		assertEquals(a + "," + b, ids(myTeams(fragment)));

		ListView list = (ListView) fragment.getView().findViewById(R.id.team_item_list);
		// b's name is read back through the discover list rather than kept from newTeam's
		// argument, and the row is matched on that name.
		View row = row(list, R.id.team_name, teamName(b));
		int position = list.getPositionForView(row);
		// The long-click listener is called directly with the row's position, headers included,
		// which opens the pin dialog.
		list.getOnItemLongClickListener().onItemLongClick(list, row, position, list.getItemIdAtPosition(position));
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("置顶", ((TextView) dialog.findViewById(R.id.stick)).getText().toString());
		dialog.findViewById(R.id.stick).performClick();
		StartApp.settle();
		// Once the pin request settles, b is moved ahead of a in the adapter's data.
		assertEquals(b + "," + a, ids(myTeams(fragment)));

		// pulled to refresh, the server's order keeps the pinned team first
		fragment.onRefresh(list);
		StartApp.settle();
		assertEquals(b + "," + a, ids(myTeams(fragment)));
		// isStick comes from the reloaded data, not from the local move, so the pin was stored.
		assertEquals("yes", myTeams(fragment).get(0).isStick);
	}

	/** Discover: keyword and city filter the list; a private team is refused; an open one is applied to. */
	@Test
	public void discoverAndJoin() throws Exception {
		// key is shared by both team names, so the keyword search matches exactly these two. The
		// open team is in city 1 and the private team in city 2.
		String key = "发现" + tag();
		User lead = Backend.register(Backend.newPhone(), "secret1", "老队长");
		String open = newTeam(lead, key + "足球队", "2", "1");
		newTeam(lead, key + "私密队", "1", "2");
		// The player is not a member of either team, so the introduction later offers to join.
		User me = Backend.savedSession("球员");
		HomeActivity home = teamTab();
		teamFragment(home).getView().findViewById(R.id.team_title_all).performClick();
		// team_title_all starts DiscoverTeamActivity, which StartApp.follow picks up.
		DiscoverTeamActivity discover = (DiscoverTeamActivity) StartApp.follow(home);
		((EditText) discover.findViewById(R.id.team_serch)).setText(key);
		// settle lets the search triggered by setText finish; rows leaves out headers and footers,
		// giving 2 for the two keyed teams.
		StartApp.settle();
		ListView list = (ListView) discover.findViewById(R.id.team_discover_list);
		assertEquals(2, rows(list));

		discover.findViewById(R.id.city_spinner).performClick();
		// The city chooser is only started, never run; its answer is fed back with receiveResult.
		Intent pick = shadowOf(discover).getNextStartedActivity();
		assertEquals(SelectedCityActivity.class.getName(), pick.getComponent().getClassName());
		shadowOf(discover).receiveResult(pick, Activity.RESULT_OK,
				new Intent().putExtra("cityId", 2).putExtra("cityName", "上海"));
		StartApp.settle();
		assertEquals("上海", ((TextView) discover.findViewById(R.id.city_spinner)).getText().toString());
		// City 2 leaves one row, the private team created with province 2.
		assertEquals(1, rows(list));
		click(list, row(list, R.id.team_name, key + "私密队"));
		assertEquals("私密队部只能受邀访问", ShadowToast.getTextOfLatestToast());
		// Tapping a private team shows only the toast and starts no activity.
		assertEquals(null, shadowOf(discover).getNextStartedActivity());

		// The same pick intent is answered again, switching to city 1 where the open team is
		// listed.
		shadowOf(discover).receiveResult(pick, Activity.RESULT_OK,
				new Intent().putExtra("cityId", 1).putExtra("cityName", "北京"));
		StartApp.settle();
		click(list, row(list, R.id.team_name, key + "足球队"));
		Activity introduce = StartApp.follow(discover);
		assertTrue(introduce instanceof TeamIntroduceActiviy);
		TextView join = (TextView) introduce.findViewById(R.id.team_introduce_right_text);
		// A non-member sees the join action on the introduction.
		assertEquals("加入", join.getText().toString());
		assertEquals(key + "足球队", text(introduce, R.id.team_introduce_name));
		join.performClick();
		// right is the confirm button of the dialog that the join action opens.
		ShadowDialog.getLatestDialog().findViewById(R.id.right).performClick();
		StartApp.settle();
		assertEquals("申请已发出", ShadowToast.getTextOfLatestToast());
		assertTrue(introduce.isFinishing());
		// The open team's id must now be among those myTeam returns for the player.
		assertTrue(ids(teams().myTeam("0", me.getUserId())).contains(open));
	}

	/** Create: name, sport, logo (camera, crop, upload), type; afterwards the tab offers to invite friends. */
	@Test
	public void createTeamThenInvite() throws Exception {
		User me = Backend.savedSession("创建者");
		HomeActivity home = teamTab();
		TeamFragment fragment = teamFragment(home);
		fragment.getView().findViewById(R.id.create_team).performClick();
		// startCreate is kept so its result can be handed back to home at the end.
		Intent startCreate = shadowOf(home).getNextStartedActivity();
		CreateAndEditTeamActivity create = (CreateAndEditTeamActivity) StartApp.start(startCreate);
		String name = "新队" + tag();
		((EditText) create.findViewById(R.id.team_name)).setText(name);
		((EditText) create.findViewById(R.id.team_describe)).setText("每周六下午踢球");
		// Selecting football_layout is what later shows up as action_id 6.
		create.findViewById(R.id.football_layout).performClick();

		create.findViewById(R.id.team_logo_select).performClick();
		// Item 0 of the logo chooser starts a capture intent. png writes the picture at
		// TakePhotoDialog.photoPath before the result is delivered, so the activity finds a file
		// there and then asks for a crop.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent camera = shadowOf(create).getNextStartedActivity();
		png(TakePhotoDialog.photoPath);
		shadowOf(create).receiveResult(camera, Activity.RESULT_OK, new Intent());
		Intent crop = shadowOf(create).getNextStartedActivity();
		assertEquals(CropImageActivity.class.getName(), crop.getComponent().getClassName());
		// The crop answer returns the same path; settle lets the logo upload finish.
		shadowOf(create).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("path", TakePhotoDialog.photoPath));
		StartApp.settle();

		// join by invitation only, managed by the captain only
		// the join mode and permission shown (invitation only, captain only) are what is sent
		assertEquals(create.getString(R.string.nvited),
				((TextView) ((Spinner) create.findViewById(R.id.add_mode)).getSelectedView()).getText().toString());
		assertEquals(create.getString(R.string.only_administor),
				((TextView) ((Spinner) create.findViewById(R.id.category)).getSelectedView()).getText().toString());
		// a private team explains itself
		((android.widget.CheckBox) create.findViewById(R.id.team_type_box)).setChecked(false);
		// Unchecking team_type_box opens an explanation dialog, which ok closes.
		Dialog type = ShadowDialog.getLatestDialog();
		assertEquals("私密", ((TextView) type.findViewById(R.id.team_type_text)).getText().toString());
		type.findViewById(R.id.ok).performClick();

		// root_right_txt submits the form; the activity then finishes with the new teamId in its
		// result intent.
		create.findViewById(R.id.root_right_txt).performClick();
		StartApp.settle();
		assertTrue(create.isFinishing());
		Intent result = shadowOf(create).getResultIntent();
		String teamId = result.getStringExtra("teamId");
		assertNotNull(teamId);
		TeamListItem made = myTeams(teams().myTeam("0", me.getUserId()), teamId);
		assertEquals(name, made.teamName);
		// Made through the form, the team has category 1, unlike newTeam's open teams. Its logo
		// must be the uploaded URL, not the local file path.
		assertEquals("1", made.category);
		assertEquals("6", made.action_id);
		assertTrue(made.logo, made.logo.startsWith("http"));
		TeamDetail detail = teams().getTeamDetail(teamId, me.getUserId());
		// The form sends addingmode 1, whereas newTeam sends 2.
		assertEquals("1", detail.addingmode);
		assertEquals("1", detail.category);

		// Handing the result back to home is what makes the tab offer the invite button.
		shadowOf(home).receiveResult(startCreate, Activity.RESULT_OK, result);
		StartApp.settle();
		TextView invite = (TextView) fragment.getView().findViewById(R.id.default_button_left);
		assertEquals("邀请好友", invite.getText().toString());
		invite.performClick();
		Intent add = shadowOf(home).getNextStartedActivity();
		assertEquals(AddMemberActivity.class.getName(), add.getComponent().getClassName());
		// The invite screen gets the team id under the lower-case key teamid.
		assertEquals(teamId, add.getStringExtra("teamid"));
	}

	/** The leader edits the team from its introduction, then dismisses it and is back home. */
	@Test
	public void leaderEditsThenDismisses() throws Exception {
		User me = Backend.savedSession("管理者");
		String team = newTeam(me, "编辑队" + tag(), "2", "1");
		// openTeam needs the team's row to be laid out in the tab's list.
		TeamDetailsActivity details = openTeam(teamTab(), team);
		details.findViewById(R.id.team_logo).performClick();
		// Tapping the logo on the team home opens the introduction, where the leader sees edit.
		TeamIntroduceActiviy introduce = (TeamIntroduceActiviy) StartApp.follow(details);
		TextView edit = (TextView) introduce.findViewById(R.id.team_introduce_right_text);
		assertEquals("编辑", edit.getText().toString());
		edit.performClick();
		Intent startEdit = shadowOf(introduce).getNextStartedActivity();
		assertEquals(team, startEdit.getStringExtra("teamid"));
		// startEdit is used twice: once for editing and again for dismissing.
		CreateAndEditTeamActivity form = (CreateAndEditTeamActivity) StartApp.start(startEdit);
		StartApp.settle();
		// In edit mode the name field is disabled, and the description is prefilled with newTeam's
		// text.
		assertFalse(form.findViewById(R.id.team_name).isEnabled());
		assertEquals("周末踢球", text(form, R.id.team_describe));
		((EditText) form.findViewById(R.id.team_describe)).setText("改成周日早上");
		form.findViewById(R.id.root_right_txt).performClick();
		StartApp.settle();
		assertTrue(form.isFinishing());
		// The form's result is passed back to the introduction by hand, after which it shows the
		// new description.
		shadowOf(introduce).receiveResult(startEdit, Activity.RESULT_OK, shadowOf(form).getResultIntent());
		StartApp.settle();
		assertEquals("改成周日早上", text(introduce, R.id.team_introduce_description));

		form = (CreateAndEditTeamActivity) StartApp.start(startEdit);
		StartApp.settle();
		form.findViewById(R.id.dimissTeamButton).performClick();
		Dialog ask = ShadowDialog.getLatestDialog();
		// The reason field is not looked up by id here, so findEdit takes the first EditText in
		// the dialog's window.
		EditText reason = findEdit(ask.getWindow().getDecorView());
		reason.setText("人太少了");
		ask.findViewById(R.id.right).performClick();
		StartApp.settle();
		assertEquals("队部成功解散", ShadowToast.getTextOfLatestToast());
		Intent back = shadowOf(form).getNextStartedActivity();
		// After dismissing, the form starts HomeActivity, and the team is gone from the leader's
		// list.
		assertEquals(HomeActivity.class.getName(), back.getComponent().getClassName());
		assertFalse(ids(teams().myTeam("0", me.getUserId())).contains(team));
	}

	/** A member quits from the team's introduction and is back home. */
	@Test
	public void memberQuits() throws Exception {
		// The leader is registered without becoming the app's user. The member from savedSession
		// joins through the mediator before the app starts.
		User lead = Backend.register(Backend.newPhone(), "secret1", "队长甲");
		String team = newTeam(lead, "退出队" + tag(), "2", "1");
		User me = Backend.savedSession("队员乙");
		join(me, team);
		TeamDetailsActivity details = openTeam(teamTab(), team);
		details.findViewById(R.id.team_logo).performClick();
		TeamIntroduceActiviy introduce = (TeamIntroduceActiviy) StartApp.follow(details);
		TextView quit = (TextView) introduce.findViewById(R.id.team_introduce_right_text);
		// A plain member sees quit on the introduction, where the leader sees edit and a
		// non-member sees join.
		assertEquals("退出", quit.getText().toString());
		quit.performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.right).performClick();
		StartApp.settle();
		Intent back = shadowOf(introduce).getNextStartedActivity();
		assertEquals(HomeActivity.class.getName(), back.getComponent().getClassName());
		assertFalse(ids(teams().myTeam("0", me.getUserId())).contains(team));
	}

	/** Team home: header counters and the trend feed; like, comment, reply to and delete a trend. */
	@Test
	public void teamHomeTrends() throws Exception {
		// The mate is registered and joins later; the owner is the app's user and publishes the
		// second trend.
		User mate = Backend.register(Backend.newPhone(), "secret1", "阿明");
		User me = Backend.savedSession("阿强");
		String team = newTeam(me, "动态队" + tag(), "2", "1");
		join(mate, team);
		trend(mate, team, "今天跑了十公里");
		trend(me, team, "明天一起骑车");
		MainApplication.Instance().token = mate.getToken();
		// Read as the mate, index 1 is the mate's own trend, so GetTrends lists the later trend
		// first. The mate then comments on it, giving it one comment.
		String mateTrend = teams().GetTrends(team, mate.getUserId(), "0", 2).get(1).trendsId;
		((com.belrevex.teamun.mediator.ActionMediator) MediatorManager.getInstance(MainApplication.Instance())
				.get("ActionMediator")).sendComment(mate.getUserId(), mateTrend, 2, "欢迎", "");
		TeamDetailsActivity details = openTeam(teamTab(), team);
		// member_num 2 counts the owner and the joined mate.
		assertEquals("2", text(details, R.id.member_num));
		assertEquals("0", text(details, R.id.action_num));
		List<String> shown = StartApp.texts(details);
		assertTrue(shown.toString(), shown.contains("今天跑了十公里") && shown.contains("明天一起骑车"));

		ListView feed = (ListView) details.findViewById(R.id.trends_list);
		View row = row(feed, R.id.text_declare, "今天跑了十公里");
		row.findViewById(R.id.like_image).performClick();
		// These are checked before any settle, so the like count and the liker's name change on
		// the row right at the click.
		assertEquals("1", ((TextView) row.findViewById(R.id.like_text)).getText().toString());
		assertEquals("阿强", ((TextView) row.findViewById(R.id.like_user)).getText().toString());

		// a reply to the mate's comment, then a plain comment from the trend's comment icon
		ListView comments = (ListView) row.findViewById(R.id.trends_comment);
		// Tapping the first comment in the row, the mate's, starts a reply to it.
		click(comments, comments.getChildAt(0));
		((EditText) details.findViewById(R.id.comment_edit)).setText("谢谢");
		details.findViewById(R.id.comment_send).performClick();
		StartApp.settle();
		// The row is looked up again after settle, since the feed may have rebuilt its views.
		row = row(feed, R.id.text_declare, "今天跑了十公里");
		row.findViewById(R.id.comment_image).performClick();
		assertEquals(View.VISIBLE, details.findViewById(R.id.comment_layout).getVisibility());
		((EditText) details.findViewById(R.id.comment_edit)).setText("加油");
		details.findViewById(R.id.comment_send).performClick();
		StartApp.settle();
		row = row(feed, R.id.text_declare, "今天跑了十公里");
		// 3 = the mate's comment + the reply + the plain comment.
		assertEquals("3", ((TextView) row.findViewById(R.id.comment_text)).getText().toString());

		// trim drops whitespace around the shown text before comparing.
		assertEquals("阿强: 加油", ((TextView) row.findViewById(R.id.comment_content)).getText().toString().trim());
		// With the owner's token back, the trend is read as the owner. whetherLike is 1, comment 1
		// is the reply naming the mate, and comment 2 has no replied nickname.
		MainApplication.Instance().token = me.getToken();
		TeamTrendsItem saved = teams().GetTrends(team, me.getUserId(), "0", 2).get(1);
		assertEquals("1", saved.whetherLike);
		assertEquals("阿明", saved.comments.get(1).getRepliedNickname());
		assertEquals("加油", saved.comments.get(2).getContent());
		assertEquals(null, saved.comments.get(2).getRepliedNickname());

		row = row(feed, R.id.text_declare, "明天一起骑车");
		// trendOperate on the owner's own trend, then item 0 and the confirm's right button,
		// removes it.
		row.findViewById(R.id.trendOperate).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		ShadowDialog.getLatestDialog().findViewById(R.id.right).performClick();
		StartApp.settle();
		assertFalse(StartApp.texts(details).contains("明天一起骑车"));
		// One trend is left, the mate's.
		assertEquals(1, teams().GetTrends(team, me.getUserId(), "0", 2).size());
	}

	/** Trend detail: a tap on a trend opens it; a like there comes back to the feed. */
	@Test
	public void trendDetail() throws Exception {
		User mate = Backend.register(Backend.newPhone(), "secret1", "小周");
		User me = Backend.savedSession("阿华");
		String team = newTeam(me, "详情队" + tag(), "2", "1");
		join(mate, team);
		// Only the owner's trend exists here, so the mate's comment goes to index 0.
		trend(me, team, "山顶的日出😀");
		MainApplication.Instance().token = mate.getToken();
		((com.belrevex.teamun.mediator.ActionMediator) MediatorManager.getInstance(MainApplication.Instance())
				.get("ActionMediator")).sendComment(mate.getUserId(),
				teams().GetTrends(team, mate.getUserId(), "0", 2).get(0).trendsId, 2, "真美", "");
		TeamDetailsActivity details = openTeam(teamTab(), team);
		ListView feed = (ListView) details.findViewById(R.id.trends_list);
		// liked in the feed, then unliked and liked again in the detail
		row(feed, R.id.text_declare, "山顶的日出😀").findViewById(R.id.like_image).performClick();
		StartApp.settle();
		row(feed, R.id.text_declare, "山顶的日出😀").performClick();
		Intent open = shadowOf(details).getNextStartedActivity();
		TrendDetailActivity detail = (TrendDetailActivity) StartApp.start(open);
		StartApp.settle();
		assertEquals("山顶的日出😀", text(detail, R.id.text_declare));
		assertEquals("阿华", text(detail, R.id.trends_publish_people_name));
		// Two taps in the detail unlike and then like again, so after the feed's like the net
		// count stays at one.
		detail.findViewById(R.id.like_image).performClick();
		StartApp.settle();
		detail.findViewById(R.id.like_image).performClick();
		StartApp.settle();
		assertTrue(StartApp.texts(detail).contains("阿华"));
		// a tap on the mate's comment replies to the mate
		List<String> shown = StartApp.texts(detail);
		// The detail writes a comment as name and text joined by a full-width colon, while the
		// feed row uses ': '.
		assertTrue(shown.toString(), shown.contains("小周：真美"));
		// clickText walks LikeCommandList and clicks each view whose text matches exactly, which
		// sets the reply hint.
		clickText(detail.findViewById(R.id.LikeCommandList), "小周：真美");
		assertEquals("回复小周", ((EditText) detail.findViewById(R.id.comment_edit)).getHint().toString());
		((EditText) detail.findViewById(R.id.comment_edit)).setText("谢谢");
		detail.findViewById(R.id.comment_send).performClick();
		StartApp.settle();
		assertTrue(StartApp.texts(detail).contains("阿华回复小周：谢谢"));
		detail.onBackPressed();
		// The detail's result after onBackPressed is passed to the feed by hand so it can update
		// the row.
		shadowOf(details).receiveResult(open, Activity.RESULT_OK, shadowOf(detail).getResultIntent());
		StartApp.settle();
		View row = row(feed, R.id.text_declare, "山顶的日出😀");
		assertEquals("1", ((TextView) row.findViewById(R.id.like_text)).getText().toString());
		// comment_text 2 = the mate's comment + the reply. The likeCount read back confirms one
		// like after three toggles: like, unlike, like.
		assertEquals("2", ((TextView) row.findViewById(R.id.comment_text)).getText().toString());
		MainApplication.Instance().token = me.getToken();
		TeamTrendsItem saved = teams().GetTrends(team, me.getUserId(), "0", 2).get(0);
		assertEquals("1", saved.likeCount);
		assertEquals("小周", saved.comments.get(1).getRepliedNickname());
	}

	// ---- helpers ----

	static TeamMediator teams() {
		// Mediators are fetched by name from MediatorManager and cast; every helper goes through
		// this one lookup.
		return (TeamMediator) MediatorManager.getInstance(MainApplication.Instance()).get("TeamMediator");
	}

	static String tag() {
		// Gives up to six digits to keep team names apart within a run; for example, nanoTime
		// 12345678901 gives "678901".
		return Long.toString(System.nanoTime() % 1000000);
	}

	/** Creates a team as its owner through the app's rest layer; category 1 is private, 2 open. */
	public static String newTeam(User owner, String title, String category, String city) throws Exception {
		// The token is set before any call, including the logo upload, so both are made as the
		// owner.
		MainApplication.Instance().token = owner.getToken();
		CreatTeam team = new CreatTeam();
		team.setUser_id(owner.getUserId());
		team.setTitle(title);
		team.setAction_id("6");
		team.setDescribe("周末踢球");
		team.setProvince(city);
		team.setTeamType(category);
		team.setAddingmode("2");
		team.setJurisdiction("2");
		// The logo file is rewritten at the same path on every call.
		File logo = new File("target/team-logo.png");
		png(logo.getPath());
		java.util.HashMap<String, Object> upload = new java.util.HashMap<String, Object>();
		upload.put("file", logo);
		// sumbitHeadPic uploads the file map under the key file; the headImg it returns becomes
		// the team's logo.
		team.setLogo(((com.belrevex.teamun.mediator.UserMediator) MediatorManager.getInstance(MainApplication.Instance())
				.get("UserMediator")).sumbitHeadPic(upload).getHeadImg());
		// Returns the teamId from createTeam's answer, which the tests use to find rows and read
		// data back.
		return teams().createTeam(team).teamId;
	}

	static void join(User user, String team) throws Exception {
		MainApplication.Instance().token = user.getToken();
		// The user is added under their own token, before the app shows anything.
		teams().AddToTeam(team, user.getUserId());
	}

	static void trend(User user, String team, String content) throws Exception {
		MainApplication.Instance().token = user.getToken();
		// The trend is published as the user whose token is set here.
		teams().publishTrends(user.getUserId(), team, content, 1, null);
	}

	/** Starts the app and opens the team tab. */
	static HomeActivity teamTab() throws Exception {
		// freshProcess runs before launch, so each test opens the home screen anew.
		StartApp.freshProcess();
		HomeActivity home = (HomeActivity) StartApp.launch();
		// The team button in bottomView switches to the team page; settle lets its list load.
		home.findViewById(R.id.bottomView).findViewById(R.id.team).performClick();
		StartApp.settle();
		return home;
	}

	static TeamFragment teamFragment(HomeActivity home) {
		// "android:switcher:<pager id>:<position>" is the tag FragmentPagerAdapter gives its
		// pages, so position 1 is the team page.
		return (TeamFragment) home.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vPager + ":1");
	}

	/** Opens a team's home from the team tab's list. */
	public static TeamDetailsActivity openTeam(HomeActivity home, String teamId) throws Exception {
		ListView list = (ListView) teamFragment(home).getView().findViewById(R.id.team_item_list);
		// Only laid-out children are scanned. Each row's tag is a MyTeamAdapter.Holder carrying
		// the teamId to match.
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			if (row.getTag() instanceof MyTeamAdapter.Holder && teamId.equals(((MyTeamAdapter.Holder) row.getTag()).teamId)) {
				click(list, row);
				return (TeamDetailsActivity) StartApp.follow(home);
			}
		}
		// This is reached when no laid-out row carries the id.
		throw new AssertionError("team " + teamId + " not listed");
	}

	static String teamName(String teamId) throws Exception {
		// The search goes through the discover list with "0" and null filters, and returns null
		// when the team is not there.
		for (TeamListItem item : teams().discoverTeam("0", null, null, null)) {
			if (teamId.equals(item.teamId)) {
				return item.teamName;
			}
		}
		return null;
	}

	static List<TeamListItem> myTeams(TeamFragment fragment) {
		ListView list = (ListView) fragment.getView().findViewById(R.id.team_item_list);
		// The list wraps MyTeamAdapter in a HeaderViewListAdapter because it has headers or
		// footers. The wrapped adapter's data is in display order.
		return ((MyTeamAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter()).getData();
	}

	static TeamListItem myTeams(List<TeamListItem> items, String teamId) {
		for (TeamListItem item : items) {
			if (teamId.equals(item.teamId)) {
				return item;
			}
		}
		// A missing team fails the test instead of returning null.
		throw new AssertionError("no team " + teamId);
	}

	static String ids(List<TeamListItem> items) {
		List<String> out = new ArrayList<String>();
		for (TeamListItem item : items) {
			out.add(item.teamId);
		}
		// An empty list gives an empty string, and ids "12" and "15" give "12,15".
		return android.text.TextUtils.join(",", out);
	}

	/** The shown list row whose view textId reads text. */
	static View row(AdapterView<?> list, int textId, String text) {
		// Only laid-out children are checked, each row's text is trimmed before comparing, and the
		// first match wins.
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView t = (TextView) list.getChildAt(i).findViewById(textId);
			if (t != null && text.equals(t.getText().toString().trim())) {
				return list.getChildAt(i);
			}
		}
		throw new AssertionError("no row " + text);
	}

	/** Rows of the adapter, less the list's headers and footers. */
	static int rows(ListView list) {
		// For example, an adapter count of 4 with 1 header and 1 footer gives 2 rows.
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	static void click(AdapterView<?> list, View row) {
		// getPositionForView counts header rows, matching what a real tap passes to the listener;
		// getItemIdAtPosition supplies that position's id.
		int position = list.getPositionForView(row);
		list.performItemClick(row, position, list.getItemIdAtPosition(position));
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static void clickText(View view, String text) {
		// The walk does not stop after a match, so every matching TextView in the tree is clicked.
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			view.performClick();
		} else if (view instanceof android.view.ViewGroup) {
			android.view.ViewGroup group = (android.view.ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				clickText(group.getChildAt(i), text);
			}
		}
	}

	static EditText findEdit(View view) {
		// The search is depth-first and returns the first EditText found, or null when the tree
		// has none.
		if (view instanceof EditText) {
			return (EditText) view;
		}
		if (view instanceof android.view.ViewGroup) {
			android.view.ViewGroup group = (android.view.ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				EditText e = findEdit(group.getChildAt(i));
				if (e != null) {
					return e;
				}
			}
		}
		return null;
	}

	/** Writes a small picture where the camera would have put it. */
	static void png(String path) throws Exception {
		File file = new File(path);
		// Parent directories are made first so FileOutputStream can create the file.
		file.getParentFile().mkdirs();
		// A 40 by 40 picture filled with one opaque colour; PNG is lossless, so the quality of 100
		// has no effect.
		Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(0xff2d8dd5);
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}
}
