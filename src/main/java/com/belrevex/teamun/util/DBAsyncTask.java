/*
 * Base AsyncTask that runs a subclass's dbBackground off the UI thread for an Activity and reports
 * back through tagged progress strings. params[0] is an optional progress text and params[1] an
 * optional success toast. Each is prefixed and published, and onProgressUpdate reads the prefix to
 * choose what to show. An MCException turns into a toast of its message and a null result.
 * onPostExecute hands the result to dbPostExecute and dismisses MCProgress, but only while the
 * activity is not finishing.
 */
package com.belrevex.teamun.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.AsyncTask;

import com.belrevex.teamun.core.MCException;
import com.belrevex.teamun.core.MCProgress;
import com.belrevex.teamun.core.MCToast;
import com.nostra13.universalimageloader.utils.L;

import java.util.List;

/**
 * 用于后台线程加载数据库加页面显示的异步任务(ProgressBar 旋转，GONE)
 */
public abstract class DBAsyncTask<Result> extends AsyncTask<String, String, Result> {
	private Activity activity;

	public DBAsyncTask(Activity activity) {
		this.activity = activity;
	}

	@Override
	protected void onProgressUpdate(String... values) {
		super.onProgressUpdate(values);
		// Values are handled in order, but a progress-tagged value returns at once, so any values
		// after it are ignored.
		if (values != null) {
			for (int i = 0; i < values.length; i++) {
				String value = values[i];
				if (StringUtil.isEmpty(value)) {
					continue;
				}
				if (value.startsWith("MCProgress.show")) {// 进度提示
					value.replace("MCProgress.show", "");
					if (activity != null && !activity.isFinishing()) {
						if (isAppOnForeground(activity)) {
							// TODO 显示滚轴
						}
					}
					return;
				} else if (value.startsWith("MCToast.show")) {// 显示Toast
					value = value.replace("MCToast.show", "");
					if (activity != null && !activity.isFinishing()) {
						if (isAppOnForeground(activity))
							MCToast.show(value, activity);
					}
				} else {
					// Untagged values, such as exception messages, are shown as a toast unchanged.
					if (activity != null && !activity.isFinishing()) {
						if (isAppOnForeground(activity))
							MCToast.show(value, activity);
					}
				}
			}
		}
	}

	@Override
	protected Result doInBackground(String... params) {
		Result result = null;
		// For a finishing activity, dbBackground is never called and the result is null.
		if (activity != null && !activity.isFinishing()) {
			if (params != null && params.length > 0 && !StringUtil.isEmpty(params[0])) {
				if (isAppOnForeground(activity)) {
					String para = "MCProgress.show" + params[0];
					publishProgress(para);
				}
			}

			try {
				result = dbBackground(params);
				// The success toast is published only after dbBackground returns without throwing.
				if (params != null && params.length > 1) {
					if(isAppOnForeground(activity)){
						if (!StringUtil.isEmpty(params[1])) {
							String para = "MCToast.show" + params[1];
							publishProgress(para);
						}
					}
				}
			} catch (MCException e) {
				e.printStackTrace();
				// Published without a prefix, so onProgressUpdate shows it through the plain toast
				// branch.
				publishProgress(e.getMessage());
				result = null;
			}
		}
		return result;
	}

	@Override
	protected void onPostExecute(Result result) {
		if (activity != null && !activity.isFinishing()) {
			dbPostExecute(result);
			MCProgress.dismiss();// 关闭进度框
		}
	}

	/**
	 * 返回结果到Activity
	 */
	public void dbPostExecute(Result result) {
		if (activity != null && activity.isFinishing()) {
			// 占位符
		}
	}

	/**
	 * 后台任务
	 */
	public abstract Result dbBackground(String... params) throws MCException;

	/**
	 * True only when the top activity of the most recent task is this activity: the package, a dot
	 * and the local class name must equal the top class name. For example, package com.example
	 * with local name ui.Main matches com.example.ui.Main.
	 */
	public boolean isAppOnForeground(Activity context) {
		if (context != null) {
			ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

			String activityLocalName = context.getLocalClassName();
			String packageName = context.getPackageName();
			// 取最近启动的任务，判断其栈顶Activity是否为当前Activity
			List<ActivityManager.RunningTaskInfo> tasksInfo = mActivityManager.getRunningTasks(1);
			if (tasksInfo.size() > 0) {
				L.i("top Activity = " + tasksInfo.get(0).topActivity.getClassName());
				String top_name = tasksInfo.get(0).topActivity.getClassName();
				if (packageName.concat(".").concat(activityLocalName).equals(top_name)) {
					return true;
				}
			}
		}
		return false;
	}
}
