/*
 * Holds one frame resource: its kind, its image and the values a frame is drawn from, behind
 * read-only getters. Fields start at Java defaults, except alpha at 255 and scale at 1.
 */
package com.torsano.photomaker.treeframe.extra;

import android.graphics.Bitmap;

/**
 * A frame resource of FramesViewProcess: either an image, or a frame drawn by FrameRenderer from
 * these values (see FrameOptions).
 */
public class CollageRes {
    /**
     * IMAGE is the only constant, so any non-null resType is IMAGE.
     */
    public enum ResType {IMAGE}

    private ResType resType;
    private Bitmap bitmap;
    private int type;
    private int color;
    private int width;
    private int height;
    /**
     * 255 is fully opaque, the same start value FrameOptions gives alpha.
     */
    private int alpha = 255;
    private float offsetX;
    private float offsetY;
    private float rotation;
    /**
     * 1 keeps the frame at its drawn size, since FrameRenderer scales about the centre.
     */
    private float scale = 1;

    public ResType getResType() {
        return resType;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public int getType() {
        return type;
    }

    public int getColor() {
        return color;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getAlpha() {
        return alpha;
    }

    public float getOffsetX() {
        return offsetX;
    }

    public float getOffsetY() {
        return offsetY;
    }

    public float getRotation() {
        return rotation;
    }

    public float getScale() {
        return scale;
    }
}
