/*
 * Drives the team page's features from end to end under Robolectric. Each test makes a captain
 * session and a team through the app's mediators, launches the app, and walks from home through
 * the team tab to one of the team page's entry screens. It then acts there with clicks, dialogs
 * and activity results, and checks both the screen and the data read back through the same
 * mediators. StartApp.settle follows each step that sets off background or posted work. The
 * helpers at the end open screens by the user's route (teamHome, entry, enter) or directly (open),
 * read list rows from the unwrapped adapter, and make pictures and uploads; AddressBook answers
 * contact queries from a static table.
 */
package com.belrevex.teamun;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belrevex.teamun.mediator.ActionMediator;
import com.belrevex.teamun.mediator.MediatorManager;
import com.belrevex.teamun.mediator.TeamMediator;
import com.belrevex.teamun.mediator.UserMediator;
import com.belrevex.teamun.model.action.Action;
import com.belrevex.teamun.model.team.CreatTeam;
import com.belrevex.teamun.model.team.PhotoItem;
import com.belrevex.teamun.model.team.TeamTrendsItem;
import com.belrevex.teamun.model.user.ImageUrl;
import com.belrevex.teamun.model.user.User;
import com.belrevex.teamun.module.action.PublishActionActivity;
import com.belrevex.teamun.module.action.TeamActionDetailActivity;
import com.belrevex.teamun.module.home.HomeActivity;
import com.belrevex.teamun.module.more.HomePageActivity;
import com.belrevex.teamun.module.team.activity.NoticeListActivity;
import com.belrevex.teamun.module.team.activity.PhotoActivity;
import com.belrevex.teamun.module.team.activity.PhotoDetailActivity;
import com.belrevex.teamun.module.team.TeamTest;
import com.belrevex.teamun.module.team.activity.TrendDetailActivity;
import com.belrevex.teamun.util.Constant;
import com.belrevex.teamun.util.SharePerferecesUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The jobs behind a team's page (members, publishing trends, the team's actions, album, honors,
 * notices, the assistant, the image preview), each through its own screens from the app's start.
 */
@RunWith(RobolectricTestRunner.class)
public class TeamPageTest {

	/** Each test starts as a fresh process would: no user in memory, no screens open. */
	@Before
	public void freshProcess() throws Exception {
		StartApp.freshProcess();
	}

