package com.belrevex.teamun;

import android.app.Activity;
import android.app.Instrumentation;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.belrevex.teamun.mediator.ActionMediator;
import com.belrevex.teamun.mediator.MediatorManager;
import com.belrevex.teamun.mediator.UserMediator;
import com.belrevex.teamun.model.action.Action;
import com.belrevex.teamun.model.user.User;
import com.belrevex.teamun.module.home.HomeActivity;
import com.belrevex.teamun.module.message.ChatActivity;
import com.belrevex.teamun.module.message.utils.HXPreferenceUtils;
import com.belrevex.teamun.module.more.HomePageActivity;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;

import org.robolectric.shadows.ShadowInstrumentation;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Messages and chat: the Messages tab, friend requests and chatting with a friend. */
@RunWith(RobolectricTestRunner.class)
public class MessageTest {

	/** A fresh process: no account in memory, no chat session or friend requests kept from another test's account. */
	@Before
	public void freshDevice() throws Exception {
		StartApp.freshProcess();
	}

	/**
	 * After logging in, the Messages tab counts the unread chat message and the friend request
	 * waiting on the server; reading the conversation leaves only the request.
	 */
	@Test
	public void messagesTabCountsUnreadChatsAndFriendRequests() throws Exception {
		// Three accounts: Mia is the one who logs in; Bob sends her a chat message and Cat sends
		// her a friend request, both before her first login.
		final User me = Backend.register(Backend.newPhone(), "secret1", "Mia");
		User bob = Backend.register(Backend.newPhone(), "secret1", "Bob");
		User cat = Backend.register(Backend.newPhone(), "secret1", "Cat");
		// chatAs logs Bob out again afterwards, so the app's own login starts without Bob's chat
		// session.
		chatAs(bob, me.getUserId(), "周末打球吗");
		// The request goes out with Cat's token, so Cat is the one asking to befriend Mia.
		as(cat, new Callable<Object>() {
			public Object call() throws Exception {
				return users().addUser(me.getUserId());
			}
		});

		HomeActivity home = login(me.getTelephone(), "secret1");
		home.findViewById(R.id.message).performClick();
		StartApp.settle();
		// The badge adds both kinds: one unread chat message plus one friend request gives 2.
		assertEquals("2", text(home, R.id.messageMsgNum));
		// Conversations load in the background; wait for at least one row before counting.
		ListView conversations = filled((ListView) home.findViewById(R.id.list), 1);
		assertEquals(1, conversations.getCount());
		View row = row(conversations, 0);
		// The conversation row is named by the chat account, which is the user id.
		assertEquals(bob.getUserId(), text(row, R.id.name));
		assertEquals("周末打球吗", text(row, R.id.message));
		assertEquals("1", text(row, R.id.unread_msg_number));

		// Friend requests show up as rows of the friends list.
		home.findViewById(R.id.radio_friends).performClick();
		ListView friends = filled((ListView) home.findViewById(R.id.contact_list), 1);
		assertEquals("Cat", text(row(friends, 0), R.id.name));

		conversations.performItemClick(row, 0, 0);
		Activity chat = StartApp.follow(home);
		assertTrue(chat instanceof ChatActivity);
		assertTrue(StartApp.texts(chat).contains("周末打球吗"));
		chat.finish();
		// Takes any further intent home started off its queue, so it does not leak into a later
		// follow.
		shadowOf(home).getNextStartedActivity();
		// getMessage recounts the badge. With the conversation read, only the friend request is
		// left, giving 1.
		home.getMessage();
		assertEquals("1", text(home, R.id.messageMsgNum));
	}

