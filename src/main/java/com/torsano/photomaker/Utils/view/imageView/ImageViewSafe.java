/*
 * ImageView whose onDraw catches any exception or error from the standard image drawing and prints
 * it, so a failed draw stops at this view instead of propagating.
 */
package com.torsano.photomaker.Utils.view.imageView;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ImageViewSafe extends ImageView {
    public ImageViewSafe(Context context) {
        super(context);
    }

    public ImageViewSafe(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageViewSafe(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onDraw(Canvas canvas) {
        try {
            super.onDraw(canvas);
        }catch (IllegalArgumentException e){
            e.printStackTrace();
        }catch (Throwable ex){
            ex.printStackTrace();
        }
    }
}
