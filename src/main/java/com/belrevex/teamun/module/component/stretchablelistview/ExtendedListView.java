package com.belrevex.teamun.module.component.stretchablelistview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;

import com.belrevex.teamun.R;

/**
 * StretchableListView that keeps a panel (styleable attr scrollBarPanel) beside the scroll bar
 * thumb while scrolling and reports the row under the thumb and the panel's top.
 */
public class ExtendedListView extends StretchableListView {

	/** Told when the row beside the thumb changes and whenever the panel moves. */
	public interface OnPositionChangedListener {
		void onPositionChanged(ExtendedListView listView, int position, View scrollBarPanel);

		void onScollPositionChanged(View scrollBarPanel, int top);
	}

	private final View scrollBarPanel;
	private OnPositionChangedListener positionListener;
	/**
	 * -1 and MIN_VALUE make sure the first row and the first place are always reported.
	 */
	private int lastPosition = -1;
	private int lastTop = Integer.MIN_VALUE;
	private boolean panelShown;
	/**
	 * Kept so onScroll can re-measure the panel with the last specs.
	 */
	private int widthSpec, heightSpec;

	public ExtendedListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ExtendedListView);
		int layout = a.getResourceId(R.styleable.ExtendedListView_scrollBarPanel, 0);
		a.recycle();
		if (layout != 0) {
			scrollBarPanel = LayoutInflater.from(context).inflate(layout, this, false);
		} else {
			// A fallback so scrollBarPanel is never null after construction; at size 0 it draws
			// nothing.
			scrollBarPanel = new View(context);
			scrollBarPanel.setLayoutParams(new AbsListView.LayoutParams(0, 0));
		}
	}

	public void setOnPositionChangedListener(OnPositionChangedListener l) {
		positionListener = l;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		widthSpec = widthMeasureSpec;
		heightSpec = heightMeasureSpec;
		if (scrollBarPanel != null) {
			measureChild(scrollBarPanel, widthMeasureSpec, heightMeasureSpec);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		super.onScrollStateChanged(view, scrollState);
		// The panel shows while the list scrolls or flings and hides when it is idle.
		panelShown = scrollState != SCROLL_STATE_IDLE;
		invalidate();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		// Also called from the superclass constructor, before the panel exists.
		if (scrollBarPanel == null || positionListener == null || totalItemCount == 0) {
			return;
		}
		int range = computeVerticalScrollRange();
		int extent = computeVerticalScrollExtent();
		if (range <= 0) {
			return;
		}
		int height = getMeasuredHeight();
		// Height times extent/range, at least twice the bar width. For example, height 1000,
		// extent 200 and range 1000 give 200.
		int thumbHeight = Math.max(Math.round((float) height * extent / range), getVerticalScrollbarWidth() * 2);
		// Maps the scroll offset over range-extent onto height-thumbHeight. With the numbers
		// above, offset 400 gives 400 and a middle of 500. It is 0 when everything fits.
		int thumbOffset = range > extent
				? Math.round((float) (height - thumbHeight) * computeVerticalScrollOffset() / (range - extent)) : 0;
		int thumbMiddle = thumbOffset + thumbHeight / 2;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// The top is exclusive and the bottom inclusive, so a boundary pixel belongs to one
			// row.
			if (thumbMiddle > child.getTop() && thumbMiddle <= child.getBottom()) {
				if (lastPosition != firstVisibleItem + i) {
					lastPosition = firstVisibleItem + i;
					positionListener.onPositionChanged(this, lastPosition, scrollBarPanel);
					// The listener may have changed the panel's content, so measure it again.
					measureChild(scrollBarPanel, widthSpec, heightSpec);
				}
				break;
			}
		}
		// Centred on the thumb middle, with its right edge just left of the scroll bar.
		int top = thumbMiddle - scrollBarPanel.getMeasuredHeight() / 2;
		int left = getMeasuredWidth() - scrollBarPanel.getMeasuredWidth() - getVerticalScrollbarWidth();
		scrollBarPanel.layout(left, top, left + scrollBarPanel.getMeasuredWidth(), top + scrollBarPanel.getMeasuredHeight());
		// A layout also reports a scroll; telling the listener only of a new place keeps a listener
		// that lays itself out from ending in a loop of layouts.
		if (top != lastTop) {
			lastTop = top;
			positionListener.onScollPositionChanged(scrollBarPanel, top);
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		// Drawn by hand because the panel is never added as a child; layout() only sets its
		// bounds.
		if (panelShown && scrollBarPanel != null && scrollBarPanel.getVisibility() == VISIBLE) {
			canvas.save();
			canvas.translate(scrollBarPanel.getLeft(), scrollBarPanel.getTop());
			scrollBarPanel.draw(canvas);
			canvas.restore();
		}
	}
}
