package com.torsano.photomaker.treeframe.extra;

/**
 * Hears what happens to the stickers of a StickerCanvasView.
 */
public interface StickerListener {
    void onStickerDeleted();

    void onStickerDeselected();

    void onStickerUpdated();

    void onStickerSelected(StickerItem stickerItem);

    void onStickerChanged(StickerItem stickerItem);
}
