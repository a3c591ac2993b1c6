/*
 * Holds the team list that Gson reads from the key teamList inside TeamList's data.
 */
package com.belrevex.teamun.model.team;

import java.util.ArrayList;

public class TeamListContent {
	public ArrayList<TeamListItem> teamList;

}
