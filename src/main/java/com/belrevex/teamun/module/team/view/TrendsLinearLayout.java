/*
 * LinearLayout that carries a trendsId string for callers to set and read back; the id has no
 * effect on layout or drawing in this class.
 */
package com.belrevex.teamun.module.team.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

@SuppressLint("NewApi")
public class TrendsLinearLayout extends LinearLayout {
	private float startX, startY, endX, endY;
	private String trendsId;
	private Context context;
	public TrendsLinearLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	public TrendsLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}
	
	public String getTrendsId() {
		return trendsId;
	}

	public void setTrendsId(String trendsId) {
		this.trendsId = trendsId;
	}
}
