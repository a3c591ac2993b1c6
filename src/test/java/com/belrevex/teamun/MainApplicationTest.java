/*
 * Robolectric tests of two jobs of the shared MainApplication instance: its message counters, and
 * its chain that uploads a batch of team photos. The counter test only calls setters, subtractors
 * and getters on the instance. The upload test registers an account through Backend, puts its
 * token on the application and makes a team through TeamMediator. It then installs an ICallback
 * that records each mark with its first parameter and starts an upload. awaitFinish settles the
 * looper until the submit mark shows up, and the recorded marks, the toast and the server's photo
 * list are checked.
 */
package com.belrevex.teamun;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.belrevex.teamun.mediator.MediatorManager;
import com.belrevex.teamun.mediator.TeamMediator;
import com.belrevex.teamun.model.action.ICallback;
import com.belrevex.teamun.model.team.CreatTeam;
import com.belrevex.teamun.model.team.PhotoInfo;
import com.belrevex.teamun.model.team.PhotoItem;
import com.belrevex.teamun.model.team.UploadImg;
import com.belrevex.teamun.model.user.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static org.junit.Assert.assertEquals;

/** MainApplication's message counters and its photo-upload chain. */
@RunWith(RobolectricTestRunner.class)
public class MainApplicationTest {

	/**
	 * The setters add to the counters, the badge is their sum, subtracting more than the
	 * conversation count clamps at zero, and the friends count drops by one down to zero.
	 */
	@Test
	public void messageCountersAddAndClampAtZero() {
		MainApplication app = MainApplication.Instance();
		// Starts from zero so the sums below depend only on the calls in this test.
		app.clearMessageNums();
		app.setMessageConversationNum(2);
		app.setMessageConversationNum(2);
		app.setMessageFriendsNum(1);
		// Two calls of 2 give 4 conversations; adding the 1 friend message makes the badge 5.
		assertEquals(4, app.getMessageConversationNum());
		assertEquals(5, app.getMessageNumMsg());
		// 4 − 3 leaves 1; the next call would give 1 − 5 = −4, which is held at 0.
		app.subMessageConversationNum(3);
		assertEquals(1, app.getMessageConversationNum());
		app.subMessageConversationNum(5);
		assertEquals(0, app.getMessageConversationNum());
		// The first call takes friends from 1 to 0; the second must leave it at 0.
		app.subMessageFriendsNum();
		app.subMessageFriendsNum();
		assertEquals(0, app.getMessageFriendsNum());
		app.setMessageConversationNum(3);
		app.clearMessageNums();
		assertEquals(0, app.getMessageNumMsg());
	}

	/**
	 * The images of a batch are uploaded one after the other (2011 per index in order), then their
	 * URLs are submitted joined by commas, one team picture each (2013) and a summary is shown; the
	 * next batch starts with no URLs left over.
	 */
	@Test
	public void uploadChainSendsImagesInTurnThenSubmitsJoinedUrls() throws Exception {
		User user = Backend.register(Backend.newPhone(), "secret1", "摄影师");
		MainApplication app = MainApplication.Instance();
		// No login screen runs here, so the token is set on the application by hand before any
		// upload request.
		app.token = user.getToken();
		TeamMediator teams = (TeamMediator) MediatorManager.getInstance(app).get("TeamMediator");
		CreatTeam team = new CreatTeam();
		team.user_id = user.getUserId();
		team.title = "相册队";
		String teamId = teams.createTeam(team).teamId;
		final List<String> marks = new ArrayList<String>();
		// Each callback is stored as "mark:first parameter", so the order of upload and submit
		// steps can be compared as one list.
		app.setCallBack(new ICallback() {
			@Override
			public void callback(int mark, Object... params) {
				marks.add(mark + ":" + params[0]);
			}
		});

		app.startUpLoadImg(batch(teamId, user.getUserId(), 3), null);
		awaitFinish(marks);
		assertEquals(Arrays.asList("2011:0", "2011:1", "2011:2", "2013:0"), marks);
		assertEquals("共上传3张图片，成功3张，失败0张", ShadowToast.getTextOfLatestToast());
		List<PhotoInfo> photos = teams.getPhotoList(teamId, user.getUserId(), 0);
		// A set, so three different URLs are needed to reach size 3; repeated URLs would collapse
		// and fail the check.
		Set<String> urls = new HashSet<String>();
		for (PhotoInfo photo : photos) {
			urls.add(photo.getUrl());
		}
		assertEquals(3, urls.size());

		// Cleared so the second batch's marks are checked alone; if the first batch's URLs were
		// submitted again, the list would hold more than four photos.
		marks.clear();
		app.startUpLoadImg(batch(teamId, user.getUserId(), 1), null);
		awaitFinish(marks);
		assertEquals(Arrays.asList("2011:0", "2013:0"), marks);
		assertEquals(4, teams.getPhotoList(teamId, user.getUserId(), 0).size());
	}

	private static UploadImg batch(String teamId, String userId, int count) throws Exception {
		ArrayList<PhotoItem> items = new ArrayList<PhotoItem>();
		for (int i = 0; i < count; i++) {
			// Widths 40, 50, 60… and red values 0, 40, 80… make every file in a batch different.
			Bitmap bitmap = Bitmap.createBitmap(40 + i * 10, 30, Bitmap.Config.ARGB_8888);
			bitmap.eraseColor(Color.rgb(40 * i, 120, 200));
			// Temp files get unique names, so a later batch never overwrites an earlier photo.
			File file = File.createTempFile("photo", ".png", MainApplication.Instance().getCacheDir());
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			items.add(new PhotoItem(i, file.getPath()));
		}
		UploadImg upload = new UploadImg();
		upload.setTeamId(teamId);
		upload.setUserId(userId);
		upload.setUploadImgList(items);
		return upload;
	}

	private static void awaitFinish(List<String> marks) throws Exception {
		// At most ten settle rounds, stopping early once the submit mark "2013:0" is recorded; if
		// it never comes, the caller's assertion on the marks fails instead of the test hanging.
		for (int i = 0; i < 10 && !marks.contains("2013:0"); i++) {
			StartApp.settle();
		}
	}
}
