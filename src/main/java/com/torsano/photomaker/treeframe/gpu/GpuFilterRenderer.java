package com.torsano.photomaker.treeframe.gpu;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Renders a bitmap through the filter set on it.
 */
public class GpuFilterRenderer {
    private GpuFilterBase filter;

    public GpuFilterRenderer(Context context) {
    }

    /**
     * The filter render applies; null applies none.
     */
    public void setFilter(GpuFilterBase filter) {
        this.filter = filter;
    }

    /**
     * Returns a new bitmap: the source through the filter, or a copy when no filter is set.
     */
    public Bitmap render(Bitmap bitmap) {
        return filter == null ? bitmap.copy(Bitmap.Config.ARGB_8888, true) : filter.apply(bitmap);
    }
}
