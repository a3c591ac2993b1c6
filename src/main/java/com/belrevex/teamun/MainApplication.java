package com.belrevex.teamun;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.baidu.mapapi.SDKInitializer;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.belrevex.teamun.core.MCException;
import com.belrevex.teamun.crash.ErrorReportDumpModule;
import com.belrevex.teamun.core.MCProgress;
import com.belrevex.teamun.core.MCToast;
import com.belrevex.teamun.mediator.MediatorManager;
import com.belrevex.teamun.mediator.TeamMediator;
import com.belrevex.teamun.mediator.UserMediator;
import com.belrevex.teamun.model.action.ICallback;
import com.belrevex.teamun.model.team.PhotoItem;
import com.belrevex.teamun.model.team.UploadImg;
import com.belrevex.teamun.model.user.ImageUrl;
import com.belrevex.teamun.model.user.User;
import com.belrevex.teamun.module.message.utils.HXPreferenceUtils;
import com.belrevex.teamun.util.BitmapUtil;
import com.belrevex.teamun.util.NetUtil;
import com.belrevex.teamun.util.SharePerferecesUtil;
import com.belrevex.teamun.util.StringUtil;
import com.xiaomi.channel.commonutils.logger.LoggerInterface;
import com.xiaomi.mipush.sdk.Logger;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.HashMap;
import java.util.List;
import java.util.Stack;

public class MainApplication extends Application {
	public User user;
	public int userId;
	public static boolean isGuide = false;

	public static Context applicationContext = null;
	private static MainApplication me;
	private static Stack<FragmentActivity> activityStack;

	public static final String APP_ID = "YOUR_MIPUSH_APP_ID";
	public static final String APP_KEY = "YOUR_MIPUSH_APP_KEY";
	public static final String TAG = "com.belrevex.teamun";
	public static final int KITKAT = 19;

	DSHXSDKHelper hxSDKHelper = new DSHXSDKHelper();
	public static final String recommend = "recommend";

	public static final String joined = "joined";
	public static final String TEAMID = "teamid";
	public static final String TEAM_ID = TEAMID;
	public static final String YES = "yes";
	public static final String NO = "no";
	public static final String ADMINISTRATOR = "administrator";
	public static final String CAPTAIN = "captain";
	public static final String MEMBERS = "Members";
	public static final String OTHER = "other";
	public static final String CATEGORY = "category";

	public boolean isFirstLogin = false;

	public String token = null;

	public static final boolean isDebug = false;
	public static final boolean isNew = true;

	/** 消息记录个数 */
	int messageConversationNum = 0;
	int messageFriendsNum = 0;

	public static MainApplication Instance() {
		return me;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		SDKInitializer.initialize(getApplicationContext());
		me = this;
		applicationContext = this;
		// 捕获未处理的异常，生成报告并显示报错界面
		new ErrorReportDumpModule(this);
		// 只在主进程中注册push服务
		if (shouldInit()) {
			MiPushClient.registerPush(this, APP_ID, APP_KEY);
		}

		LoggerInterface newLogger = new LoggerInterface() {

			@Override
			public void setTag(String tag) {
				// ignore
			}

			@Override
			public void log(String content, Throwable t) {
				Log.d(TAG, content, t);
			}

			@Override
			public void log(String content) {
				Log.d(TAG, content);
			}
		};
		Logger.setLogger(this, newLogger);
		hxSDKHelper.onInit(applicationContext);

		initMessageNums();

	}

	private void initMessageNums() {
		// Invite messages count toward the friends counter and unread chat messages toward the
		// conversation counter; both setters add to the current value rather than replace it.
		int inviteCount = HXPreferenceUtils.getInstance().getInviteMessages().size();
		int unreadChatCount = EMChatManager.getInstance().getUnreadMsgsCount();
		setMessageConversationNum(unreadChatCount);
		setMessageFriendsNum(inviteCount);
	}

	/**
	 * The total badge count is the sum of both counters, e.g. 3 unread chats plus 2 invites gives
	 * 5.
	 */
	public int getMessageNumMsg() {
		return messageConversationNum + messageFriendsNum;
	}

	public synchronized int getMessageConversationNum() {
		return messageConversationNum;
	}

	public void clearMessageNums() {
		messageConversationNum = 0;
		messageFriendsNum = 0;
	}

