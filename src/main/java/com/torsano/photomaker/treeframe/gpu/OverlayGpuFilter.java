package com.torsano.photomaker.treeframe.gpu;

import android.graphics.PorterDuff;

/**
 * The photo editor's overlay: screens the overlay image over the photo, lightening it.
 */
public class OverlayGpuFilter extends OverlayFilterBase {

    public OverlayGpuFilter() {
        super(PorterDuff.Mode.SCREEN);
    }
}
