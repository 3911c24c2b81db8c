/*
 * Draws one frame bitmap stretched over a width-by-height rectangle, where both sizes are public
 * fields the caller sets. setRes frees the previous bitmap, then either scales the resource's own
 * image to width or has FrameRenderer draw one from options copied off the resource. width, and
 * for rendered frames height, must be set before setRes, because they size the new bitmap.
 */
package com.torsano.photomaker.treeframe.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.torsano.photomaker.treeframe.extra.BitmapLoader;
import com.torsano.photomaker.treeframe.extra.CollageRes;
import com.torsano.photomaker.treeframe.extra.FrameOptions;
import com.torsano.photomaker.treeframe.extra.FrameRenderer;

public class FramesViewProcess extends View {

    private Context context;
    private CollageRes currentRes; // current frame resource
    private Bitmap bitmap = null;  // image frame
    private Paint paint = new Paint();
    public int width;
    public int height;

    public FramesViewProcess(Context context) {
        super(context);
        this.context = context;
    }

    public FramesViewProcess(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (this.bitmap != null && !this.bitmap.isRecycled()) {
            // A height of zero falls back to width, which gives a square draw area.
            if (this.height == 0) {
                this.height = this.width;
            }

            canvas.drawBitmap(this.bitmap, null, new Rect(0, 0, this.width, this.height), this.paint);
        }

    }

    public void setRes(CollageRes res) {
        this.currentRes = res;
        // The previous bitmap is recycled before it is replaced, so a bitmap obtained from
        // getBitmap becomes unusable after the next setRes or clear.
        if (this.bitmap != null && !this.bitmap.isRecycled()) {
            this.bitmap.recycle();
        }

        this.bitmap = null;
        if (this.currentRes == null) {
            this.invalidate();
        } else {
            FrameOptions options = new FrameOptions(this.getContext());
            options.setType(this.currentRes.getType());
            options.setColor(this.currentRes.getColor());
            options.setWidth(this.currentRes.getWidth());
            options.setHeight(this.currentRes.getHeight());
            options.setAlpha(this.currentRes.getAlpha());
            options.setOffsetX(this.currentRes.getOffsetX());
            options.setOffsetY(this.currentRes.getOffsetY());
            options.setRotation(this.currentRes.getRotation());
            options.setScale(this.currentRes.getScale());
            if (this.currentRes.getResType() != null && this.currentRes.getResType() == CollageRes.ResType.IMAGE) {
                Bitmap oldBitmap = this.currentRes.getBitmap();
                this.bitmap = BitmapLoader.scaleToWidth(oldBitmap, this.width);
                // When scaling produced a new bitmap, the resource's own source bitmap is
                // recycled, so that resource cannot supply its image again.
                if (oldBitmap != this.bitmap && !oldBitmap.isRecycled()) {
                    oldBitmap.recycle();
                }
            } else {
                this.bitmap = FrameRenderer.render(this.context, this.width, this.height, options, null);
            }

            this.invalidate();
        }

    }

    public CollageRes getCurrentRes() {
        return this.currentRes;
    }

    public Bitmap getBitmap() {
        return this.bitmap;
    }

    public void clear() {
        // Unlike setRes, this does not invalidate, so the old frame stays on screen until the next
        // redraw.
        if (this.bitmap != null && !this.bitmap.isRecycled()) {
            this.bitmap.recycle();
        }

        this.bitmap = null;
        this.currentRes = null;
    }
}
