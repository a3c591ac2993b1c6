/*
 * Opens a full-screen image viewer for a tapped ImageView. It passes the image source together
 * with the view's on-screen position and size, so the viewer can start from where the thumbnail
 * sits. Network URLs go to one viewer activity and local paths to another, and both use the same
 * bundle keys.
 */
package com.belrevex.teamun.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import com.belrevex.teamun.module.action.SpaceImageDetailActivity;
import com.belrevex.teamun.module.base.BaseActivity;
import com.belrevex.teamun.module.team.activity.ShowBigPicActivity;

public class BigImagUtil {
	/**
	 * 展示网络大图
	 * @param view 网络图片控件
	 * @param imgURL 网络图片地址
	 * @param mContext 所在环境
	 */
	public static void ShowBigImgForNet(ImageView view, String imgURL, Activity mContext) {
		Bundle bundle = new Bundle();
		bundle.putString("url", imgURL);
		int[] location = new int[2];
		// Fills location with the view's x and y in screen pixels.
		view.getLocationOnScreen(location);
		// 图片控件在屏幕上的(x,y)坐标
		bundle.putInt("locationX", location[0]);
		bundle.putInt("locationY", location[1]);
		// 这个获取的宽度是imageview裁剪后的宽度
		bundle.putInt("width", view.getWidth());
		bundle.putInt("height", view.getHeight());
		// A BaseActivity opens the viewer through its own jumpToActivity; any other Activity gets
		// a plain Intent carrying the same bundle.
		if (mContext instanceof BaseActivity) {
			((BaseActivity) mContext).jumpToActivity(SpaceImageDetailActivity.class, bundle);
		} else {
			Intent intent = new Intent(mContext, SpaceImageDetailActivity.class);
			intent.putExtras(bundle);
			mContext.startActivity(intent);
		}
		// Zero animation ids suppress the default window transition, leaving any animation to the
		// viewer.
		mContext.overridePendingTransition(0, 0);
	}

	/**
	 * 展示本地大图
	 * @param view 图片控件
	 * @param localPath 本地图片路径
	 * @param mContext 所在环境
	 */
	public static void ShowBigImgForLocal(ImageView view, String localPath, Activity mContext) {
		Bundle bundle = new Bundle();
		bundle.putString("url", localPath);
		int[] location = new int[2];
		view.getLocationOnScreen(location);
		// 图片控件在屏幕上的(x,y)坐标
		bundle.putInt("locationX", location[0]);
		bundle.putInt("locationY", location[1]);
		// 这个获取的宽度是imageview裁剪后的宽度
		bundle.putInt("width", view.getWidth());
		bundle.putInt("height", view.getHeight());
		// Same branching as the network case, but the target is the local-picture viewer.
		if (mContext instanceof BaseActivity) {
			((BaseActivity) mContext).jumpToActivity(ShowBigPicActivity.class, bundle);
		} else {
			Intent intent = new Intent(mContext, ShowBigPicActivity.class);
			intent.putExtras(bundle);
			mContext.startActivity(intent);
		}
		mContext.overridePendingTransition(0, 0);
	}
}
