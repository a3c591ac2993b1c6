/*
 * ScrollView that reports its vertical scroll offset to one OnScrollListener, on every touch event
 * and also while it keeps moving after the finger lifts. ACTION_UP starts a 5 ms polling loop
 * through the Handler. The touch path and the loop share lastScrollY, and the loop ends once two
 * reads match.
 */
package com.belrevex.teamun.module.team.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

import com.belrevex.teamun.module.team.activity.TrendsDetailActivity;

public class MonitorScrollView extends ScrollView {
	private OnScrollListener onScrollListener;
	private int lastScrollY;//标记上一次滑动的位置
	
	/**
	 * 定时器，定时监听是否有停住
	 */
	private Handler handler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			int scrollY = MonitorScrollView.this.getScrollY();

			//如果移动过
			if(lastScrollY != scrollY){
				lastScrollY = scrollY;
				// The loop reschedules only while the offset changes, so it stops once a read
				// matches the previous one; that final, settled offset is still reported below.
				handler.sendMessageDelayed(handler.obtainMessage(), 5);
			}
			if (onScrollListener != null) {
				onScrollListener.onScroll(scrollY);
			}

		};
	};
	
	private Context mContext;
	
	public MonitorScrollView(Context context) {
		this(context, null);
		
	}

	public MonitorScrollView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
		// Only this constructor sets mContext, and the one-argument form chains to it; the
		// three-argument form leaves it null, so the ACTION_UP check never calls hintKeyWord().
		mContext = context;
	}

	public MonitorScrollView(Context context, AttributeSet attrs,
		int defStyle) {
		super(context, attrs, defStyle);
	}
	
	/**
	 * 设置滚动接口
	 * @param onScrollListener
	 */
	public void setOnScrollListener(OnScrollListener onScrollListener) {
		this.onScrollListener = onScrollListener;
	}
	
	/**
	 * 用于用户手指离开MonitorScrollView的时候获取MonitorScrollView滚动的Y距离，然后回调给onScroll方法中
	 */

	private float downY, upY;
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (onScrollListener != null) {
			onScrollListener.onScroll(lastScrollY = this.getScrollY());
		}

		switch (ev.getAction()) {

		case MotionEvent.ACTION_DOWN://手指按下
			downY = ev.getRawY();
			break;
			
		case MotionEvent.ACTION_MOVE://手指移动
			break;
			
		case MotionEvent.ACTION_UP://手指抬起
			upY = ev.getRawY();
			// A vertical drag of more than 20 raw pixels between down and up counts as a swipe.
			if (Math.abs(downY - upY) > 20 && mContext instanceof TrendsDetailActivity) {
				((TrendsDetailActivity)mContext).hintKeyWord();
			}
			
			handler.sendMessageDelayed(handler.obtainMessage(), 5);
		}
		return super.onTouchEvent(ev);
	}
	
	//滚动的回调接口
	public interface OnScrollListener {
		/**
		 * 回调方法， 返回MonitorScrollView滑动的Y方向距离
		 * @param scrollY 距离y轴一个滑动的距离
		 */
		public void onScroll(int scrollY);
	}
}
