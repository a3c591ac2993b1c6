package com.belrevex.teamun.module.team.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.belrevex.teamun.R;

/**
 * ImageView whose corners are cut round, with roundWidth by roundHeight corner radii (5dp each by
 * default).
 */
public class RoundAngleImageView extends ImageView {
	private final Paint clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path corners = new Path();
	private final RectF bounds = new RectF();
	private float roundWidth;
	private float roundHeight;

	public RoundAngleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float fallback = 5 * context.getResources().getDisplayMetrics().density;
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundAngleImageView);
		roundWidth = a.getDimension(R.styleable.RoundAngleImageView_roundWidth, fallback);
		roundHeight = a.getDimension(R.styleable.RoundAngleImageView_roundHeight, fallback);
		a.recycle();
		clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		bounds.set(0, 0, getWidth(), getHeight());
		// The image is drawn into a layer, then everything outside the rounded rect is cleared.
		int save = canvas.saveLayer(bounds, null, Canvas.ALL_SAVE_FLAG);
		super.onDraw(canvas);
		corners.reset();
		corners.addRoundRect(bounds, roundWidth, roundHeight, Path.Direction.CW);
		corners.setFillType(Path.FillType.INVERSE_WINDING);
		canvas.drawPath(corners, clearPaint);
		canvas.restoreToCount(save);
	}
}
