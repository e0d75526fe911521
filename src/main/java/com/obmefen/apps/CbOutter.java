/*
 * Fills a pie slice of a bitmap whose sweep follows a degree value, so the image shows only across
 * the swept angle. onSizeChanged and setBmp call updateShader, which places the bitmap through a
 * shader matrix the same way CbInner places its unturned image and maps the bitmap's rectangle to
 * the slice bounds. setDegree clamps the sweep to the SoundSettings limits and asks for a redraw.
 */
package com.obmefen.apps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.obmefen.apps.music.equalizer.R;

public class CbOutter extends View {
    private float viewWidth, viewHeight;// 视图的宽高
    private Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.cb_bg);// 圆形背景图片
    private RectF bounds = new RectF();//圆形背景图片绘制的区域
    private float sweep = 0.0f;//根据用户触摸的角度来确定圆形背景图片绘制的弧度
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);//用来绘制圆形背景图片的画笔

    public CbOutter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /*
     * 啥叫onMeasure？啥时候会调用？
     * 当父容器试图来确定子视图的尺寸时就会调用，当父容器进行布局时会遍历每个子视图
     * 根据子视图的布局参数中定义的宽高和父容器本身的尺寸来确定每个子视图的尺寸，而且
     * 也会根据每个子视图的尺寸来确定父容器本身的尺寸
     *
     * 1. widthMeasureSpec和heightMeasureSpec又是啥呢？
             根据下面onMeasure函数的实现我们可以看出它们声明了一个模式，这个模式又
             更加细化了对子视图确定尺寸的限制条件，我们当然也可以改变这种模式
             但是一般情况下使用系统提供的方式就好了，更何况系统提供的默认实现方式也都符合使用要求
     * 2. widthMeasureSpec和heightMeasureSpec中声明的模式将会应用到子视图中（子视图的布局参数中提供了用来绑定这两个模式的方法）
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Keeps the view square in the same way as CbInner.
        if (MeasureSpec.getSize(widthMeasureSpec) < MeasureSpec.getSize(heightMeasureSpec)) {
            super.onMeasure(widthMeasureSpec, widthMeasureSpec);//w = h
        } else {
            super.onMeasure(heightMeasureSpec, heightMeasureSpec);//h = w
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
        updateShader();
    }

    /*
    * onDraw？啥时候调用的？
    * 当我们想要显示自定义的图形的时候就要重写onDraw函数，什么时候调用呢？当视图树需要自身
    * 进行显示的时候就会调用该函数，而在该函数中我们重要一些绘图操作
    */
    @Override
    protected void onDraw(Canvas canvas) {
        // The slice starts at 90 degrees, straight down since Android measures clockwise from the
        // right, and includes the center, so a sweep of 90 fills the lower-left quarter.
        canvas.drawArc(bounds, 90, sweep, true, paint);
    }

    private void updateShader() {
        Matrix matrix = new Matrix();
        float w = this.bitmap.getWidth();
        float h = this.bitmap.getHeight();
        RectF src = new RectF(0, 0, w, h);
        // Same fit rule as CbInner: a larger bitmap is scaled into the view, a smaller one keeps
        // its size and is shifted to the middle, e.g. a 200-pixel image in a 300-pixel view moves
        // by 50 on each axis.
        if (viewWidth < w || viewHeight < h) {
            RectF dst = new RectF(0, 0, viewWidth, viewHeight);
            matrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
        } else {
            RectF dst = new RectF(0, 0, w, h);
            matrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
            matrix.postTranslate((viewWidth - w) / 2.0f, (viewHeight - h) / 2.0f);
        }

        // CLAMP would repeat edge pixels outside the image, but the slice stays inside bounds,
        // which is the image's own rectangle.
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        shader.setLocalMatrix(matrix);
        paint.setShader(shader);
        // Mapping the bitmap's rectangle through the same matrix makes the arc's oval sit exactly
        // where the image lands.
        matrix.mapRect(bounds, src);
    }

    public void setBmp(int resid) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }

        bitmap = BitmapFactory.decodeResource(getResources(), resid);
        // The shader and bounds are rebuilt for the new bitmap before the redraw.
        updateShader();
        invalidate();
    }

    public void setDegree(float degr) {
        sweep = degr;
        if (sweep > SoundSettings.MAX_DEGREE) {
            sweep = SoundSettings.MAX_DEGREE;
        }

        if (sweep < SoundSettings.MIN_DEGREE) {
            sweep = SoundSettings.MIN_DEGREE;
        }
        // invalidate has to run on the UI thread, unlike the postInvalidate in CbInner.
        invalidate();
    }

    public final void recycleBitmap() {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }
}
