package com.belrevex.teamun.module.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import com.belrevex.teamun.R;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * AdapterView that lays its items out in one scrollable row, recycling the views that scroll out
 * of sight. Items are separated by dividerWidth pixels, drawn with android:divider when set.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {
	private ListAdapter adapter;
	private Drawable divider;
	private int dividerWidth;
	/** Adapter position of the first attached child, and that child's left edge. */
	private int firstPosition;
	private int firstLeft;
	private int lastFlingX;
	/** Width of the items scrolled past on the left; only its changes are used. */
	private int passedWidth;
	private final Scroller scroller;
	private final GestureDetector gestureDetector;
	/** Scrap views, one queue per adapter view type. */
	private final List<LinkedList<View>> recycler = new ArrayList<LinkedList<View>>();

	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			resetChildren();
		}

		@Override
		public void onInvalidated() {
			clearAll();
		}
	};

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.HorizontalListView);
		divider = a.getDrawable(R.styleable.HorizontalListView_android_divider);
		dividerWidth = a.getDimensionPixelSize(R.styleable.HorizontalListView_dividerWidth, 0);
		a.recycle();
		if (dividerWidth == 0 && divider != null && divider.getIntrinsicWidth() > 0) {
			dividerWidth = divider.getIntrinsicWidth();
		}
		setWillNotDraw(false);
		scroller = new Scroller(context);
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// Stops a running fling; returning true lets the detector see the rest of the
				// gesture.
				scroller.forceFinished(true);
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				if (Math.abs(distanceX) > Math.abs(distanceY)) {
					// A mostly horizontal drag keeps a scrolling parent from taking the gesture.
					getParent().requestDisallowInterceptTouchEvent(true);
				}
				scrollContent((int) distanceX);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				lastFlingX = 0;
				// Velocity is negated because a leftward fling moves content left, which is a
				// positive dx. The fling is unbounded; computeScroll stops it when an end is
				// reached.
				scroller.fling(0, 0, (int) -velocityX, 0, Integer.MIN_VALUE, Integer.MAX_VALUE, 0, 0);
				invalidate();
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				for (int i = 0; i < getChildCount(); i++) {
					View child = getChildAt(i);
					if (e.getX() >= child.getLeft() && e.getX() < child.getRight()
							&& e.getY() >= child.getTop() && e.getY() < child.getBottom()) {
						// Child i always shows adapter position firstPosition + i.
						int position = firstPosition + i;
						performItemClick(child, position, adapter.getItemId(position));
						return true;
					}
				}
				return false;
			}
		});
	}

	@Override
	public ListAdapter getAdapter() {
		return adapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(observer);
		}
		this.adapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(observer);
		}
		clearAll();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	/**
	 * Scrolls so that the item at position starts at the left edge.
	 */
	@Override
	public void setSelection(int position) {
		// Children are scrapped before firstPosition changes, since scrap looks up each view type
		// by firstPosition + i.
		removeChildren();
		firstPosition = position;
		firstLeft = 0;
		requestLayout();
	}

	/** Rebuilds the children after the data changed, keeping the scroll position. */
	private void resetChildren() {
		// firstPosition and firstLeft stay; fillChildren clamps firstPosition if the count shrank.
		removeChildren();
		requestLayout();
		invalidate();
	}

	/** Drops the children and the scrap views and scrolls back to the start, for new data. */
	private void clearAll() {
		// Scrap views are dropped too, since they came from the previous data or adapter.
		removeAllViewsInLayout();
		recycler.clear();
		firstPosition = 0;
		firstLeft = 0;
		requestLayout();
		invalidate();
	}

	/** Moves every child to the scrap views. */
	private void removeChildren() {
		for (int i = 0; i < getChildCount(); i++) {
			scrap(getChildAt(i), firstPosition + i);
		}
		removeAllViewsInLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Without an exact height the row is as tall as its first item.
		if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY && adapter != null
				&& adapter.getCount() > 0) {
			View child = obtainView(0, heightMeasureSpec);
			int height = child.getMeasuredHeight() + getPaddingTop() + getPaddingBottom();
			// The measured view goes to scrap so layout can reuse it for position 0.
			scrap(child, 0);
			if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
				height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
			}
			setMeasuredDimension(getMeasuredWidth(), height);
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (changed) {
			removeChildren();
		}
		fillChildren();
	}

	/**
	 * Moves the content left by dx pixels (right for a negative dx); returns false when an end of
	 * the list cut the move short.
	 */
	private boolean scrollContent(int dx) {
		if (adapter == null || dx == 0) {
			// A zero move counts as complete; with no adapter nothing can move.
			return adapter != null;
		}
		int before = passedWidth - firstLeft;
		firstLeft -= dx;
		fillChildren();
		invalidate();
		// Dropped or added items shift passedWidth and firstLeft equally, so only the real move
		// remains. Example: with a 10 px gap left at the end, dx 30 moves 10 and returns false.
		return passedWidth - firstLeft - before == dx;
	}

	/**
	 * Drops children that left the visible area, adds the ones that entered it, keeps the row
	 * inside its ends and positions every child.
	 */
	private void fillChildren() {
		int count = adapter == null ? 0 : adapter.getCount();
		if (count == 0) {
			removeChildren();
			firstPosition = 0;
			firstLeft = 0;
			return;
		}
		if (firstPosition >= count) {
			removeChildren();
			firstPosition = count - 1;
			firstLeft = 0;
		}
		int heightSpec = MeasureSpec.makeMeasureSpec(getHeight() - getPaddingTop() - getPaddingBottom(),
				MeasureSpec.EXACTLY);
		if (getChildCount() == 0) {
			// One child anchors the loops below.
			addChild(obtainView(firstPosition, heightSpec), 0);
		}
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		// Items entering on the right.
		int right = contentRight();
		while (right < width && firstPosition + getChildCount() < count) {
			View child = obtainView(firstPosition + getChildCount(), heightSpec);
			addChild(child, -1);
			right += itemWidth(child);
		}
		// Items that left on the left, keeping at least one child.
		while (getChildCount() > 1 && firstLeft + itemWidth(getChildAt(0)) <= 0) {
			int w = itemWidth(getChildAt(0));
			firstLeft += w;
			passedWidth += w;
			// Recycled before firstPosition increases, so its view type is looked up at its own
			// position.
			recycle(getChildAt(0), firstPosition);
			firstPosition++;
		}
		fillLeft(heightSpec);
		// Items that left on the right.
		int left = firstLeft;
		for (int i = 0; i < getChildCount(); i++) {
			// i > 0 keeps the first child; children starting at or past the right edge are
			// removed.
			if (i > 0 && left >= width) {
				while (getChildCount() > i) {
					recycle(getChildAt(i), firstPosition + i);
				}
				break;
			}
			left += itemWidth(getChildAt(i));
		}
		// At the end of the list the last item stays against the right edge.
		if (firstPosition + getChildCount() == count) {
			// The trailing divider is left out: with width 300 and contents ending at 250
			// including a 10 px divider, the gap is 60.
			int gap = width - (contentRight() - dividerWidth);
			// A list that already starts at its beginning stays there, even when it is shorter
			// than the view.
			if (gap > 0 && (firstPosition > 0 || firstLeft < 0)) {
				firstLeft += gap;
				fillLeft(heightSpec);
			}
		}
		// Padding is added only when placing the children.
		left = getPaddingLeft() + firstLeft;
		int top = getPaddingTop();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
			left += itemWidth(child);
		}
	}

	/**
	 * Adds the items entering on the left; the first item never starts right of the left edge.
	 */
	private void fillLeft(int heightSpec) {
		while (firstLeft > 0 && firstPosition > 0) {
			firstPosition--;
			View child = obtainView(firstPosition, heightSpec);
			addChild(child, 0);
			firstLeft -= itemWidth(child);
			passedWidth -= itemWidth(child);
		}
		if (firstPosition == 0 && firstLeft > 0) {
			// The first item never starts right of the left edge.
			firstLeft = 0;
		}
	}

	/** Right end of the attached children, dividers included, relative to the content's left. */
	private int contentRight() {
		int right = firstLeft;
		for (int i = 0; i < getChildCount(); i++) {
			right += itemWidth(getChildAt(i));
		}
		return right;
	}

	private int itemWidth(View child) {
		return child.getMeasuredWidth() + dividerWidth;
	}

	private View obtainView(int position, int heightSpec) {
		int type = adapter.getItemViewType(position);
		View scrapView = null;
		// An unknown type or an empty queue gives getView a null view to inflate.
		if (type >= 0 && type < recycler.size() && !recycler.get(type).isEmpty()) {
			scrapView = recycler.get(type).poll();
		}
		View child = adapter.getView(position, scrapView, this);
		ViewGroup.LayoutParams lp = child.getLayoutParams();
		if (lp == null) {
			lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			child.setLayoutParams(lp);
		}
		// A fixed width is exact; WRAP_CONTENT and MATCH_PARENT both let the item take its own
		// width.
		int widthSpec = lp.width >= 0 ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
				: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		child.measure(widthSpec, getChildMeasureSpec(heightSpec, 0, lp.height));
		return child;
	}

	private void addChild(View child, int index) {
		// addViewInLayout does not request another layout while one is running.
		addViewInLayout(child, index, child.getLayoutParams(), true);
	}

	private void recycle(View child, int position) {
		removeViewInLayout(child);
		scrap(child, position);
	}

	private void scrap(View child, int position) {
		// Positions past the current count have no view type to ask for.
		if (adapter == null || position >= adapter.getCount()) {
			return;
		}
		int type = adapter.getItemViewType(position);
		// Negative types, such as Adapter.IGNORE_ITEM_VIEW_TYPE, are never reused.
		if (type < 0) {
			return;
		}
		while (recycler.size() <= type) {
			recycler.add(new LinkedList<View>());
		}
		recycler.get(type).offer(child);
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			int x = scroller.getCurrX();
			// Applies only the change since the last frame; a move cut short by an end stops the
			// fling.
			boolean moved = scrollContent(x - lastFlingX);
			lastFlingX = x;
			if (moved) {
				postInvalidate();
			} else {
				scroller.forceFinished(true);
			}
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Every event feeds the gesture detector, so the row scrolls even over clickable items.
		gestureDetector.onTouchEvent(ev);
		super.dispatchTouchEvent(ev);
		// Always consumes the event, so the detector keeps receiving the gesture.
		return true;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (divider == null || dividerWidth == 0) {
			return;
		}
		for (int i = 0; i < getChildCount() - 1; i++) {
			View child = getChildAt(i);
			// Each divider fills the gap to the right of a child; the last child gets none.
			divider.setBounds(child.getRight(), getPaddingTop(), child.getRight() + dividerWidth,
					getHeight() - getPaddingBottom());
			divider.draw(canvas);
		}
	}
}