	/**
	 * Adds to the counter instead of assigning, so calling it twice with 2 leaves 4 more than
	 * before.
	 */
	public synchronized void setMessageConversationNum(int messageNum) {
		messageConversationNum += messageNum;

	}

	/**
	 * Clamps at zero: subtracting 5 from 3 gives 0, never a negative count.
	 */
	public synchronized void subMessageConversationNum(int messageNum) {
		if (messageNum >= messageConversationNum) {
			messageConversationNum = 0;
		} else {
			messageConversationNum -= messageNum;
		}

	}

	public synchronized int getMessageFriendsNum() {
		return messageFriendsNum;
	}

	public synchronized void setMessageFriendsNum(int messageNum) {
		messageFriendsNum += messageNum;

	}

	/**
	 * Decrements by exactly one and never goes below zero.
	 */
	public synchronized void subMessageFriendsNum() {
		if (messageFriendsNum <= 0) {
			messageFriendsNum = 0;
		} else {
			messageFriendsNum--;
		}

	}

	private static UploadImg mUploadImg;

	public static UploadImg getmUploadImg() {
		return mUploadImg;
	}

	private void initUmengAnalytics() {
	}

	/**
	 * Returns true only when this pid's process name equals the package name, so push registration
	 * happens in the main process and is skipped in any other process of the app.
	 */
	private boolean shouldInit() {
		ActivityManager am = ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE));
		List<ActivityManager.RunningAppProcessInfo> processInfos = am
				.getRunningAppProcesses();
		String mainProcessName = getPackageName();
		int myPid = android.os.Process.myPid();
		for (ActivityManager.RunningAppProcessInfo info : processInfos) {
			if (info.pid == myPid && mainProcessName.equals(info.processName)) {
				return true;
			}
		}
		return false;
	}

	private boolean isUploading = false;

	public void setUploading(boolean isUploading) {
		this.isUploading = isUploading;
	}

	private ICallback callBack;

	public void setCallBack(ICallback callBack) {
		this.callBack = callBack;
	}

	/**
	 * Uploads start at index 0 and proceed one image at a time; the list must hold at least one
	 * PhotoItem or get(0) fails.
	 */
	public void startUpLoadImg(UploadImg uploadImg, ICallback mAction) {
		mUploadImg = uploadImg;
		isUploading = true;
		userMediator = (UserMediator) MediatorManager.getInstance(this).get(
				"UserMediator");
		teamMediator = (TeamMediator) MediatorManager.getInstance(this).get(
				"TeamMediator");
		// Mediators are looked up before the first upload because the background tasks read these
		// fields.
		sumbitPhotoImg(((PhotoItem) mUploadImg.getUploadImgList().get(0)).getPath(), 0);
	}

	private UserMediator userMediator;
	private TeamMediator teamMediator;
	// 暂时URl集合
	private String tempImgUrl = "";

	/**
	 * 逐张上传图片，全部上传后提交图片url
	 */
	@SuppressWarnings("unchecked")
	private void sumbitPhotoImg(final String path, final int index) {
		// Each image is compressed, written to a local file and sent; the bitmap is recycled right
		// after saving, so it must not be used afterwards.
		new AsyncTask<String, String, Object>() {

			protected Object doInBackground(String... params) {

				Object val = null;
				try {
					HashMap<String, Object> map = new HashMap<String, Object>();
					Bitmap headBitmap = BitmapUtil.compressBitmap(path);
					map.put("file", BitmapUtil.saveToLocalFile(headBitmap));
					headBitmap.recycle();
					val = userMediator.sumbitHeadPic(map);
				} catch (MCException e) {
					publishProgress(e.getMessage());
					val = null;
				}
				return val;
			}

			protected void onProgressUpdate(String... values) {
				super.onProgressUpdate(values);
				MCProgress.dismiss();
			}

			// Success codes UPLOAD_IMG_SUCCESS and failure codes UPLOAD_IMG_FAILURE go to the
			// callback with the image index, and the counters on mUploadImg are bumped either way,
			// so one failure does not stop the batch.
			protected void onPostExecute(Object result) {
				MCProgress.dismiss();
				if (result != null) {
					mUploadImg
							.setSuccessUploadImgNum(mUploadImg
									.getSuccessUploadImgNum() + 1);
					ImageUrl imageUrl = (ImageUrl) result;
					saveImg(imageUrl.getHeadImg());
					if (callBack != null)
						callBack.callback(ICallback.UPLOAD_IMG_SUCCESS,
								index);
				} else {
					mUploadImg
							.setFailureUploadImgNum(mUploadImg
									.getFailureUploadImgNum() + 1);
					if (callBack != null)
						callBack.callback(ICallback.UPLOAD_IMG_FAILURE,
								index);
				}

				// When isUploading is cleared, the chain stops after the current image and submits
				// whatever URLs were gathered so far.
				if (isUploading) {
					int nowIndex = index + 1;
					// With 3 images, indexes 0, 1 and 2 are uploaded; after index 2 the joined URL
					// list is submitted.
					if (nowIndex <= mUploadImg.getUploadImgList().size() - 1) {
						sumbitPhotoImg(((PhotoItem) mUploadImg.getUploadImgList()
								.get(nowIndex)).getPath(), nowIndex);
					} else {
						sumbitPhotoUrl(tempImgUrl);
					}
				} else {
					sumbitPhotoUrl(tempImgUrl);
				}
			}

		}.execute();
	}

	/**
	 * 提交图片链接到队伍图片库
	 */
	private void sumbitPhotoUrl(final String url) {
		new AsyncTask<String, String, Object>() {
			@SuppressWarnings("unchecked")
			protected Object doInBackground(String... params) {
				Object val = null;
				try {
					val = teamMediator.AddPhoto(mUploadImg.getTeamId(),
							mUploadImg.getUserId(), url);

				} catch (MCException e) {
					publishProgress(e.getMessage());
					val = null;
				}
				return val;
			}

			protected void onProgressUpdate(String... values) {
				super.onProgressUpdate(values);
				MCProgress.dismiss();
			}

			// On success the saved URL list is cleared, UPLOAD_IMG_FINISH is reported and the
			// summary toast shows total, succeeded and failed counts before mUploadImg is dropped.
			protected void onPostExecute(Object result) {
				MCProgress.dismiss();
				if (result != null) {
					clearUrlSave();
					if (callBack != null)
						callBack.callback(
								ICallback.UPLOAD_IMG_FINISH, 0);
					MCToast.show(
							"共上传" + mUploadImg.getUploadImgList().size()
									+ "张图片，成功"
									+ mUploadImg.getSuccessUploadImgNum()
									+ "张，失败"
									+ mUploadImg.getFailureUploadImgNum() + "张",
							MainApplication.this);
					mUploadImg = null;
				} else {
					// On failure the submit is retried without limit: at once when the network is
					// available, otherwise after a 5 second sleep.
					if (NetUtil.isNetworkAvailable(MainApplication
							.Instance())) {
						sumbitPhotoUrl(tempImgUrl);
					} else {
						// The Runnable is invoked with run(), so the sleep and retry happen on the
						// calling thread.
						new Thread(new Runnable() {

							public void run() {
								SystemClock.sleep(5000);
								sumbitPhotoUrl(tempImgUrl);
							}
						}).run();
					}
				}
			}
		}.execute();
	}

	/**
	 * URLs are joined with commas, e.g. "a" then "b" gives "a,b"; the stored value is
	 * teamId~userId~urls so a pending submit can be rebuilt later.
	 */
	private void saveImg(String url) {
		if (StringUtil.isEmpty(tempImgUrl)) {
			tempImgUrl += url;
		} else {
			tempImgUrl += "," + url;
		}
		SharePerferecesUtil
				.saveSPValues(
						this,
						"imgsave",
						"url",
						mUploadImg.getTeamId() + "~"
								+ mUploadImg.getUserId() + "~" + tempImgUrl);
	}

	/**
	 * Empties both the in-memory list and the stored copy so the next batch starts fresh.
	 */
	private void clearUrlSave() {
		tempImgUrl = "";
		SharePerferecesUtil.saveSPValues(this, "imgsave", "url", "");
	}

	/**
	 * 退出登录
	 * 
	 * @param emCallBack
	 *            回调
	 */
	public void logout(final EMCallBack emCallBack) {
		hxSDKHelper.logout(emCallBack);
	}
}
