/*
 * Hands out REST client objects by key, creating each on its first request and caching it in map
 * for later calls on the same manager.
 */
package com.belrevex.teamun.rest;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class RestManager {
    public static final String ACTION_REST = "ActionRest";
    public static final String SYNC_REST = "SyncRest";
    public static final String USER_REST = "UserRest";
    public static final String TEAM_REST = "TeamRest";
    public String TAG = "MediatorManager";
    Map<String, Object> map = new HashMap<String, Object>();

    public Object get(String restKey) {
	Object rest = map.get(restKey);
	// A key with no implementation caches null, so every later get for it calls initRest again and
	// again returns null.
	if(rest == null) {
	    rest = initRest(restKey);
	    map.put(restKey, rest);
	}
	return rest;
    }

    private Object initRest(String restKey) {
	Object object = null;
	if (restKey.equals(USER_REST)) {
	    object = new UserRestImpl();
	} else if (restKey.equals(ACTION_REST)) {
	    object = new ActionRestImpl();
	} else if (restKey.equals(SYNC_REST)) {
	    // no implementation for SyncRest; stays null without logging
	} else if (restKey.equals(TEAM_REST)) {
	    object = new TeamRestImpl();
	} else {
	    Log.e(TAG, "cann't initMediator" + restKey);
	}
	return object;
    }
}
