/*
 * Robolectric tests of the More tab, the screens it leads to, push notifications and the circle
 * under the Messages tab. Each test starts from a fresh process, makes accounts through Backend
 * and arranges another user's actions with MessageTest's helpers before launching home from a
 * saved session or a login. Screens are then driven by clicks: StartApp.follow returns the
 * activity a click started, and StartApp.settle runs the pending work in between. Screens started
 * for a result are launched by hand with StartApp.start, and their result is fed back with
 * receiveResult. teams(), inviteToTeam and circleTab are the shared setup steps.
 */
package com.belrevex.teamun;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.belrevex.teamun.mediator.MediatorManager;
import com.belrevex.teamun.mediator.TeamMediator;
import com.belrevex.teamun.model.team.CreatTeam;
import com.belrevex.teamun.model.user.ImageUrl;
import com.belrevex.teamun.model.user.User;
import com.belrevex.teamun.module.base.BaseActivity;
import com.belrevex.teamun.module.circle.AtNameActivity;
import com.belrevex.teamun.module.circle.CircleFragment;
import com.belrevex.teamun.module.circle.PublishCircleActivity;
import com.belrevex.teamun.module.home.HomeActivity;
import com.belrevex.teamun.module.login.LoginActivity;
import com.belrevex.teamun.module.more.CustomActivity;
import com.belrevex.teamun.module.more.MoreFragment;
import com.belrevex.teamun.module.more.MyMsgsActivity;
import com.belrevex.teamun.module.more.SettingActivity;
import com.belrevex.teamun.module.team.activity.PreviewImagviewActivity;
import com.easemob.chat.EMChatManager;
import com.xiaomi.mipush.sdk.MiPushClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import static com.belrevex.teamun.MessageTest.as;
import static com.belrevex.teamun.MessageTest.befriend;
import static com.belrevex.teamun.MessageTest.filled;
import static com.belrevex.teamun.MessageTest.launchHome;
import static com.belrevex.teamun.MessageTest.login;
import static com.belrevex.teamun.MessageTest.row;
import static com.belrevex.teamun.MessageTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The More tab and what it opens (my messages, settings), push, and the circle tab. */
@RunWith(RobolectricTestRunner.class)
public class MessageMoreTest {

	/**
	 * Runs before every test, so a saved session or signed-in user from an earlier test cannot
	 * change which screen a launch opens.
	 */
	@Before
	public void freshProcess() throws Exception {
		StartApp.freshProcess();
	}

	/**
	 * Looked up by name on the application's MediatorManager at each call and cast to
	 * TeamMediator.
	 */
	static TeamMediator teams() {
		return (TeamMediator) MediatorManager.getInstance(MainApplication.Instance()).get("TeamMediator");
	}

	/** The other user makes a team and invites the given user into it; returns the team id. */
	static String inviteToTeam(final User owner, final User invited, final String title) throws Exception {
		// The creation and the invitation both run inside as(owner, …); the callable's return
		// value, the new team id, is what this method returns.
		return as(owner, new Callable<String>() {
			public String call() throws Exception {
				CreatTeam team = new CreatTeam();
				team.setUser_id(owner.getUserId());
				team.setTitle(title);
				team.setTeamType("2");
				team.setJurisdiction("1");
				team.setAddingmode("1");
				// The id read with getArmy_id from the created team is the one the invitation and
				// the caller use.
				String id = teams().createTeam(team).getArmy_id();
				teams().inviteUser(owner.getUserId(), id, invited.getUserId());
				return id;
			}
		});
	}