	/**
	 * A friend request sent from a user's home page leaves the page waiting for verification; a
	 * request received is agreed to in the Messages tab, and the sender becomes a friend.
	 */
	@Test
	public void friendRequestSentFromHomePageAndAgreedInMessages() throws Exception {
		// Mia starts with a saved session, so launchHome opens straight on the home screen.
		final User me = Backend.savedSession("Mia");
		final User cat = Backend.register(Backend.newPhone(), "secret1", "Cat");
		as(cat, new Callable<Object>() {
			public Object call() throws Exception {
				// Cat publishes an action so her home page can be reached from Mia's home tab, by
				// that action's name.
				return actions().publicAction(ride(), cat.getUserId(), false);
			}
		});
		HomeActivity home = launchHome();

		Activity page = homePage(home, "Cat的骑行");
		Button add = (Button) page.findViewById(R.id.personal_add_friend);
		assertEquals("添加好友", add.getText().toString());
		add.performClick();
		StartApp.settle();
		// Once sent, the button waits for verification and is disabled, so a second request cannot
		// be sent from it.
		assertEquals("待验证", add.getText().toString());
		assertFalse(add.isEnabled());
		// The page is opened again to check that the waiting state is not just the first button's
		// own state.
		Button again = (Button) homePage(home, "Cat的骑行").findViewById(R.id.personal_add_friend);
		assertEquals("待验证", again.getText().toString());

		// Bob's request arrives while the app is running; the Messages tab has to fetch it when
		// opened.
		final User bob = Backend.register(Backend.newPhone(), "secret1", "Bob");
		as(bob, new Callable<Object>() {
			public Object call() throws Exception {
				return users().addUser(me.getUserId());
			}
		});
		home.findViewById(R.id.message).performClick();
		StartApp.settle();
		home.findViewById(R.id.radio_friends).performClick();
		ListView friends = filled((ListView) home.findViewById(R.id.contact_list), 1);
		View invite = row(friends, 0);
		assertEquals("Bob", text(invite, R.id.name));
		assertEquals("1", text(home, R.id.messageMsgNum));
		invite.findViewById(R.id.user_state_agree).performClick();
		// Settled twice, giving the work started by agreeing time to end before the list is read.
		StartApp.settle();
		StartApp.settle();
		assertEquals(1, friends.getCount());
		assertEquals("Bob", text(row(friends, 0), R.id.name));
		// The row stays but loses its agree button: Bob is now a friend, not a request.
		assertEquals(null, row(friends, 0).findViewById(R.id.user_state_agree));
		// With no requests left, the badge shows empty text rather than "0".
		assertEquals("", text(home, R.id.messageMsgNum));
		assertEquals(bob.getUserId(), HXPreferenceUtils.getInstance().getFriendsByUserId(bob.getUserId()).getUserId());
	}

	/**
	 * A friend's home page, reached from the friends list, opens the chat; a sent message is kept
	 * in the conversation and shown again when the chat is opened from the Messages tab.
	 */
	@Test
	public void chatWithFriendKeepsSentMessage() throws Exception {
		final User me = Backend.savedSession("Mia");
		final User bob = Backend.register(Backend.newPhone(), "secret1", "Bob");
		// Mia must be logged in to the chat service before the chat opens, so her message goes out
		// under her id.
		EMChatManager.getInstance().login(me.getUserId(), me.getToken(), null);
		// Made friends before launch, so the friends list has Bob when it first loads.
		befriend(me, bob);
		HomeActivity home = launchHome();
		home.findViewById(R.id.message).performClick();
		StartApp.settle();
		home.findViewById(R.id.radio_friends).performClick();
		ListView friends = filled((ListView) home.findViewById(R.id.contact_list), 1);
		// A friend row opens the friend's home page; the chat is one more step from there.
		friends.performItemClick(row(friends, 0), 0, 0);
		Activity page = StartApp.follow(home);
		assertTrue(page instanceof HomePageActivity);
		page.findViewById(R.id.personal_chat_button).performClick();
		Activity chat = StartApp.follow(page);
		assertTrue(chat instanceof ChatActivity);
		((EditText) chat.findViewById(R.id.et_sendmessage)).setText("明天见");
		chat.findViewById(R.id.btn_send).performClick();
		StartApp.settle();
		// Sending clears the input box.
		assertEquals("", text(chat, R.id.et_sendmessage));
		assertTrue(StartApp.texts(chat).contains("明天见"));
		chat.finish();
		// 聊天界面关闭后首页回到前台
		Instrumentation instrumentation = ShadowInstrumentation.getInstrumentation();
		// Robolectric does not drive home's lifecycle when the chat finishes, so pause and resume
		// are called by hand to reload its conversations.
		instrumentation.callActivityOnPause(home);
		instrumentation.callActivityOnResume(home);
		StartApp.settle();
		ListView conversations = filled((ListView) home.findViewById(R.id.list), 1);
		assertEquals("Bob", text(row(conversations, 0), R.id.name));
		conversations.performItemClick(row(conversations, 0), 0, 0);
		Activity reopened = StartApp.follow(home);
		assertTrue(reopened instanceof ChatActivity);
		assertTrue(StartApp.texts(reopened).contains("明天见"));
	}

	// --- helpers

