/*
 * Null-safe emptiness check for collections.
 */
package com.belrevex.teamun.util;

import java.util.Collection;

/**
 * 集合
 */
public class CollectionUtil {
	/**
	 * 集合是否为空
	 */
	public static boolean isEmpty(Collection list) {
		return list == null || list.size() < 1;
	}

}
