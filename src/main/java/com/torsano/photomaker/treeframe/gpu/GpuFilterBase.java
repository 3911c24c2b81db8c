package com.torsano.photomaker.treeframe.gpu;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

/**
 * A photo filter: draws a bitmap through a colour matrix. Subclasses add other effects.
 */
public class GpuFilterBase {
    protected ColorMatrix matrix;

    public GpuFilterBase() {
    }

    public GpuFilterBase(ColorMatrix matrix) {
        this.matrix = matrix;
    }

    /**
     * Returns a new ARGB_8888 bitmap of src drawn through the colour matrix (a plain copy when
     * there is none). src is left unchanged.
     */
    public Bitmap apply(Bitmap src) {
        Bitmap out = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        if (matrix != null) {
            paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        }
        new Canvas(out).drawBitmap(src, 0, 0, paint);
        return out;
    }
}
