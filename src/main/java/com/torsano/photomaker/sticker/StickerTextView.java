/*
 * Text sticker: StickerView's constructor calls getMainView, which creates a black 32 sp TextView
 * that setText later fills.
 */
package com.torsano.photomaker.sticker;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

/**
 * A sticker showing a line of text.
 */
public class StickerTextView extends StickerView {
    /**
     * This field has no initializer, so the view set during the super constructor is kept.
     */
    private TextView textView;

    public StickerTextView(Context context) {
        super(context);
    }

    @Override
    protected View getMainView() {
        textView = new TextView(getContext());
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 32);
        textView.setTextColor(Color.BLACK);
        return textView;
    }

    /** Sets the text the sticker shows. */
    public void setText(String text) {
        textView.setText(text);
    }
}
