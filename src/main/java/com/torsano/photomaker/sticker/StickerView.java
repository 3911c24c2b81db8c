/*
 * Sticker that can be dragged, scaled and rotated on its parent layout. The constructor asks the
 * subclass for its content through getMainView and wraps it in a margin of one handle radius, so
 * the border and both handle circles drawn by dispatchDraw fit inside the sticker's bounds.
 * onTouchEvent takes every touch, including touches on the content. Each down records the start
 * position, scale, rotation, and the finger's distance and angle from the centre, and each move
 * then translates, or scales and rotates, relative to those start values.
 */
package com.torsano.photomaker.sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A sticker placed on a FrameLayout: dragging it moves it, the handle at the bottom right scales
 * and rotates it, the handle at the top left removes it. While in edit it shows a border and the
 * two handles.
 */
public abstract class StickerView extends FrameLayout {
    /**
     * Handle radius in pixels (14 dp), also used as the margin around the content, so the handle
     * centres sit on the content's corners.
     */
    private final float handle;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean inEdit = true;
    private int mode;
    /**
     * Captured at ACTION_DOWN; each move is computed from these rather than from the previous
     * move.
     */
    private float downX, downY, startX, startY, startScale, startRotation, startDist, startAngle;
    private float centerX, centerY;

    public StickerView(Context context) {
        super(context);
        handle = 14 * getResources().getDisplayMetrics().density;
        setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // This runs before the subclass constructor body, so getMainView cannot use fields that
        // the subclass sets there.
        View main = getMainView();
        ViewGroup.LayoutParams size = main.getLayoutParams();
        // Only width and height are copied into FrameLayout params; with no params the content
        // wraps its own size.
        LayoutParams params = size == null ? new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT) : new LayoutParams(size.width, size.height);
        params.setMargins((int) handle, (int) handle, (int) handle, (int) handle);
        addView(main, params);
        setWillNotDraw(false);
    }

    /** The view that shows the sticker's content (its layout params, if set, give its size). */
    protected abstract View getMainView();

    /** Shows or hides the border and handles. */
    public void setInEdit(boolean inEdit) {
        this.inEdit = inEdit;
        invalidate();
    }

    /** Hides the border and handles (e.g. before the canvas is captured) or shows them again. */
    public void setControlItemsHidden(boolean hidden) {
        setInEdit(!hidden);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (!inEdit) {
            return;
        }
        // Dividing by the scale keeps the on-screen size steady: at scale 2 with a 42 px handle, r
        // is 21 and shows as 42. The 0.1 floor keeps the divisor away from zero.
        float r = handle / Math.max(getScaleX(), 0.1f);
        float w = getWidth(), h = getHeight();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2 / Math.max(getScaleX(), 0.1f));
        paint.setColor(Color.WHITE);
        // The border passes through the handle centres, which are the content's edges.
        canvas.drawRect(handle, handle, w - handle, h - handle, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.RED);
        canvas.drawCircle(handle, handle, r, paint);
        paint.setColor(Color.BLUE);
        canvas.drawCircle(w - handle, h - handle, r, paint);
        paint.setColor(Color.WHITE);
        // The two lines draw a white X inside the red delete circle.
        canvas.drawLine(handle - r / 2, handle - r / 2, handle + r / 2, handle + r / 2, paint);
        canvas.drawLine(handle - r / 2, handle + r / 2, handle + r / 2, handle - r / 2, paint);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Every touch is intercepted, so the content child never consumes it and onTouchEvent
        // handles the whole sticker.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        View parent = (View) getParent();
        int[] origin = new int[2];
        if (parent != null) {
            parent.getLocationOnScreen(origin);
        }
        // Raw coordinates made relative to the parent stay steady while the sticker moves, scales
        // and rotates, unlike getX and getY, which are in the sticker's own transformed space.
        float x = event.getRawX() - origin[0];
        float y = event.getRawY() - origin[1];
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The hit radius is twice the drawn radius. getX and getY are unscaled local
                // coordinates, so dividing by the scale keeps the on-screen target size.
                float r = 2 * handle / Math.max(getScaleX(), 0.1f);
                // Delete works only while the handles are shown; a touch on the top-left handle
                // removes the sticker and ends the gesture.
                if (inEdit && near(event.getX(), event.getY(), handle, handle, r)) {
                    if (parent != null) {
                        ((ViewGroup) parent).removeView(this);
                    }
                    return true;
                }
                // Centre in parent coordinates; it stays the visual centre because scale and
                // rotation pivot on the view centre by default.
                centerX = getX() + getWidth() / 2f;
                centerY = getY() + getHeight() / 2f;
                // Mode 2 (scale and rotate) applies on the bottom-right handle while in edit, and
                // mode 1 (drag) otherwise. A first touch on a sticker whose handles are hidden
                // also turns edit on.
                mode = inEdit && near(event.getX(), event.getY(), getWidth() - handle,
                        getHeight() - handle, r) ? 2 : 1;
                setInEdit(true);
                downX = x;
                downY = y;
                startX = getX();
                startY = getY();
                startScale = getScaleX();
                startRotation = getRotation();
                // Floored at 1 pixel so later scale ratios never divide by zero.
                startDist = Math.max((float) Math.hypot(x - centerX, y - centerY), 1);
                startAngle = angle(x, y);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mode == 1) {
                    setX(startX + x - downX);
                    setY(startY + y - downY);
                } else if (mode == 2) {
                    // The scale follows the finger's distance from the centre: a start scale of
                    // 1.0 at 100 px, with the finger now at 150 px, gives 1.5. The scale is
                    // floored at 0.2.
                    float scale = Math.max(0.2f,
                            startScale * (float) Math.hypot(x - centerX, y - centerY) / startDist);
                    setScaleX(scale);
                    setScaleY(scale);
                    // Adds the change in the finger's angle around the centre since the down.
                    setRotation(startRotation + angle(x, y) - startAngle);
                    invalidate();
                }
                return true;
            default:
                // Up, cancel and ACTION_POINTER_DOWN all end the gesture, so moves do nothing
                // until the next down.
                mode = 0;
                return true;
        }
    }

    private float angle(float x, float y) {
        return (float) Math.toDegrees(Math.atan2(y - centerY, x - centerX));
    }

    private static boolean near(float x, float y, float cx, float cy, float r) {
        return Math.hypot(x - cx, y - cy) <= r;
    }
}
