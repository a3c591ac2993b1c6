/*
 * Drives the action screens end to end under Robolectric. Each test first builds its data directly
 * through the mediators against the test backend. It then starts the app as a chosen user and
 * reaches the screen by clicks, picking up each started activity with StartApp.follow. Results are
 * checked both on screen and by reading the data back through the mediators. The teamun.location
 * property set in setUp is the position the map assertions expect for the device, and myActions
 * and openDetail are also used by ActionTest.
 */
package com.belrevex.teamun.module.action;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.belrevex.teamun.Backend;
import com.belrevex.teamun.MainApplication;
import com.belrevex.teamun.R;
import com.belrevex.teamun.ReadOnlyProvider;
import com.belrevex.teamun.StartApp;
import com.belrevex.teamun.mediator.ActionMediator;
import com.belrevex.teamun.mediator.MediatorManager;
import com.belrevex.teamun.mediator.UserMediator;
import com.belrevex.teamun.model.action.Action;
import com.belrevex.teamun.model.action.ActionReport;
import com.belrevex.teamun.model.action.Remind;
import com.belrevex.teamun.model.user.User;
import com.belrevex.teamun.module.base.BaseActivity;
import com.belrevex.teamun.module.base.DemoMessageReceiver;
import com.belrevex.teamun.module.home.HomeActivity;
import com.belrevex.teamun.module.team.activity.PhotoActivity;
import com.belrevex.teamun.module.user.ActionUserListActivity;
import com.belrevex.teamun.module.user.AttendUserActivity;
import com.xiaomi.mipush.sdk.MiPushMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The action jobs behind the detail screen (sign-in, attendees, the live map, SOS, reminders, the report,
 * the address map and the poster), each reached from the app's start through the detail's own buttons.
 */
@RunWith(RobolectricTestRunner.class)
public class ActionFlowTest {

	/**
	 * Looked up again in each setUp, because StartApp.freshProcess starts a new application
	 * instance.
	 */
	private ActionMediator actions;
	private UserMediator users;

	@Before
	public void setUp() throws Exception {
		// Order matters here: the fresh process and the backend must exist before the mediators
		// are fetched from MainApplication.Instance().
		StartApp.freshProcess();
		Backend.start();
		// Latitude, longitude and city name, comma-separated. The live-map test expects the map
		// centred at this 39.99.
		System.setProperty("teamun.location", "39.99,116.38,北京");
		actions = (ActionMediator) MediatorManager.getInstance(MainApplication.Instance()).get("ActionMediator");
		users = (UserMediator) MediatorManager.getInstance(MainApplication.Instance()).get("UserMediator");
	}

	/**
	 * Starts the app with the saved session of the user, made the logged-in user of this process as a
	 * login does (a static of BaseActivity, which would otherwise keep the previous test's user).
	 */
	static Activity launchAs(User user) throws Exception {
		// userInfo is a private static, so it is written by reflection. The token is set before
		// launch so the first screen already runs as this user.
		Field userInfo = BaseActivity.class.getDeclaredField("userInfo");
		userInfo.setAccessible(true);
		userInfo.set(null, user);
		MainApplication.Instance().token = user.getToken();
		return StartApp.launch();
	}

	/** An action the owner publishes through the app's mediator, joined by the members. */
	static Action publish(User owner, User... members) throws Exception {
		ActionMediator actions = (ActionMediator) MediatorManager.getInstance(MainApplication.Instance()).get("ActionMediator");
		Action action = new Action();
		action.setActionName("周末骑行");
		action.setActionLocation("奥林匹克公园南门");
		action.setLat(40.01);
		action.setLng(116.39);
		// The returned action carries the new id, which the joins below and the tests' later
		// lookups use.
		Action made = actions.publicAction(action, owner.getUserId(), false);
		for (User member : members) {
			// Each member joins through the mediator, so no UI is needed to build the attendee
			// list.
			actions.attendAction(made.getActionId(), member.getUserId());
		}
		return made;
	}

