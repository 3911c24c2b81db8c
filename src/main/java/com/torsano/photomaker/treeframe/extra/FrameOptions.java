package com.torsano.photomaker.treeframe.extra;

import android.content.Context;

/**
 * How FrameRenderer draws a frame: type 0 square corners, any other rounded; width and height
 * are the thickness of the side and of the top and bottom bars in pixels; the colour at alpha;
 * then the whole frame is moved, rotated and scaled about its centre.
 */
public class FrameOptions {
    int type;
    int color;
    int width;
    int height;
    int alpha = 255;
    float offsetX;
    float offsetY;
    float rotation;
    float scale = 1;

    public FrameOptions(Context context) {
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    public void setOffsetX(float offsetX) {
        this.offsetX = offsetX;
    }

    public void setOffsetY(float offsetY) {
        this.offsetY = offsetY;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }
}
