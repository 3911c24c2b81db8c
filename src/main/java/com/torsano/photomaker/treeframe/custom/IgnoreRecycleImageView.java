/*
 * Image view that keeps the last bitmap it was given in a public field and ignores any Throwable
 * thrown while drawing, so a failed draw leaves the view blank instead of crashing the draw pass.
 * Only setImageBitmap updates the field; other ways of setting an image leave it unchanged.
 */
package com.torsano.photomaker.treeframe.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class IgnoreRecycleImageView extends AppCompatImageView {
    public Bitmap bitmap;

    public IgnoreRecycleImageView(Context context) {
        super(context);
    }

    public IgnoreRecycleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IgnoreRecycleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        this.bitmap = bm;
        super.setImageBitmap(bm);
    }

    @Override
    public void onDraw(Canvas canvas) {
        try {
            super.onDraw(canvas);
        } catch (Throwable t) {
            // Drawing errors, e.g. from a recycled bitmap, are ignored
        }

    }
}
