package com.galdevex;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The user's photo under the frame: one finger drags it, two fingers pinch-scale it.
 */
public class MultiTouchView extends View {

	private Bitmap bitmap;
	private final Matrix matrix = new Matrix();
	private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
	// False until the bitmap is centred and fitted; the view may have no size when it is set.
	private boolean fitted;
	private float lastX, lastY, lastDistance;

	public MultiTouchView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setPinchWidget(Bitmap bitmap) {
		this.bitmap = bitmap;
		// A new bitmap is fitted afresh at the next draw, and setScale there drops any pinch or
		// drag.
		fitted = false;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (bitmap == null) {
			return;
		}
		// Fits the whole bitmap and centres it. A 1000x500 bitmap in a 500x500 view scales by 0.5
		// to 500x250 and moves down (500-250)/2 = 125.
		if (!fitted && getWidth() > 0 && getHeight() > 0) {
			float scale = Math.min((float) getWidth() / bitmap.getWidth(),
					(float) getHeight() / bitmap.getHeight());
			matrix.setScale(scale, scale);
			matrix.postTranslate((getWidth() - bitmap.getWidth() * scale) / 2,
					(getHeight() - bitmap.getHeight() * scale) / 2);
			fitted = true;
		}
		canvas.drawBitmap(bitmap, matrix, paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN) {
			// Keeps the pager from taking a horizontal drag as a page swipe.
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		// The finger that stays when another lifts leads the next drag.
		int lead = action == MotionEvent.ACTION_POINTER_UP
				&& event.getActionIndex() == 0 ? 1 : 0;
		float x = event.getX(lead), y = event.getY(lead);
		float distance = 0;
		// Only the first two pointers count toward the pinch distance.
		if (event.getPointerCount() > 1) {
			distance = (float) Math.hypot(event.getX(1) - event.getX(0),
					event.getY(1) - event.getY(0));
		}
		if (action == MotionEvent.ACTION_MOVE) {
			// A scale needs two fingers in this event and the last one. POINTER_DOWN sets
			// lastDistance, so the first two-finger move already scales.
			if (distance > 0 && lastDistance > 0) {
				float scale = distance / lastDistance;
				matrix.postScale(scale, scale, (event.getX(0) + event.getX(1)) / 2,
						(event.getY(0) + event.getY(1)) / 2);
			} else if (distance == 0) {
				// After a pinch, lastX holds the finger that stayed, so the drag goes on without a
				// jump.
				matrix.postTranslate(x - lastX, y - lastY);
			}
			invalidate();
		}
		lastX = x;
		lastY = y;
		lastDistance = distance;
		// Returning true on ACTION_DOWN is what brings the rest of the gesture here.
		return true;
	}
}
