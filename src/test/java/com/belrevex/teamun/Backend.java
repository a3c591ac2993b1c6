package com.belrevex.teamun;

import android.content.Context;

import com.belrevex.teamun.mediator.MediatorManager;
import com.belrevex.teamun.mediator.UserMediator;
import com.belrevex.teamun.model.user.User;
import com.belrevex.teamun.util.SharePerferecesUtil;

import java.util.HashMap;

import server.StandInServer;

/**
 * The back-end stand-in for tests: started once, with the app pointed at it, and accounts made
 * through the app's own rest layer.
 */
public final class Backend {

	private static StandInServer server;
	private static int phones = 0;

	private Backend() {
	}

	/** Starts the stand-in server once and points the app's Http at it. */
	public static synchronized StandInServer start() {
		// One server for the whole test run; later calls reuse it.
		if (server == null) {
			server = StandInServer.start(0);
		}
		// Set on every call, so the property names the running server whatever was set since.
		System.setProperty("teamun.server", server.url());
		return server;
	}

	/** A phone number no account has used yet. */
	public static synchronized String newPhone() {
		phones++;
		// Eight digits after "139": e.g. nanoTime mod 10^7 = 1234567 and phones = 3 give
		// "13912345673".
		return "139" + String.format("%08d", (int) (System.nanoTime() % 10000000) * 10 + phones % 10);
	}

	/** Registers an account with an SMS code, as RegActivity does, and returns it. */
	public static User register(String phone, String password, String nickname) throws Exception {
		start();
		UserMediator users = (UserMediator) MediatorManager.getInstance(MainApplication.Instance()).get("UserMediator");
		// The code has to be requested before lastSmsCode can return it.
		users.sendSMSCodeForRegist(phone, 1);
		User user = new User();
		user.setTelephone(phone);
		user.setPassword(password);
		user.setValidcode(StandInServer.lastSmsCode(phone));
		user.setNickname(nickname);
		return users.registerUserInfo(user);
	}

	/** Registers an account and saves its session, so that the next start opens the home screen. */
	public static User savedSession(String nickname) throws Exception {
		User user = register(newPhone(), "secret1", nickname);
		Context context = MainApplication.Instance();
		HashMap<String, Object> account = new HashMap<String, Object>();
		// The same keys logging out empties, read back as "" in logoutFromMorePage.
		account.put("userId", user.getUserId());
		account.put("token", user.getToken());
		SharePerferecesUtil.saveSPValues(context, "account", account);
		return user;
	}
}
