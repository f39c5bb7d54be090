package com.telmetra.ceficankara.thirdparty.imagezoom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/* An ImageView that fits its bitmap into the view and lets the user zoom (pinch, double tap) and pan. */
public class ImageViewTouch extends ImageView implements IDisposable {

	static final float MAX_SCALE = 4f, DOUBLE_TAP_SCALE = 2f, DURATION = 300f;

	private final Matrix base = new Matrix(); // bitmap -> fitted and centred in the view
	private final Matrix user = new Matrix(); // the user's zoom and pan, in view coordinates
	private final Matrix display = new Matrix();
	private final float[] values = new float[9];
	private final RectF rect = new RectF();
	private final ScaleGestureDetector scaleDetector;
	private final GestureDetector gestureDetector;
	private Bitmap bitmap;
	private int rotation;
	private boolean enabled = true;

	public ImageViewTouch(Context context) {
		this(context, null);
	}

	public ImageViewTouch(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector d) {
				float scale = Math.max(1f, Math.min(MAX_SCALE, getScale() * d.getScaleFactor()));
				zoom(scale / getScale(), d.getFocusX(), d.getFocusY());
				return true;
			}
		});
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
				user.postTranslate(-dx, -dy);
				update();
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				zoomTo(getScale() > 1.01f ? 1f : DOUBLE_TAP_SCALE, e.getX(), e.getY());
				return true;
			}
		});
	}

	/* Shows the bitmap turned by rotation degrees; reset goes back to the fitted state. */
	public void setImageBitmapReset(Bitmap bm, int rotation, boolean reset) {
		if (bm != bitmap) {
			dispose();
		}
		bitmap = bm;
		this.rotation = rotation;
		setImageBitmap(bm);
		if (reset) {
			user.reset();
		}
		fit();
	}

	public void enableFeatures() {
		enabled = true;
	}

	/* Turns touch off and shows the whole image again (overlays map onto the fitted image). */
	public void disableFeatures() {
		enabled = false;
		user.reset();
		update();
	}

	/* Drops the bitmap and frees its memory. */
	@Override
	public void dispose() {
		Bitmap old = bitmap;
		bitmap = null;
		setImageDrawable(null);
		if (old != null) {
			old.recycle();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		if (!enabled || bitmap == null) {
			return false;
		}
		scaleDetector.onTouchEvent(e);
		if (!scaleDetector.isInProgress()) {
			gestureDetector.onTouchEvent(e);
		}
		return true;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		user.reset();
		fit();
	}

	private float getScale() {
		user.getValues(values);
		return values[Matrix.MSCALE_X];
	}

	/* Computes the base matrix: rotated, whole image visible, centred. */
	private void fit() {
		if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
			return;
		}
		float w = bitmap.getWidth(), h = bitmap.getHeight();
		base.setRotate(rotation, w / 2, h / 2);
		rect.set(0, 0, w, h);
		base.mapRect(rect);
		float s = Math.min(getWidth() / rect.width(), getHeight() / rect.height());
		base.postTranslate(-rect.left, -rect.top);
		base.postScale(s, s);
		base.postTranslate((getWidth() - rect.width() * s) / 2, (getHeight() - rect.height() * s) / 2);
		update();
	}

	private void zoom(float factor, float x, float y) {
		user.postScale(factor, factor, x, y);
		update();
	}

	/* Eases the zoom to target around (x, y). */
	private void zoomTo(final float target, final float x, final float y) {
		final float start = getScale();
		final long t0 = SystemClock.uptimeMillis();
		post(new Runnable() {
			@Override
			public void run() {
				float t = Math.min(DURATION, SystemClock.uptimeMillis() - t0);
				zoom(Cubic.easeOut(t, start, target - start, DURATION) / getScale(), x, y);
				if (t < DURATION) {
					postDelayed(this, 16); // about a frame
				}
			}
		});
	}

	/* Keeps the image within the view (centred where smaller than it) and shows it. */
	private void update() {
		if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
			return;
		}
		display.set(base);
		display.postConcat(user);
		rect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
		display.mapRect(rect);
		float dx = correction(rect.left, rect.right, getWidth());
		float dy = correction(rect.top, rect.bottom, getHeight());
		user.postTranslate(dx, dy);
		display.postTranslate(dx, dy);
		setImageMatrix(display);
	}

	private static float correction(float min, float max, float size) {
		if (max - min <= size) {
			return (size - max - min) / 2;
		}
		if (min > 0) {
			return -min;
		}
		return max < size ? size - max : 0;
	}
}
