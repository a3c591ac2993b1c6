/*
 * Shows a vertical picker by filling an unattached LinearLayout with the rows around the current
 * item and drawing it, shifted, onto this view's canvas, with lines and fading gradients over the
 * outer rows. A GestureDetector feeds drags straight to doScroll, while a fling starts the
 * Scroller, whose positions computeScroll turns into deltas for doScroll on each frame. doScroll
 * keeps scrollingOffset near zero by moving currentItem and rebuilding the rows whenever the shift
 * passes half a row. When a fling finishes, or a drag ends without one, justify animates the
 * remaining offset to zero; the scrolling and justifying flags tell computeScroll which phase it
 * is in.
 */
package com.belrevex.teamun.module.component.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.belrevex.teamun.module.component.wheel.adapters.WheelViewAdapter;

/**
 * Vertical wheel picker: five rows from a WheelViewAdapter, the centre one being the current item;
 * dragged or flung, it settles on the nearest row. Optionally cyclic.
 */
public class WheelView extends View {

	/**
	 * Sets the view's height in onMeasure: five rows.
	 */
	private static final int VISIBLE_ITEMS = 5;
	/** Rows drawn above and below the centre: the visible half plus one for partly shown rows. */
	private static final int HALF = VISIBLE_ITEMS / 2 + 1;
	/**
	 * Scroller duration in milliseconds for settling and for animated selection.
	 */
	private static final int JUSTIFY_DURATION = 300;

	/**
	 * Null counts as an adapter with no items.
	 */
	private WheelViewAdapter viewAdapter;
	/**
	 * Index of the centre row, kept within 0..count-1 by setViewAdapter, setCurrentItem and
	 * doScroll.
	 */
	private int currentItem;
	private boolean isCyclic;
	/** How far, in pixels, the rows are shifted down from their rest position. */
	private int scrollingOffset;
	/**
	 * The first row's measured height, used as the pitch of every row; while it is 0, drawing and
	 * scrolling do nothing.
	 */
	private int itemHeight;
	/**
	 * Never attached to a window; it holds 2 * HALF + 1 = 7 rows, centred on currentItem.
	 */
	private final LinearLayout itemsLayout;

	private final Scroller scroller;
	private final GestureDetector gestureDetector;
	/**
	 * Scroller Y already applied, so computeScroll passes only the difference; startScroll resets
	 * it because every run starts at 0.
	 */
	private int lastScrollY;
	private boolean scrolling;
	/**
	 * True when the current run is a settle or an animated selection, not a fling: computeScroll
	 * then won't justify again when it ends, and doScroll won't stop it at the overscroll limit.
	 */
	private boolean justifying;

