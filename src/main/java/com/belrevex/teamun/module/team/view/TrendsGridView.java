/*
 * Grid of post images that intercepts a touch only when it falls below and to the right of the
 * laid-out image block. It estimates that block from the child count and screen width rather than
 * from the children's positions.
 */
package com.belrevex.teamun.module.team.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.belrevex.teamun.core.MCLog;
import com.belrevex.teamun.util.DimenUtil;

public class TrendsGridView extends GridViewForScrollView {

	private final static String TAG = TrendsGridView.class.getSimpleName();
	private int row, mode, cloumnNum, childNum, childWidth, childHeight;
	private float padding;
	private float touchX, touchY;

    
	public TrendsGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 触摸点落在图片区域之外时拦截事件
	 */
	@SuppressLint("NewApi")
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		childNum = this.getChildCount();

		if (childNum == 1) {// 只有一行，有1个图片占位
            cloumnNum = 1;
		} else {
            cloumnNum = 3;// 每行有3个图片的占位
        }

		touchX = ev.getX();
		touchY = ev.getY();
		padding = 2 * DimenUtil.getDensity();
        DimenUtil.getScreenWidth();
		if (cloumnNum == 1) {
			childWidth = (int) (DimenUtil.getScreenWidth() * 0.62);
			childHeight = (int) (DimenUtil.getScreenWidth() * 0.62);
		} else {
			childWidth = (int) (DimenUtil.getScreenWidth() * 0.31);
			childHeight = (int) (DimenUtil.getScreenWidth() * 0.31);
		}

		row = childNum / cloumnNum;// 展示行数
		mode = childNum % cloumnNum;

		// Example: five children on a 1080 px screen at density 3 give 3 columns, 334 px cells,
		// padding 6, row 1 and mode 2, so borderY is 334 and borderX is 674; a touch at (700, 400)
		// is intercepted.
		float borderY = row * childHeight + (row - 1) * padding;
		float borderX = mode * childWidth + (mode - 1) * padding;
		boolean flagY = touchY > borderY ? true : false;
		boolean flagX = touchX > borderX ? true : false;

		boolean flag = false;

		if (flagY && flagX) {
			flag = true;
		}

		MCLog.i(TAG, "flag=" + flag);

		return flag;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Because this returns false, events it intercepts are not consumed here and go back to
		// the parent.
		return false;
	}
}
