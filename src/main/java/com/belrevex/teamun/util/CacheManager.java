/*
 * Builds cache paths under external storage and creates the folders along the way. Each getter
 * extends the previous one: root, then the temp folder, then a per-day subfolder, then a unique
 * photo file path. A null or empty path at any step makes the later getters return null.
 */
package com.belrevex.teamun.util;

import android.os.Environment;

import java.io.File;
import java.util.UUID;

public class CacheManager {

	public static final String URL_SEPARATOR = "/";
	public static final String F_TEMP = "temp_";// 中间缓存路径

	/**
	 * Wrapped in separators so it can be appended straight to the storage path and have more names
	 * appended after it.
	 */
	private final static String CACHE_PATH = File.separator + Constant.BASE_DATA_DIR + File.separator;
	private static String sdCardPath = null;

	// --------------------------------- 获取路径信息(公共接口) ------------------------------
	/**
	 * 获取缓存根路径
	 */
	public static String getCacheRootPath() {
		// Looked up once and reused on later calls.
		if (sdCardPath == null) {
			sdCardPath = Environment.getExternalStorageDirectory().getAbsolutePath();
		}
		return sdCardPath + CACHE_PATH;
	}

	/**
	 * 返回中间缓存目录
	 */
	public static String getTempCachePath() {
		String tempFolder = null;
		String rootPath = getCacheRootPath();
		if (!StringUtil.isEmpty(rootPath)) {
			tempFolder = rootPath + F_TEMP + File.separator;
			FileUtil.mkdirs(tempFolder);
		}
		return tempFolder;
	}

	/**
	 * @param filePath
	 *            完整路径(除根目录之后的路径)
	 */
	private static boolean isFileExist(String filePath) {
		// Returns false without touching the file system when external storage is not mounted.
		if (isSDAvailable()) {
			File file = new File(getCacheRootPath() + filePath);
			return file.exists();
		} else {
			return false;
		}
	}

	/**
	 * 返回中间缓存目录(当日目录)
	 */
	public static String getTodayTempCachePath() {
		String tempFolder = getTempCachePath();
		if (!StringUtil.isEmpty(tempFolder)) {
			// Appends DateUtil's current-date string, so each day gets its own folder under the
			// temp folder.
			tempFolder += DateUtil.getCurrentDate() + File.separator;
			FileUtil.mkdirs(tempFolder);
		} else {
			tempFolder = null;
		}
		return tempFolder;
	}

	/**
	 * 获取拍照时用的修改文件名
	 */
	public static String getPhotoPath() {
		String tempFile = getTodayTempCachePath();
		if (!StringUtil.isEmpty(tempFile)) {
			// The name is a random UUID with no extension, so repeated calls never collide.
			return tempFile + getGUID();
		} else {
			return null;
		}
	}

	/**
	 * 获取GUID
	 */
	private static String getGUID() {
		return UUID.randomUUID().toString();
	}

	/**
	 * 判断SD卡是否可用
	 */
	public static boolean isSDAvailable() {
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}

	/**
	 * 判断文件是否存在
	 */
	public static boolean isImageExist(String url) {
		return isFileExist(url);
	}
}
