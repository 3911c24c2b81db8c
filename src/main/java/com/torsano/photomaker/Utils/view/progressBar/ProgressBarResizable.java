/*
 * ImageView that spins its image: each draw rotates the canvas about the view's centre by an angle
 * taken from the clock, then draws the image normally. Each draw also posts a RedrawTask 100 ms
 * later, which invalidates the view, so redraws keep following one another at about ten per second
 * while the view is drawn.
 */
package com.torsano.photomaker.Utils.view.progressBar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ProgressBarResizable extends ImageView {
    public ProgressBarResizable(Context context) {
        super(context);
    }

    public ProgressBarResizable(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProgressBarResizable(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    public void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        Matrix matrix = new Matrix();
        // The angle is the current millisecond within the second mapped onto a full turn, e.g. a
        // clock ending in 250 ms gives 250 / 1000 × 360 = 90°, so the image turns once per second
        // regardless of frame timing.
        matrix.postRotate((float) ((System.currentTimeMillis() * 1.0d) % 1000.0d / 1000.0d * 360.0d), width * 0.5f, height * 0.5f);
        canvas.concat(matrix);
        try {
            // Anti-aliasing smooths the edges of the rotated bitmap.
            if(getDrawable()!=null&&getDrawable() instanceof BitmapDrawable) {
                ((BitmapDrawable)getDrawable()).setAntiAlias(true);
            }
            super.onDraw(canvas);
        }catch (Throwable ex){
            ex.printStackTrace();
        }
        // A new Handler on the drawing thread's looper schedules the next invalidate; at 100 ms
        // steps the image moves about 36° per frame.
        new Handler().postDelayed(new RedrawTask(), 100);
    }
    public class RedrawTask implements Runnable {
        @Override
        public void run() {
            // invalidate triggers the next onDraw, which in turn schedules the following task.
            invalidate();
            refreshDrawableState();
        }
    }
}
