package com.xiaopo.flying.puzzle;

import android.graphics.RectF;

import java.util.List;

/**
 * Stand-in for the puzzle library's PuzzleLayout (com.xiaopo.flying.puzzle, served by no registry
 * here). A layout is a list of four-sided areas in unit coordinates (0..1 across the view); a
 * straight layout's areas are rectangles. The view that shows it sets its bounds.
 */
public class PuzzleLayout {

    /** Each area's corners x0,y0 .. x3,y3, in order around the area, in unit coordinates. */
    final List<float[]> areas;
    /** The bounds of the view showing this layout; empty until it is laid out. */
    final RectF bounds = new RectF();

    public PuzzleLayout(List<float[]> areas) {
        this.areas = areas;
    }

    public int getAreaCount() {
        return areas.size();
    }

    /** Width of the laid-out layout, 0 before it is laid out. */
    public float width() {
        return bounds.width();
    }

    /** Height of the laid-out layout, 0 before it is laid out. */
    public float height() {
        return bounds.height();
    }

    /** Area i's corners mapped into the given pixel bounds. */
    float[] area(int i, RectF in) {
        float[] a = areas.get(i), p = new float[8];
        for (int k = 0; k < 8; k += 2) {
            p[k] = in.left + a[k] * in.width();
            p[k + 1] = in.top + a[k + 1] * in.height();
        }
        return p;
    }
}