	/** Opens my actions as the user does, from the More tab. */
	static Activity myActions(Activity home) throws Exception {
		// The More tab's entry for my actions. The click starts an activity that StartApp.follow
		// then brings up.
		home.findViewById(R.id.myActionView).performClick();
		return StartApp.follow(home);
	}

	/** Opens the newest of the user's actions as the user does: More tab, my actions, a tap on its row. */
	static Activity openDetail(Activity home) throws Exception {
		Activity mine = myActions(home);
		ListView list = (ListView) mine.findViewById(R.id.my_actionList);
		// Position getHeaderViewsCount() is the first data row. Its view is built by the adapter
		// and clicked directly, which fires the row's own click listener.
		list.getAdapter().getView(list.getHeaderViewsCount(), null, list).performClick();
		return StartApp.follow(mine);
	}

	/** Taps a view of the detail and returns the screen it opens. */
	static Activity tap(Activity detail, int viewId) throws Exception {
		detail.findViewById(viewId).performClick();
		// Settles pending work first, because some buttons start their screen only after a backend
		// call returns.
		StartApp.settle();
		return StartApp.follow(detail);
	}

	/** The organizer opens the action's sign-in, as the detail's sign button does. */
	static void createSignIn(Action action, User owner) throws Exception {
		HashMap<String, Object> map = new HashMap<String, Object>();
		// Value 1 with the organizer's id is the request that opens sign-in for the action.
		map.put("sign_in", 1);
		map.put("user_id", owner.getUserId());
		((ActionMediator) MediatorManager.getInstance(MainApplication.Instance()).get("ActionMediator"))
				.createSignAction(map, action.getActionId());
	}

	/** Taps the confirm button of the latest MCDialog. */
	private void confirm() throws Exception {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// R.id.right is the dialog's confirm button. The settle lets the work the confirm triggers
		// finish before the caller checks results.
		dialog.findViewById(R.id.right).performClick();
		StartApp.settle();
	}

	static int statusOf(String actionId, String userId) throws Exception {
		UserMediator users = (UserMediator) MediatorManager.getInstance(MainApplication.Instance()).get("UserMediator");
		// Reads the attendee list through the mediator (page 0, size argument -1) and returns the
		// stored status of the one user.
		for (User u : users.getAttendUser(actionId, 0, -1).getUsers()) {
			if (u.getUserId().equals(userId)) {
				return u.getStatus();
			}
		}
		// -1 means the user is not among the attendees. The sign-in test expects 1 once signed in.
		return -1;
	}

	@Test
	public void memberSignsIn() throws Exception {
		User member = Backend.savedSession("小李");
		User owner = Backend.register(Backend.newPhone(), "secret1", "老王");
		Action action = publish(owner, member);
		createSignIn(action, owner);

		// The member's detail shows the sign button, because the organizer opened sign-in above.
		Activity sign = tap(openDetail(launchAs(member)), R.id.detail_sign);
		assertTrue(sign instanceof SignActionActivity);
		assertTrue(StartApp.texts(sign).contains("周末骑行"));
		sign.findViewById(R.id.signNow).performClick();
		StartApp.settle();

		// Sign-in is expected to show the 签到成功 toast, close the screen and set the member's status
		// to 1 on the backend.
		assertEquals("签到成功", ShadowToast.getTextOfLatestToast());
		assertTrue(sign.isFinishing());
		assertEquals(1, statusOf(action.getActionId(), member.getUserId()));
	}

