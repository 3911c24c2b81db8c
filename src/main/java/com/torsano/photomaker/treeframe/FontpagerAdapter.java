/*
 * Builds each page on demand as a two-column GridLayout of up to FONTS_PER_PAGE samples, each set
 * in its font from the assets "fonts/" folder. The page index picks a slice of
 * OverlayResources.fonts. destroyItem removes that grid, and isViewFromObject matches it because
 * instantiateItem returns the grid itself.
 */
package com.torsano.photomaker.treeframe;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.torsano.photomaker.R;
import com.torsano.photomaker.treeframe.extra.OverlayResources;

/**
 * Pages of font samples, FONTS_PER_PAGE of OverlayResources.fonts per page. A tap hands the
 * font's index in fonts (an Integer) to OnFont.
 */
public class FontpagerAdapter extends PagerAdapter {
    static final int FONTS_PER_PAGE = 4;
    Context context;
    OnFont onFont;

    public FontpagerAdapter(Context context, OnFont onFont) {
        this.context = context;
        this.onFont = onFont;
    }

    @Override
    public int getCount() {
        // Ceiling division: 10 fonts make 3 pages, the last holding 2, and no fonts give 0 pages.
        return (OverlayResources.fonts.length + FONTS_PER_PAGE - 1) / FONTS_PER_PAGE;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int page) {
        GridLayout grid = new GridLayout(context);
        grid.setColumnCount(2);
        // With 10 fonts, page 2 covers indices 8 and 9.
        int end = Math.min(OverlayResources.fonts.length, (page + 1) * FONTS_PER_PAGE);
        for (int i = page * FONTS_PER_PAGE; i < end; i++) {
            TextView sample = (TextView) LayoutInflater.from(context).inflate(R.layout.item_tree_font, grid, false);
            // A Typeface is created from the asset each time a page is built.
            sample.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/" + OverlayResources.fonts[i]));
            // Boxed because OnFont takes an Object; receivers cast it back to Integer.
            final Integer index = i;
            sample.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onFont.onfontitemclick(index);
                }
            });
            // A column weight of 1 with width 0 makes the two columns share the page width
            // equally.
            GridLayout.LayoutParams params = new GridLayout.LayoutParams(GridLayout.spec(GridLayout.UNDEFINED), GridLayout.spec(GridLayout.UNDEFINED, 1f));
            params.width = 0;
            grid.addView(sample, params);
        }
        container.addView(grid);
        return grid;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    public interface OnFont {
        void onfontitemclick(Object item);
    }
}
