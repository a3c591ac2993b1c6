/*
 * Robolectric tests that open an action's attendee screen as different members and check three
 * things: how many pager tabs it builds, whether its state bar shows, and which sign-in label each
 * member row displays. Each test seeds the in-process backend with registered users and publishes
 * an action through the shared flow helpers. It records sign-ins straight through the action
 * mediator and only then opens the screen, so the screen loads data that already exists. Rows are
 * found by nickname, and a hidden label reads as an empty string.
 */
package com.belrevex.teamun.module.action;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.belrevex.teamun.Backend;
import com.belrevex.teamun.MainApplication;
import com.belrevex.teamun.R;
import com.belrevex.teamun.StartApp;
import com.belrevex.teamun.mediator.ActionMediator;
import com.belrevex.teamun.mediator.MediatorManager;
import com.belrevex.teamun.model.action.Action;
import com.belrevex.teamun.model.user.User;
import com.belrevex.teamun.module.user.AttendUserActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.HashMap;

import static com.belrevex.teamun.module.action.ActionFlowTest.createSignIn;
import static com.belrevex.teamun.module.action.ActionFlowTest.launchAs;
import static com.belrevex.teamun.module.action.ActionFlowTest.openDetail;
import static com.belrevex.teamun.module.action.ActionFlowTest.publish;
import static com.belrevex.teamun.module.action.ActionFlowTest.rowIndex;
import static com.belrevex.teamun.module.action.ActionFlowTest.tap;
import static org.junit.Assert.assertEquals;

/** The sign-in states the attendee screen shows a member: which tabs, and each member's state. */
@RunWith(RobolectricTestRunner.class)
public class ActionSignRulesTest {

	/**
	 * Runs before every test, so each test starts from a reset process with a running backend that
	 * the helpers and mediator calls below need.
	 */
	@Before
	public void setUp() throws Exception {
		StartApp.freshProcess();
		Backend.start();
	}

	/**
	 * Records a sign-in for user through the mediator, without the UI; a non-null instead is the
	 * member who signs on the user's behalf, and null means the user signed in alone.
	 */
	private void sign(Action action, User user, User instead) throws Exception {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("user_id", user.getUserId());
		map.put("activity_id", action.getActionId());
		map.put("status", 1);
		if (instead != null) {
			map.put("instead_user_id", instead.getUserId());
		}
		((ActionMediator) MediatorManager.getInstance(MainApplication.Instance()).get("ActionMediator")).signAction(map);
	}

	/**
	 * Finds a tab's fragment by the tag FragmentPagerAdapter gives it ("android:switcher:", the
	 * pager id, then the page index) and takes that page's member list; a page with no fragment
	 * fails with a NullPointerException.
	 */
	private ListView page(AttendUserActivity screen, int index) {
		return (ListView) screen.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.result_pager + ":" + index).getView()
				.findViewById(R.id.action_userList);
	}

	/**
	 * Returns the sign-state label of the row whose name equals nickname, or "" when that label is
	 * not visible, so a test can assert that no state is shown.
	 */
	private String state(ListView list, String nickname) {
		TextView state = (TextView) list.getChildAt(rowIndex(list, R.id.userName, nickname))
				.findViewById(R.id.action_member_user_sign_state);
		return state.getVisibility() == View.VISIBLE ? state.getText().toString() : "";
	}

	/** The attendee screen as a member reaches it: my actions, the action, its sign button. */
	private AttendUserActivity attendees(User member) throws Exception {
		return (AttendUserActivity) tap(openDetail(launchAs(member)), R.id.detail_sign);
	}

	@Test
	public void oneTabForAMemberWhoHasNotSignedIn() throws Exception {
		User member = Backend.savedSession("小李");
		User owner = Backend.register(Backend.newPhone(), "secret1", "老王");
		Action action = publish(owner, member);
		// The action is started, but no sign-in is created or recorded for it.
		HashMap<String, Object> started = new HashMap<String, Object>();
		started.put("status", 1);
		((ActionMediator) MediatorManager.getInstance(MainApplication.Instance()).get("ActionMediator"))
				.startAction(started, action.getActionId());

		// With no sign-in, the screen must build a single tab and hide the state bar.
		AttendUserActivity screen = attendees(member);
		assertEquals(1, ((ViewPager) screen.findViewById(R.id.result_pager)).getAdapter().getCount());
		assertEquals(View.GONE, screen.findViewById(R.id.action_state_bar).getVisibility());
	}

	@Test
	public void signedMemberSeesTabsAndEachMembersState() throws Exception {
		User me = Backend.savedSession("小张");
		User owner = Backend.register(Backend.newPhone(), "secret1", "老王");
		User self = Backend.register(Backend.newPhone(), "secret1", "小李");
		User byOwner = Backend.register(Backend.newPhone(), "secret1", "小赵");
		Action action = publish(owner, self, byOwner, me);
		// The owner creates the sign-in before any member signs, then three members sign: one
		// alone, one through the owner, and the viewer.
		createSignIn(action, owner);
		sign(action, self, null);
		sign(action, byOwner, owner);
		sign(action, me, null);

		AttendUserActivity screen = attendees(me);
		assertEquals(3, ((ViewPager) screen.findViewById(R.id.result_pager)).getAdapter().getCount());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.action_state_bar).getVisibility());
		ListView all = page(screen, 0);
		// The owner never signed, so no label shows on the first tab, while the third tab lists
		// the owner as not responding.
		assertEquals("", state(all, "老王"));
		assertEquals("已签到", state(all, "小李"));
		// A row signed with an instead user shows the proxy label, not the plain signed one.
		assertEquals("已代签", state(all, "小赵"));
		assertEquals("已签到", state(all, "小张"));
		assertEquals("未响应", state(page(screen, 2), "老王"));
	}

	/** Turned, the screen builds its three tabs again from the saved state. */
	@Test
	public void tabsAreBuiltAgainWhenRecreated() throws Exception {
		User me = Backend.savedSession("小张");
		User owner = Backend.register(Backend.newPhone(), "secret1", "老王");
		Action action = publish(owner, me);
		createSignIn(action, owner);
		sign(action, me, null);

		// A second activity is built from the intent of the one reached through the UI, so it
		// starts with the same extras.
		ActivityController<AttendUserActivity> screen = Robolectric
				.buildActivity(AttendUserActivity.class, attendees(me).getIntent()).setup();
		// Recreate runs a save and restore cycle, as a rotation does, and settle is called before
		// any tab is read.
		screen.recreate();
		StartApp.settle();
		// All three tabs are queried after recreation, proving each page was rebuilt.
		assertEquals("已签到", state(page(screen.get(), 0), "小张"));
		assertEquals("已签到", state(page(screen.get(), 1), "小张"));
		assertEquals("未响应", state(page(screen.get(), 2), "老王"));
	}
}
