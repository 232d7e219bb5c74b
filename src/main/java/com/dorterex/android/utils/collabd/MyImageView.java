/*
 * Shows an image that the user paints over with a finger. Touch events add to one path, and onDraw
 * paints that path in thick black strokes on top of the image. The optional filled rectangle from
 * the public fields is also drawn on top. Only clear() removes the strokes.
 */
package com.dorterex.android.utils.collabd;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * The picture being anonymised: the finger's strokes are painted over the image, so the drawing
 * cache holds the covered picture. When drawRect is set, the rectangle (left, top)-(right, bottom)
 * is painted too.
 */
public class MyImageView extends ImageView {

    /**
     * These are in the view's canvas coordinates, and they are only drawn when drawRect is true.
     */
    public float left, top, right, bottom;
    public boolean drawRect;

    /**
     * The path builds up every stroke since the last clear(), so earlier strokes stay on screen as
     * new ones are added.
     */
    private final Path path = new Path();
    private final Paint paint = new Paint();

    public MyImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setAntiAlias(true);
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(40f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The path is drawn after super.onDraw so the strokes cover the image.
        canvas.drawPath(path, paint);
        if (drawRect) {
            // The paint is shared with the strokes. Its style is switched to FILL only for the
            // rectangle and set back afterwards, so the next stroke is still drawn as a line.
            paint.setStyle(Paint.Style.FILL);
            canvas.drawRect(left, top, right, bottom, paint);
            paint.setStyle(Paint.Style.STROKE);
        }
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
            // ACTION_UP also adds the lift-off point, so the last segment reaches where the finger
            // left.
            case MotionEvent.ACTION_UP:
                path.lineTo(x, y);
                break;
            default:
                // Any other action, such as cancel or a second pointer, is not handled and returns
                // false without adding to the path.
                return false;
        }
        invalidate();
        return true;
    }

    /** Erases the strokes. */
    public void clear() {
        path.reset();
        invalidate();
    }
}
