package com.belrevex.teamun.module.team;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrevex.teamun.R;
import com.belrevex.teamun.model.team.TeamTrendsItem;
import com.belrevex.teamun.model.user.User;
import com.belrevex.teamun.util.DensityUtil;

/**
 * View helpers shared by the team screens and adapters.
 */
public class Util {

	/** Sport icons by id: id n uses ICONS[n - 1]. */
	private static final int[] ICONS = { R.drawable.bike_new, R.drawable.ski_new, R.drawable.tennis_new,
			R.drawable.badmin_new, R.drawable.horse_new, R.drawable.football_new, R.drawable.basket_new,
			R.drawable.run_new, R.drawable.other_new };

	/**
	 * Fills the layout with one square icon, sizeDp wide, per sport id in the comma-separated
	 * list, e.g. "1,3"; ids outside 1 to 9 are skipped.
	 */
	public static void addActions(LinearLayout layout, String actionIds, Context context, int sizeDp) {
		// A null layout is a no-op.
		if (layout == null) {
			return;
		}
		// Cleared first so rebinding a recycled row does not pile up icons.
		layout.removeAllViews();
		// Null or blank ids leave the layout empty.
		if (actionIds == null || actionIds.trim().length() == 0) {
			return;
		}
		// Converted once: each icon is sizeDp square with a 4 dp right margin.
		int size = DensityUtil.dip2px(context, sizeDp);
		int margin = DensityUtil.dip2px(context, 4);
		for (String id : actionIds.split(",")) {
			int n;
			try {
				// Entries are trimmed, so "1, 3" works. Empty or non-numeric entries, as in
				// "1,,x", are skipped.
				n = Integer.parseInt(id.trim());
			} catch (NumberFormatException e) {
				continue;
			}
			// Valid ids are 1 to ICONS.length (9); 0 and 10 are skipped.
			if (n < 1 || n > ICONS.length) {
				continue;
			}
			ImageView icon = new ImageView(context);
			icon.setImageResource(ICONS[n - 1]);
			icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
			lp.rightMargin = margin;
			layout.addView(icon, lp);
		}
	}

	/**
	 * Shows the nicknames of the item's like users joined by commas, e.g. "Ann,Bob".
	 */
	public static void addLikeUsers(TextView textView, TeamTrendsItem item) {
		StringBuilder sb = new StringBuilder();
		if (item != null && item.likeUsers != null) {
			for (User user : item.likeUsers) {
				// Null users and empty nicknames are skipped without leaving a gap: Ann, null, Bob
				// gives "Ann,Bob".
				if (user == null || user.getNickname() == null || user.getNickname().length() == 0) {
					continue;
				}
				if (sb.length() > 0) {
					sb.append(',');
				}
				sb.append(user.getNickname());
			}
		}
		// A null item or null like list sets empty text, which clears any earlier names.
		textView.setText(sb.toString());
	}
}
