/*
 * Keeps one Path for the whole signature: a touch-down starts a new stroke in it with moveTo, and
 * later points extend that stroke with lineTo. onDraw strokes the Path with a round-capped black
 * paint 4 pixels wide, and clearCanvas resets it so the next draw is empty.
 */
package com.android.imagediary;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Signature pad: draws the path the finger takes across the view. ConcentSigningActivity takes a
 * picture of it from the drawing cache.
 */
public class CanvasView extends View {

	private final Path path = new Path();
	private final Paint paint = new Paint();

	public CanvasView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setAntiAlias(true);
		paint.setColor(Color.BLACK);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStrokeWidth(4f);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawPath(path, paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			path.moveTo(x, y);
			break;
		case MotionEvent.ACTION_MOVE:
		case MotionEvent.ACTION_UP:
			path.lineTo(x, y);
			break;
		// Any other action, such as a cancel, returns false and does not redraw.
		default:
			return false;
		}
		invalidate();
		// Returning true for ACTION_DOWN is what makes the view receive the MOVE and UP events
		// that follow.
		return true;
	}

	/** Erases the signature. */
	public void clearCanvas() {
		path.reset();
		invalidate();
	}
}
