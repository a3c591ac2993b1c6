/*
 * Starts HomePageActivity with the string extra "showId", or TeamDetailsActivity with "teamid",
 * from the given context.
 */
package com.belrevex.teamun.util;

import android.content.Context;
import android.content.Intent;

import com.belrevex.teamun.MainApplication;
import com.belrevex.teamun.module.more.HomePageActivity;
import com.belrevex.teamun.module.team.activity.TeamDetailsActivity;

public class JumpUtil {
	public static void jumpToHomePage(Context context, String showId) {
		Intent i = new Intent(context, HomePageActivity.class);
		i.putExtra("showId", showId);
		context.startActivity(i);
	}
	public static void jumpToTeamDetails(final Context mContext, String TeamId) {
		Intent intent = new Intent(mContext, TeamDetailsActivity.class);
		MainApplication.Instance();
		intent.putExtra("teamid", TeamId);
		mContext.startActivity(intent);
	}
}