	@Test
	public void organizerListsAttendees() throws Exception {
		User owner = Backend.savedSession("老王");
		User member = Backend.register(Backend.newPhone(), "secret1", "小李");
		Action action = publish(owner, member);
		createSignIn(action, owner);
		// The owner opens the detail, so the sign button leads to the attendee list instead of the
		// sign-in screen.
		Activity detail = openDetail(launchAs(owner));

		// 已发起签到：签到按钮打开成员名单，发起人看到全部成员一页
		Activity attend = tap(detail, R.id.detail_sign);
		assertTrue(attend instanceof AttendUserActivity);
		// The organizer's view has a single page, holding all members.
		assertEquals(1, ((ViewPager) attend.findViewById(R.id.result_pager)).getAdapter().getCount());
		// The page fragment is found by the tag FragmentPagerAdapter gives its fragment at
		// position 0.
		ListView all = (ListView) ((AttendUserActivity) attend).getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.result_pager + ":0").getView().findViewById(R.id.action_userList);
		// The adapter count includes two non-member entries. Subtracting them leaves the owner and
		// the one member.
		assertEquals(2, all.getAdapter().getCount() - 2);
		// rowIndex throws AssertionError when no row matches, so this line acts as the assertion.
		rowIndex(all, R.id.userName, "小李");

