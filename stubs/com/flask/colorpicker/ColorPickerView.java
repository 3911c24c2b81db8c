// Stand-in for the colour picker library's com.flask.colorpicker.ColorPickerView (served by no registry here).
package com.flask.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * A hue and saturation wheel drawn as rings of colour dots ("flower"): the angle gives the hue,
 * the distance from the centre the saturation. A touch picks the dot under the finger; lifting
 * the finger reports the picked colour to the listener.
 */
public class ColorPickerView extends View {

    /**
     * The ways to draw the wheel.
     */
    public enum WHEEL_TYPE {
        FLOWER
    }

    /** Number of rings, the centre dot included. */
    public int density = 10;
    /** The colour picked last (at first the initial colour). */
    public int selectedColor = Color.WHITE;
    public OnColorSelectedListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float[] hsv = new float[]{0, 0, 1};

    public ColorPickerView(Context context) {
        super(context);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
    }

    /**
     * Sets the picked colour and marks its place on the wheel.
     */
    public void setSelectedColor(int color) {
        selectedColor = color;
        Color.colorToHSV(color, hsv);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int preferred = (int) (280 * getResources().getDisplayMetrics().density);
        int size = Math.min(getDefaultSize(preferred, widthMeasureSpec),
                getDefaultSize(preferred, heightMeasureSpec));
        setMeasuredDimension(size, size);
    }

    /** Radius of the outer ring's centres. */
    private float radius() {
        return (Math.min(getWidth(), getHeight()) - getPaddingLeft() - getPaddingRight()) / 2f;
    }

    /** Number of dots on ring i. */
    private static int dots(int ring) {
        return ring == 0 ? 1 : ring * 6;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f, r = radius();
        float step = r / (density - 1);
        paint.setStyle(Paint.Style.FILL);
        for (int ring = 0; ring < density; ring++) {
            int n = dots(ring);
            for (int k = 0; k < n; k++) {
                float hue = 360f * k / n;
                paint.setColor(Color.HSVToColor(new float[]{hue, ring / (float) (density - 1), 1}));
                double a = Math.toRadians(hue);
                canvas.drawCircle(cx + (float) (ring * step * Math.cos(a)),
                        cy + (float) (ring * step * Math.sin(a)), step * 0.45f, paint);
            }
        }
        double a = Math.toRadians(hsv[0]);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(step * 0.15f);
        paint.setColor(Color.DKGRAY);
        canvas.drawCircle(cx + (float) (hsv[1] * r * Math.cos(a)),
                cy + (float) (hsv[1] * r * Math.sin(a)), step * 0.6f, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float dx = event.getX() - getWidth() / 2f, dy = event.getY() - getHeight() / 2f;
        int ring = Math.min(density - 1, Math.round((float) Math.hypot(dx, dy) / radius() * (density - 1)));
        int n = dots(ring);
        double angle = (Math.toDegrees(Math.atan2(dy, dx)) + 360) % 360;
        float hue = 360f * ((int) Math.round(angle * n / 360) % n) / n;
        setSelectedColor(Color.HSVToColor(new float[]{hue, ring / (float) (density - 1), 1}));
        if (event.getAction() == MotionEvent.ACTION_UP && listener != null) {
            listener.onColorSelected(selectedColor);
        }
        return true;
    }
}