	/**
	 * From the saved session, the More tab shows the account's name and, as home opens, badges on
	 * it and the team tab for the two waiting team invitations; "my messages" lists them, tapping
	 * the last row opens nothing, and agreeing makes the user a member, shown in the row.
	 */
	@Test
	public void moreTabOpensMyMessagesWhereInvitationIsAgreed() throws Exception {
		User me = Backend.savedSession("Mia");
		User owner = Backend.register(Backend.newPhone(), "secret1", "Olga");
		// Two invitations, which is why the badges below both read "2".
		inviteToTeam(owner, me, "夜跑队");
		inviteToTeam(owner, me, "晨跑队");
		// The invitations exist before home launches, so the counts are already on the badges when
		// it opens.
		HomeActivity home = launchHome();
		home.findViewById(R.id.more).performClick();
		StartApp.settle();
		assertEquals("Mia", text(home, R.id.more_name));
		assertEquals("2", text(home, R.id.moreMsgNum));
		assertEquals("2", text(home, R.id.teamMsgNum));

		home.findViewById(R.id.msgView).performClick();
		Activity msgs = StartApp.follow(home);
		assertTrue(msgs instanceof MyMsgsActivity);
		// Row 1 holds the later invitation, to 晨跑队, whose content line names the owner and the
		// team.
		ListView list = filled((ListView) msgs.findViewById(R.id.my_msgsList), 4);
		View invitation = row(list, 1);
		assertEquals("Olga 邀请你加入团队“晨跑队”", text(invitation, R.id.msgContent));
		// Tapping row 2 must not start any activity, which the null next-started intent confirms.
		list.performItemClick(row(list, 2), 2, 0);
		assertEquals(null, shadowOf(msgs).getNextStartedActivity());
		invitation.findViewById(R.id.agree_action).performClick();
		StartApp.settle();
		// Row 1 is fetched again after settling, so the check reads the row as shown once the
		// agree request has returned.
		assertEquals("您已同意", text(row(list, 1), R.id.action_result));

		// Once agreed, the page opened from the avatar lists 晨跑队, and its chat bottom bar is
		// hidden.
		home.findViewById(R.id.headPic).performClick();
		Activity page = StartApp.follow(home);
		assertTrue(StartApp.texts(page).contains("晨跑队"));
		assertEquals(View.GONE, page.findViewById(R.id.chat_bottom_layout).getVisibility());
	}

	/** MoreFragment.refreshMsgs: message and action badges, capped at "99+", a dot for news only. */
	@Test
	public void moreBadgesCapAt99() throws Exception {
		Backend.savedSession("Mia");
		HomeActivity home = launchHome();
		// FragmentPagerAdapter tags its fragments "android:switcher:<pager id>:<position>", so
		// position 4 of vPager finds the More fragment.
		MoreFragment more = (MoreFragment) home.getSupportFragmentManager().findFragmentByTag(
				"android:switcher:" + R.id.vPager + ":4");
		// 150 is over 99 and shows "99+"; the second value 0 leaves the action count empty, while
		// the third value 1 still makes the action dot visible.
		more.refreshMsgs(new int[] { 150, 0, 1 });
		assertEquals("99+", text(home, R.id.moreMsgNum));
		assertEquals(View.VISIBLE, home.findViewById(R.id.moreMsg).getVisibility());
		assertEquals("", text(home, R.id.actionMsgNum));
		assertEquals(View.VISIBLE, home.findViewById(R.id.actionMsg).getVisibility());
		// Exactly 99 is shown as "99", not capped; a message count of 0 empties the text and hides
		// the dot.
		more.refreshMsgs(new int[] { 0, 99, 0 });
		assertEquals("", text(home, R.id.moreMsgNum));
		assertEquals(View.INVISIBLE, home.findViewById(R.id.moreMsg).getVisibility());
		assertEquals("99", text(home, R.id.actionMsgNum));
		// With all three values 0 the action dot is hidden too.
		more.refreshMsgs(new int[] { 0, 0, 0 });
		assertEquals(View.INVISIBLE, home.findViewById(R.id.actionMsg).getVisibility());
	}

