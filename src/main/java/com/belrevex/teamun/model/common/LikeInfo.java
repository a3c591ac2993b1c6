package com.belrevex.teamun.model.common;

import java.io.Serializable;

/**
 * A user who liked an action, as listed in the action's "like_users".
 */
public class LikeInfo implements Serializable {

	private static final long serialVersionUID = 1L;
}
