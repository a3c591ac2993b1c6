package com.belrevex.teamun.module.team.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Square album grid cell: the photo, center-cropped, with a selection-number badge in its top right
 * corner (hidden until shown by the adapter).
 */
public class PhotoGridItem extends FrameLayout {
	public ImageView mImageView;
	public TextView mSelect;

	public PhotoGridItem(Context context) {
		super(context);
		float density = context.getResources().getDisplayMetrics().density;
		mImageView = new ImageView(context);
		mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		addView(mImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		int size = (int) (22 * density);
		int margin = (int) (4 * density);
		GradientDrawable badge = new GradientDrawable();
		badge.setShape(GradientDrawable.OVAL);
		badge.setColor(0xFF4CB8E8);
		mSelect = new TextView(context);
		mSelect.setBackgroundDrawable(badge);
		mSelect.setTextColor(Color.WHITE);
		mSelect.setTextSize(12);
		mSelect.setGravity(Gravity.CENTER);
		mSelect.setVisibility(GONE);
		LayoutParams lp = new LayoutParams(size, size, Gravity.TOP | Gravity.RIGHT);
		lp.setMargins(margin, margin, margin, margin);
		addView(mSelect, lp);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The height follows the column width, so every cell is square.
		super.onMeasure(widthMeasureSpec, widthMeasureSpec);
	}
}
