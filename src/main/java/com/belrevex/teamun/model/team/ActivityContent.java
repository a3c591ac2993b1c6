package com.belrevex.teamun.model.team;

/**
 * The actions part of a team's detail.
 */
public class ActivityContent {
}
