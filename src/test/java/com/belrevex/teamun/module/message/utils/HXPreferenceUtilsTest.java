package com.belrevex.teamun.module.message.utils;

import com.belrevex.teamun.model.user.User;
import com.belrevex.teamun.module.message.model.InviteMessage;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** HXPreferenceUtils' stored friend and invite lists. */
@RunWith(RobolectricTestRunner.class)
public class HXPreferenceUtilsTest {

	/**
	 * Friends read without status-3 entries; a new friend goes ahead of the first one whose
	 * pinyin initial is the same or later, a known id is not added twice, removal is by id, and
	 * clearing the cache flag empties the list.
	 */
	@Test
	public void friendsStayInPinyinOrder() {
		// A shared instance, so each test first sets the list state it asserts on.
		HXPreferenceUtils prefs = HXPreferenceUtils.getInstance();
		prefs.addFriendsContact("[{\"user_id\":\"1\",\"nickname\":\"安娜\"},{\"user_id\":\"3\",\"nickname\":\"陈晨\"},"
				+ "{\"user_id\":\"4\",\"nickname\":\"丁一\"},{\"user_id\":\"9\",\"nickname\":\"隐身\",\"user_friend_status\":3}]");
		assertEquals(Arrays.asList("1", "3", "4"), ids(prefs.getFriendsContact()));
		prefs.addFriend(user("2", "Bob"));
		prefs.addFriend(user("5", "陈二"));
		prefs.addFriend(user("3", "Zed"));
		// Bob (B) goes before 陈晨 (C), the first friend with a later initial. 陈二 shares C with 陈晨
		// and goes ahead of it. Zed carries the known id 3 and is not added.
		assertEquals(Arrays.asList("1", "2", "5", "3", "4"), ids(prefs.getFriendsContact()));
		assertEquals("陈二", prefs.getFriendsByUserId("5").getNickname());
		prefs.removeFriendContact("2");
		assertEquals(Arrays.asList("1", "5", "3", "4"), ids(prefs.getFriendsContact()));

		prefs.setCacheFriendsContact(true);
		assertTrue(prefs.isCacheFriendsContact());
		prefs.setCacheFriendsContact(false);
		assertFalse(prefs.isCacheFriendsContact());
		// Setting the cache flag to false also empties the stored friends.
		assertTrue(prefs.getFriendsContact().isEmpty());
	}

	/**
	 * Invites are matched by sender: an update moves the sender's message to the end, a removal
	 * drops it, and an emptied list reads back empty.
	 */
	@Test
	public void invitesAreKeptBySender() {
		HXPreferenceUtils prefs = HXPreferenceUtils.getInstance();
		// Starts from an empty list so only the three invites below are present.
		prefs.addInviteMessages(null);
		prefs.addInviteMessage(invite("a"));
		prefs.addInviteMessage(invite("b"));
		prefs.addInviteMessage(invite("c"));
		// Matching is by sender only, since each invite holds nothing but "from"; the update moves
		// a to the end.
		prefs.updateInviteMessage(invite("a"));
		assertEquals(Arrays.asList("b", "c", "a"), senders(prefs.getInviteMessages()));
		prefs.removeInviteMessage(invite("c"));
		assertEquals(Arrays.asList("b", "a"), senders(prefs.getInviteMessages()));
		prefs.removeInviteMessage(invite("b"));
		prefs.removeInviteMessage(invite("a"));
		assertTrue(prefs.getInviteMessages().isEmpty());
	}

	private static User user(String id, String nickname) {
		User user = new User();
		user.setUserId(id);
		user.setNickname(nickname);
		return user;
	}

	private static InviteMessage invite(String from) {
		return new Gson().fromJson("{\"from\":\"" + from + "\"}", InviteMessage.class);
	}

	private static List<String> ids(List<User> users) {
		List<String> out = new ArrayList<String>();
		for (User user : users) {
			out.add(user.getUserId());
		}
		return out;
	}

	private static List<String> senders(List<InviteMessage> messages) {
		List<String> out = new ArrayList<String>();
		for (InviteMessage message : messages) {
			out.add(message.getFrom());
		}
		return out;
	}
}
