package com.belrevex.teamun.module.action;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.belrevex.teamun.R;
import com.belrevex.teamun.model.action.CityInfo;

import java.util.ArrayList;

/**
 * Drop-down menu of the names in a CityInfo list, shown under an anchor and aligned to its right
 * edge; clicks and dismissal are reported to IMenuProcessEvents.
 */
public class ShowDetailMenuPopWindow extends PopupWindow implements AdapterView.OnItemClickListener,
		PopupWindow.OnDismissListener {
	private static final int MENU_WIDTH_DP = 130;
	private IMenuProcessEvents events;

	/**
	 * The menu is R.layout.pop_action_menu with its ListView R.id.listView, one MenuAdapter row per
	 * item.
	 */
	public ShowDetailMenuPopWindow(ArrayList<CityInfo> items, Context context, IMenuProcessEvents events) {
		super(context);
		this.events = events;
		View view = LayoutInflater.from(context).inflate(R.layout.pop_action_menu, null);
		ListView list = (ListView) view.findViewById(R.id.listView);
		list.setAdapter(new MenuAdapter(items, context));
		list.setOnItemClickListener(this);
		setContentView(view);
		// The 130dp width is turned into pixels. At a density of 2.0 the menu is 260px wide.
		setWidth((int) (MENU_WIDTH_DP * context.getResources().getDisplayMetrics().density));
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// A background is needed for a touch outside the menu to close it.
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// The window takes focus while shown. Because outside touches are allowed, a tap elsewhere
		// closes it.
		setFocusable(true);
		setOutsideTouchable(true);
		setOnDismissListener(this);
	}

	/**
	 * Shows the menu under anchor, or closes it when it is already showing. Nothing is shown for an
	 * activity that is finishing.
	 */
	public void showWindow(View anchor, Context context) {
		// A call while the menu is open closes it, so the same button both opens and closes the
		// menu.
		if (isShowing()) {
			dismiss();
			return;
		}
		// No window is attached to an activity that is already finishing.
		if (context instanceof Activity && ((Activity) context).isFinishing()) {
			return;
		}
		// The x offset lines up the right edges. A 720px anchor and a 260px menu give an offset of
		// 460px.
		showAsDropDown(anchor, anchor.getWidth() - getWidth(), 0);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The menu closes before the item is reported, so onMenuPopDismiss also runs on every item
		// click.
		dismiss();
		events.onMenuPopItemClick(position);
	}

	@Override
	public void onDismiss() {
		events.onMenuPopDismiss();
	}

	public interface IMenuProcessEvents {
		/** position is the clicked row in the item list. */
		void onMenuPopItemClick(int position);

		void onMenuPopDismiss();
	}
}
