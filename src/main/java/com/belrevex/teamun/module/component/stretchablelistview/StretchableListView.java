/*
 * Adds pull-down refresh and pull-up load-more to a ListView. A header row goes in at
 * construction, and the footer goes in on the first setAdapter. While the list is at its top, a
 * drag grows the header's layout height; while it is at its last row, a drag grows the footer
 * content's bottom margin. Both grow by the finger distance divided by DRAG_RATE. On release past
 * a threshold, the list marks itself refreshing or loading and calls the listener, and a shared
 * Scroller animates the height or margin back through computeScroll. The busy state lasts until
 * the caller calls stopRefresh or stopLoadMore.
 */
package com.belrevex.teamun.module.component.stretchablelistview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Scroller;
import android.widget.TextView;

/**
 * ListView with pull-down-to-refresh and pull-up (or tap) to load more, both built in code.
 */
public class StretchableListView extends ListView implements AbsListView.OnScrollListener {

	/** Callbacks for refresh, load-more and the direction of a finished drag. */
	public interface IXListViewListener {
		void onRefresh(View view);

		void more(View view);

		void toUp(View view);

		void toDown(View view);
	}

	/**
	 * Finger travel is divided by this value, so a 90px move changes the header by 50px.
	 */
	private static final float DRAG_RATE = 1.8f;
	/**
	 * Length of the shrink-back animation in milliseconds.
	 */
	private static final int RESET_DURATION = 400;
	/**
	 * Hint states shared by setHeaderState and setFooterState.
	 */
	private static final int STATE_NORMAL = 0, STATE_READY = 1, STATE_LOADING = 2;

	/**
	 * One Scroller serves both header and footer, and resettingHeader picks which one
	 * computeScroll drives. A reset started for one therefore takes over any reset still running
	 * for the other.
	 */
	private final Scroller scroller = new Scroller(getContext(), new DecelerateInterpolator());
	/**
	 * Listener set by callers; the list itself stays registered as the only listener on ListView.
	 */
	private OnScrollListener outerScrollListener;
	private IXListViewListener listener;

	private final LinearLayout header;
	private final LinearLayout headerContent;
	private final ProgressBar headerProgress;
	private final TextView headerArrow;
	private final TextView headerHint;
	/**
	 * Pixel value of 60dp. Pulling past it marks the header ready, and while refreshing the header
	 * settles at this height.
	 */
	private final int headerContentHeight;

	private final LinearLayout footer;
	private final LinearLayout footerContent;
	private final ProgressBar footerProgress;
	private final TextView footerHint;

	private boolean refreshEnabled = true;
	private boolean refreshing;
	private boolean loadEnabled;
	private boolean loading;
	private boolean footerAdded;
	/**
	 * True while a reset animation is running; computeScroll clears it once the Scroller finishes.
	 */
	private boolean scrollingBack;
	private boolean resettingHeader;
	/**
	 * Cached from onScroll to detect the last row. The ListView count includes header and footer
	 * rows, as getLastVisiblePosition does.
	 */
	private int totalItemCount;
	private final int touchSlop;
	private float lastY;
	private float downY;

	public StretchableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// super is needed here because this class overrides setOnScrollListener to store the
		// caller's listener instead.
		super.setOnScrollListener(this);
		headerContentHeight = dp(60);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

