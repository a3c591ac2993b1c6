package com.belrevex.teamun.module.team.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Linear layout showing a trend's action; it carries the id of that action for its click handler.
 */
public class TrendsActionsLinearLayout extends LinearLayout {
	private String actionId;

	public TrendsActionsLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setActionId(String actionId) {
		this.actionId = actionId;
	}
}
