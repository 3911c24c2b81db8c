package com.torsano.photomaker.treeframe.extra;

import android.graphics.Bitmap;

/**
 * A sticker image placed on a StickerCanvasView, at its bitmap's own size.
 */
public class StickerItem {
    private Bitmap bitmap;

    /**
     * designSize: the collage's design size the caller passes; the sticker keeps its bitmap's size.
     */
    public StickerItem(int designSize) {
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public int getWidth() {
        return bitmap.getWidth();
    }

    public int getHeight() {
        return bitmap.getHeight();
    }
}