	/** Settings shows the version and opens the feedback screen, which keeps what was sent. */
	@Test
	public void settingsShowVersionAndSendFeedback() throws Exception {
		Backend.savedSession("Mia");
		HomeActivity home = launchHome();
		home.findViewById(R.id.setView).performClick();
		Activity settings = StartApp.follow(home);
		assertTrue(settings instanceof SettingActivity);
		assertEquals("1.0", text(settings, R.id.currentVersion));
		settings.findViewById(R.id.feedbackView).performClick();
		Activity feedback = StartApp.follow(settings);
		assertTrue(feedback instanceof CustomActivity);
		((EditText) feedback.findViewById(R.id.fb_send_content)).setText("希望能按城市筛选活动");
		feedback.findViewById(R.id.fb_send_btn).performClick();
		// Sending empties the input box.
		assertEquals("", text(feedback, R.id.fb_send_content));
		// The feedback screen is closed and opened anew from settings, so the sent text must come
		// from kept data, not from the old screen.
		feedback.finish();
		settings.findViewById(R.id.feedbackView).performClick();
		Activity again = StartApp.follow(settings);
		assertTrue(StartApp.texts(again).contains("希望能按城市筛选活动"));
	}

	/**
	 * Logging in binds the push alias: a tapped "team dismissed" notification opens my messages;
	 * logging out in the settings unbinds it, so the next one no longer reaches the app.
	 */
	@Test
	public void pushReachesTheAppBetweenLoginAndLogout() throws Exception {
		User me = Backend.register(Backend.newPhone(), "secret1", "Mia");
		HomeActivity home = login(me.getTelephone(), "secret1");
		// The push alias bound at login is the account's phone number.
		assertTrue(MiPushClient.getAllAlias(home).contains(me.getTelephone()));
		assertTrue(MiPushClient.notifyAlias(home, me.getTelephone(), "{\"type\":11,\"id\":\"5\"}"));
		StartApp.settle();
		// The opened screen is read from the application's shadow, not from home's, because that
		// is where the notification's start is recorded.
		Intent opened = shadowOf(MainApplication.Instance()).getNextStartedActivity();
		assertEquals(MyMsgsActivity.class.getName(), opened.getComponent().getClassName());

		home.findViewById(R.id.setView).performClick();
		Activity settings = StartApp.follow(home);
		settings.findViewById(R.id.quitLogin).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.right).performClick();
		Activity login = StartApp.follow(settings);
		assertTrue(login instanceof LoginActivity);
		// After logout the alias is gone, the chat user is cleared and a notification to the phone
		// number is no longer delivered.
		assertFalse(MiPushClient.getAllAlias(home).contains(me.getTelephone()));
		assertEquals(null, EMChatManager.getInstance().getCurrentUser());
		assertFalse(MiPushClient.notifyAlias(home, me.getTelephone(), "{\"type\":11,\"id\":\"5\"}"));
	}

	/**
	 * The circle tab: a post is published with a friend mentioned through the name picker (the
	 * album picker takes up to nine photos) and shows in the circle once published; a comment
	 * hides the tab bar, and a like and a comment stay after a pull.
	 */
	@Test
	public void circlePostWithMentionIsPublished() throws Exception {
		final User me = Backend.savedSession("Mia");
		User bob = Backend.register(Backend.newPhone(), "secret1", "Bob");
		befriend(me, bob);
		HomeActivity home = circleTab();
		home.findViewById(R.id.circle_create).performClick();
		Activity publish = StartApp.follow(home);
		assertTrue(publish instanceof PublishCircleActivity);
		EditText input = (EditText) publish.findViewById(R.id.inputTxt);
		input.setText("晨跑打卡");
		// The caret is put at the end so the mention is inserted after the text, giving "晨跑打卡@Bob
		// " with a trailing space.
		input.setSelection(input.length());
		publish.findViewById(R.id.at).performClick();
		// The name picker was started for a result, so it is launched by hand and its result is
		// handed back to the publish screen below.
		Intent pick = shadowOf(publish).getNextStartedActivityForResult().intent;
		Activity names = StartApp.start(pick);
		assertTrue(names instanceof AtNameActivity);
		ListView nameLv = (ListView) names.findViewById(R.id.nameLv);
		nameLv.performItemClick(row(nameLv, 0), 0, 0);
		assertTrue(names.isFinishing());
		shadowOf(publish).receiveResult(pick, Activity.RESULT_OK, shadowOf(names).getResultIntent());
		assertEquals("晨跑打卡@Bob ", text(publish, R.id.inputTxt));
		publish.findViewById(R.id.img).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.photo).performClick();
		// The album choice starts a picker with a "max" of 9.
		assertEquals(9, shadowOf(publish).getNextStartedActivityForResult().intent.getIntExtra("max", 0));
		((BaseActivity) publish).onClickRightBtn();
		// Publishing is asynchronous; up to twenty settle rounds are allowed for the screen to
		// finish.
		for (int i = 0; i < 20 && !publish.isFinishing(); i++) {
			StartApp.settle();
		}
		assertTrue(publish.isFinishing());
		// Home gets the publish screen's result code with no data, as it would on return.
		shadowOf(home).receiveResult(publish.getIntent(), shadowOf(publish).getResultCode(), null);

		// Row 1 of the circle list holds the new post.
		ListView circle = filled((ListView) home.findViewById(R.id.circleLv), 3);
		View post = row(circle, 1);
		assertEquals("Mia", text(post, R.id.circleName));
		assertEquals("晨跑打卡@Bob", text(post, R.id.circleContent).trim());
		post.findViewById(R.id.likeIv).performClick();
		((ImageView) post.findViewById(R.id.commentIv)).performClick();
		// Opening a comment hides the tab bar at the bottom of home.
		assertEquals(View.GONE, home.findViewById(R.id.bottomView).getVisibility());
		((EditText) home.findViewById(R.id.commandInput)).setText("加油");
		home.findViewById(R.id.commandBtn).performClick();
		StartApp.settle();

		// 下拉刷新后赞和评论仍在
		for (Fragment f : home.getSupportFragmentManager().getFragments()) {
			// Only the CircleFragment among home's fragments gets the refresh, called with a null
			// argument.
			if (f instanceof CircleFragment) {
				((CircleFragment) f).onRefresh(null);
			}
		}
		StartApp.settle();
		// The row is fetched again after the refresh, so the count reflects the reloaded post.
		assertEquals(3, ((ViewGroup) row(circle, 1).findViewById(R.id.circleLikeCommandList)).getChildCount());
	}

	/** Starts the app with the saved session and opens the circle under the Messages tab. */
	private static HomeActivity circleTab() throws Exception {
		HomeActivity home = launchHome();
		// The circle is reached through the Messages tab, with a settle after each tap so the
		// tab's views exist before the next click.
		home.findViewById(R.id.message).performClick();
		StartApp.settle();
		home.findViewById(R.id.circle).performClick();
		StartApp.settle();
		return home;
	}

	/** The circle's picture preview, opened from a post's second photo, pages through the post's photos. */
	@Test
	public void circlePreviewPagesThroughPhotos() throws Exception {
		User me = Backend.savedSession("Mia");
		ImageUrl[] pictures = { new ImageUrl(), new ImageUrl() };
		pictures[0].setHeadImg(TeamPageTest.upload(TeamPageTest.picture("a.png", Color.RED)));
		pictures[1].setHeadImg(TeamPageTest.upload(TeamPageTest.picture("b.png", Color.BLUE)));
		// A post with the two uploaded pictures is made on the server before home opens, so the
		// circle loads it.
		TeamPageTest.teams().publishTrends(me.getUserId(), "", "两张照片", 4, pictures);
		HomeActivity home = circleTab();
		ListView circle = filled((ListView) home.findViewById(R.id.circleLv), 3);
		ViewGroup images = (ViewGroup) row(circle, 1).findViewById(R.id.circleImageList);
		((ViewGroup) images.getChildAt(0)).getChildAt(1).performClick();
		Activity pager = StartApp.follow(home);
		assertTrue(pager instanceof PreviewImagviewActivity);
		assertEquals("2/2", text(pager, R.id.photo_hint_text));
	}
}
