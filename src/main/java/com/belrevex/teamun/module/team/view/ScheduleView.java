/*
 * SurfaceView that draws a semi-transparent black bar whose length is a fraction of its width.
 * setPercent() only stores the fraction, so callers must call draw() to repaint. The SurfaceHolder
 * callbacks are empty, and draw() is the only rendering path.
 */
package com.belrevex.teamun.module.team.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * 按百分比绘制半透明进度条
 */
public class ScheduleView extends SurfaceView implements SurfaceHolder.Callback {

	private SurfaceHolder holder;
	private Paint mPaint, paint;
	private float top, bottom, left, right, percent = 0;
	private PorterDuffXfermode porterduffxfermode;
	private boolean isInit = false;

	public ScheduleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		holder = getHolder();
		holder.addCallback(this);
		mPaint = new Paint();
		paint = new Paint();
		porterduffxfermode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
		paint.setXfermode(porterduffxfermode);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {

	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {

	}

	public float getPercent() {
		return percent;
	}

	/**
	 * Expects a fraction rather than a percentage: 0.25 on a 400 px wide view draws the bar to x =
	 * 100.
	 */
	public void setPercent(float percent) {
		this.percent = percent;
	}

	/**
	 * Reads bounds in local coordinates; isInit is never set, so every draw() reads them again.
	 */
	private void init() {
		top = 0;
		bottom = getHeight();
		right = getWidth();
		left = 0;
	}

	public void draw() {

		if (!isInit) {
			init();
		}

		Canvas canvas = holder.lockCanvas(null);
		// lockCanvas returns null while the surface is not available, and then nothing is drawn.
		if (canvas != null) {
			// The CLEAR transfer mode wipes the previous frame to transparent before the bar is
			// filled.
			canvas.drawPaint(paint);
			mPaint.setStyle(Paint.Style.FILL);
			mPaint.setColor(0x8F000000);
			canvas.drawRect(new RectF(left, top, right * percent, bottom), mPaint);
			holder.unlockCanvasAndPost(canvas);
		}
	}
}
