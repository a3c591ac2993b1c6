/*
 * Declares an empty utility class with no fields or methods.
 */
package com.belrevex.teamun.module.message.utils;

public class UserUtils {
}
