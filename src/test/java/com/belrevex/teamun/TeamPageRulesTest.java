/*
 * Checks, under Robolectric, the rules that several team-page screens and adapters keep: the honor
 * form's drafts and its date and description checks, how the honor list groups rows by day, when
 * the photo upload grid shows its add tile, uploading fifty photos, keeping nine photos when
 * picking again, and letter sections in the contact list. Each test starts from
 * StartApp.freshProcess, makes a user and a team through Backend and the TeamPageTest helpers,
 * then drives screens with clicks, dialogs and activity results. StartApp.settle runs pending work
 * before anything is read back. The helpers at the end build dates, honor rows and upload intents.
 */
package com.belrevex.teamun;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belrevex.teamun.model.action.ICallback;
import com.belrevex.teamun.model.team.HonorInfo;
import com.belrevex.teamun.model.team.PhotoItem;
import com.belrevex.teamun.model.user.User;
import com.belrevex.teamun.module.action.PhotoUploadActivity;
import com.belrevex.teamun.module.team.activity.ContactActivity;
import com.belrevex.teamun.module.team.activity.HonorActivity;
import com.belrevex.teamun.module.team.activity.HonorEditActivity;
import com.belrevex.teamun.module.team.adapter.ContactsAdapter;
import com.belrevex.teamun.module.team.adapter.HonorAdapter;
import com.belrevex.teamun.module.team.view.SideBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules the jobs inside a team's page rest on. */
@RunWith(RobolectricTestRunner.class)
public class TeamPageRulesTest {

	/**
	 * Runs before each test, so a user or open screens from the previous test can't change this
	 * one's outcome.
	 */
	@Before
	public void freshProcess() throws Exception {
		StartApp.freshProcess();
	}

	@Test
	public void honorFormKeepsDraftsChecksDateAndOpensFilledForEdit() throws Exception {
		// The saved session makes StartApp.launch go to home; TeamPageTest.team then creates the
		// team through the app's rest layer.
		User captain = Backend.savedSession("队长");
		String teamId = TeamPageTest.team(captain);
		StartApp.launch();

		// 新增时离开页面保存草稿，再进来恢复
		Activity add = TeamPageTest.open(HonorEditActivity.class, teamId, null);
		((EditText) add.findViewById(R.id.honor_name)).setText("杯赛");
		// DatePicker months are zero-based, so month 2 is March; that is why the restored time
		// reads "2024-03-09".
		pickDate(add, 2024, 2, 9);
		// Leaving with the left title text while adding must keep a draft and finish the screen; a
		// new open with no honor must restore it.
		add.findViewById(R.id.root_left_txt).performClick();
		assertTrue(add.isFinishing());
		// Same screen, same team id, no authority: only the draft can fill the name and time.
		Activity again = TeamPageTest.open(HonorEditActivity.class, teamId, null);
		assertEquals("杯赛", TeamPageTest.text(again, R.id.honor_name));
		assertEquals("2024-03-09", TeamPageTest.text(again, R.id.honor_time));

		// 时间不能晚于今天；描述不能为空
		Calendar tomorrow = Calendar.getInstance();
		// One day past today must fail with honor_time_error; the Calendar fields go straight to
		// DatePicker because both count months from zero.
		tomorrow.add(Calendar.DAY_OF_MONTH, 1);
		pickDate(again, tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DAY_OF_MONTH));
		again.findViewById(R.id.root_right_txt).performClick();
		assertEquals(again.getString(R.string.honor_time_error), ShadowToast.getTextOfLatestToast());
		// Today passes the date check, so the next toast is the empty-description error; the date
		// is checked before the description.
		Calendar today = Calendar.getInstance();
		pickDate(again, today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
		again.findViewById(R.id.root_right_txt).performClick();
		assertEquals(again.getString(R.string.honor_desc_empty), ShadowToast.getTextOfLatestToast());

		// 列表里的编辑回调打开的表单带着这条荣誉
		Map<String, Object> honor = new HashMap<String, Object>();
		// The honor goes to the server directly through TeamMediator; match_time is passed as a
		// string of seconds.
		honor.put("user_id", captain.getUserId());
		honor.put("army_id", teamId);
		honor.put("name", "友谊赛");
		honor.put("describe", "三比一");
		honor.put("match_time", "1714528800");
		TeamPageTest.teams().submitHonor(honor);
		// Authority "edit" opens the list the way a user with edit rights would see it.
		HonorActivity list = (HonorActivity) TeamPageTest.open(HonorActivity.class, teamId, "edit");
		// Calls the list's own callback with HONOR_EDIT for row 0, as that row's edit control
		// would; the started form must arrive holding that honor.
		list.callback(ICallback.HONOR_EDIT, 0);
		Activity edit = StartApp.start(shadowOf(list).getNextStartedActivity());
		// Settle so the form finishes loading before its fields are read.
		StartApp.settle();
		assertEquals("友谊赛", TeamPageTest.text(edit, R.id.honor_name));
		assertEquals("三比一", TeamPageTest.text(edit, R.id.honor_desc));
	}

