package com.torsano.photomaker.treeframe.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Image view whose picture is cropped to fill it and cut to an oval.
 */
public class PorterShapeImageView extends AppCompatImageView {
    private Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PorterShapeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.CENTER_CROP);
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int save = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
        super.onDraw(canvas);
        canvas.drawOval(0, 0, getWidth(), getHeight(), maskPaint);
        canvas.restoreToCount(save);
    }
}
