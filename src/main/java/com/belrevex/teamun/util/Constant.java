/*
 * Shared constants: list item and message attribute keys, broadcast action names, storage paths,
 * and integer codes for GPS signal level, weather and network result.
 */
package com.belrevex.teamun.util;

import android.os.Environment;

public class Constant {
    public static final String ADD_USERNAME = "item_add_friends";
    public static final String GROUP_USERNAME = "item_groups";
    public static final String NEW_FRIENDS_USERNAME = "item_new_friends";
	public static final String CHAT_ROOM = "item_chatroom";

	public static final String ACCOUNT_REMOVED = "account_removed";

	public static final String CONVERSATION_DEFAULT_PAGE_MARK="conversation_default_page_mark";//用于控制两个Activity的初始界面
	public static final String MY_TEAM_DEFAULT_PAGE_MARK="my_team_default_page_mark";//用于控制两个Activity的初始界面
	
	/**
	 * Action names are prefixed with the package name so they read as this app's own broadcasts.
	 */
	public static final String MESSAGE_NOTIFY_FRIEND_ACTIVITY_ACTION = "com.belrevex.teamun.MESSAGE_NOTIFY_FRIEND_ACTIVITY_ACTION";
	public static final String MESSAGE_NOTIFY_CONVERSATION_ACTION = "com.belrevex.teamun.MESSAGE_NOTIFY_CONVERSATION_ACTION";
	public static final String MESSAGE_NOTIFY_MESSAGE_FRAGMENT = "com.belrevex.teamun.MESSAGE_NOTIFY_MESSAGE_FRAGMENT";

	public static final String MESSAGE_NUMS_ACTION = "com.belrevex.teamun.MESSAGE_NUMS";
    public static final String MESSAGE_ATTR_IS_VOICE_CALL = "is_voice_call";
    public static final String MESSAGE_ATTR_IS_VIDEO_CALL = "is_video_call";

    public static final String DATA_DIR = "/Belrevex/teamun";// 根目录
	/**
	 * Computed once at class initialisation from the external storage directory; every path
	 * constant below nests under it.
	 */
	public static final String BASE_DATA_DIR = android.os.Environment.getExternalStorageDirectory().toString() + DATA_DIR;// 根目录
	public static final String PATH_IMAGE_DIR = BASE_DATA_DIR + "/images";// 图片目录
	public static final String PATH_EXERCISE_PHOTO_DIR = PATH_IMAGE_DIR + "/ExercisePhoto";// 用户运动时照片目录
	/**
	 * AsyncImageLoader stores downloaded images in this folder.
	 */
	public static final String PATH_DOWNLOAD_DIR = PATH_IMAGE_DIR + "/Download";// 图片下载目录

	/**
	 * Equals 24 * 60 * 60 * 1000.
	 */
	public static final long ONE_DAY_MILLIS = 86400000;// 1天的毫秒数

	public static final String FILE_AVATAR = "avatar.png";// 用户头像文件名
	public static final String FILE_TEMP = "temp.png";// 临时保存手机拍的图片文件名
	public static final String FILE_SCREENSHOT = "screenshot.png";// 截图文件名
	public static final String PATH_SCREENSHOT = PATH_IMAGE_DIR + "/" + FILE_SCREENSHOT;//截图保存路径
	public static final String FILE_POSTER = "poster.png";//帖子保存图片名

	/**
	 * The codes rise from 1 to 4, so a larger value means a stronger signal.
	 */
	public static final int GPS_NONE = 1;// GPS信号很弱
	public static final int GPS_WEAK = 2;// GPS信号弱
	public static final int GPS_NORMAL = 3;// GPS信号一般
	public static final int GPS_STRONG = 4;// GPS信号强

	public static final String DEBUG_TAG = "debug";

	// 天气: 1晴 2雨 3雪 4阴(浅色云) 5阴(深色云)
	public static final int WEATHER_SUNNY = 1;
	public static final int WEATHER_RAINY = 2;
	public static final int WEATHER_SNOWY = 3;
	public static final int WEATHER_CLOUDY_LIGHT = 4;
	public static final int WEATHER_CLOUDY_DARK = 5;

	/**
	 * Failure is -1 and success is 1, so the two results never share a value.
	 */
	public static final int NET_failure = -1;
	public static final int NET_SUCCESS = 1;

}
