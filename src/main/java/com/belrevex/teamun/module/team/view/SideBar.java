package com.belrevex.teamun.module.team.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;

/**
 * Vertical "#" and A-Z index bar; touching a letter jumps the list to that letter's section, using
 * the list adapter's SectionIndexer with the letter as the section.
 */
public class SideBar extends View {
	private static final char[] LETTERS = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private ListView listView;
	private boolean touching;

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(0xFF666666);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public void setListView(ListView listView) {
		this.listView = listView;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			touching = true;
			int index = (int) (event.getY() / getHeight() * LETTERS.length);
			jumpTo(LETTERS[Math.max(0, Math.min(LETTERS.length - 1, index))]);
			break;
		default:
			touching = false;
			break;
		}
		invalidate();
		return true;
	}

	/**
	 * Letters the adapter does not know (position -1) leave the list where it is.
	 */
	private void jumpTo(char letter) {
		if (listView == null) {
			return;
		}
		ListAdapter adapter = listView.getAdapter();
		int headers = 0;
		if (adapter instanceof HeaderViewListAdapter) {
			headers = listView.getHeaderViewsCount();
			adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
		}
		if (adapter instanceof SectionIndexer) {
			int position = ((SectionIndexer) adapter).getPositionForSection(letter);
			if (position != -1) {
				listView.setSelection(position + headers);
			}
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (touching) {
			canvas.drawColor(0x33000000);
		} else {
			canvas.drawColor(Color.TRANSPARENT);
		}
		float slot = (float) getHeight() / LETTERS.length;
		paint.setTextSize(Math.min(slot * 0.8f, getWidth() * 0.8f));
		float x = getWidth() / 2f;
		for (int i = 0; i < LETTERS.length; i++) {
			// Each letter is centred vertically in its slot.
			float y = slot * i + slot / 2f - (paint.descent() + paint.ascent()) / 2f;
			canvas.drawText(String.valueOf(LETTERS[i]), x, y, paint);
		}
	}
}