	@Test
	public void honorListGroupsRowsByDayAndMarksRanks() {
		// The adapter is tested on its own, with no screen, by building each row through getView.
		HonorAdapter adapter = new HonorAdapter(MainApplication.Instance(), null, false);
		ArrayList<HonorInfo> honors = new ArrayList<HonorInfo>();
		// Months are zero-based: 4 is May and 11 is December. The first two honors fall on the
		// same day, 2024-05-01, so only the first of them carries the year and date headers.
		honors.add(honor("决赛", 2024, 4, 1, 20, 1));
		honors.add(honor("半决赛", 2024, 4, 1, 9, 5));
		honors.add(honor("小组赛", 2023, 11, 30, 15, -1));
		adapter.setData(honors);

		// Row 0 shows year "2024" and date "05-01"; rank 1 hides the numeric ranking text.
		View first = adapter.getView(0, null, null);
		assertEquals("2024", text(first, R.id.honorDay));
		assertEquals("05-01", text(first, R.id.honorTime));
		assertEquals(View.GONE, first.findViewById(R.id.honor_ranking).getVisibility());
		// Row 1 shares row 0's day, so both headers are empty; rank 5 is shown as the text "5" and
		// its coverView is gone.
		View second = adapter.getView(1, null, null);
		assertEquals("", text(second, R.id.honorDay));
		assertEquals("", text(second, R.id.honorTime));
		assertEquals("5", text(second, R.id.honor_ranking));
		assertEquals(View.GONE, second.findViewById(R.id.coverView).getVisibility());
		// Row 2 starts a new day (2023-12-30), so the headers return; rank -1 shows the
		// champion_finish drawable and the cover is visible.
		View third = adapter.getView(2, null, null);
		assertEquals("2023", text(third, R.id.honorDay));
		assertEquals("12-30", text(third, R.id.honorTime));
		assertEquals(R.drawable.champion_finish,
				shadowOf(((ImageView) third.findViewById(R.id.honor_order)).getDrawable()).getCreatedFromResId());
		assertEquals(View.VISIBLE, third.findViewById(R.id.coverView).getVisibility());
	}

	@Test
	public void uploadScreenAddsTileBelowFiftyPhotos() throws Exception {
		Backend.savedSession("队长");
		StartApp.launch();

		// With no photos the grid holds only the add tile; submitting warns that no picture is
		// chosen, and tapping the tile opens the picking dialog.
		Activity none = upload(0);
		GridView grid = (GridView) none.findViewById(R.id.uploadGv);
		assertEquals(1, grid.getAdapter().getCount());
		none.findViewById(R.id.root_right_txt).performClick();
		assertEquals("请先选择图片", ShadowToast.getTextOfLatestToast());
		grid.performItemClick(null, 0, 0);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());