	static UserMediator users() {
		// Mediators are looked up by name; the cast fails if the name gives another kind.
		return (UserMediator) MediatorManager.getInstance(MainApplication.Instance()).get("UserMediator");
	}

	/** Starts the app with the saved session and waits until the home screen has restored the account. */
	static HomeActivity launchHome() throws Exception {
		HomeActivity home = (HomeActivity) StartApp.launch();
		// Up to 20 settles, about 5 s of clock each. If the account is still null after that, home
		// is returned anyway and the test's own asserts fail instead of hanging.
		for (int i = 0; i < 20 && home.getUserInfo() == null; i++) {
			StartApp.settle();
		}
		return home;
	}

	/** Runs a rest call as another account (its token on the requests), as that user's phone would. */
	static <T> T as(User user, Callable<T> call) throws Exception {
		// The device's own token is put back in finally, even when the call throws.
		String token = MainApplication.Instance().token;
		MainApplication.Instance().token = user.getToken();
		try {
			return call.call();
		} finally {
			MainApplication.Instance().token = token;
		}
	}

	/** One user asks, the other agrees, through the rest layer. */
	static void befriend(final User a, final User b) throws Exception {
		as(b, new Callable<Object>() {
			public Object call() throws Exception {
				return users().addUser(a.getUserId());
			}
		});
		as(a, new Callable<Object>() {
			public Object call() throws Exception {
				return users().refuseOrAgreeJoinFriend(b.getUserId(), "2");
			}
		});
	}

	/** Another user's phone sends a chat message through the chat service. */
	static void chatAs(User from, String to, String text) {
		// Logged out afterwards, so the chat service holds no session from this user.
		EMChatManager.getInstance().login(from.getUserId(), from.getToken(), null);
		EMChatManager.getInstance().sendMessage(EMMessage.createSendMessage(to, text), null);
		EMChatManager.getInstance().logout(null);
	}

	/** Logs in on the login screen of a start without a saved session and returns the home screen it opens. */
	static HomeActivity login(String phone, String password) throws Exception {
		return (HomeActivity) AccountTest.login(phone, password);
	}

	/** A user's home page as the app opens it: the user's action on the home tab, then the organizer's picture. */
	static Activity homePage(HomeActivity home, String actionName) throws Exception {
		ListView list = (ListView) home.findViewById(R.id.action_list);
		// The home list has header views. Items are read from the wrapped adapter, and the clicked
		// position is offset by the header count: with one header, item 0 is clicked at position
		// 1.
		ListAdapter actions = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		for (int i = 0; i < actions.getCount(); i++) {
			if (actionName.equals(((Action) actions.getItem(i)).getActionName())) {
				list.performItemClick(null, list.getHeaderViewsCount() + i, 0);
				Activity detail = StartApp.follow(home);
				detail.findViewById(R.id.detail_headImg).performClick();
				return StartApp.follow(detail);
			}
		}
		// Fails at once rather than returning a page for the wrong action.
		throw new AssertionError("no action " + actionName);
	}

	/** A personal action in Beijing tomorrow, as its organizer publishes it. */
	static Action ride() {
		// Times are in seconds. Start is one day ahead (86400), end an hour after that (90000),
		// and the deadline (80000) falls before the start.
		long now = System.currentTimeMillis() / 1000;
		Action action = new Action();
		action.setActionName("Cat的骑行");
		// City 1 is the city freshProcess sets as current.
		action.setCityId(1);
		action.setActionItemId(1);
		action.setStartTime(now + 86400 + "");
		action.setEndTime(now + 90000 + "");
		action.setDeadLineTime(now + 80000 + "");
		action.setIsOpen(1);
		return action;
	}

	static ActionMediator actions() {
		return (ActionMediator) MediatorManager.getInstance(MainApplication.Instance()).get("ActionMediator");
	}

	/** Lets the app's background work end (its tasks run one after another) until the list has rows. */
	static ListView filled(ListView list, int rows) throws InterruptedException {
		// Returns the list even when it is still short; callers assert the count themselves.
		for (int i = 0; i < 20 && list.getAdapter().getCount() < rows; i++) {
			StartApp.settle();
		}
		return list;
	}

	static View row(ListView list, int position) {
		// Laid out at 480×800 first, so rows are made in a parent with a size. getView with no old
		// view builds a new row, not the one on screen.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 800);
		return list.getAdapter().getView(position, null, (ViewGroup) list);
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}
}