	private final Paint linePaint = new Paint();
	/**
	 * Nearly opaque white at the edge, fading to transparent at the centre row.
	 */
	private final GradientDrawable topShadow = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
			new int[] { 0xEEFFFFFF, 0x00FFFFFF });
	private final GradientDrawable bottomShadow = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP,
			new int[] { 0xEEFFFFFF, 0x00FFFFFF });

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		itemsLayout = new LinearLayout(context);
		itemsLayout.setOrientation(LinearLayout.VERTICAL);
		scroller = new Scroller(context);
		linePaint.setColor(0xFFCCCCCC);
		linePaint.setStrokeWidth(2);
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// distanceY is the previous position minus the current one, so negating it makes a
				// downward drag positive, like scrollingOffset.
				doScroll((int) -distanceY);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				// Marked as a fling so that computeScroll justifies once it stops; the range is
				// unbounded because doScroll does the limiting.
				startScroll(false);
				scroller.fling(0, 0, 0, (int) velocityY, 0, 0, -Integer.MAX_VALUE, Integer.MAX_VALUE);
				invalidate();
				return true;
			}
		});
	}

	public void setViewAdapter(WheelViewAdapter adapter) {
		viewAdapter = adapter;
		int count = getItemsCount();
		// Clamps to the new count: current 9 with a 5-item adapter becomes 4.
		currentItem = count == 0 ? 0 : Math.min(currentItem, count - 1);
		scrollingOffset = 0;
		rebuildItems();
		// A new adapter can change row width and height.
		requestLayout();
		invalidate();
	}

	public void setCyclic(boolean cyclic) {
		isCyclic = cyclic;
		rebuildItems();
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		setCurrentItem(index, false);
	}

	/**
	 * Makes index the centre row. Out-of-range indexes wrap on a cyclic wheel and are ignored
	 * otherwise. When animated the wheel scrolls there (the short way round if cyclic).
	 */
	public void setCurrentItem(int index, boolean animated) {
		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		if (index < 0 || index >= count) {
			if (!isCyclic) {
				return;
			}
			// Wraps both ways: with 10 items, -1 becomes 9 and 23 becomes 3.
			index = (index % count + count) % count;
		}
		if (index == currentItem) {
			return;
		}
		if (animated && itemHeight > 0) {
			int steps = index - currentItem;
			if (isCyclic) {
				// The other way round: with 10 items, going from 1 to 9 gives steps 8 or -2, and
				// -2 is taken.
				int other = steps > 0 ? steps - count : steps + count;
				if (Math.abs(other) < Math.abs(steps)) {
					steps = other;
				}
			}
			startScroll(true);
			// Later items mean rows moving up (negative), less the current offset so it ends
			// exactly at rest: steps 2, height 40, offset 10 gives -90. doScroll changes
			// currentItem as the run passes each row.
			scroller.startScroll(0, 0, 0, -steps * itemHeight - scrollingOffset, JUSTIFY_DURATION);
		} else {
			// A jump cancels any running animation and clears the offset.
			scroller.forceFinished(true);
			scrolling = false;
			scrollingOffset = 0;
			currentItem = index;
			rebuildItems();
		}
		invalidate();
	}

	private int getItemsCount() {
		return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
	}

	/** Refills the rows around the current item; positions off either end are blank unless cyclic. */
	private void rebuildItems() {
		itemsLayout.removeAllViews();
		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		// Rows currentItem-3 .. currentItem+3; child 0 is the top one.
		for (int i = currentItem - HALF; i <= currentItem + HALF; i++) {
			int index = isCyclic ? (i % count + count) % count : i;
			// Out-of-range positions get empty rows, so the current item is always child HALF.
			View view = index >= 0 && index < count ? viewAdapter.getItem(index, null, itemsLayout)
					: viewAdapter.getEmptyItem(null, itemsLayout);
			itemsLayout.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		// Before the first layout the width is 0; onMeasure and onSizeChanged lay the rows out
		// later.
		if (getWidth() > 0) {
			layoutItems(getWidth());
		}
	}

	private void layoutItems(int width) {
		itemsLayout.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		itemsLayout.layout(0, 0, width, itemsLayout.getMeasuredHeight());
		itemHeight = itemsLayout.getChildCount() > 0 ? itemsLayout.getChildAt(0).getMeasuredHeight() : 0;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Unconstrained, to find the widest row for a wrap_content width.
		itemsLayout.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		int width = resolveSize(itemsLayout.getMeasuredWidth(), widthMeasureSpec);
		layoutItems(width);
		// Five rows: rows 40 px high give 200 px.
		setMeasuredDimension(width, resolveSize(itemHeight * VISIBLE_ITEMS, heightMeasureSpec));
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		layoutItems(w);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (getItemsCount() == 0 || itemHeight == 0) {
			return;
		}
		// Top of the centre slot: height 200, rows 40, gives 80.
		int centerTop = (getHeight() - itemHeight) / 2;
		canvas.save();
		// Places child HALF (the current item) at centerTop: 80 - 3*40 = -40, so that row's top is
		// at -40 + 120 = 80; a positive offset moves rows down.
		canvas.translate(0, centerTop - HALF * itemHeight + scrollingOffset);
		itemsLayout.draw(canvas);
		canvas.restore();
		int centerBottom = centerTop + itemHeight;
		canvas.drawLine(0, centerTop, getWidth(), centerTop, linePaint);
		canvas.drawLine(0, centerBottom, getWidth(), centerBottom, linePaint);
		topShadow.setBounds(0, 0, getWidth(), centerTop);
		topShadow.draw(canvas);
		bottomShadow.setBounds(0, centerBottom, getWidth(), getHeight());
		bottomShadow.draw(canvas);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches are consumed even when disabled or empty.
		if (!isEnabled() || getItemsCount() == 0) {
			return true;
		}
		int action = event.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN) {
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			// A touch stops any run where it is; clearing scrolling makes computeScroll ignore the
			// stopped Scroller.
			scroller.forceFinished(true);
			scrolling = false;
		}
		boolean handled = gestureDetector.onTouchEvent(event);
		// A drag released without a fling is justified here; a fling is justified by computeScroll
		// after it stops.
		if (!handled && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
			justify();
		}
		return true;
	}

	/**
	 * Moves the rows by delta pixels; once the shift passes half a row the current item changes.
	 * A non-cyclic wheel stops at its ends, allowing at most one row of overscroll.
	 */
	private void doScroll(int delta) {
		int count = getItemsCount();
		if (count == 0 || itemHeight == 0) {
			return;
		}
		scrollingOffset += delta;
		// Whole rows passed: height 40 and offset 65 give round(1.625) = 2, so pos is current-2
		// and 65 - 80 = -15 remains.
		int steps = Math.round((float) scrollingOffset / itemHeight);
		int pos = currentItem - steps;
		if (isCyclic) {
			pos = (pos % count + count) % count;
		} else if (pos < 0) {
			// At the top end: steps becomes the rows left to the first item.
			steps = currentItem;
			pos = 0;
		} else if (pos >= count) {
			steps = currentItem - count + 1;
			pos = count - 1;
		}
		int offset = scrollingOffset - steps * itemHeight;
		// At most one row of overscroll at the ends; a fling stops there, a settle does not.
		if (!isCyclic && Math.abs(offset) > itemHeight) {
			offset = offset > 0 ? itemHeight : -itemHeight;
			if (!justifying) {
				scroller.forceFinished(true);
			}
		}
		if (pos != currentItem) {
			currentItem = pos;
			rebuildItems();
		}
		// Saved after the rebuild, so drawing uses the new rows with the leftover shift.
		scrollingOffset = offset;
		invalidate();
	}

	private void startScroll(boolean justify) {
		scroller.forceFinished(true);
		lastScrollY = 0;
		scrolling = true;
		justifying = justify;
	}

	/** Scrolls the remaining offset away so the nearest row sits in the centre. */
	private void justify() {
		if (scrollingOffset == 0) {
			return;
		}
		startScroll(true);
		// Offset 15 becomes a 300 ms scroll of -15.
		scroller.startScroll(0, 0, 0, -scrollingOffset, JUSTIFY_DURATION);
		invalidate();
	}

	@Override
	public void computeScroll() {
		if (!scrolling) {
			return;
		}
		if (scroller.computeScrollOffset()) {
			int y = scroller.getCurrY();
			doScroll(y - lastScrollY);
			lastScrollY = y;
		}
		// A finished fling is followed by a settle; a finished settle ends here.
		if (scroller.isFinished()) {
			scrolling = false;
			if (!justifying) {
				justify();
			}
		} else {
			// Requests another frame, which calls computeScroll again.
			postInvalidate();
		}
	}
}
