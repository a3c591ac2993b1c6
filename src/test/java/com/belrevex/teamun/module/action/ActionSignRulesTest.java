package com.belrevex.teamun.module.action;

import android.content.Intent;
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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

import static com.belrevex.teamun.module.action.ActionFlowTest.launchAs;
import static com.belrevex.teamun.module.action.ActionFlowTest.publish;
import static com.belrevex.teamun.module.action.ActionFlowTest.rowIndex;
import static com.belrevex.teamun.module.action.ActionFlowTest.statusOf;
import static org.junit.Assert.assertEquals;

/** The sign-in states the attendee screen shows: which tabs, and each member's state and sign action. */
@RunWith(RobolectricTestRunner.class)
public class ActionSignRulesTest {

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

	/** Opens the attendee screen with the extras the action detail hands it. */
	private AttendUserActivity start(Class<AttendUserActivity> screen, Object... extras) throws Exception {
		Intent intent = new Intent(MainApplication.Instance(), screen);
		for (int i = 0; i < extras.length; i += 2) {
			Object v = extras[i + 1];
			if (v instanceof Boolean) {
				intent.putExtra((String) extras[i], (Boolean) v);
			} else if (v instanceof Integer) {
				intent.putExtra((String) extras[i], (Integer) v);
			} else {
				intent.putExtra((String) extras[i], (String) v);
			}
		}
		AttendUserActivity shown = (AttendUserActivity) StartApp.start(intent);
		StartApp.settle();
		return shown;
	}

	private ListView page(AttendUserActivity screen, int index) {
		return (ListView) screen.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.result_pager + ":" + index).getView()
				.findViewById(R.id.action_userList);
	}

	private String state(ListView list, String nickname) {
		TextView state = (TextView) list.getChildAt(rowIndex(list, R.id.userName, nickname))
				.findViewById(R.id.action_member_user_sign_state);
		return state.getVisibility() == View.VISIBLE ? state.getText().toString() : "";
	}

	@Test
	public void tabsOnlyForAJoinedViewerOnceSignInStarted() throws Exception {
		Backend.start();
		User member = Backend.savedSession("小李");
		User owner = Backend.register(Backend.newPhone(), "secret1", "老王");
		Action action = publish(owner, member);
		launchAs(member);

		AttendUserActivity joined = (AttendUserActivity) start(AttendUserActivity.class, "actionId",
				action.getActionId(), "userCount", 2, "isSign", true, "isAttend", true);
		assertEquals(3, ((ViewPager) joined.findViewById(R.id.result_pager)).getAdapter().getCount());
		assertEquals(View.VISIBLE, joined.findViewById(R.id.action_state_bar).getVisibility());

		AttendUserActivity beforeSignIn = (AttendUserActivity) start(AttendUserActivity.class, "actionId",
				action.getActionId(), "userCount", 2, "isSign", false, "isAttend", true);
		assertEquals(1, ((ViewPager) beforeSignIn.findViewById(R.id.result_pager)).getAdapter().getCount());
		assertEquals(View.GONE, beforeSignIn.findViewById(R.id.action_state_bar).getVisibility());
	}

	@Test
	public void memberStatesAndSigningOneself() throws Exception {
		Backend.start();
		User me = Backend.savedSession("小张");
		User owner = Backend.register(Backend.newPhone(), "secret1", "老王");
		User self = Backend.register(Backend.newPhone(), "secret1", "小李");
		User byOwner = Backend.register(Backend.newPhone(), "secret1", "小赵");
		Action action = publish(owner, self, byOwner, me);
		sign(action, self, null);
		sign(action, byOwner, owner);
		launchAs(me);

		AttendUserActivity screen = (AttendUserActivity) start(AttendUserActivity.class, "actionId",
				action.getActionId(), "userCount", 4, "isSign", true, "isAttend", true);
		ListView all = page(screen, 0);
		assertEquals("", state(all, "老王"));
		assertEquals("已签到", state(all, "小李"));
		assertEquals("已代签", state(all, "小赵"));
		assertEquals("未响应", state(all, "小张"));

		ListView noResponse = page(screen, 2);
		assertEquals("未响应", state(noResponse, "老王"));
		assertEquals("签到", state(noResponse, "小张"));
		noResponse.getChildAt(rowIndex(noResponse, R.id.userName, "小张"))
				.findViewById(R.id.action_member_user_sign_state).performClick();
		StartApp.settle();
		assertEquals(1, statusOf(action.getActionId(), me.getUserId()));
	}
}
