/*
 * Draws a bitmap turned by an angle and lets a one-finger drag around the view's middle change
 * that angle. onSizeChanged stores the view size and recomputes the turning center. onDraw builds
 * a matrix that fits, turns and centers the image, and onTouchEvent turns each move into an angle
 * change through angleOf. The angle is clamped to the SoundSettings limits both on drags and in
 * setDegree, but only drags report it to the DegreeListener. The bitmap is decoded when the view
 * is built and can be swapped with setBmp or freed with recycleBitmap.
 */
package com.obmefen.apps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.obmefen.apps.music.equalizer.R;

/**
 * Rotary knob view: the bitmap is drawn rotated by degree, and a drag around the view changes that
 * degree, clamped to the range between SoundSettings.MIN_DEGREE and
 * SoundSettings.MAX_DEGREE.
 */
public class CbInner extends View {
    private float viewWidth, viewHeight;
    private int bitmapWidth, bitmapHeight;

    private float centerX, centerY;

    private Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.cb_bg);
    private Paint paint = new Paint();

    /**
     * lastAngle holds the finger's angle at the previous event, so each move adds only the change;
     * degree is the knob's turn in degrees, clockwise on screen as Canvas rotation is.
     */
    private float lastAngle, degree = 0.0f, touchX, touchY;
    /**
     * When false, onTouchEvent ignores touches, while setDegree still works.
     */
    private boolean enabled = true;

    public CbInner(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Runs here while the size fields are still zero, so centerX and centerY start at 0 until
        // onSizeChanged runs it again with the real size.
        computeBitmapSize();
    }

    private void computeBitmapSize() {
        if (bitmap != null) {
            bitmapWidth = bitmap.getWidth();
            bitmapHeight = bitmap.getHeight();

            // Touches are measured about the view's middle, the point onDraw turns the image about.
            centerX = viewWidth / 2.0f;
            centerY = viewHeight / 2.0f;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The spec with the smaller size is passed for both axes so the view comes out square.
        if (MeasureSpec.getSize(widthMeasureSpec) < MeasureSpec.getSize(heightMeasureSpec)) {
            super.onMeasure(widthMeasureSpec, widthMeasureSpec);
        } else {
            super.onMeasure(heightMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
        computeBitmapSize();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Matrix matrix = new Matrix();
        RectF src = new RectF(0, 0, bitmapWidth, bitmapHeight);

        // A bitmap larger than the view on either side is scaled down to fit with its aspect ratio
        // kept, then turned about the view's middle; a square 300-pixel view with a 600-pixel
        // image gets a 0.5 scale and a turn about (150, 150).
        if (viewWidth < bitmapWidth || viewHeight < bitmapHeight) {
            RectF dst = new RectF(0, 0, viewWidth, viewHeight);
            matrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
            matrix.postTranslate(-viewWidth / 2.0f, -viewHeight / 2.0f);
            matrix.postRotate(degree);
            matrix.postTranslate(viewWidth / 2.0f, viewHeight / 2.0f);
        } else {
            // A bitmap that fits is drawn at its own size: CENTER between equal rectangles leaves
            // it unscaled, the turn is about the bitmap's middle, and the last shift moves that
            // middle onto the view's middle.
            RectF dst = new RectF(0, 0, bitmapWidth, bitmapHeight);
            matrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
            matrix.postTranslate(-bitmapWidth / 2.0f, -bitmapHeight / 2.0f);
            matrix.postRotate(degree);
            matrix.postTranslate(bitmapWidth / 2.0f, bitmapHeight / 2.0f);
            matrix.postTranslate((viewWidth - bitmapWidth) / 2.0f, (viewHeight - bitmapHeight) / 2.0f);
        }

        // The filter adds anti-aliasing and bitmap filtering to the draw so the turned edges come
        // out smooth.
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        canvas.drawBitmap(bitmap, matrix, paint);
        super.onDraw(canvas);
    }

    public void setEnable(boolean b) {
        this.enabled = b;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!enabled) {
            // Returning false while disabled leaves the gesture to other views.
            return false;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchX = event.getX();
                touchY = event.getY();
                // Down only records the start angle, so the knob does not jump to where the finger
                // lands.
                lastAngle = angleOf(centerX, centerY, touchX, touchY);
                break;

            case MotionEvent.ACTION_MOVE:
                touchX = event.getX();
                touchY = event.getY();
                float angle = angleOf(centerX, centerY, touchX, touchY);

                // angleOf runs from 0 to 360, so crossing that seam looks like nearly a full turn;
                // the two checks fold it back, e.g. 359 to 1 gives -358, plus 360 is 2. A point
                // straight above comes back as -90, and the same folding absorbs it: 271 to -90
                // gives -361, plus 360 is -1.
                float direction = angle - lastAngle;

                if (direction < -270) {
                    direction += 360;
                }

                if (direction > 270) {
                    direction -= 360;
                }

                degree += direction;
                if (degree > SoundSettings.MAX_DEGREE) {
                    degree = SoundSettings.MAX_DEGREE;
                }

                if (degree < SoundSettings.MIN_DEGREE) {
                    degree = SoundSettings.MIN_DEGREE;
                }

                // The listener hears only drag changes, and only the clamped value.
                if (listener != null) {
                    listener.onDegreeChanged(degree);
                }

                // Storing the new angle makes the next move count from this one.
                lastAngle = angle;
                postInvalidate();
                break;

            default:
                break;
        }

        // Consuming every event, down included, keeps the rest of the gesture coming to this view.
        return true;
    }

    // Angle in degrees of the point (mx, my) as seen from (px, py)
    private static float angleOf(float px, float py, float mx, float my) {
        // Takes atan of |dy/dx| and picks the quadrant from the signs; with y growing downward,
        // angles grow clockwise: (1, 1) from the center is 45, (-1, 1) is 135, (-1, -1) is 225 and
        // (1, -1) is 315. A point straight below gives 90, and one straight above, or on the
        // center itself, gives -90.
        float deltaX = mx - px;
        float deltaY = my - py;
        double angle;

        if (deltaX != 0.0f) {
            float y = Math.abs(deltaY / deltaX);

            if (deltaX > 0) {
                if (deltaY >= 0) {
                    angle = Math.atan(y);
                } else {
                    angle = (2 * Math.PI) - Math.atan(y);
                }

            } else {
                if (deltaY >= 0) {
                    angle = Math.PI - Math.atan(y);
                } else {
                    angle = Math.atan(y) + Math.PI;
                }
            }

        } else {

            if (deltaY > 0) {
                angle = 90 * Math.PI / 180;
            } else {
                angle = -90 * Math.PI / 180;
            }
        }

        return (float) (angle * 180 / Math.PI);
    }

    public void setBmp(int resId) {
        // The old bitmap is freed before the new one is decoded, and computeBitmapSize refreshes
        // the sizes onDraw works from.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }

        bitmap = BitmapFactory.decodeResource(getResources(), resId);
        computeBitmapSize();
        postInvalidate();
    }

    public void setDegree(float degr) {
        // Clamped like a drag but not reported to the listener; postInvalidate lets the redraw
        // request come from any thread.
        degree = degr;
        if (degree > SoundSettings.MAX_DEGREE) {
            degree = SoundSettings.MAX_DEGREE;
        }

        if (degree < SoundSettings.MIN_DEGREE) {
            degree = SoundSettings.MIN_DEGREE;
        }

        postInvalidate();
    }

    public final float getDegree() {
        return degree;
    }


    public interface DegreeListener {

        void onDegreeChanged(float degree);
    }


    private DegreeListener listener;

    public void setOnChangeListener(DegreeListener l) {
        listener = l;
    }

    /**
     * Frees the bitmap's pixels; setBmp decodes a fresh one.
     */
    public final void recycleBitmap() {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }
}