		// 49 张时仍有加号格，50 张时没有
		GridView some = (GridView) upload(49).findViewById(R.id.uploadGv);
		assertEquals(50, some.getAdapter().getCount());
		// Cell 0's loadState is invisible while the add tile is present and visible once it is
		// gone.
		assertEquals(View.INVISIBLE, some.getAdapter().getView(0, null, some).findViewById(R.id.loadState).getVisibility());
		GridView full = (GridView) upload(50).findViewById(R.id.uploadGv);
		assertEquals(50, full.getAdapter().getCount());
		assertEquals(View.VISIBLE, full.getAdapter().getView(0, null, full).findViewById(R.id.loadState).getVisibility());
	}

	/** With fifty photos there is no add tile, and every photo is uploaded. */
	@Test
	public void fiftyPhotosAllUpload() throws Exception {
		// Fifty real PNG files, each made in its own colour by TeamPageTest.picture, so every
		// upload has a file to send.
		User captain = Backend.savedSession("队长");
		String teamId = TeamPageTest.team(captain);
		StartApp.launch();
		ArrayList<PhotoItem> photos = new ArrayList<PhotoItem>();
		for (int i = 0; i < 50; i++) {
			photos.add(new PhotoItem(-1, TeamPageTest.picture("p" + i + ".png", 0xFF000000 + i)));
		}
		Activity upload = StartApp.start(new Intent(MainApplication.Instance(), PhotoUploadActivity.class)
				.putExtra("bitList", photos).putExtra("teamid", teamId));
		upload.findViewById(R.id.root_right_txt).performClick();
		// Uploads go through several settle rounds; at most 30 rounds, stopping as soon as the
		// screen finishes, so a stalled upload fails the assertion rather than looping forever.
		for (int i = 0; i < 30 && !upload.isFinishing(); i++) {
			StartApp.settle();
		}
		assertTrue(upload.isFinishing());
		// The toast reports the total, the successes and the failures: 50, 50 and 0.
		assertEquals("共上传50张图片，成功50张，失败0张", ShadowToast.getTextOfLatestToast());
	}

	/** Nine photos leave no add tile: the album and the camera opened again keep all nine. */
	@Test
	public void ninePhotosKeptWhenPickingAgain() throws Exception {
		User captain = Backend.savedSession("队长");
		String teamId = TeamPageTest.team(captain);
		// Opens the publish screen the way a user does: home, team tab, team page, then its
		// publish entry.
		Activity publish = TeamPageTest.enter(StartApp.launch(), teamId, R.id.publish_trends);
		ArrayList<PhotoItem> chosen = new ArrayList<PhotoItem>();
		for (int i = 0; i < 9; i++) {
			chosen.add(new PhotoItem(-1, TeamPageTest.picture("n" + i + ".png", 0xFF000000 + i)));
		}
		// The ninth path is kept so the grid's order can be checked after the camera returns.
		String ninth = chosen.get(8).getPath();
		publish.findViewById(R.id.img).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.photo).performClick();
		// The album result hands back all nine photos under "bitList".
		shadowOf(publish).receiveResult(shadowOf(publish).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().putExtra("bitList", chosen));
		StartApp.settle();

		// Opening the album again must pass all nine current photos back to it in "bitList".
		publish.findViewById(R.id.img).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.photo).performClick();
		assertEquals(9, ((ArrayList<?>) shadowOf(publish).getNextStartedActivity().getSerializableExtra("bitList")).size());
		publish.findViewById(R.id.img).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.takePhoto).performClick();
		// A camera result with null data must neither add nor drop a photo: the grid keeps nine,
		// and the ninth stays last.
		shadowOf(publish).receiveResult(shadowOf(publish).getNextStartedActivity(), Activity.RESULT_OK, null);
		GridView grid = (GridView) publish.findViewById(R.id.photo_gride);
		assertEquals(9, grid.getAdapter().getCount());
		assertEquals(ninth, ((PhotoItem) grid.getAdapter().getItem(8)).getPath());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void contactsGroupUnderLettersAndSideBarJumps() throws Exception {
		// 25 contacts: index 0 starts with a digit, 1 to 12 fall under A, 13 to 24 under W. %02d
		// pads the suffix, so i = 3 gives "13700000103".
		User captain = Backend.savedSession("队长");
		String teamId = TeamPageTest.team(captain);
		// 通讯录按拼音排好：数字开头的一人，A 组十二人，W 组十二人
		String[][] people = new String[25][];
		people[0] = new String[] { "1号队友", "13700000100" };
		for (int i = 1; i <= 12; i++) {
			people[i] = new String[] { "阿明" + i, "137000001" + String.format("%02d", i) };
			people[12 + i] = new String[] { "王小红" + i, "137000002" + String.format("%02d", i) };
		}
		TeamPageTest.AddressBook.people = people;
		// Registers AddressBook under the "com.android.contacts" authority, so the contact
		// screen's queries reach people.
		Robolectric.buildContentProvider(TeamPageTest.AddressBook.class).create("com.android.contacts");
		StartApp.launch();

		Activity contacts = TeamPageTest.open(ContactActivity.class, teamId, null);
		ListView list = (ListView) contacts.findViewById(R.id.contact_list);
		ContactsAdapter adapter = (ContactsAdapter) list.getAdapter();
		// Only the first row of a group shows its letter: row 0 "#", row 1 "A", row 13 "W"; rows 2
		// and 14 continue a group and show none.
		assertEquals("#", head(adapter, list, 0));
		assertEquals("A", head(adapter, list, 1));
		assertEquals(null, head(adapter, list, 2));
		assertEquals("W", head(adapter, list, 13));
		assertEquals(null, head(adapter, list, 14));
		// getPositionForSection gives a letter's first row, and -1 for a letter no contact has,
		// such as B.
		assertEquals(0, adapter.getPositionForSection('#'));
		assertEquals(1, adapter.getPositionForSection('A'));
		assertEquals(13, adapter.getPositionForSection('W'));
		assertEquals(-1, adapter.getPositionForSection('B'));

		// 侧边字母条：按住 W 跳到 W 组
		SideBar bar = (SideBar) contacts.findViewById(R.id.sideBar);
		// The bar is split evenly between 27 letters ("#" plus A to Z). W has index 23, so the
		// touch lands at (23 + 0.5) / 27 of the bar's height, the middle of W's band.
		float y = bar.getHeight() * ("#ABCDEFGHIJKLMNOPQRSTUVWXYZ".indexOf('W') + 0.5f) / 27f;
		long now = SystemClock.uptimeMillis();
		// An ACTION_DOWN in the middle of the bar's width; settle lets the list move, and W's
		// first row, 13, must be on top.
		bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, bar.getWidth() / 2f, y, 0));
		StartApp.settle();
		assertEquals(13, list.getFirstVisiblePosition());
	}

	// ---- helpers ----

	private static void pickDate(Activity form, int year, int month, int day) {
		// Opens the date dialog, sets its DatePicker (month zero-based) and confirms with the
		// dialog's right button.
		form.findViewById(R.id.honor_time).performClick();
		((DatePicker) ShadowDialog.getLatestDialog().findViewById(R.id.ctime_time)).updateDate(year, month, day);
		ShadowDialog.getLatestDialog().findViewById(R.id.right).performClick();
	}

	private static HonorInfo honor(String name, int year, int month, int day, int hour, int rank) {
		// Calendar.set leaves the milliseconds of getInstance unchanged; dividing by 1000 drops
		// them, giving whole seconds on the hour in the default time zone.
		Calendar at = Calendar.getInstance();
		at.set(year, month, day, hour, 0, 0);
		HonorInfo honor = new HonorInfo();
		honor.setHonorName(name);
		honor.setHonorTime(at.getTimeInMillis() / 1000 + "");
		honor.setRankingId(rank);
		return honor;
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** The letter heading a contact row, or null when the row shows none. */
	private static String head(ContactsAdapter adapter, ListView list, int position) {
		// Returns the text only when the heading is visible, so a row that continues a group
		// yields null.
		TextView head = (TextView) adapter.getView(position, null, list).findViewById(R.id.head);
		return head.getVisibility() == View.VISIBLE ? head.getText().toString() : null;
	}

	/** The upload screen as the album opens it, with count photos chosen. */
	private static Activity upload(int count) throws Exception {
		// Only paths are built here and no files are written, so these screens test the grid's
		// layout, not uploading; "teamid" is a fixed "1".
		ArrayList<PhotoItem> photos = new ArrayList<PhotoItem>();
		for (int i = 0; i < count; i++) {
			photos.add(new PhotoItem(-1, "/sdcard/DCIM/p" + i + ".jpg"));
		}
		Intent intent = new Intent(MainApplication.Instance(), PhotoUploadActivity.class).putExtra("bitList", photos)
				.putExtra("teamid", "1");
		return StartApp.start(intent);
	}
}
