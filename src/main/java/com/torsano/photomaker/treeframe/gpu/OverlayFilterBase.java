/*
 * Filters the photo through the base colour matrix, then blends the set overlay over the result
 * with the subclass's Porter-Duff mode. The overlay is shared state that setOverlay may replace
 * between apply calls.
 */
package com.torsano.photomaker.treeframe.gpu;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;

/**
 * A filter that blends an overlay image, stretched to the photo's size, over the photo.
 */
public abstract class OverlayFilterBase extends GpuFilterBase {
    private final PorterDuff.Mode mode;
    private Bitmap overlay;

    protected OverlayFilterBase(PorterDuff.Mode mode) {
        this.mode = mode;
    }

    public void setOverlay(Bitmap overlay) {
        this.overlay = overlay;
    }

    @Override
    public Bitmap apply(Bitmap src) {
        // The colour matrix runs first, so the overlay blends over the already filtered photo.
        Bitmap out = super.apply(src);
        // With no overlay set, the result is just the base filter's output.
        if (overlay != null) {
            Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
            paint.setXfermode(new PorterDuffXfermode(mode));
            // A null source rect takes the whole overlay, and the destination rect stretches it to
            // the output's size without keeping its aspect.
            new Canvas(out).drawBitmap(overlay, null, new Rect(0, 0, out.getWidth(), out.getHeight()), paint);
        }
        return out;
    }
}