	@Test
	public void captainManagesMembers() throws Exception {
		// Xiaoming is registered and added to the team before launch, so the member screen finds
		// him on its first load.
		User captain = Backend.savedSession("队长");
		User xiaoming = Backend.register(Backend.newPhone(), "secret1", "小明");
		String teamId = team(captain);
		teams().AddToTeam(teamId, xiaoming.getUserId());
		Activity home = StartApp.launch();

		Activity members = enter(home, teamId, R.id.team_member_layout);
		assertEquals("队长", text(members, R.id.team_leader_user_name));
		// The leader is shown in his own views; the member list starts with Xiaoming at row 0.
		View row = row(members, R.id.member_list, 0);
		assertEquals("小明", ((TextView) row.findViewById(R.id.user_name)).getText().toString());

		// 设为管理员：确认后小明移到管理员列表，按钮变为撤销
		row.findViewById(R.id.update_category).performClick();
		// Confirming with ok and settling sends the change; Xiaoming then leaves member_list for
		// administrator_list, and his button offers repeal.
		ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
		StartApp.settle();
		assertEquals(0, rows(members, R.id.member_list).size());
		View admin = row(members, R.id.administrator_list, 0);
		TextView update = (TextView) admin.findViewById(R.id.update_category);
		assertEquals(members.getString(R.string.repeal_administrator), update.getText().toString());
		// Repealing moves him back, so member_list has one row again.
		update.performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
		StartApp.settle();
		assertEquals(1, rows(members, R.id.member_list).size());

		// 搜索只留下匹配的成员
		((EditText) members.findViewById(R.id.member_serch)).setText("大");
		// "大" matches no member's name, so the filtered list is empty; clearing the box brings the
		// full list back before the removal step.
		StartApp.settle();
		assertEquals(0, rows(members, R.id.member_list).size());
		((EditText) members.findViewById(R.id.member_serch)).setText("");
		StartApp.settle();

		// 移出团队
		row(members, R.id.member_list, 0).findViewById(R.id.team_member_remove).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
		StartApp.settle();
		assertEquals(0, rows(members, R.id.member_list).size());
		assertEquals(0, teams().getTeamMember(teamId, captain.getUserId(), null).members.size());

		// 队长头像打开队长主页
		members.findViewById(R.id.team_leader_user_image).performClick();
		Intent page = shadowOf(members).getNextStartedActivity();
		assertEquals(HomePageActivity.class.getName(), page.getComponent().getClassName());
		assertEquals(captain.getUserId(), page.getStringExtra("showId"));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void captainInvitesAppUsersAndContacts() throws Exception {
		User captain = Backend.savedSession("队长");
		String phone = Backend.newPhone();
		// Registering this phone first makes the first contact an app user; the second contact has
		// no account.
		Backend.register(phone, "secret1", "小红");
		String teamId = team(captain);
		// The second number is written with +86 and dashes; the contact screen is expected to show
		// it as "13800138000".
		AddressBook.people = new String[][] { { "王小红", phone }, { "张三", "+86 138-0013-8000" } };
		Robolectric.buildContentProvider(AddressBook.class).create("com.android.contacts");
		Activity home = StartApp.launch();

		// 成员页的“+”进入添加成员，搜索框进入按手机号找用户
		Activity members = enter(home, teamId, R.id.team_member_layout);
		// The member screen's "+" opens the add screen, and its search row opens the user search;
		// each step is started from the intent the previous screen issued.
		members.findViewById(R.id.root_right_btns).performClick();
		Activity add = StartApp.start(shadowOf(members).getNextStartedActivity());
		add.findViewById(R.id.serch_mermber_layout).performClick();
		Activity users = StartApp.start(shadowOf(add).getNextStartedActivity());
		((EditText) users.findViewById(R.id.serch_edit)).setText(phone);
		StartApp.settle();
		View user = row(users, R.id.member_list, 0);
		assertEquals("小红", ((TextView) user.findViewById(R.id.user_name)).getText().toString());
		// Inviting from the search result turns that row's label into invited after settling.
		user.findViewById(R.id.user_operate).performClick();
		StartApp.settle();
		assertEquals(users.getString(R.string.invited), operate(row(users, R.id.member_list, 0)));

		// 通讯录：已注册的可添加，未注册的可邀请
		add.findViewById(R.id.contact_layout).performClick();
		Activity contacts = StartApp.start(shadowOf(add).getNextStartedActivity());
		StartApp.settle();
		// Both contacts are listed: the registered one can be added, the other invited.
		assertEquals(2, rows(contacts, R.id.contact_list).size());
		assertEquals(contacts.getString(R.string.add), operate(row(contacts, R.id.contact_list, 0)));
		View zhang = row(contacts, R.id.contact_list, 1);
		assertEquals("13800138000", ((TextView) zhang.findViewById(R.id.phone_number)).getText().toString());
		assertEquals(contacts.getString(R.string.invite), operate(zhang));
		zhang.findViewById(R.id.user_operate).performClick();
		StartApp.settle();
		assertEquals(contacts.getString(R.string.invited), operate(row(contacts, R.id.contact_list, 1)));
		// The server's status for the unregistered number must show the invite as "yes".
		assertEquals("yes", teams().getUserStatus(null, "0", null, "2", teamId, new String[] { "13800138000" },
				captain.getUserId()).get(0).invite);
	}

	@Test
	public void publishesTrendWithTextEmojiAndPhotos() throws Exception {
		User captain = Backend.savedSession("队长");
		String teamId = team(captain);
		Activity home = StartApp.launch();

		Activity publish = enter(home, teamId, R.id.publish_trends);
		EditText input = (EditText) publish.findViewById(R.id.inputTxt);
		input.setText("周末一起踢球");
		// The cursor is put at the end, so the emoji is appended after the text.
		input.setSelection(input.length());
		publish.findViewById(R.id.emotion).performClick();
		StartApp.settle();
		assertEquals(View.VISIBLE, publish.findViewById(R.id.emojicons).getVisibility());
		// The first emoji grid is the first child of the pager's first page; tapping item 0
		// appends it as a surrogate pair.
		GridView emojis = (GridView) ((ViewGroup) ((ViewGroup) publish.findViewById(R.id.emojis_pager)).getChildAt(0))
				.getChildAt(0);
		emojis.performItemClick(null, 0, 0);
		assertEquals("周末一起踢球\uD83D\uDE00", input.getText().toString());

		// 从相册选满九张图
		publish.findViewById(R.id.img).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.photo).performClick();
		Intent pick = shadowOf(publish).getNextStartedActivity();
		assertEquals(PhotoActivity.class.getName(), pick.getComponent().getClassName());
		// The picker is started with a limit of nine photos.
		assertEquals(9, pick.getIntExtra("max", 0));
		ArrayList<PhotoItem> chosen = new ArrayList<PhotoItem>();
		for (int i = 0; i < 9; i++) {
			// Nine files, red on even indexes and blue on odd ones.
			chosen.add(new PhotoItem(-1, picture(i + ".png", i % 2 == 0 ? Color.RED : Color.BLUE)));
		}
		shadowOf(publish).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("bitList", chosen));
		StartApp.settle();
		GridView grid = (GridView) publish.findViewById(R.id.photo_gride);
		assertEquals(9, grid.getAdapter().getCount());

