/*
 * Shows a picture under a fixed square crop frame and lets the user place the picture inside it.
 * When the view's size changes, the frame is set to four fifths of the shorter side, centred. Any
 * new picture is scaled to cover the frame. Touches pan the picture's matrix and pinches scale it,
 * and dispatchDraw darkens everything outside the frame. getCropBitmap redraws the image view
 * shifted by the frame's origin, so the result is exactly the frame's pixels.
 */
package com.zalremex.chejia.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * Square crop frame over a picture that the user moves with one finger and scales with two;
 * getCropBitmap returns the part of the picture inside the frame.
 */
public class CropView extends FrameLayout {

	/** Holds the picture to crop; load the source image into it. */
	public ImageView imageView;

	private final Matrix matrix = new Matrix();
	private final Rect frame = new Rect();
	private final Paint maskPaint = new Paint();
	private final Paint framePaint = new Paint();
	private final ScaleGestureDetector scaleDetector;
	private float lastX;
	private float lastY;
	/**
	 * -1 means no finger is down.
	 */
	private int activePointerId = -1;
	/**
	 * The drawable last passed to fitToFrame, so that setting the same drawable again keeps the
	 * user's pan and zoom.
	 */
	private Drawable fittedDrawable;

	public CropView(Context context) {
		this(context, null);
	}

	public CropView(Context context, AttributeSet attrs) {
		super(context, attrs);
		imageView = new CropImageView(context);
		// MATRIX is needed, or the ImageView ignores setImageMatrix.
		imageView.setScaleType(ImageView.ScaleType.MATRIX);
		addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		maskPaint.setColor(Color.argb(0x99, 0, 0, 0));
		framePaint.setColor(Color.WHITE);
		framePaint.setStyle(Paint.Style.STROKE);
		// Two density-independent pixels wide.
		framePaint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				float scale = detector.getScaleFactor();
				// Scaling about the gesture's focus keeps the point between the fingers in place.
				matrix.postScale(scale, scale, detector.getFocusX(), detector.getFocusY());
				applyMatrix();
				return true;
			}
		});
		setWillNotDraw(false);
	}

	/**
	 * The picture inside the frame, at the frame's size in pixels.
	 */
	public Bitmap getCropBitmap() {
		// createBitmap rejects a zero size, so an empty frame (before the first layout) yields a
		// 1×1 bitmap.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, frame.width()), Math.max(1, frame.height()),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		// The frame's top-left maps to the bitmap's origin. Only imageView is drawn, so the mask
		// and frame from dispatchDraw are not in the result.
		canvas.translate(-frame.left, -frame.top);
		imageView.draw(canvas);
		return bitmap;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Example: w=1080, h=1920 gives side 864 and frame (108, 528, 972, 1392).
		int side = Math.min(w, h) * 4 / 5;
		frame.set((w - side) / 2, (h - side) / 2, (w + side) / 2, (h + side) / 2);
		fitToFrame();
	}

	/**
	 * Scales a newly set picture so it covers the frame, centred on it.
	 */
	private void fitToFrame() {
		Drawable drawable = imageView.getDrawable();
		// This is recorded even on an early return, so a picture set before layout is fitted by
		// the next onSizeChanged.
		fittedDrawable = drawable;
		if (drawable == null || frame.isEmpty() || drawable.getIntrinsicWidth() <= 0
				|| drawable.getIntrinsicHeight() <= 0) {
			return;
		}
		float dw = drawable.getIntrinsicWidth();
		float dh = drawable.getIntrinsicHeight();
		// The larger ratio covers both sides. A 2000×1000 picture in an 864 frame gets max(0.432,
		// 0.864) = 0.864, or 1728×864, and is then shifted so the centres meet.
		float scale = Math.max(frame.width() / dw, frame.height() / dh);
		matrix.reset();
		matrix.postScale(scale, scale);
		matrix.postTranslate(frame.centerX() - dw * scale / 2, frame.centerY() - dh * scale / 2);
		applyMatrix();
	}

	private void applyMatrix() {
		imageView.setImageMatrix(matrix);
		imageView.invalidate();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// The child ImageView never gets touches, and every gesture comes here.
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// The detector sees every event before the switch, so isInProgress is current for the move
		// below.
		scaleDetector.onTouchEvent(ev);
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			activePointerId = ev.getPointerId(0);
			lastX = ev.getX();
			lastY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			int index = ev.findPointerIndex(activePointerId);
			if (index >= 0) {
				float x = ev.getX(index);
				float y = ev.getY(index);
				if (!scaleDetector.isInProgress()) {
					matrix.postTranslate(x - lastX, y - lastY);
					applyMatrix();
				}
				// The last position is tracked during a pinch too, so panning resumes without a
				// jump.
				lastX = x;
				lastY = y;
			}
			break;
		case MotionEvent.ACTION_POINTER_UP:
			int upIndex = ev.getActionIndex();
			if (ev.getPointerId(upIndex) == activePointerId) {
				// When the tracked finger lifts, the other remaining pointer takes over, and its
				// position becomes the new base to avoid a jump.
				int newIndex = upIndex == 0 ? 1 : 0;
				activePointerId = ev.getPointerId(newIndex);
				lastX = ev.getX(newIndex);
				lastY = ev.getY(newIndex);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			activePointerId = -1;
			break;
		}
		return true;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		int w = getWidth();
		int h = getHeight();
		// The four mask rectangles tile the area outside the frame without overlap.
		canvas.drawRect(0, 0, w, frame.top, maskPaint);
		canvas.drawRect(0, frame.bottom, w, h, maskPaint);
		canvas.drawRect(0, frame.top, frame.left, frame.bottom, maskPaint);
		canvas.drawRect(frame.right, frame.top, w, frame.bottom, maskPaint);
		canvas.drawRect(frame, framePaint);
	}

	/** Fits each new picture to the frame. */
	private class CropImageView extends ImageView {
		CropImageView(Context context) {
			super(context);
		}

		@Override
		public void setImageDrawable(Drawable drawable) {
			super.setImageDrawable(drawable);
			if (drawable != fittedDrawable) {
				fitToFrame();
			}
		}
	}
}
