package com.torsano.photomaker.treeframe.extra;

import android.graphics.Bitmap;

import java.util.List;

/**
 * Hears how a BitmapLoader run goes.
 */
public interface BitmapLoadListener {
    void onLoadStart();

    /**
     * The loaded bitmaps, one per Uri in the order given.
     */
    void onBitmapsLoaded(List<Bitmap> bitmaps);

    void onLoadError();
}
