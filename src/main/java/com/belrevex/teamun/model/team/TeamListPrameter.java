package com.belrevex.teamun.model.team;

/**
 * Query for the team list. Its public fields become the query parameters.
 */
public class TeamListPrameter {
}
