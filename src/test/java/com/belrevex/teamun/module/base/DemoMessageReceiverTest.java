/*
 * Checks under Robolectric which screen DemoMessageReceiver starts for a push message. Each case
 * hands a fresh receiver a MiPushMessage whose JSON carries a type, the id "42" and a name. It
 * then reads the activity that the application recorded as started.
 */
package com.belrevex.teamun.module.base;

import android.content.Intent;

import com.belrevex.teamun.MainApplication;
import com.belrevex.teamun.module.action.ActionRemindActivity;
import com.belrevex.teamun.module.action.ActionStartingActivity;
import com.belrevex.teamun.module.action.SosActivity;
import com.belrevex.teamun.module.action.TeamActionDetailActivity;
import com.belrevex.teamun.module.more.MyMsgsActivity;
import com.belrevex.teamun.module.team.activity.TeamDetailsActivity;
import com.belrevex.teamun.module.user.AttendUserActivity;
import com.xiaomi.mipush.sdk.MiPushMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** DemoMessageReceiver's routing of a tapped notification by its type. */
@RunWith(RobolectricTestRunner.class)
public class DemoMessageReceiverTest {

	/**
	 * The last constructor argument is the notified flag. getNextStartedActivity also takes the
	 * recorded start off the queue, so each call sees only the intent its own message caused.
	 */
	private Intent receive(int type, boolean notified) {
		MainApplication app = MainApplication.Instance();
		new DemoMessageReceiver().onReceiveMessage(app, new MiPushMessage(
				"{\"type\":" + type + ",\"id\":\"42\",\"name\":\"夜跑\"}", null, "13900000000", notified));
		return shadowOf(app).getNextStartedActivity();
	}

	/**
	 * Types 1 to 13 open their screens in a new task with the id under the key the screen reads
	 * (13: a team under "teamid"); 9, unknown types and untapped messages open nothing.
	 */
	@Test
	public void tappedNotificationOpensTheScreenOfItsType() {
		// Index 0 is unused so that screens[type] lines up with types 1 to 13, and a null entry
		// means no screen is expected.
		Class<?>[] screens = { null, ActionRemindActivity.class, ActionStartingActivity.class, SosActivity.class,
				TeamActionDetailActivity.class, TeamActionDetailActivity.class, AttendUserActivity.class,
				TeamActionDetailActivity.class, TeamActionDetailActivity.class, null, TeamActionDetailActivity.class,
				MyMsgsActivity.class, TeamActionDetailActivity.class, TeamDetailsActivity.class };
		for (int type = 1; type <= 13; type++) {
			Intent intent = receive(type, true);
			if (screens[type] == null) {
				assertNull("type " + type, intent);
				continue;
			}
			assertEquals("type " + type, screens[type].getName(), intent.getComponent().getClassName());
			assertTrue(type + " new task", (intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
			// A team (13) carries the id as "teamid" and SOS (3) carries isAdmin true instead of
			// an id. The extras of type 11 go unchecked, and every other type carries "actionId".
			if (type == 13) {
				assertEquals("42", intent.getStringExtra("teamid"));
			} else if (type == 3) {
				assertTrue(intent.getBooleanExtra("isAdmin", false));
			} else if (type != 11) {
				assertEquals("type " + type, "42", intent.getStringExtra("actionId"));
			}
		}
		// Each call sends a new message because the previous intent was already consumed.
		assertEquals("夜跑", receive(4, true).getStringExtra("actionName"));
		assertTrue(receive(4, true).getBooleanExtra("isPushSign", false));
		assertNull(receive(14, true));
		assertNull(receive(1, false));
	}
}
