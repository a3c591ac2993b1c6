package com.belrevex.teamun;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belrevex.teamun.model.user.User;
import com.belrevex.teamun.module.action.CropImageActivity;
import com.belrevex.teamun.module.action.SelectedCityActivity;
import com.belrevex.teamun.module.base.AppManager;
import com.belrevex.teamun.module.component.wheel.WheelView;
import com.belrevex.teamun.module.home.HomeActivity;
import com.belrevex.teamun.module.login.GuideActivity;
import com.belrevex.teamun.module.login.LoginActivity;
import com.belrevex.teamun.module.login.ProtocalActivity;
import com.belrevex.teamun.module.login.RegActivity;
import com.belrevex.teamun.module.login.ResetPwdActivity;
import com.belrevex.teamun.module.more.SettingActivity;
import com.belrevex.teamun.module.user.EditUserInfoActivity;
import com.belrevex.teamun.util.DateUtil;
import com.belrevex.teamun.util.SharePerferecesUtil;
import com.easemob.chat.EMChatManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The account jobs, through the app's screens and the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	/** A fresh process: no user or open screens kept in static state from another test. */
	@Before
	public void freshProcess() throws Exception {
		StartApp.freshProcess();
	}

	/** First run: welcome, three guide pages, a tap on the last one opens login for the guide. */
	@Test
	public void guideLeadsToLogin() throws Exception {
		GuideActivity guide = (GuideActivity) StartApp.launch();
		ViewPager pager = (ViewPager) guide.findViewById(R.id.guide_view);
		assertEquals(3, pager.getAdapter().getCount());
		pager.setCurrentItem(2);
		StartApp.settle();
		lastPageImage(pager).performClick();
		Intent next = shadowOf(guide).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(next.getBooleanExtra("isGuide", false));
		assertTrue(guide.isFinishing());
	}

	/**
	 * Register from the login screen: SMS code, password, nickname, the agreement page, then the
	 * profile screen and home; the new account can log in.
	 */
	@Test
	public void registerThroughProfileToHome() throws Exception {
		Backend.start();
		String phone = Backend.newPhone();
		Activity login = loginScreen();
		login.findViewById(R.id.login_register_icon).performClick();
		Activity reg = StartApp.follow(login);
		assertTrue(reg instanceof RegActivity);
		type(reg, R.id.reg_phone, phone);
		reg.findViewById(R.id.reg_getValidcode).performClick();
		StartApp.settle();
		assertEquals("验证码已发送，请查收短信", ShadowToast.getTextOfLatestToast());
		type(reg, R.id.reg_validcode, StandInServer.lastSmsCode(phone));
		type(reg, R.id.reg_pwd, "secret1");
		type(reg, R.id.reg_username, "新人");

		reg.findViewById(R.id.userAgreement).performClick();
		Activity protocal = StartApp.follow(reg);
		assertTrue(protocal instanceof ProtocalActivity);
		assertFalse(protocal.isFinishing());

		reg.findViewById(R.id.regbtn).performClick();
		Activity edit = StartApp.follow(reg);
		assertTrue(edit instanceof EditUserInfoActivity);
		assertTrue(edit.getIntent().getBooleanExtra("isFromReg", false));
		assertEquals("新人", text(edit, R.id.user_nickName));
		edit.findViewById(R.id.action_finish).performClick();
		Activity home = StartApp.follow(edit);
		assertTrue(home instanceof HomeActivity);
		assertEquals("新人", text(home, R.id.more_name));
		home.findViewById(R.id.quitLogin).performClick();
		assertTrue(loginOn(StartApp.follow(home), phone, "secret1") instanceof HomeActivity);
	}

	/** Log in: the account is saved, the chat service logged in and the home screen opened. */
	@Test
	public void loginOpensHome() throws Exception {
		User user = Backend.register(Backend.newPhone(), "secret1", "老王");
		Activity home = login(user.getTelephone(), "secret1");
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
		assertTrue(home instanceof HomeActivity);
		assertEquals(user.getUserId(), SharePerferecesUtil.getSPValues(home, "account", "userId"));
		assertEquals(user.getUserId(), EMChatManager.getInstance().getCurrentUser());
		assertEquals("老王", text(home, R.id.more_name));
	}

	/** Reset the password with an SMS code: the old password stops working, the new one works. */
	@Test
	public void resetPasswordReplacesOldOne() throws Exception {
		User user = Backend.register(Backend.newPhone(), "secret1", "忘记");
		Activity login = loginScreen();
		login.findViewById(R.id.login_findpwd).performClick();
		ResetPwdActivity reset = (ResetPwdActivity) StartApp.follow(login);
		type(reset, R.id.reset_phone, user.getTelephone());
		reset.findViewById(R.id.reset_btnSend).performClick();
		StartApp.settle();
		type(reset, R.id.reset_validcode, StandInServer.lastSmsCode(user.getTelephone()));
		type(reset, R.id.reset_pwd, "secret2");
		type(reset, R.id.reset_repeat_pwd, "secret2");
		reset.getRightTextView().performClick();
		StartApp.settle();
		assertTrue(reset.isFinishing());

		assertFalse(login(user.getTelephone(), "secret1") instanceof HomeActivity);
		assertEquals("用户名或密码错误！", ShadowToast.getTextOfLatestToast());
		assertTrue(login(user.getTelephone(), "secret2") instanceof HomeActivity);
	}

	/** A later start with a saved session goes to home, where the account is restored. */
	@Test
	public void savedSessionIsRestoredOnStart() throws Exception {
		User user = Backend.savedSession("回来");
		HomeActivity home = (HomeActivity) StartApp.launch();
		assertEquals("回来", text(home, R.id.more_name));
		assertEquals(user.getUserId(), home.getUserInfo().getUserId());
		assertEquals(user.getToken(), MainApplication.Instance().token);
		assertEquals("退出登录", text(home, R.id.quitLogin));
	}

	/** Log out in the settings: confirmed, the login screen opens and the next start shows the guide. */
	@Test
	public void logoutFromSettings() throws Exception {
		Backend.savedSession("设置");
		HomeActivity home = (HomeActivity) StartApp.launch();
		home.findViewById(R.id.setView).performClick();
		SettingActivity setting = (SettingActivity) StartApp.follow(home);
		setting.findViewById(R.id.quitLogin).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertTrue(confirm.isShowing());
		confirm.findViewById(R.id.right).performClick();
		Intent next = shadowOf(setting).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		assertNull(setting.getUserInfo());
		AppManager.getAppManager().finishAllActivity();
		assertTrue(StartApp.launch() instanceof GuideActivity);
	}

	/** Log out with the "more" page's button: the saved account is cleared and login opens. */
	@Test
	public void logoutFromMorePage() throws Exception {
		Backend.savedSession("更多");
		HomeActivity home = (HomeActivity) StartApp.launch();
		home.findViewById(R.id.quitLogin).performClick();
		Intent next = shadowOf(home).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		assertNull(home.getUserInfo());
		assertEquals("", SharePerferecesUtil.getSPValues(home, "account", "userId"));
		assertEquals("", SharePerferecesUtil.getSPValues(home, "account", "token"));
	}

	/**
	 * Edit every profile field, the avatar through the album and the crop screen, and the city
	 * through the city list; after a new start the server's values are shown again.
	 */
	@Test
	public void editProfileIsKept() throws Exception {
		Backend.savedSession("旧名");
		HomeActivity home = (HomeActivity) StartApp.launch();
		home.findViewById(R.id.more_name).performClick();
		EditUserInfoActivity edit = (EditUserInfoActivity) StartApp.follow(home);

		edit.findViewById(R.id.user_nickName).performClick();
		Dialog input = ShadowDialog.getLatestDialog();
		((EditText) input.findViewById(R.id.txtInput)).setText("新名");
		input.findViewById(R.id.right).performClick();
		edit.findViewById(R.id.user_sex).performClick();
		edit.findViewById(R.id.user_age).performClick();
		((WheelView) edit.findViewById(R.id.year)).setCurrentItem(1995 - 1950);
		edit.findViewById(R.id.submit).performClick();
		edit.findViewById(R.id.user_height).performClick();
		((WheelView) edit.findViewById(R.id.ZHeight)).setCurrentItem(180 - 100);
		edit.findViewById(R.id.submit_height).performClick();
		edit.findViewById(R.id.user_weight).performClick();
		((WheelView) edit.findViewById(R.id.ZWeight)).setCurrentItem(70 - 30);
		edit.findViewById(R.id.submit_weight).performClick();
		edit.findViewById(R.id.item_run).performClick();
		edit.findViewById(R.id.item_tennis).performClick();

		edit.findViewById(R.id.user_address).performClick();
		Intent pick = shadowOf(edit).getNextStartedActivity();
		SelectedCityActivity cities = (SelectedCityActivity) StartApp.start(pick);
		StartApp.settle();
		ListView list = (ListView) cities.findViewById(R.id.lvCity);
		int shanghai = position(cities, list, "上海");
		list.performItemClick(null, shanghai, 0);
		shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, shadowOf(cities).getResultIntent());
		assertEquals("上海", text(edit, R.id.user_address));

		edit.findViewById(R.id.headPic).performClick();
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
		Intent album = shadowOf(edit).getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, album.getAction());
		shadowOf(edit).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo())));
		Intent cropIntent = shadowOf(edit).getNextStartedActivity();
		Activity crop = StartApp.start(cropIntent);
		assertTrue(crop instanceof CropImageActivity);
		crop.findViewById(R.id.gl_modify_avatar_rotate_left).performClick();
		crop.findViewById(R.id.gl_modify_avatar_save).performClick();
		shadowOf(edit).receiveResult(cropIntent, Activity.RESULT_OK, shadowOf(crop).getResultIntent());
		StartApp.settle();
		edit.findViewById(R.id.action_finish).performClick();
		StartApp.settle();
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		assertTrue(edit.isFinishing());

		freshProcess();
		home = (HomeActivity) StartApp.launch();
		assertEquals("新名", text(home, R.id.more_name));
		User saved = home.getUserInfo();
		assertTrue(saved.getHeadImg().contains("/files/"));
		assertEquals("3,8", saved.getActionItems());
		home.findViewById(R.id.more_name).performClick();
		EditUserInfoActivity reopened = (EditUserInfoActivity) StartApp.follow(home);
		assertEquals("新名", text(reopened, R.id.user_nickName));
		assertEquals("180CM", text(reopened, R.id.user_height));
		assertEquals("70kg", text(reopened, R.id.user_weight));
		assertEquals(String.valueOf(DateUtil.getCurrentYear() - 1995), text(reopened, R.id.user_age));
		assertEquals("上海", text(reopened, R.id.user_address));
		assertEquals(2, saved.getSex());
	}

	/** A height or weight scrolled to and then cancelled is neither shown nor saved. */
	@Test
	public void cancelledHeightAndWeightAreNotSaved() throws Exception {
		Backend.savedSession("旧名");
		HomeActivity home = (HomeActivity) StartApp.launch();
		home.findViewById(R.id.more_name).performClick();
		EditUserInfoActivity edit = (EditUserInfoActivity) StartApp.follow(home);
		edit.findViewById(R.id.user_height).performClick();
		((WheelView) edit.findViewById(R.id.ZHeight)).setCurrentItem(180 - 100);
		edit.findViewById(R.id.cancel_height).performClick();
		edit.findViewById(R.id.user_weight).performClick();
		((WheelView) edit.findViewById(R.id.ZWeight)).setCurrentItem(70 - 30);
		edit.findViewById(R.id.cancel_weight).performClick();
		edit.findViewById(R.id.action_finish).performClick();
		StartApp.settle();
		assertEquals("165CM", text(edit, R.id.user_height));
		assertEquals(165, Math.round(edit.getUserInfo().getHeight()));
		assertEquals(65, Math.round(edit.getUserInfo().getWeight()));
	}

	/** Back twice on the login or the home screen leaves the app; once only warns. */
	@Test
	public void backTwiceLeavesApp() throws Exception {
		Activity login = loginScreen();
		login.onBackPressed();
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(login.isFinishing());
		login.onBackPressed();
		assertTrue(login.isFinishing());

		Backend.savedSession("离开");
		HomeActivity home = (HomeActivity) StartApp.launch();
		home.onBackPressed();
		assertFalse(home.isFinishing());
		home.onBackPressed();
		assertTrue(home.isFinishing());
	}

	// --- helpers

	/** The login screen as a start without a saved session reaches it: the guide's last page. */
	static Activity loginScreen() throws Exception {
		Activity guide = StartApp.launch();
		ViewPager pager = (ViewPager) guide.findViewById(R.id.guide_view);
		pager.setCurrentItem(2);
		StartApp.settle();
		lastPageImage(pager).performClick();
		return StartApp.follow(guide);
	}

	/** Logs in on the login screen of a start without a saved session and returns the screen shown after it. */
	static Activity login(String phone, String password) throws Exception {
		return loginOn(loginScreen(), phone, password);
	}

	/** Logs in on a login screen and returns the screen shown after it. */
	static Activity loginOn(Activity login, String phone, String password) throws Exception {
		type(login, R.id.login_username, phone);
		type(login, R.id.login_pwd, password);
		login.findViewById(R.id.login_login).performClick();
		return StartApp.follow(login);
	}

	static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The guide's clickable image on its last page. */
	static View lastPageImage(ViewPager pager) {
		for (int i = 0; i < pager.getChildCount(); i++) {
			View page = pager.getChildAt(i);
			if (page instanceof ViewGroup && ((ViewGroup) page).getChildAt(0).hasOnClickListeners()) {
				return ((ViewGroup) page).getChildAt(0);
			}
		}
		throw new AssertionError("no clickable guide image");
	}

	/** Position of a city in the picker's list, read from the rows it shows. */
	static int position(Activity activity, ListView list, String name) {
		for (int i = 0; i < list.getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (name.equals(((TextView) row.findViewById(R.id.cityName)).getText().toString())) {
				return i;
			}
		}
		throw new AssertionError("no city " + name);
	}

	/** A picture in the phone's storage, as the album would hand it over. */
	static File photo() throws Exception {
		File file = new File(MainApplication.Instance().getExternalFilesDir(null), "photo.png");
		Bitmap bitmap = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.rgb(0x30, 0xc7, 0x9f));
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return file;
	}
}
