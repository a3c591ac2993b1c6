package com.belrevex.teamun;

import android.app.Activity;
import android.content.Intent;

import com.belrevex.teamun.model.user.User;
import com.belrevex.teamun.module.home.HomeActivity;
import com.belrevex.teamun.module.login.RegActivity;
import com.belrevex.teamun.module.login.ResetPwdActivity;
import com.belrevex.teamun.util.SharePerferecesUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;

import server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules the account screens rest on: input checks, the SMS code, the password, the session restore. */
@RunWith(RobolectricTestRunner.class)
public class AccountRulesTest {

	@Before
	public void freshProcess() throws Exception {
		// Each test starts from a fresh process so saved account data and the token cannot carry
		// over.
		StartApp.freshProcess();
	}

	/**
	 * Phone: 11 digits starting 13, 15, 17 or 18; password: 6 to 20 characters; the same rules on
	 * the login, register and reset screens, which send nothing until they pass.
	 */
	@Test
	public void phoneAndPasswordChecks() throws Exception {
		Backend.start();
		// A second digit of 2 is refused.
		assertEquals("请输入正确的手机号码", tryLogin("12812345678", "secret1"));
		// Ten digits are refused.
		assertEquals("请输入正确的手机号码", tryLogin("1391234567", "secret1"));
		// Five characters are one short of the minimum.
		assertEquals("密码长度为6-20位", tryLogin("17712345678", "12345"));
		// Both pass the local checks, so this refusal comes from the server.
		assertEquals("用户名或密码错误！", tryLogin("18912345678", "123456"));

		Activity reg = StartApp.start(new Intent(MainApplication.Instance(), RegActivity.class));
		// Ten digits again, now on the register screen.
		AccountTest.type(reg, R.id.reg_phone, "1231234567");
		reg.findViewById(R.id.reg_getValidcode).performClick();
		assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
		AccountTest.type(reg, R.id.reg_phone, "13912345678");
		AccountTest.type(reg, R.id.reg_pwd, "secret1");
		AccountTest.type(reg, R.id.reg_username, "某人");
		// Everything but the SMS code is filled, so only the code check can fail.
		reg.findViewById(R.id.regbtn).performClick();
		assertEquals("请输入短信验证码", ShadowToast.getTextOfLatestToast());
		AccountTest.type(reg, R.id.reg_validcode, "123456");
		// The code is now filled and the password is one short, so the password check fails.
		AccountTest.type(reg, R.id.reg_pwd, "12345");
		reg.findViewById(R.id.regbtn).performClick();
		assertEquals("密码长度为6-20位", ShadowToast.getTextOfLatestToast());

		Activity reset = StartApp.start(new Intent(MainApplication.Instance(), ResetPwdActivity.class));
		AccountTest.type(reset, R.id.reset_phone, "13912345678");
		AccountTest.type(reset, R.id.reset_validcode, "123456");
		AccountTest.type(reset, R.id.reset_pwd, "secret1");
		// The repeat differs from the password.
		AccountTest.type(reset, R.id.reset_repeat_pwd, "secret2");
		((ResetPwdActivity) reset).getRightTextView().performClick();
		assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
		// Runs pending work, then checks that no screen was opened and reset stayed open.
		StartApp.settle();
		assertEquals(null, shadowOf(reg).getNextStartedActivity());
		assertTrue(!reset.isFinishing());
	}

	/** A wrong SMS code stops the registration at the check, and no account is made. */
	@Test
	public void wrongSmsCodeIsRefused() throws Exception {
		Backend.start();
		String phone = Backend.newPhone();
		Activity reg = StartApp.start(new Intent(MainApplication.Instance(), RegActivity.class));
		AccountTest.type(reg, R.id.reg_phone, phone);
		reg.findViewById(R.id.reg_getValidcode).performClick();
		StartApp.settle();
		String code = StandInServer.lastSmsCode(phone);
		// Any six digits other than the code sent; another value is picked when the code is
		// 000000.
		AccountTest.type(reg, R.id.reg_validcode, code.equals("000000") ? "111111" : "000000");
		AccountTest.type(reg, R.id.reg_pwd, "secret1");
		AccountTest.type(reg, R.id.reg_username, "某人");
		reg.findViewById(R.id.regbtn).performClick();
		StartApp.settle();
		assertEquals("验证码错误！", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(reg).getNextStartedActivity());
		// The login failing shows no account was created.
		assertEquals("用户名或密码错误！", tryLogin(phone, "secret1"));
	}

	/** A wrong password: the server refuses it, nothing is saved and login stays open. */
	@Test
	public void wrongPasswordIsRefused() throws Exception {
		User user = Backend.register(Backend.newPhone(), "secret1", "某人");
		assertEquals("用户名或密码错误！", tryLogin(user.getTelephone(), "secret9"));
		// Nothing was saved, so userId reads back as missing.
		assertEquals("", SharePerferecesUtil.getSPValues(MainApplication.Instance(), "account", "userId"));
		assertNull(MainApplication.Instance().token);
	}

	/**
	 * The "more" page restores a saved session only with both user id and token saved; an
	 * account the server does not know leaves nobody logged in and drops the token.
	 */
	@Test
	public void moreFragmentRestoresOnlyAKnownSession() throws Exception {
		User user = Backend.savedSession("某人");
		// Token empty: a user id alone does not restore the session.
		save("userId", user.getUserId(), "token", "");
		HomeActivity home = home();
		assertNull(home.getUserInfo());
		assertEquals("登录", AccountTest.text(home, R.id.more_name));

		// Fresh process between cases so the previous attempt leaves nothing in memory.
		freshProcess();
		// A user id the server does not know, with a real token.
		save("userId", "999999", "token", user.getToken());
		home = home();
		assertNull(home.getUserInfo());
		assertNull(MainApplication.Instance().token);

		freshProcess();
		save("userId", user.getUserId(), "token", user.getToken());
		home = home();
		assertEquals(user.getUserId(), home.getUserInfo().getUserId());
		assertEquals("某人", AccountTest.text(home, R.id.more_name));
	}

	/** Logs in on the login screen and returns the toast it shows. */
	static String tryLogin(String phone, String password) throws Exception {
		ShadowToast.reset();
		Activity shown = AccountTest.login(phone, password);
		// A refused login must not reach the home screen; the class name is the failure message.
		assertTrue(shown.getClass().getName(), !(shown instanceof HomeActivity));
		return ShadowToast.getTextOfLatestToast();
	}

	static void save(String... kv) {
		HashMap<String, Object> account = new HashMap<String, Object>();
		// Read as key and value pairs; an odd last key is dropped.
		for (int i = 0; i + 1 < kv.length; i += 2) {
			account.put(kv[i], kv[i + 1]);
		}
		// Written in one edit, so both keys land together.
		SharePerferecesUtil.saveSPValues(MainApplication.Instance(), "account", account);
	}

	/** The home screen opened directly, as the welcome screen does for a saved session. */
	static HomeActivity home() throws Exception {
		HomeActivity home = (HomeActivity) StartApp.start(new Intent(MainApplication.Instance(), HomeActivity.class));
		StartApp.settle();
		return home;
	}
}