		// 预览第一张并删除，发布页随之少一张，加号回来
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		Activity preview = StartApp.start(shadowOf(publish).getNextStartedActivity());
		assertEquals("1/9", text(preview, R.id.title));
		preview.findViewById(R.id.btnCheck).performClick();
		assertEquals("1/8", text(preview, R.id.title));
		// Nine cells now means eight photos plus the add tile, which comes back once fewer than
		// nine photos are left.
		assertEquals(9, grid.getAdapter().getCount());

		publish.findViewById(R.id.root_right_txt).performClick();
		// eight uploads, one after another, then the post
		for (int i = 0; i < 10 && !publish.isFinishing(); i++) {
			StartApp.settle();
		}
		assertEquals("动态发表成功！", ShadowToast.getTextOfLatestToast());
		assertTrue(publish.isFinishing());
		// The newest trend read from the server holds the text with the emoji and the eight
		// remaining pictures.
		TeamTrendsItem trend = teams().GetTrends(teamId, captain.getUserId(), "0", 2).get(0);
		assertEquals("周末一起踢球\uD83D\uDE00", trend.content);
		assertEquals(8, trend.pictures.size());
	}

	@Test
	public void teamActionsListedAndPlusOpensPublish() throws Exception {
		User captain = Backend.savedSession("队长");
		String teamId = team(captain);
		Action action = new Action();
		action.setActionName("周六友谊赛");
		action.setTeamId(Integer.parseInt(teamId));
		action.setActionItemId(6);
		// Times are seconds as strings: start one day (86400 s) from now, end 90000 s from now,
		// deadline 80000 s from now, so the deadline comes before the start.
		long now = System.currentTimeMillis() / 1000;
		action.setStartTime(now + 86400 + "");
		action.setEndTime(now + 90000 + "");
		action.setDeadLineTime(now + 80000 + "");
		// publicAction returns the new action, whose id the detail intent must carry.
		String actionId = actions().publicAction(action, captain.getUserId(), false).getActionId();
		Activity home = StartApp.launch();

		Activity list = enter(home, teamId, R.id.actions_layout);
		View row = row(list, R.id.team_actions_list, 0);
		assertEquals("周六友谊赛", ((TextView) row.findViewById(R.id.action_title)).getText().toString());
		// clickRow adds the list's header count, since the list reports clicks with headers
		// included.
		clickRow(list, R.id.team_actions_list, 0);
		Intent detail = shadowOf(list).getNextStartedActivity();
		assertEquals(TeamActionDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(actionId, detail.getStringExtra("actionId"));

		// The list's "+" opens PublishActionActivity for this team.
		list.findViewById(R.id.root_right_btns).performClick();
		Intent publish = shadowOf(list).getNextStartedActivity();
		assertEquals(PublishActionActivity.class.getName(), publish.getComponent().getClassName());
		assertEquals(teamId, publish.getStringExtra("teamid"));
	}

	@Test
	public void albumUploadsViewsAndDeletesPhotos() throws Exception {
		User captain = Backend.savedSession("队长");
		String teamId = team(captain);
		// 上次没提交完的照片地址：登录后由首页补交
		String pending = upload(picture("old.png", Color.GREEN));
		SharePerferecesUtil.saveSPValues(MainApplication.Instance(), "imgsave", "url",
				teamId + "~" + captain.getUserId() + "~" + pending);
		Activity home = StartApp.launch();
		assertEquals(1, teams().getPhotoList(teamId, captain.getUserId(), 0).size());
		assertEquals("", SharePerferecesUtil.getSPValues(MainApplication.Instance(), "imgsave", "url"));

		Activity album = enter(home, teamId, R.id.photo_layout);
		GridView grid = (GridView) album.findViewById(R.id.phtoto_gridView);
		assertEquals(1, grid.getAdapter().getCount());
		album.findViewById(R.id.root_right_btns).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.photo).performClick();
		Intent pick = shadowOf(album).getNextStartedActivity();
		assertEquals(PhotoActivity.class.getName(), pick.getComponent().getClassName());
		ArrayList<PhotoItem> chosen = new ArrayList<PhotoItem>();
		chosen.add(new PhotoItem(-1, picture("a.png", Color.RED)));
		chosen.add(new PhotoItem(-1, picture("b.png", Color.BLUE)));
		shadowOf(album).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("bitList", chosen));

		// 上传页：加号格加两张，后台逐张上传后提交
		Intent uploadIntent = shadowOf(album).getNextStartedActivity();
		Activity upload = StartApp.start(uploadIntent);
		// Three cells: the two chosen photos plus the add tile.
		assertEquals(3, ((GridView) upload.findViewById(R.id.uploadGv)).getAdapter().getCount());
		// One settle is enough here for the two uploads and the submit to finish the screen.
		upload.findViewById(R.id.root_right_txt).performClick();
		StartApp.settle();
		assertTrue(upload.isFinishing());
		// Handing the upload's result to the album makes it reload: the old photo plus the two new
		// ones make 3.
		shadowOf(album).receiveResult(uploadIntent, Activity.RESULT_OK, null);
		StartApp.settle();
		assertEquals(3, grid.getAdapter().getCount());

		// 全屏查看
		grid.getAdapter().getView(1, null, grid).findViewById(R.id.main_gridView_item_photo).performClick();
		Intent photo = shadowOf(album).getNextStartedActivity();
		assertEquals(PhotoDetailActivity.class.getName(), photo.getComponent().getClassName());
		ActivityController<PhotoDetailActivity> detail = Robolectric.buildActivity(PhotoDetailActivity.class, photo)
				.setup();
		assertEquals("2/3", text(detail.get(), R.id.title));
		// turned: the detail and its photo pages are built again from the saved state
		detail.recreate();
		// After the recreate the download button must still be shown.
		assertEquals(View.VISIBLE, detail.get().findViewById(R.id.downloadView).getVisibility());
		// back to the album: left open, the detail's pager would see the album's list shrink
		detail.pause().stop().destroy();

		// 编辑：选两张删除
		album.findViewById(R.id.editImg).performClick();
		grid.getAdapter().getView(0, null, grid).findViewById(R.id.main_gridView_item_photo).performClick();
		grid.getAdapter().getView(2, null, grid).findViewById(R.id.main_gridView_item_photo).performClick();
		album.findViewById(R.id.sureImg).performClick();
		StartApp.settle();
		assertEquals(1, grid.getAdapter().getCount());
		assertEquals(1, teams().getPhotoList(teamId, captain.getUserId(), 0).size());
	}

	@Test
	public void honorsAddedEditedAndDeleted() throws Exception {
		User captain = Backend.savedSession("队长");
		String teamId = team(captain);
		Activity home = StartApp.launch();

		// No honors at first; the "+" opens the add form.
		Activity honors = enter(home, teamId, R.id.honor_layout);
		assertEquals(0, rows(honors, R.id.honorLv).size());
		honors.findViewById(R.id.root_right_btns).performClick();
		Intent addIntent = shadowOf(honors).getNextStartedActivity();
		Activity add = StartApp.start(addIntent);
		StartApp.settle();
		((EditText) add.findViewById(R.id.honor_name)).setText("市联赛");
		add.findViewById(R.id.orderSp).performClick();
		// Confirming the rank dialog without choosing keeps its preset choice, which the detail
		// later shows.
		ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
		add.findViewById(R.id.honor_time).performClick();
		((DatePicker) ShadowDialog.getLatestDialog().findViewById(R.id.ctime_time)).updateDate(2024, 4, 1);
		ShadowDialog.getLatestDialog().findViewById(R.id.right).performClick();
		((EditText) add.findViewById(R.id.honor_desc)).setText("全队拼到最后一分钟");
		add.findViewById(R.id.root_right_txt).performClick();
		StartApp.settle();
		assertTrue(add.isFinishing());
		// The form's result goes back to the list, which then shows the new honor.
		shadowOf(honors).receiveResult(addIntent, Activity.RESULT_OK, shadowOf(add).getResultIntent());
		StartApp.settle();
		View row = row(honors, R.id.honorLv, 0);
		assertEquals("市联赛", ((TextView) row.findViewById(R.id.honor_name)).getText().toString());
		assertEquals("05-01", ((TextView) row.findViewById(R.id.honorTime)).getText().toString());

		// 详情页菜单：编辑
		clickRow(honors, R.id.honorLv, 0);
		Intent detailIntent = shadowOf(honors).getNextStartedActivity();
		Activity detail = StartApp.start(detailIntent);
		assertEquals("亚军", text(detail, R.id.honorOrderTxt));
		detail.findViewById(R.id.root_right_btns).performClick();
		// Menu item 0 edits; the edit form opens with the saved name.
		menu(0);
		Intent editIntent = shadowOf(detail).getNextStartedActivity();
		Activity edit = StartApp.start(editIntent);
		StartApp.settle();
		EditText name = (EditText) edit.findViewById(R.id.honor_name);
		assertEquals("市联赛", name.getText().toString());
		name.setText("市联赛（春季）");
		edit.findViewById(R.id.root_right_txt).performClick();
		StartApp.settle();
		// The edit's result updates the detail's name in place.
		shadowOf(detail).receiveResult(editIntent, Activity.RESULT_OK, shadowOf(edit).getResultIntent());
		assertEquals("市联赛（春季）", text(detail, R.id.honorName));

		// 删除
		detail.findViewById(R.id.root_right_btns).performClick();
		// Menu item 1 deletes after the dialog's right button; the detail finishes, and its result
		// empties the list and the server's honor list.
		menu(1);
		ShadowDialog.getLatestDialog().findViewById(R.id.right).performClick();
		StartApp.settle();
		assertTrue(detail.isFinishing());
		shadowOf(honors).receiveResult(detailIntent, Activity.RESULT_OK, shadowOf(detail).getResultIntent());
		StartApp.settle();
		assertEquals(0, rows(honors, R.id.honorLv).size());
		assertEquals(0, teams().getHonorList(teamId, captain.getUserId(), 0).size());
	}

	@Test
	public void noticesPublishedAndDeleted() throws Exception {
		User captain = Backend.savedSession("队长");
		String teamId = team(captain);
		Activity home = StartApp.launch();

		// Built through a controller rather than StartApp.start, so the test can pause the list
		// while publishing and resume it afterwards.
		ActivityController<NoticeListActivity> list = Robolectric.buildActivity(NoticeListActivity.class,
				entry(home, teamId, R.id.team_notice_layout)).setup();
		StartApp.settle();
		list.get().findViewById(R.id.root_right_btns).performClick();
		list.pause();
		Activity publish = StartApp.start(shadowOf(list.get()).getNextStartedActivity());
		((EditText) publish.findViewById(R.id.publish_content)).setText("周六早上八点集合");
		// The counter shows the text's eight characters against a limit of 200.
		assertEquals("8/200", text(publish, R.id.content_num));
		publish.findViewById(R.id.root_right_txt).performClick();
		StartApp.settle();
		assertTrue(publish.isFinishing());
		// After resume and settle the list shows the new notice.
		list.resume();
		StartApp.settle();
		View row = row(list.get(), R.id.notice_list, 0);
		assertEquals("周六早上八点集合", ((TextView) row.findViewById(R.id.notice_content)).getText().toString());

		row.findViewById(R.id.team_notice_remove).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
		StartApp.settle();
		assertEquals(0, rows(list.get(), R.id.notice_list).size());
		assertEquals(0, teams().getNotice(captain.getUserId(), "0", "0", teamId).List.size());
	}

	@Test
	public void assistantListsCommentsAndOpensTrend() throws Exception {
		User captain = Backend.savedSession("队长");
		User xiaoming = Backend.register(Backend.newPhone(), "secret1", "小明");
		String teamId = team(captain);
		teams().AddToTeam(teamId, xiaoming.getUserId());
		// The captain posts a trend and Xiaoming comments on it; the trend id is read back as the
		// newest trend.
		teams().publishTrends(captain.getUserId(), teamId, "今晚训练", 2, null);
		String trendId = teams().GetTrends(teamId, captain.getUserId(), "0", 2).get(0).trendsId;
		actions().sendComment(xiaoming.getUserId(), trendId, 2, "我准时到", null);
		Activity home = StartApp.launch();

		Activity messages = enter(home, teamId, R.id.message_layout);
		View row = row(messages, R.id.message_list, 0);
		assertEquals("小明", ((TextView) row.findViewById(R.id.name)).getText().toString());
		// The row names Xiaoming, quotes his comment and shows the trend's text.
		assertTrue(((TextView) row.findViewById(R.id.reply_content)).getText().toString().contains("我准时到"));
		assertEquals("今晚训练", ((TextView) row.findViewById(R.id.msgTrend)).getText().toString());
		clickRow(messages, R.id.message_list, 0);
		Intent trend = shadowOf(messages).getNextStartedActivity();
		assertEquals(TrendDetailActivity.class.getName(), trend.getComponent().getClassName());
		// Tapping the row opens TrendDetailActivity with that trend's id.
		assertEquals(trendId, trend.getStringExtra("trendsId"));
	}

	@Test
	public void previewShowsTrendImagesAndSavesOne() throws Exception {
		User captain = Backend.savedSession("队长");
		String teamId = team(captain);
		ImageUrl[] pictures = { new ImageUrl(), new ImageUrl() };
		// Both pictures are uploaded first, so the trend holds real addresses to preview and save.
		pictures[0].setHeadImg(upload(picture("a.png", Color.RED)));
		pictures[1].setHeadImg(upload(picture("b.png", Color.BLUE)));
		teams().publishTrends(captain.getUserId(), teamId, "训练照片", 2, pictures);
		Activity home = StartApp.launch();

		// 团队主页的动态里点第二张图
		Activity team = teamHome(home, teamId);
		// The second image of the first trend row opens the preview on "2/2".
		GridView images = (GridView) row(team, R.id.trends_list, 0).findViewById(R.id.team_grid);
		images.getAdapter().getView(1, null, images).performClick();
		Activity preview = StartApp.start(shadowOf(team).getNextStartedActivity());
		StartApp.settle();
		assertEquals("2/2", text(preview, R.id.title));
		// A preview opened from a trend hides btnCheck, so no photo can be dropped from it.
		assertEquals(View.INVISIBLE, preview.findViewById(R.id.btnCheck).getVisibility());
		File album = new File(Constant.PATH_IMAGE_DIR);
		// The folder may not exist before the first save, so it counts as 0 files; saving must add
		// exactly one.
		int before = album.exists() ? album.list().length : 0;
		preview.findViewById(R.id.downloadView).performClick();
		StartApp.settle();
		assertEquals(preview.getString(R.string.photo_download), ShadowToast.getTextOfLatestToast());
		assertEquals(before + 1, album.list().length);
	}

	// ---- helpers ----

	static TeamMediator teams() {
		// The mediator is looked up by its name string; the cast must match the class registered
		// under that name.
		return (TeamMediator) MediatorManager.getInstance(MainApplication.Instance()).get("TeamMediator");
	}

	/** A public team led by captain, made through the app's rest layer. */
	static String team(User captain) throws Exception {
		CreatTeam team = new CreatTeam();
		team.setUser_id(captain.getUserId());
		team.setTitle("周末足球队");
		team.teamType = "2";
		team.setAddingmode("2");
		// The created team's army_id is the team id that every other helper and test takes.
		return teams().createTeam(team).getArmy_id();
	}

	/** Opens the team's page as the user does: the team tab, then the team's row. */
	static Activity teamHome(Activity home, String teamId) throws Exception {
		// The team tab sits inside bottomView; after settling, TeamTest.openTeam opens this team's
		// row from the tab.
		home.findViewById(R.id.bottomView).findViewById(R.id.team).performClick();
		StartApp.settle();
		return TeamTest.openTeam((HomeActivity) home, teamId);
	}

	/** Opens the team's page, taps one of its entries and returns the intent it starts. */
	static Intent entry(Activity home, String teamId, int entryId) throws Exception {
		Activity team = teamHome(home, teamId);
		// Returns the entry's intent without starting it, so a caller can start it its own way, as
		// the notice test does.
		team.findViewById(entryId).performClick();
		return shadowOf(team).getNextStartedActivity();
	}

	/** The screen an entry of the team's page opens. */
	public static Activity enter(Activity home, String teamId, int entryId) throws Exception {
		// Starts the entry screen and settles its first load before returning it.
		Activity shown = StartApp.start(entry(home, teamId, entryId));
		StartApp.settle();
		return shown;
	}

	/** Opens a team screen as the team details screen does, with "teamid" and "authority". */
	static Activity open(Class<? extends Activity> screen, String teamId, String authority) throws Exception {
		Intent intent = new Intent(MainApplication.Instance(), screen);
		intent.putExtra("teamid", teamId);
		// "authority" is put only when one is given, so a null leaves the extra missing rather
		// than set to null.
		if (authority != null) {
			intent.putExtra("authority", authority);
		}
		Activity shown = StartApp.start(intent);
		StartApp.settle();
		return shown;
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The rows a list's own adapter shows (without header and footer views). */
	static List<View> rows(Activity activity, int listId) {
		ListView list = (ListView) activity.findViewById(listId);
		ListAdapter adapter = list.getAdapter();
		// Unwrapping the header adapter makes position 0 the first data row.
		if (adapter instanceof HeaderViewListAdapter) {
			adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
		}
		List<View> out = new ArrayList<View>();
		// A list without an adapter gives an empty result. Each call builds fresh rows with no
		// convertView, so clicks on them run that row's listeners, but the rows are not the views
		// the list shows.
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			out.add(adapter.getView(i, null, list));
		}
		return out;
	}

	static View row(Activity activity, int listId, int position) {
		List<View> rows = rows(activity, listId);
		// Fails with the requested position and the row count when the row is missing.
		assertTrue("row " + position + " of " + rows.size(), position < rows.size());
		return rows.get(position);
	}

	static ActionMediator actions() {
		return (ActionMediator) MediatorManager.getInstance(MainApplication.Instance()).get("ActionMediator");
	}

	/** Uploads a file as the app's uploads do and returns its address. */
	static String upload(String path) throws Exception {
		// Sends the file under the "file" key through UserMediator.sumbitHeadPic and returns the
		// stored address from getHeadImg.
		UserMediator users = (UserMediator) MediatorManager.getInstance(MainApplication.Instance()).get("UserMediator");
		HashMap<String, Object> file = new HashMap<String, Object>();
		file.put("file", new File(path));
		return users.sumbitHeadPic(file).getHeadImg();
	}

	/** Taps a list row, as ListView reports it (header rows counted). */
	static void clickRow(Activity activity, int listId, int position) {
		ListView list = (ListView) activity.findViewById(listId);
		// The adapter from getAdapter may include headers, so the offset position is used both for
		// the view and for the id.
		int p = position + list.getHeaderViewsCount();
		list.performItemClick(list.getAdapter().getView(p, null, list), p, list.getAdapter().getItemId(p));
	}

	/** Taps an item of the drop-down menu shown last. */
	static void menu(int position) {
		// Reads the latest popup window through the application's shadow and taps the given row of
		// its listView.
		PopupWindow popup = shadowOf(MainApplication.Instance()).getLatestPopupWindow();
		ListView items = (ListView) popup.getContentView().findViewById(R.id.listView);
		items.performItemClick(items.getAdapter().getView(position, null, items), position, 0);
	}

	static String operate(View row) {
		return ((TextView) row.findViewById(R.id.user_operate)).getText().toString();
	}

	/** A small picture file, as the device's album would hold. */
	static String picture(String name, int color) throws Exception {
		// A 64 by 48 single-colour PNG in the cache directory; a later call with the same name
		// overwrites it.
		Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		File file = new File(MainApplication.Instance().getCacheDir(), name);
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return file.getAbsolutePath();
	}

	/** The phone's address book: the rows people holds (name, number), in sort order. */
	public static class AddressBook extends ReadOnlyProvider {
		/**
		 * Static, so a test fills it before the provider is built; query reads it on each call.
		 */
		static String[][] people = new String[0][];

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			// Only queries on the phone-number URI (matched by prefix) get rows; any other URI
			// gets null.
			if (!uri.toString().startsWith(ContactsContract.CommonDataKinds.Phone.CONTENT_URI.toString())) {
				return null;
			}
			// Rows are filled by position, so the caller's projection must have exactly four
			// columns: name, number, a 0 and the id i + 1; MatrixCursor rejects rows of another
			// length.
			MatrixCursor cursor = new MatrixCursor(projection);
			for (int i = 0; i < people.length; i++) {
				// The first selection argument is matched against the number and the second
				// against the name; a row is kept when either matches.
				if (like(people[i][1], args[0]) || like(people[i][0], args[1])) {
					cursor.addRow(new Object[] { people[i][0], people[i][1], 0L, (long) i + 1 });
				}
			}
			return cursor;
		}

		private static boolean like(String value, String pattern) {
			// Treats the pattern like SQL LIKE with only % as a wildcard: the pattern is quoted
			// literally and each % becomes .*; for example "%138%" matches any value that contains
			// 138, and the whole value must match.
			return value.matches(java.util.regex.Pattern.quote(pattern).replace("%", "\\E.*\\Q"));
		}
	}
}
