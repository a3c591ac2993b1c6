/*
 * A plain holder for a sort option's name, its URL and whether it is checked.
 */
package com.belrevex.teamun.model.team;

public class PhotoSortSelect {
	
	public String sortName;
	public String sortUrl;
	public boolean isCheck;
}
