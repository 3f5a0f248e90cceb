/*
 * Pans the image with one finger and zooms it with two by changing one Matrix and setting it as
 * the image matrix. Each touch goes first to a ScaleGestureDetector, whose callback scales the
 * matrix about the fingers' focus; a one-finger move then shifts it by the distance from the last
 * recorded point. A new bitmap or a new view size resets the matrix to fit the image, dropping any
 * zoom or pan.
 */
package com.brimeza.photonamecube.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView whose image the user zooms with two fingers and moves with one, through its image
 * matrix. The listener is told of every zoom or move.
 */
public class TouchImageView extends ImageView {

	public interface OnTouchImageViewListener {
		void onMove();
	}

	private final Matrix matrix = new Matrix();
	private final PointF last = new PointF();
	private final ScaleGestureDetector scaleDetector;
	private OnTouchImageViewListener touchImageViewListener;

	public TouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Without MATRIX the view would scale the image itself and ignore the image matrix.
		setScaleType(ScaleType.MATRIX);
		scaleDetector = new ScaleGestureDetector(context,
				new ScaleGestureDetector.SimpleOnScaleGestureListener() {
					@Override
					public boolean onScale(ScaleGestureDetector detector) {
						// postScale builds on the current matrix, so factors multiply: two frames
						// at 1.2 leave the image 1.44 times its fitted size, with the focus point
						// held still.
						matrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(),
								detector.getFocusX(), detector.getFocusY());
						moved();
						return true;
					}
				});
	}

	public void setOnTouchImageViewListener(OnTouchImageViewListener listener) {
		touchImageViewListener = listener;
	}

	/** A new image starts fitted into the view. */
	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		fit();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fit();
	}

	private void fit() {
		Drawable drawable = getDrawable();
		// Before layout the size is 0 and there is no rectangle to fit into, so this waits for
		// onSizeChanged to call it again.
		if (drawable == null || getWidth() == 0 || getHeight() == 0) {
			return;
		}
		// CENTER uses the smaller ratio and centres the rest: a 200 by 150 image in a 400 by 400
		// view is scaled by 2 to 400 by 300, with 50 pixels left above and below.
		matrix.setRectToRect(new RectF(0, 0, drawable.getIntrinsicWidth(),
				drawable.getIntrinsicHeight()), new RectF(0, 0, getWidth(), getHeight()),
				Matrix.ScaleToFit.CENTER);
		setImageMatrix(matrix);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		scaleDetector.onTouchEvent(event);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			// No pan during a pinch, but last is still updated so the first one-finger move
			// afterwards does not jump.
			if (!scaleDetector.isInProgress() && event.getPointerCount() == 1) {
				matrix.postTranslate(event.getX() - last.x, event.getY() - last.y);
				moved();
			}
			last.set(event.getX(), event.getY());
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// The finger that stays down is the one that moves the image next.
			int stays = event.getActionIndex() == 0 ? 1 : 0;
			last.set(event.getX(stays), event.getY(stays));
			break;
		default:
			last.set(event.getX(), event.getY());
			break;
		}
		return true;
	}

	private void moved() {
		setImageMatrix(matrix);
		if (touchImageViewListener != null) {
			touchImageViewListener.onMove();
		}
	}
}
