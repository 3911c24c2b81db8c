/*
 * Wraps FrameLayout drawing so that any Throwable raised while drawing the layout or a child is
 * caught and printed instead of passing up through the view hierarchy. Touch handling is passed on
 * unchanged.
 */
package com.torsano.photomaker.Utils.view.frameLayout;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class FrameLayoutSafe extends FrameLayout {
    public FrameLayoutSafe(@NonNull Context context) {
        super(context);
    }

    public FrameLayoutSafe(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public FrameLayoutSafe(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        // A failure here leaves the remaining children of this frame undrawn, but the error stops
        // at this layout.
        try{
            super.dispatchDraw(canvas);
        }catch (Throwable ex){
            ex.printStackTrace();
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // Covers the whole draw pass of the layout, including its background, which dispatchDraw
        // alone does not.
        try{
            super.draw(canvas);
        }catch (Throwable ex){
            ex.printStackTrace();
        }
    }

    @Override
    public boolean drawChild(Canvas canvas, View child, long drawingTime) {
        // On failure the child is skipped for this frame and true is returned to the caller.
        try{
            return super.drawChild(canvas, child, drawingTime);
        }catch (Throwable ex){
            ex.printStackTrace();
            return true;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Delegates unchanged, so touch handling gets no such guard.
        return super.onTouchEvent(event);
    }
}
