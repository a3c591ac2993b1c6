/*
 * Checks the rules behind the team screens against a backend prepared through the Backend and
 * TeamTest helpers. It also checks two model equality rules and the URLs that TeamRestImpl sends.
 * Screen tests sign in a session, open the home activity's team tab, drive views or listeners
 * directly, and call StartApp.settle before reading results. syncHint is private, so it is reached
 * by reflection. The REST test swaps in a RecordingServer and afterwards puts the teamun.server
 * system property back as it found it.
 */
package com.belrevex.teamun.module.team;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belrevex.teamun.Backend;
import com.belrevex.teamun.MainApplication;
import com.belrevex.teamun.R;
import com.belrevex.teamun.StartApp;
import com.belrevex.teamun.core.http.RecordingServer;
import com.belrevex.teamun.mediator.ActionMediator;
import com.belrevex.teamun.mediator.MediatorManager;
import com.belrevex.teamun.model.team.TeamListItem;
import com.belrevex.teamun.model.team.TeamUser;
import com.belrevex.teamun.model.user.User;
import com.belrevex.teamun.module.home.HomeActivity;
import com.belrevex.teamun.module.team.activity.TeamDetailsActivity;
import com.belrevex.teamun.rest.TeamRestImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.belrevex.teamun.module.team.TeamTest.ids;
import static com.belrevex.teamun.module.team.TeamTest.myTeams;
import static com.belrevex.teamun.module.team.TeamTest.newTeam;
import static com.belrevex.teamun.module.team.TeamTest.openTeam;
import static com.belrevex.teamun.module.team.TeamTest.row;
import static com.belrevex.teamun.module.team.TeamTest.tag;
import static com.belrevex.teamun.module.team.TeamTest.teamFragment;
import static com.belrevex.teamun.module.team.TeamTest.teamTab;
import static com.belrevex.teamun.module.team.TeamTest.teams;
import static com.belrevex.teamun.module.team.TeamTest.trend;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules the team jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class TeamRulesTest {

	/**
	 * TeamFragment.stick: unpinning puts the team before the first unpinned one, or last when all
	 * others are pinned; pinning puts it first.
	 */
	@Test
	public void stickReordersMyTeams() throws Exception {
		// Both teams are created by one user and both pinned, so the list starts fully pinned as
		// a, b and row 0's dialog offers to unpin.
		User me = Backend.savedSession("置顶者");
		String a = newTeam(me, "甲队" + tag(), "2", "1");
		String b = newTeam(me, "乙队" + tag(), "2", "1");
		teams().stick(me.getUserId(), a, "1");
		teams().stick(me.getUserId(), b, "1");
		TeamFragment fragment = teamFragment(teamTab());
		assertEquals(a + "," + b, ids(myTeams(fragment)));
		// Unpinning a while b is still pinned leaves no unpinned team for a to go before, so a
		// moves last: b, a.
		assertEquals("取消置顶", longPressAndStick(fragment, 0));
		assertEquals(b + "," + a, ids(myTeams(fragment)));
		// Row 0 is now b, still pinned. Unpinning b puts it before the first unpinned team, a, so
		// the order stays b, a but b's isStick becomes "no".
		assertEquals("取消置顶", longPressAndStick(fragment, 0));
		assertEquals(b + "," + a, ids(myTeams(fragment)));
		assertEquals("no", myTeams(fragment).get(0).isStick);
		// Row 1 is a, which is now unpinned, so the dialog offers to pin it and pinning moves it
		// to the front.
		assertEquals("置顶", longPressAndStick(fragment, 1));
		assertEquals(a + "," + b, ids(myTeams(fragment)));
		assertEquals("yes", myTeams(fragment).get(0).isStick);
	}

	/** TeamFragment.syncHint: the tab's count is the sum of the positive counts; the dot shows any news. */
	@Test
	public void syncHintSumsTheNews() throws Exception {
		Backend.savedSession("看消息");
		HomeActivity home = teamTab();
		Method syncHint = TeamFragment.class.getDeclaredMethod("syncHint", List.class);
		syncHint.setAccessible(true);
		// Of the counts 3, 0, 2 and -1, only the positive ones are summed, so the badge reads 5
		// and the dot shows.
		syncHint.invoke(teamFragment(home), Arrays.asList(item(3, "no"), item(0, "yes"), item(2, null), item(-1, null)));
		assertEquals("5", home.teamTv.getText().toString());
		assertEquals(View.VISIBLE, home.teamIv.getVisibility());
		// An empty list changes nothing, and the badge still reads 5.
		syncHint.invoke(teamFragment(home), new ArrayList<TeamListItem>());
		assertEquals("5", home.teamTv.getText().toString());
		// A single item with count 0 and hasNews "NO" empties the badge text rather than showing
		// "0", and it hides the dot.
		syncHint.invoke(teamFragment(home), Arrays.asList(item(0, "NO")));
		assertEquals("", home.teamTv.getText().toString());
		assertEquals(View.GONE, home.teamIv.getVisibility());
	}

	/**
	 * CreateAndEditTeamActivity: a sixteenth character typed at the end of the name is taken back,
	 * and the cursor stays at the end.
	 */
	@Test
	public void teamNameStopsAtFifteenCharacters() throws Exception {
		Backend.savedSession("创建者");
		HomeActivity home = teamTab();
		teamFragment(home).getView().findViewById(R.id.create_team).performClick();
		Activity create = StartApp.start(shadowOf(home).getNextStartedActivity());
		EditText name = (EditText) create.findViewById(R.id.team_name);
		// Fifteen characters fill the name, and selection 15 puts the cursor at the end so the
		// commit appends.
		name.setText("一二三四五六七八九十一二三四五");
		name.setSelection(15);
		// Committing through the view's InputConnection sends the sixteenth character as typed
		// input at the cursor.
		name.onCreateInputConnection(new EditorInfo()).commitText("六", 1);
		assertEquals("一二三四五六七八九十一二三四五", name.getText().toString());
		assertEquals(15, name.getSelectionStart());
	}

	/** TeamListItem is equal by id ignoring case, never with an empty id; TeamUser by phone ignoring case. */
	@Test
	public void teamsAndUsersAreEqualByIdAndPhone() {
		assertEquals(team("a7"), team("A7"));
		assertNotEquals(team("7"), team("8"));
		// An item whose id is empty does not equal even itself, and a null id on the other side
		// also compares unequal.
		TeamListItem blank = team("");
		assertFalse(blank.equals(blank));
		assertFalse(team("7").equals(team(null)));
		// contains relies on equals, so it finds "A7" when asked for "a7".
		assertTrue(Arrays.asList(team("1"), team("A7")).contains(team("a7")));

		// Phones follow the same pattern: they are equal when they match ignoring case, and
		// unequal when either side is null.
		assertEquals(user("13900000000"), user("13900000000"));
		assertNotEquals(user("13900000000"), user("13900000001"));
		assertFalse(user("13900000000").equals(user(null)));
		assertFalse(user(null).equals(user("13900000000")));
		assertEquals(user("Ab"), user("aB"));
	}

	/** TrendsAdapter: a like puts the user's name first; an unlike takes it out wherever it stands. */
	@Test
	@Config(qualifiers = "h1000dp")
	public void likeAndUnlikeTexts() throws Exception {
		// Tom is the saved session the screens open under, and Ann is a second registered user who
		// joins Tom's team.
		User ann = Backend.register(Backend.newPhone(), "secret1", "Ann");
		User tom = Backend.savedSession("Tom");
		String team = newTeam(tom, "点赞队" + tag(), "2", "1");
		TeamTest.join(ann, team);
		trend(tom, team, "Ann liked");
		trend(tom, team, "both liked");
		// The token is switched to each user before sendLikeState, so each like is recorded as
		// that user's.
		MainApplication.Instance().token = tom.getToken();
		ActionMediator actions = (ActionMediator) MediatorManager.getInstance(MainApplication.Instance()).get("ActionMediator");
		// Index 0 is taken as the later trend "both liked" and index 1 as "Ann liked".
		String both = teams().GetTrends(team, tom.getUserId(), "0", 2).get(0).trendsId;
		String annOnly = teams().GetTrends(team, tom.getUserId(), "0", 2).get(1).trendsId;
		// Tom likes "both liked" and Ann likes both trends, so "both liked" starts with the likers
		// Tom,Ann and "Ann liked" starts with Ann alone.
		actions.sendLikeState(tom.getUserId(), both, 2, true);
		MainApplication.Instance().token = ann.getToken();
		actions.sendLikeState(ann.getUserId(), both, 2, true);
		actions.sendLikeState(ann.getUserId(), annOnly, 2, true);
		TeamDetailsActivity details = openTeam(teamTab(), team);
		ListView feed = (ListView) details.findViewById(R.id.trends_list);

		View row = row(feed, R.id.text_declare, "Ann liked");
		// Tom is the viewer. Liking puts his name first (Tom,Ann, count 2), and a second click
		// removes it (Ann, count 1).
		assertEquals("Ann", like(row, false));
		assertEquals("Tom,Ann", like(row, true));
		assertEquals("2", ((TextView) row.findViewById(R.id.like_text)).getText().toString());
		assertEquals("Ann", like(row, true));
		assertEquals("1", ((TextView) row.findViewById(R.id.like_text)).getText().toString());

		row = row(feed, R.id.text_declare, "both liked");
		// Here Tom already stands first, so unliking leaves Ann, and the liker row stays visible
		// with one liker left.
		assertEquals("Tom,Ann", like(row, false));
		assertEquals("Ann", like(row, true));
		assertEquals(View.VISIBLE, row.findViewById(R.id.like_user_layout).getVisibility());
	}

	/** deleteNotice: type 1 deletes a team notice, type 2 an activity reminder, others send nothing. */
	@Test
	public void deleteNoticeChoosesItsEndpoint() throws Exception {
		// The property is saved before the recording server is put in use, so that the finally
		// block can restore or clear it.
		String before = System.getProperty("teamun.server");
		RecordingServer server = new RecordingServer().use();
		try {
			new TeamRestImpl().deleteNotice("5", 1);
			assertEquals("DELETE /v1.0.3/tribe-notices/5", server.method + " " + server.path);
			new TeamRestImpl().deleteNotice("6", 2);
			assertEquals("DELETE /v1.0.3/activity-reminds/6", server.method + " " + server.path);
			// Resetting path makes a type with no endpoint read as no request at all, rather than
			// as the earlier DELETE.
			server.path = null;
			new TeamRestImpl().deleteNotice("7", 3);
			assertEquals(null, server.path);

			// getUserStatus sends its keys as the server names them
			server.answer = "[]";
			new TeamRestImpl().getUserStatus(null, "0", "20", "1", "9", new String[] { "139" }, "4");
			// The body is URL-decoded so that the phone array's JSON can be matched as plain text.
			String body = URLDecoder.decode(server.body, "UTF-8");
			assertTrue(body, body.contains("army_id=9") && body.contains("phone_array=[\"139\"]")
					&& body.contains("current_id=4"));
		} finally {
			server.stop();
			if (before == null) {
				System.clearProperty("teamun.server");
			} else {
				System.setProperty("teamun.server", before);
			}
		}
	}

	/** Long-presses a row of my teams, clicks the dialog's pin button, and returns its text. */
	private static String longPressAndStick(TeamFragment fragment, int index) throws Exception {
		ListView list = (ListView) fragment.getView().findViewById(R.id.team_item_list);
		// List positions count header views, so the index into my teams is shifted by the header
		// count.
		int position = index + list.getHeaderViewsCount();
		// ListView children cover only the rows on screen, so the child is found relative to the
		// first visible position.
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		// The long-click listener is called directly, and the dialog it shows is picked up as the
		// latest one.
		list.getOnItemLongClickListener().onItemLongClick(list, row, position, list.getItemIdAtPosition(position));
		Dialog dialog = ShadowDialog.getLatestDialog();
		TextView stick = (TextView) dialog.findViewById(R.id.stick);
		String text = stick.getText().toString();
		stick.performClick();
		// settle runs before returning, so the caller's order checks see the result of the click.
		StartApp.settle();
		return text;
	}

	/** Clicks the row's like button when asked, and returns the row's likers. */
	private static String like(View row, boolean click) {
		// A click toggles the like for the viewing user, and without one the method only reads the
		// current likers.
		if (click) {
			row.findViewById(R.id.like_image).performClick();
		}
		return ((TextView) row.findViewById(R.id.like_user)).getText().toString();
	}

	/**
	 * The item carries only the news count and the hasNews flag, the two fields that syncHint is
	 * checked on.
	 */
	private static TeamListItem item(int news, String hasNews) {
		TeamListItem item = new TeamListItem();
		item.newsBoutSels = news;
		item.hasNews = hasNews;
		return item;
	}

	private static TeamListItem team(String id) {
		TeamListItem item = new TeamListItem();
		item.teamId = id;
		return item;
	}

	private static TeamUser user(String phone) {
		TeamUser user = new TeamUser();
		user.phone = phone;
		return user;
	}
}