		// The detail is still alive, so it can be tapped again for the participants list, whose
		// title counts 2.
		Activity list = tap(detail, R.id.action_attendPeople);
		assertTrue(list instanceof ActionUserListActivity);
		assertTrue(StartApp.texts(list).containsAll(java.util.Arrays.asList("参与成员(2)", "老王", "小李")));
	}

	/** The index of the list row whose text view shows the text. */
	static int rowIndex(ListView list, int textId, String text) {
		// Only child views are searched, so the index is a child index. It matches the adapter
		// position only while the list shows its first row at the top.
		for (int i = 0; i < list.getChildCount(); i++) {
			android.view.View view = list.getChildAt(i).findViewById(textId);
			if (view != null && text.equals(((android.widget.TextView) view).getText().toString())) {
				return i;
			}
		}
		throw new AssertionError("no row " + text);
	}

	@Test
	public void liveMapShowsAttendeesAndOrganizerFinishes() throws Exception {
		User owner = Backend.savedSession("老王");
		User member = Backend.register(Backend.newPhone(), "secret1", "小李");
		Action action = publish(owner, member);
		// The member's reported position, kept apart from the device position so the test can tell
		// the two markers apart.
		HashMap<String, Object> there = new HashMap<String, Object>();
		there.put("latitude", 40.02);
		there.put("longitude", 116.40);
		users.updateUseLocation(there, member.getUserId());
		Activity home = launchAs(owner);
		// The class name is the failure message, in case launch ends on another screen.
		assertTrue(home.getClass().getName(), home instanceof HomeActivity);

		// 发起人在详情里开始活动，进入活动进行页
		Activity map = tap(openDetail(home), R.id.detail_start_action);
		assertTrue(map instanceof ActionStartingActivity);
		StartApp.settle();
		BaiduMap baiduMap = ((MapView) map.findViewById(R.id.bmapView)).getMap();
		assertEquals(39.99, baiduMap.getMapStatus().target.latitude, 1e-6);
		List<String> titles = new ArrayList<String>();
		// Every overlay is cast to Marker, so any other kind of overlay on this map would fail the
		// test with ClassCastException.
		for (Overlay overlay : baiduMap.getOverlays()) {
			Marker marker = (Marker) overlay;
			titles.add(marker.getTitle());
			if ("小李".equals(marker.getTitle())) {
				assertEquals(40.02, marker.getPosition().latitude, 1e-6);
			} else {
				// Any marker that is not the member's, such as the owner's, is expected at the
				// device position 39.99.
				assertEquals(39.99, marker.getPosition().latitude, 1e-6);
			}
		}
		assertTrue(titles.toString(), titles.containsAll(java.util.Arrays.asList("老王", "小李")));

		map.findViewById(R.id.finishAction).performClick();
		// Finishing asks for confirmation first. Afterwards the action's state on the backend is
		// expected to be 2.
		confirm();
		assertTrue(map.isFinishing());
		assertEquals(2, actions.getActionDetail(action.getActionId(), owner.getUserId()).getState());
	}

	/** Before the device has a fix of its own, the live map still draws the attendees. */
	@Test
	public void liveMapWithoutOwnLocationShowsAttendees() throws Exception {
		// Removes the location so the device has no fix of its own.
		System.clearProperty("teamun.location");
		User owner = Backend.savedSession("老王");
		User member = Backend.register(Backend.newPhone(), "secret1", "小李");
		publish(owner, member);
		HashMap<String, Object> there = new HashMap<String, Object>();
		there.put("latitude", 40.02);
		there.put("longitude", 116.40);
		users.updateUseLocation(there, member.getUserId());
		BaseActivity home = (BaseActivity) launchAs(owner);
		// Also clears the location the home screen may already hold. The map must then draw
		// attendees without a device position.
		home.setBdLocation(null);

		Activity map = tap(openDetail(home), R.id.detail_start_action);
		StartApp.settle();
		List<String> titles = new ArrayList<String>();
		for (Overlay overlay : ((MapView) map.findViewById(R.id.bmapView)).getMap().getOverlays()) {
			titles.add(((Marker) overlay).getTitle());
		}
		assertTrue(titles.toString(), titles.contains("小李"));
	}

	/**
	 * The body startAction takes. In these tests 1 marks an action as started and 2 as ended.
	 */
	private HashMap<String, Object> statusMap(int status) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("status", status);
		return map;
	}

	@Test
	public void memberSendsSosAndOrganizerOpensIt() throws Exception {
		User member = Backend.savedSession("小李");
		User owner = Backend.register(Backend.newPhone(), "secret1", "老王");
		Action action = publish(owner, member);
		// Marks the action started, so the member's start button opens the live map with its SOS
		// button.
		actions.startAction(statusMap(1), action.getActionId());

		Activity map = tap(openDetail(launchAs(member)), R.id.detail_start_action);
		assertTrue(map instanceof ActionStartingActivity);
		map.findViewById(R.id.sos).performClick();
		// SOS asks for confirmation, and only then starts the screen that reports the message went
		// to the organizer.
		confirm();
		Activity sent = StartApp.follow(map);
		assertTrue(sent instanceof SosActivity);
		assertTrue(StartApp.texts(sent).toString(), StartApp.texts(sent).contains("求救信息已发送给发起人 老王"));

		// 发起人收到求救推送并打开
		MiPushMessage push = new MiPushMessage("{\"type\":3,\"id\":\"" + action.getActionId()
				+ "\",\"nickname\":\"小李\",\"username\":\"" + member.getUsername()
				+ "\",\"latitude\":39.99,\"longitude\":116.38}", null, null, true);
		new DemoMessageReceiver().onReceiveMessage(MainApplication.Instance(), push);
		Intent opened = shadowOf(MainApplication.Instance()).getNextStartedActivity();
		Activity received = StartApp.start(opened);
		assertTrue(StartApp.texts(received).contains("小李 发出了求救信号！"));
		assertTrue(StartApp.texts(received).contains(member.getUsername()));
		Marker marker = (Marker) ((MapView) received.findViewById(R.id.bmapView)).getMap().getOverlays().get(0);
		assertEquals(116.38, marker.getPosition().longitude, 1e-6);
	}

	@Test
	public void organizerPublishesAndDeletesReminders() throws Exception {
		User owner = Backend.savedSession("老王");
		Action action = publish(owner);
		HashMap<String, Object> first = new HashMap<String, Object>();
		first.put("user_id", owner.getUserId());
		first.put("activity_id", action.getActionId());
		first.put("content", "记得带头盔");
		// One reminder exists before the screen opens, so the list later shows both the old and
		// the new one.
		actions.addActionRemind(first);

		Activity remind = tap(openDetail(launchAs(owner)), R.id.remindView);
		assertTrue(remind instanceof ActionRemindActivity);
		((BaseActivity) remind).getRightBtn().performClick();
		// The publish screen is started for a result, so that result is handed back to the
		// reminder screen by hand below.
		Intent publishIntent = shadowOf(remind).getNextStartedActivityForResult().intent;
		Activity publish = StartApp.start(publishIntent);
		((EditText) publish.findViewById(R.id.inputTxt)).setText("明早七点集合");
		((BaseActivity) publish).getRightTextView().performClick();
		StartApp.settle();
		assertTrue(publish.isFinishing());
		// Robolectric does not route results between activities, so the publish screen's result is
		// delivered explicitly.
		shadowOf(remind).receiveResult(publishIntent, Activity.RESULT_OK, shadowOf(publish).getResultIntent());
		StartApp.settle();
		assertTrue(StartApp.texts(remind).containsAll(java.util.Arrays.asList("明早七点集合", "记得带头盔")));

		// 点第二条（较早的“记得带头盔”）并删除
		ListView list = (ListView) remind.findViewById(R.id.remindList);
		// Position 2 is the older reminder, per the comment above. The newer one is listed first.
		list.performItemClick(list.getChildAt(2), 2, 0);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		// The first item of the long-press dialog deletes the reminder. The backend and the screen
		// are both expected to lose it.
		dialog.getListView().performItemClick(dialog.getListView().getChildAt(0), 0, 0);
		StartApp.settle();
		ArrayList<Remind> left = actions.getActionRemindList(action.getActionId(), 0);
		assertEquals(1, left.size());
		assertEquals("明早七点集合", left.get(0).getContent());
		assertTrue(!StartApp.texts(remind).contains("记得带头盔"));
	}

	/** The device's gallery: one folder holding the given picture. */
	public static class Gallery extends ReadOnlyProvider {
		/**
		 * Set by the test before the provider is created. query puts it in the row it returns.
		 */
		static String path;

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			MatrixCursor cursor = new MatrixCursor(projection);
			if (uri.getPath().contains("images")) {
				// The values are positional and must line up with the picker's projection.
				// MatrixCursor.addRow throws IllegalArgumentException if the number of values
				// differs from the number of columns.
				cursor.addRow(new Object[] { "ride.png", path, null, "7", "100", "相机" });
			}
			// Any URI whose path lacks "images" gets an empty cursor with the requested columns.
			return cursor;
		}
	}

	@Test
	public void reportOfAnEndedActionWithPhotoFromGallery() throws Exception {
		User owner = Backend.savedSession("老王");
		Action action = publish(owner);
		// Status 2 makes the action ended, so the More menu offers only the report entry.
		actions.startAction(statusMap(2), action.getActionId());
		File picture = new File(MainApplication.Instance().getFilesDir(), "ride.png");
		FileOutputStream out = new FileOutputStream(picture);
		// A small solid PNG written to app storage. Its path is what the gallery returns.
		Bitmap photo = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		photo.eraseColor(0xff4cc27a);
		photo.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		Gallery.path = picture.getAbsolutePath();
		ProviderInfo info = new ProviderInfo();
		info.authority = MediaStore.AUTHORITY;
		// Registered under MediaStore's authority, so the app's media queries reach Gallery.
		Robolectric.buildContentProvider(Gallery.class).create(info);

		// 已结束活动的详情：更多 -> 活动报告
		Activity detail = openDetail(launchAs(owner));
		detail.findViewById(R.id.root_right_txt).performClick();
		ListView menu = (ListView) shadowOf(MainApplication.Instance()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.listView);
		assertEquals(1, menu.getAdapter().getCount());
		menu.performItemClick(null, 0, 0);
		Activity report = StartApp.follow(detail);
		assertTrue(report instanceof MakeActionReportItemActivity);
		report.findViewById(R.id.imageView1).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.photo).performClick();
		Intent pickIntent = shadowOf(report).getNextStartedActivityForResult().intent;
		assertEquals(PhotoActivity.class.getName(), pickIntent.getComponent().getClassName());
		// setup() runs create, start and resume, so the controller can pause and resume the picker
		// below.
		ActivityController<PhotoActivity> pickerScreen = Robolectric.buildActivity(PhotoActivity.class, pickIntent).setup();
		Activity picker = pickerScreen.get();
		StartApp.settle();

		// 相册目录：选“相机”文件夹
		picker.findViewById(R.id.root_title).performClick();
		Intent albumIntent = shadowOf(picker).getNextStartedActivityForResult().intent;
		Activity albums = StartApp.start(albumIntent);
		StartApp.settle();
		ListView albumList = (ListView) albums.findViewById(R.id.aibum_list);
		// The album list has two entries, and one of them is the camera folder holding the single
		// picture.
		assertEquals(2, albumList.getAdapter().getCount());
		// The row text has two spaces before the count and must match exactly.
		int camera = rowIndex(albumList, R.id.aibum_name, "相机  (1)");
		albumList.performItemClick(albumList.getChildAt(camera), camera, 0);
		assertTrue(albums.isFinishing());
		// Pause, result and resume follow the real lifecycle, where the result arrives before the
		// screen resumes.
		pickerScreen.pause();
		shadowOf(picker).receiveResult(albumIntent, Activity.RESULT_OK, shadowOf(albums).getResultIntent());
		pickerScreen.resume();
		StartApp.settle();
		assertTrue(StartApp.texts(picker).toString(), StartApp.texts(picker).contains("相机(1)"));

		GridView grid = (GridView) picker.findViewById(R.id.photo_gridview);
		// Selects the only photo. The right text button then returns the selection as the picker's
		// result.
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		((BaseActivity) picker).getRightTextView().performClick();
		shadowOf(report).receiveResult(pickIntent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
		StartApp.settle();
		// The first image slot shows its delete button once a picture fills it.
		assertEquals(android.view.View.VISIBLE, report.findViewById(R.id.imgDel1).getVisibility());

		((EditText) report.findViewById(R.id.inputTxt)).setText("大家在终点合影");
		((BaseActivity) report).getRightTextView().performClick();
		StartApp.settle();
		assertTrue(report.isFinishing());
		List<ActionReport> saved = actions.getActionReportsByInitiator(action.getActionId());
		assertEquals(1, saved.size());
		assertEquals("大家在终点合影", saved.get(0).getMsg());
		assertEquals(1, saved.get(0).getImgs().size());
		// The saved image path starts with http, so the picture is expected to be uploaded before
		// the report is stored.
		assertTrue(saved.get(0).getImgs().get(0).startsWith("http"));
	}

	@Test
	public void addressMapAndFullScreenPoster() throws Exception {
		User owner = Backend.savedSession("老王");
		Action action = new Action();
		action.setActionName("周末骑行");
		action.setActionLocation("奥林匹克公园南门");
		action.setLat(40.01);
		action.setLng(116.39);
		// A poster URL, so the detail shows the poster view that opens the full-screen image.
		action.setPoster("http://img.example/poster.png");
		actions.publicAction(action, owner.getUserId(), false);
		Activity detail = openDetail(launchAs(owner));

		Activity address = tap(detail, R.id.detail_address);
		assertTrue(StartApp.texts(address).contains("奥林匹克公园南门"));
		BaiduMap baiduMap = ((MapView) address.findViewById(R.id.bmapView)).getMap();
		// The address map is centred on the action's own longitude, not the device position.
		assertEquals(116.39, baiduMap.getMapStatus().target.longitude, 1e-6);
		assertEquals("奥林匹克公园南门", ((Marker) baiduMap.getOverlays().get(0)).getTitle());

		ImageView poster = (ImageView) detail.findViewById(R.id.detail_poster);
		poster.performClick();
		Intent opened = shadowOf(detail).getNextStartedActivity();
		// The full-screen intent carries the poster view's height and the URL.
		assertEquals(poster.getHeight(), opened.getIntExtra("height", 0));
		assertEquals("http://img.example/poster.png", opened.getStringExtra("url"));
		Activity big = StartApp.start(opened);
		big.findViewById(R.id.image).performClick();
		assertTrue(big.isFinishing());
	}
}
