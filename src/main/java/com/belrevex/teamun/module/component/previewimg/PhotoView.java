package com.belrevex.teamun.module.component.previewimg;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewParent;
import android.widget.ImageView;

/**
 * ImageView that fits its image to the view and zooms it by pinch (1x to 3x) or double tap
 * (toggles 1x / 2x), panning while zoomed. Drags that hit a horizontal edge go to the parent,
 * so a ViewPager can still change pages.
 */
public class PhotoView extends ImageView {

	private static final float MAX_SCALE = 3f;
	private static final float DOUBLE_TAP_SCALE = 2f;

	/** Fits the drawable to the view; user zoom and pan are kept apart in suppMatrix. */
	private Matrix baseMatrix = new Matrix();
	/**
	 * The scale is read from MSCALE_X, so only uniform scales are posted here.
	 */
	private Matrix suppMatrix = new Matrix();
	private final Matrix drawMatrix = new Matrix();
	private final RectF rect = new RectF();
	/**
	 * Reused buffers; displayRect returns the shared rect, valid only until its next call.
	 */
	private final float[] values = new float[9];
	private final ScaleGestureDetector scaleDetector;
	private final GestureDetector gestureDetector;

	public PhotoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				float scale = getScale();
				// Clamped to 1..3. For example, scale 2.5 times factor 1.5 gives 3, posted as the
				// ratio 1.2 about the focus point.
				float target = Math.max(1f, Math.min(MAX_SCALE, scale * detector.getScaleFactor()));
				suppMatrix.postScale(target / scale, target / scale, detector.getFocusX(), detector.getFocusY());
				applyMatrix();
				return true;
			}
		});
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDoubleTap(MotionEvent e) {
				float scale = getScale();
				// Any zoom above 1 goes back to 1; at 1 it goes to 2 about the tap point.
				float target = scale > 1f ? 1f : DOUBLE_TAP_SCALE;
				suppMatrix.postScale(target / scale, target / scale, e.getX(), e.getY());
				applyMatrix();
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// No pan while pinching, so the two gestures never both move the image.
				if (scaleDetector.isInProgress()) {
					return false;
				}
				suppMatrix.postTranslate(-distanceX, -distanceY);
				applyMatrix();
				RectF bounds = displayRect();
				// Half a pixel of slack absorbs float rounding from the matrices.
				boolean atLeft = bounds.left >= -0.5f;
				boolean atRight = bounds.right <= getWidth() + 0.5f;
				ViewParent parent = getParent();
				// Hands the drag to the parent only when pushing past an edge already reached.
				// distanceX < 0 is a drag to the right.
				if (parent != null && ((atLeft && distanceX < 0) || (atRight && distanceX > 0))) {
					parent.requestDisallowInterceptTouchEvent(false);
				}
				return true;
			}
		});
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		// The ImageView constructor may set an XML src before the matrices exist.
		if (baseMatrix != null) {
			resetMatrix();
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		resetMatrix();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (getDrawable() == null) {
			return false;
		}
		// Claims the gesture at DOWN; onScroll hands it back at an edge.
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN && getParent() != null) {
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		scaleDetector.onTouchEvent(event);
		gestureDetector.onTouchEvent(event);
		// Always true with a drawable, so the view keeps receiving the rest of the gesture.
		return true;
	}

	private float getScale() {
		suppMatrix.getValues(values);
		// This is the scale in suppMatrix only, so 1 means fitted, whatever the base fit is.
		return values[Matrix.MSCALE_X];
	}

	/** Back to 1x, the image fitted and centred. */
	private void resetMatrix() {
		Drawable d = getDrawable();
		suppMatrix.reset();
		// Without a sized drawable and a laid-out view there is nothing to fit. suppMatrix is
		// cleared anyway, and baseMatrix is left as it was.
		if (d == null || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0 || getWidth() == 0) {
			return;
		}
		// CENTER keeps the aspect ratio; for example, 2000x1000 into 1000x1000 scales by 0.5 and
		// shifts down 250.
		baseMatrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
				new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
		applyMatrix();
	}

	private RectF displayRect() {
		Drawable d = getDrawable();
		// Needs a drawable; it is reached only from gestures and resetMatrix, which both require
		// one.
		rect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		drawMatrix.mapRect(rect);
		return rect;
	}

	/** Keeps the image centred where smaller than the view and edge-to-edge where larger, then shows it. */
	private void applyMatrix() {
		drawMatrix.set(baseMatrix);
		drawMatrix.postConcat(suppMatrix);
		RectF bounds = displayRect();
		float dx = offsetInto(bounds.left, bounds.right, getWidth());
		float dy = offsetInto(bounds.top, bounds.bottom, getHeight());
		// The correction also goes into suppMatrix, so the next gesture starts from the corrected
		// place.
		suppMatrix.postTranslate(dx, dy);
		drawMatrix.postTranslate(dx, dy);
		setImageMatrix(drawMatrix);
	}

	private static float offsetInto(float start, float end, int size) {
		if (end - start <= size) {
			// Smaller than the view: centre it. For example, 600 wide at left 100 in 1000 gives
			// (1000-600)/2-100 = 100.
			return (size - (end - start)) / 2 - start;
		}
		// Larger than the view: close a gap at the start, else at the end. For example, left 20
		// gives -20.
		if (start > 0) {
			return -start;
		}
		return end < size ? size - end : 0;
	}
}