		// The list measures a row of height 0 as unbounded, so the row wraps the header and the
		// header's own LinearLayout height is what the pull changes.
		LinearLayout headerRow = new LinearLayout(context);
		headerRow.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		header = new LinearLayout(context);
		header.setGravity(Gravity.BOTTOM);
		// The header starts at height 0, so it is hidden until pulled.
		headerRow.addView(header, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0));
		headerContent = new LinearLayout(context);
		headerContent.setGravity(Gravity.CENTER);
		headerArrow = newText(context, "↓");
		headerProgress = newProgress(context);
		headerHint = newText(context, "");
		headerContent.addView(headerArrow);
		headerContent.addView(headerProgress);
		headerContent.addView(headerHint);
		header.addView(headerContent, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, headerContentHeight));
		setHeaderState(STATE_NORMAL);
		// Added as a non-selectable header with no data, so the adapter's positions start after
		// it.
		addHeaderView(headerRow, null, false);

		footer = new LinearLayout(context);
		footerContent = new LinearLayout(context);
		footerContent.setGravity(Gravity.CENTER);
		footerProgress = newProgress(context);
		footerHint = newText(context, "");
		footerContent.addView(footerProgress);
		footerContent.addView(footerHint);
		// The footer content is 50dp tall, and the same dp(50) is the pull-up threshold.
		footer.addView(footerContent, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, dp(50)));
		// A tap also starts a load, subject to the same checks in startLoadMore.
		footerContent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		setFooterState(STATE_NORMAL);
		// The footer stays hidden until setPullLoadEnable(true).
		footerContent.setVisibility(GONE);
	}

	private int dp(float value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
	}

	private static TextView newText(Context context, String text) {
		TextView tv = new TextView(context);
		tv.setText(text);
		tv.setTextColor(0xFF777777);
		tv.setTextSize(14);
		tv.setPadding(10, 0, 10, 0);
		return tv;
	}

	private static ProgressBar newProgress(Context context) {
		ProgressBar bar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		bar.setVisibility(GONE);
		return bar;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// The footer goes in once, after any footers the caller added, so it always stays last.
		if (!footerAdded) {
			footerAdded = true;
			addFooterView(footer, null, false);
		}
		// Until the first call, the footer is not in the list.
		super.setAdapter(adapter);
	}

	public void setPullRefreshEnable(boolean enable) {
		refreshEnabled = enable;
		// Hiding the content only changes its look; onTouchEvent checks refreshEnabled, so the
		// header can no longer be pulled.
		headerContent.setVisibility(enable ? VISIBLE : INVISIBLE);
	}

	public void setPullLoadEnable(boolean enable) {
		loadEnabled = enable;
		if (enable) {
			// Enabling drops any load in progress and puts the footer back to its idle hint.
			loading = false;
			setFooterState(STATE_NORMAL);
			footerContent.setVisibility(VISIBLE);
		} else {
			footerContent.setVisibility(GONE);
		}
	}

	public void setXListViewListener(IXListViewListener l) {
		listener = l;
	}

	/** Ends a refresh: the header shrinks back out of sight. */
	public void stopRefresh() {
		// The guard makes repeated calls do nothing. With refreshing now false, resetHeaderHeight
		// animates the header down to 0.
		if (refreshing) {
			refreshing = false;
			setHeaderState(STATE_NORMAL);
			resetHeaderHeight();
		}
	}

	/** Ends a load-more: the footer goes back to its idle hint. */
	public void stopLoadMore() {
		// With loading false, the footer can start another load on the next pull or tap.
		if (loading) {
			loading = false;
			setFooterState(STATE_NORMAL);
		}
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		// The stored listener receives every callback that the two overrides below forward.
		outerScrollListener = l;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (outerScrollListener != null) {
			outerScrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Stored before forwarding, so the count is current even with no outer listener.
		this.totalItemCount = totalItemCount;
		if (outerScrollListener != null) {
			outerScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Recorded here because a clickable row may take the DOWN before onTouchEvent sees it.
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			lastY = ev.getRawY();
			downY = lastY;
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			// Positive when the finger moves down since the previous event.
			float deltaY = ev.getRawY() - lastY;
			lastY = ev.getRawY();
			// The header takes the move while the list is at its top and the header is either
			// already open or being pulled down, so an upward drag shrinks it. Returning true
			// skips super, so the list does not scroll at the same time.
			if (refreshEnabled && getFirstVisiblePosition() == 0 && (headerHeight() > 0 || deltaY > 0)) {
				updateHeaderHeight(deltaY / DRAG_RATE);
				return true;
			}
			// Unlike the header branch, this one falls through to super, so the list still handles
			// the move.
			if (loadEnabled && totalItemCount > 0 && getLastVisiblePosition() == totalItemCount - 1
					&& (footerMargin() > 0 || deltaY < 0)) {
				// Negated so an upward finger move, with a negative delta, grows the margin.
				updateFooterMargin(-deltaY / DRAG_RATE);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// downY comes from dispatchTouchEvent. For example, DOWN at 500 and UP at 400 give
			// -100, which calls toUp if the slop is smaller.
			float total = ev.getRawY() - downY;
			if (ev.getActionMasked() == MotionEvent.ACTION_UP && listener != null && Math.abs(total) > touchSlop) {
				if (total < 0) {
					listener.toUp(this);
				} else {
					listener.toDown(this);
				}
			}
			if (headerHeight() > 0) {
				// At a density of 2.0 the threshold is 120px. A header released at 150px starts a
				// refresh, then resets toward 120.
				if (!refreshing && headerHeight() > headerContentHeight) {
					refreshing = true;
					setHeaderState(STATE_LOADING);
					if (listener != null) {
						listener.onRefresh(header);
					}
				}
				// Runs whether or not a refresh started, so a short pull shrinks back to 0.
				resetHeaderHeight();
			}
			if (footerMargin() > 0) {
				// A margin past 50dp starts a load; any pull shorter than that is simply undone.
				if (footerMargin() > dp(50)) {
					startLoadMore();
				}
				resetFooterMargin();
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	private int headerHeight() {
		return header.getLayoutParams().height;
	}

	private void setHeaderHeight(int height) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) header.getLayoutParams();
		// Clamped at 0 so an upward drag past closed leaves the header closed rather than
		// negative.
		lp.height = Math.max(0, height);
		header.setLayoutParams(lp);
	}

	private void updateHeaderHeight(float delta) {
		setHeaderHeight((int) delta + headerHeight());
		if (!refreshing) {
			setHeaderState(headerHeight() > headerContentHeight ? STATE_READY : STATE_NORMAL);
		}
		// Keeps the header row at the top of the list while its height changes.
		setSelection(0);
	}

	private void resetHeaderHeight() {
		int height = headerHeight();
		// A refreshing header at or below the content height is left where it is.
		if (height == 0 || (refreshing && height <= headerContentHeight)) {
			return;
		}
		int target = refreshing ? headerContentHeight : 0;
		resettingHeader = true;
		scrollingBack = true;
		// Animates Y from the current height to the target. For example, going from 150 to 120
		// uses dy -30.
		scroller.startScroll(0, height, 0, target - height, RESET_DURATION);
		invalidate();
	}

	private int footerMargin() {
		return ((LinearLayout.LayoutParams) footerContent.getLayoutParams()).bottomMargin;
	}

	private void setFooterMargin(int margin) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) footerContent.getLayoutParams();
		lp.bottomMargin = Math.max(0, margin);
		footerContent.setLayoutParams(lp);
	}

	private void updateFooterMargin(float delta) {
		setFooterMargin(footerMargin() + (int) delta);
		if (!loading) {
			setFooterState(footerMargin() > dp(50) ? STATE_READY : STATE_NORMAL);
		}
	}

	private void resetFooterMargin() {
		int margin = footerMargin();
		if (margin > 0) {
			// false sends computeScroll's values to the footer margin instead of the header
			// height.
			resettingHeader = false;
			scrollingBack = true;
			scroller.startScroll(0, margin, 0, -margin, RESET_DURATION);
			invalidate();
		}
	}

	private void startLoadMore() {
		// Stops a second load while one is running, and any load while the feature is off.
		if (!loadEnabled || loading) {
			return;
		}
		loading = true;
		setFooterState(STATE_LOADING);
		if (listener != null) {
			listener.more(footer);
		}
	}

	@Override
	public void computeScroll() {
		// computeScrollOffset returns false once the animation ends, and the else branch then
		// clears the flag; postInvalidate asks for the next frame.
		if (scrollingBack && scroller.computeScrollOffset()) {
			if (resettingHeader) {
				setHeaderHeight(scroller.getCurrY());
			} else {
				setFooterMargin(scroller.getCurrY());
			}
			postInvalidate();
		} else {
			scrollingBack = false;
		}
		super.computeScroll();
	}

	private void setHeaderState(int state) {
		headerArrow.setVisibility(state == STATE_LOADING ? GONE : VISIBLE);
		// The arrow flips by 180 degrees in READY to show that releasing will refresh.
		headerArrow.setRotation(state == STATE_READY ? 180 : 0);
		headerProgress.setVisibility(state == STATE_LOADING ? VISIBLE : GONE);
		headerHint.setText(state == STATE_LOADING ? "正在刷新..." : state == STATE_READY ? "松开刷新数据" : "下拉刷新");
	}

	/**
	 * The footer has no arrow, so only the progress bar and the hint change.
	 */
	private void setFooterState(int state) {
		footerProgress.setVisibility(state == STATE_LOADING ? VISIBLE : GONE);
		footerHint.setText(state == STATE_LOADING ? "正在加载..." : state == STATE_READY ? "松开载入更多" : "查看更多");
	}
}
