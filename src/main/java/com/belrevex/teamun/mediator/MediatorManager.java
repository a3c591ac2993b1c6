/*
 * Keeps one process-wide registry that builds mediator objects on demand and caches them by name.
 * getInstance(Context) must run first, because it creates the singleton with a DaoManager and a
 * RestManager. initMediator later pulls from these managers the DAO and REST objects that each
 * mediator wraps. get returns the cached mediator for a name, or builds and stores one.
 */
package com.belrevex.teamun.mediator;

import android.content.Context;
import android.util.Log;

import com.belrevex.teamun.dao.DaoManager;
import com.belrevex.teamun.model.action.ActionDao;
import com.belrevex.teamun.model.action.ActionRest;
import com.belrevex.teamun.model.team.TeamDao;
import com.belrevex.teamun.model.team.TeamRest;
import com.belrevex.teamun.model.user.UserDao;
import com.belrevex.teamun.model.user.UserRest;
import com.belrevex.teamun.rest.RestManager;

import java.util.HashMap;
import java.util.Map;

public class MediatorManager<T> {
	public String TAG = "MediatorManager";
	private static MediatorManager instance;
	private DaoManager daoManager;
	private RestManager restManager;

	/* Mediator Name Const */
	public static final String USER_MEDIATOR = "UserMediator";
	public static final String VERSION_MEDIATOR = "VersionMediator";
	public static final String ACTION_MEDIATOR = "ActionMediator";
	public static final String ORDERBI_MEDIATOR = "OrderBIMediator";
	public static final String TEAM_MEDIATOR = "TeamMediator";
	public static final String SETTING_MEDIATOR = "SettingMediator";
	public static final String SYNC_MEDIATOR = "SyncMediator";

	Map<String, Object> map = new HashMap<String, Object>();

	private MediatorManager(Context context) {
		daoManager = new DaoManager(context);
		restManager = new RestManager();
	}

	/**
	 * The Context is used only when the instance is first created; later calls return the existing
	 * instance whatever context they pass.
	 */
	public static MediatorManager getInstance(Context context) {
		if (instance == null) {
			synchronized (MediatorManager.class) {
				if (instance == null)
					instance = new MediatorManager(context);
			}
		}
		return instance;
	}

	/**
	 * Returns null until getInstance(Context) has run, and again after clear().
	 */
	public static MediatorManager getInstance() {
		return instance;
	}

	/**
	 * A null name is rejected up front; otherwise the first lookup for a name builds the mediator
	 * and later lookups return that same object.
	 */
	public Object get(String name) {
		if (name == null) {
			throw new IllegalArgumentException("name can not be null");
		} else {
			Object mediator = map.get(name);
			if (mediator == null) {
				// For a name that initMediator does not handle, mediator is null here, so each
				// later get for that name runs initMediator again.
				mediator = initMediator(name);
				map.put(name, mediator);
			}
			return mediator;
		}
	}

	/**
	 * Drops only the singleton reference; the next getInstance(Context) builds fresh managers and
	 * an empty cache.
	 */
	public static void clear() {
		instance = null;
	}

	private Object initMediator(String name) {
		Object mediator = null;
		// Only the user, action and team names are built; other constants such as VERSION_MEDIATOR
		// reach the logging branch and yield null.
		if (name.equals(USER_MEDIATOR)) {
			mediator = new UserMediator((UserDao) daoManager.get("UserDao"), (UserRest) restManager.get("UserRest"));
		} else if (name.equals(ACTION_MEDIATOR)) {
			mediator = new ActionMediator((ActionDao) daoManager.get("ActionDao"), (ActionRest) restManager.get("ActionRest"));
		} else if (name.equals(TEAM_MEDIATOR)) {
			mediator = new TeamMediator((TeamDao) daoManager.get("TeamDao"), (TeamRest) restManager.get("TeamRest"));
		} else {
			Log.e(TAG, "cann't initMediator" + name);
		}
		return mediator;
	}

}
