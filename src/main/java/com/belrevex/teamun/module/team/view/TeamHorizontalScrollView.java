package com.belrevex.teamun.module.team.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;

/**
 * Horizontal scroller inside a team list row. It consumes the row's touches, so a tap on it is
 * passed on as a click on its row; the row's team id and status are kept with it.
 */
public class TeamHorizontalScrollView extends HorizontalScrollView {
	private String teamId;
	private String status;
	private final GestureDetector tapDetector;

	public TeamHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		tapDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				clickRow();
				return true;
			}
		});
	}

	public void setTeamId(String teamId) {
		this.teamId = teamId;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		tapDetector.onTouchEvent(ev);
		return super.onTouchEvent(ev);
	}

	/**
	 * Finds the enclosing list and the row holding this view, and reports an item click for it.
	 */
	private void clickRow() {
		View row = this;
		ViewParent parent = getParent();
		while (parent instanceof View && !(parent instanceof AdapterView)) {
			row = (View) parent;
			parent = parent.getParent();
		}
		if (parent instanceof AdapterView) {
			AdapterView<?> list = (AdapterView<?>) parent;
			int position = list.getPositionForView(row);
			if (position != AdapterView.INVALID_POSITION) {
				list.performItemClick(row, position, list.getItemIdAtPosition(position));
			}
		}
	}
}
