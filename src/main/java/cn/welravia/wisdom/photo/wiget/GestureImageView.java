/*
 * Image view that fits its drawable centered, then lets one finger pan and two fingers pinch-zoom
 * by editing a single Matrix. fitCenter resets the base scale whenever the size or drawable
 * changes. Touch events feed both the ScaleGestureDetector and a drag path, and both end in
 * keepInView, which recenters the image or closes gaps before the matrix is applied. Zoom stays
 * between the fitted scale and four times that scale.
 */
package cn.welravia.wisdom.photo.wiget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 可用手势缩放(两指)与拖动(一指)的图片，图片先居中完整显示
 */
public class GestureImageView extends ImageView {

	private static final float MAX_SCALE = 4f;

	private final Matrix mMatrix = new Matrix();

	private final ScaleGestureDetector mScaleDetector;

	/** 居中完整显示时的缩放 */
	private float mBaseScale = 1f;

	private float mLastX;
	private float mLastY;

	/** setImageBitmap 设置的图片 */
	private Bitmap mBitmap;

	public GestureImageView(Context context) {
		this(context, null);
	}

	public GestureImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The MATRIX scale type is required; without it, setImageMatrix has no effect.
		setScaleType(ScaleType.MATRIX);
		mScaleDetector = new ScaleGestureDetector(context,
				new ScaleGestureDetector.SimpleOnScaleGestureListener() {
					@Override
					public boolean onScale(ScaleGestureDetector detector) {
						float current = getCurrentScale();
						float factor = detector.getScaleFactor();
						// Clamp the product, then derive the factor actually applied; e.g. base
						// 0.5 allows 0.5 to 2.0, so current 1.8 with factor 1.5 clamps to 2.0 and
						// applies 2.0/1.8 ≈ 1.11.
						float target = Math.max(mBaseScale,
								Math.min(current * factor, mBaseScale * MAX_SCALE));
						factor = target / current;
						mMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
						keepInView();
						return true;
					}
				});
	}

	/**
	 * 显示的网络图片，没有时为null
	 */
	public Bitmap getImageBitmap() {
		return mBitmap;
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		// Set after super, because super.setImageBitmap passes through setImageDrawable, which
		// clears mBitmap and refits.
		mBitmap = bm;
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		mBitmap = null;
		fitCenter();
	}

	@Override
	public void setImageResource(int resId) {
		super.setImageResource(resId);
		mBitmap = null;
		fitCenter();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fitCenter();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (getDrawable() == null) {
			return super.onTouchEvent(event);
		}
		// Fed every event, single-finger ones included, so it tracks pointers and knows when a
		// pinch starts.
		mScaleDetector.onTouchEvent(event);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastX = event.getX();
			mLastY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (!mScaleDetector.isInProgress() && event.getPointerCount() == 1) {
				mMatrix.postTranslate(event.getX() - mLastX, event.getY() - mLastY);
				keepInView();
			}
			// Updated even while scaling, so a drag resumes from the current finger position
			// instead of a stale point.
			mLastX = event.getX();
			mLastY = event.getY();
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// 剩下的手指接着拖动
			int index = event.getActionIndex() == 0 ? 1 : 0;
			mLastX = event.getX(index);
			mLastY = event.getY(index);
			break;
		default:
			break;
		}
		// Consuming every event keeps the following MOVE and UP events coming to this view.
		return true;
	}

	/**
	 * 图片按比例缩放到完整显示并居中
	 */
	private void fitCenter() {
		Drawable drawable = getDrawable();
		int width = getWidth();
		int height = getHeight();
		// Returns early until the view is laid out and the drawable has a known size; the previous
		// matrix stays in place.
		if (drawable == null || width == 0 || height == 0
				|| drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
			return;
		}
		int dw = drawable.getIntrinsicWidth();
		int dh = drawable.getIntrinsicHeight();
		// E.g. view 1080x1920, image 2000x1000: scale is min(0.54, 1.92) = 0.54, drawn size
		// 1080x540, offset (0, 690).
		mBaseScale = Math.min((float) width / dw, (float) height / dh);
		mMatrix.reset();
		mMatrix.postScale(mBaseScale, mBaseScale);
		mMatrix.postTranslate((width - dw * mBaseScale) / 2, (height - dh * mBaseScale) / 2);
		setImageMatrix(mMatrix);
	}

	private float getCurrentScale() {
		float[] values = new float[9];
		mMatrix.getValues(values);
		// Valid because only uniform scales and translations are applied, so MSCALE_X equals the Y
		// scale.
		return values[Matrix.MSCALE_X];
	}

	/**
	 * 图片比控件小的方向居中，比控件大的方向不留空白
	 */
	private void keepInView() {
		Drawable drawable = getDrawable();
		RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		mMatrix.mapRect(rect);
		float dx = 0;
		float dy = 0;
		if (rect.width() <= getWidth()) {
			// Smaller than the view: center it; e.g. width 1000 with mapped width 800 at left 50
			// gives dx = 100 - 50 = 50.
			dx = (getWidth() - rect.width()) / 2 - rect.left;
		} else if (rect.left > 0) {
			// Larger than the view with a gap on the left: shift left by that gap; a gap on the
			// right is closed in the next branch.
			dx = -rect.left;
		} else if (rect.right < getWidth()) {
			dx = getWidth() - rect.right;
		}
		if (rect.height() <= getHeight()) {
			dy = (getHeight() - rect.height()) / 2 - rect.top;
		} else if (rect.top > 0) {
			dy = -rect.top;
		} else if (rect.bottom < getHeight()) {
			dy = getHeight() - rect.bottom;
		}
		mMatrix.postTranslate(dx, dy);
		setImageMatrix(mMatrix);
	}

}
