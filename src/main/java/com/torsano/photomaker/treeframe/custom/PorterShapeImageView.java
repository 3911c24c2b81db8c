/*
 * Image view that crops its picture to fill the view. In onDraw it clips the canvas to an oval
 * inscribed in the view before the normal image drawing, then restores the canvas.
 */
package com.torsano.photomaker.treeframe.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Image view whose picture is cropped to fill it and cut to an oval.
 */
public class PorterShapeImageView extends AppCompatImageView {
    private final Path shape = new Path();

    public PorterShapeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.CENTER_CROP);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The path is reused on every draw; rewind clears it so the oval follows the current size.
        shape.rewind();
        shape.addOval(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        int save = canvas.save();
        canvas.clipPath(shape);
        super.onDraw(canvas);
        // Restoring removes the clip, so nothing drawn later is cut to the oval.
        canvas.restoreToCount(save);
    }
}
