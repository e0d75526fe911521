/*
 * Turns a SeekBar upright: measuring and size changes swap width and height, onDraw rotates the
 * canvas so the bar runs from bottom to top, and touches map the finger's height to progress.
 * onTouchEvent runs the gesture itself, calling the BarChangeListener at the start, on each move
 * and on up, and at the end. After each step it reruns the size handling so SeekBar lays the thumb
 * out again.
 */
package com.obmefen.apps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

public class VertBar extends SeekBar {
    /**
     * Kept through setThumb so updateThumbPosition can move it.
     */
    private Drawable thumb;
    private BarChangeListener listener;

    public VertBar(Context context) {
        this(context, null);
    }

    public VertBar(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.seekBarStyle);
    }

    public VertBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnVerticalBarChangeListener(BarChangeListener l) {
        listener = l;
    }

    private void updateThumbPosition() {
        if (thumb != null) {
            // The position is height plus left padding minus right padding, minus the thumb width,
            // plus twice the thumb offset, since scale is fixed at 1.0; e.g. 300 + 0 - 0 - 40 + 2
            // × 8 = 276, and it does not depend on the progress.
            int height = this.getHeight() + this.getPaddingLeft() - this.getPaddingRight();
            int thumbWidth = thumb.getIntrinsicWidth();
            int thumbHeight = thumb.getIntrinsicHeight();

            int gap = height - thumbWidth;
            float scale = 1.0f;
            int thumbPos = (int) (scale * gap + getThumbOffset() * 2);
            Rect bounds = thumb.getBounds();
            thumb.setBounds(thumbPos, bounds.top, thumbWidth + thumbPos, bounds.bottom);

            invalidate();// 刷新
        }

        // The listener is told on every call, even when no thumb is set.
        if (listener != null) {
            listener.onProgressChanged();
        }

    }

    @Override
    protected void onDraw(Canvas c) {
        // A quarter turn counterclockwise plus a shift by the height puts SeekBar's x = 0 at the
        // bottom-left corner and x = height at the top-left, so the bar's start is at the bottom.
        c.rotate(-90);
        c.translate(-getHeight(), 0);
        super.onDraw(c);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The specs go in swapped and the measured result is swapped back, so SeekBar sizes its
        // length along the view's height.
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(getMeasuredHeight(), this.getMeasuredWidth());
    }

    @Override
    public void setThumb(Drawable thumb) {
        this.thumb = thumb;
        super.setThumb(thumb);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        // SeekBar gets the sizes swapped so it lays out its track and thumb along the upright
        // length.
        super.onSizeChanged(h, w, oldw, oldh);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled bar lets the touch pass on.
        if (!isEnabled()) {
            return false;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                setPressed(true);
                if (listener != null) {
                    listener.onStartTrackingTouch();
                }
                updateProgress(event);
                // Rerunning the size handling after the progress is set makes SeekBar place the
                // thumb for the new value.
                onSizeChanged(getWidth(), getHeight(), 0, 0);
                break;

            case MotionEvent.ACTION_UP:
                updateProgress(event);
                updateThumbPosition();
                // falls through to finish tracking
            case MotionEvent.ACTION_CANCEL:
                if (listener != null) {
                    listener.onStopTrackingTouch();
                }
                setPressed(false);
                onSizeChanged(getWidth(), getHeight(), 0, 0);
                break;

            case MotionEvent.ACTION_MOVE:
                updateProgress(event);
                updateThumbPosition();
                if (getParent() != null) {
                    // Keeps a scrolling parent from taking over the drag once the finger moves.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                onSizeChanged(getWidth(), getHeight(), 0, 0);
                break;

            default:
                break;
        }
        // Returning true for every action keeps the rest of the gesture coming here.
        return true;
    }

    private void updateProgress(MotionEvent event) {
        //获取的是滚动条的高度
        int height = this.getHeight();
        /*
        * 其中滚动块的能够滚动的合法距离为一个控件自身的高度
        * 那么touch事件给出的参与坐标应该剪掉上下两边的padding值
        */
        int valueHeight = height - getPaddingBottom() - this.getPaddingTop();
        float min = 0.0F;
        float max = 1.0F;
        float value;
        int y = (int) event.getY();

        // Below the bottom padding gives 0 and above the top padding gives the maximum; in
        // between, with a height of 200, paddings of 10 and y = 55, (200 - 10 - 55) / 180 = 0.75,
        // so a max of 100 gives 75.
        if (y > height - getPaddingBottom()) {
            value = min;
        } else if (y < getPaddingTop()) {
            value = max;
        } else {
            value = (float) (height - getPaddingBottom() - y) / valueHeight;
        }

        setProgress((int) (value * getMax()));
    }

    public interface BarChangeListener {

        void onProgressChanged();

        void onStartTrackingTouch();

        void onStopTrackingTouch();
    }


}
