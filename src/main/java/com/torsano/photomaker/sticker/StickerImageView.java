/*
 * Image sticker: StickerView's constructor calls getMainView, which builds a square ImageView
 * whose layout params set the sticker's size. The setters then fill that view from a drawable
 * resource or, through Glide, from a URL.
 */
package com.torsano.photomaker.sticker;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * A sticker showing an image.
 */
public class StickerImageView extends StickerView {
    /**
     * This field has no initializer, so the view assigned during the super constructor is kept.
     */
    private ImageView imageView;

    public StickerImageView(Context context) {
        super(context);
    }

    @Override
    protected View getMainView() {
        // 120 dp in pixels, e.g. 360 at density 3.
        int size = (int) (120 * getResources().getDisplayMetrics().density);
        imageView = new ImageView(getContext());
        imageView.setLayoutParams(new FrameLayout.LayoutParams(size, size));
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        return imageView;
    }

    /** Shows a drawable resource. */
    public void setImageResource(int resId) {
        imageView.setImageResource(resId);
    }

    /** Loads the image at url with Glide. */
    public void setImageGlide(String url) {
        Glide.with(getContext()).load(url).into(imageView);
    }
}
