package com.torsano.photomaker.fragment;

import com.xiaopo.flying.puzzle.PuzzleLayout;
import com.xiaopo.flying.puzzle.slant.SlantPuzzleLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * The collage layouts for 2 to 9 photos. A layout's theme id is its index among the layouts of
 * the same type (slant or straight) for the same number of photos.
 */
public class PuzzleUtils {

    /**
     * The layouts for 2 to 9 photos, in order. The letter gives the kind: "h" rows of cells,
     * "v" the same turned into columns, "s" and "t" the same with slanted lines. Each digit is the
     * number of cells in one row (column): "h12" is one cell over a row of two.
     */
    private static final String[][] LAYOUTS = {
            {"h11", "v11", "s11", "t11"},
            {"h12", "h21", "v12", "v111", "s12", "t21"},
            {"h22", "h13", "v13", "h31", "s22", "t13"},
            {"h23", "h32", "v23", "h212", "s23", "t212"},
            {"h33", "h222", "v123", "h123", "s33", "t123"},
            {"h34", "h232", "v313", "v34", "s232", "t34"},
            {"h44", "h323", "v233", "h2222", "s323", "t44"},
            {"h333", "h234", "v414", "v234", "s333", "t414"}};

    /** How far a slanted line's ends lie from where a straight one would be, in unit lengths. */
    private static final float SLANT = 0.06f;

    /** New instances of the layouts for count photos (2 to 9), always in the same order. */
    public static List<PuzzleLayout> getPuzzleLayouts(int count) {
        List<PuzzleLayout> layouts = new ArrayList<>();
        for (String spec : LAYOUTS[count - 2]) layouts.add(build(spec));
        return layouts;
    }

    /**
     * The layout of the given type (0 slant, 1 straight) and theme id for pieceCount photos. A
     * count outside 2..9 or a theme id past the end is taken as the nearest one there is.
     */
    public static PuzzleLayout getPuzzleLayout(int type, int pieceCount, int themeId) {
        List<PuzzleLayout> same = new ArrayList<>();
        for (PuzzleLayout layout : getPuzzleLayouts(Math.max(2, Math.min(9, pieceCount)))) {
            if ((layout instanceof SlantPuzzleLayout) == (type == 0)) same.add(layout);
        }
        return same.get(Math.max(0, Math.min(themeId, same.size() - 1)));
    }

    /** Builds the areas a spec of LAYOUTS describes. */
    private static PuzzleLayout build(String spec) {
        char kind = spec.charAt(0);
        boolean slant = kind == 's' || kind == 't', turned = kind == 'v' || kind == 't';
        float d = slant ? SLANT : 0;
        int bands = spec.length() - 1;
        List<float[]> areas = new ArrayList<>();
        for (int i = 0; i < bands; i++) {
            int cells = spec.charAt(i + 1) - '0';
            float top = (float) i / bands, bottom = (float) (i + 1) / bands;
            for (int j = 0; j < cells; j++) {
                float[] left = divider(j, cells, top, bottom, (i + j) % 2 == 0 ? d : -d);
                float[] right = divider(j + 1, cells, top, bottom, (i + j) % 2 == 0 ? -d : d);
                float[] upper = line(i, bands, i % 2 == 0 ? d : -d);
                float[] lower = line(i + 1, bands, i % 2 == 0 ? -d : d);
                float[] area = new float[8];
                corner(area, 0, upper, left, turned);
                corner(area, 1, upper, right, turned);
                corner(area, 2, lower, right, turned);
                corner(area, 3, lower, left, turned);
                areas.add(area);
            }
        }
        return slant ? new SlantPuzzleLayout(areas) : new PuzzleLayout(areas);
    }

    /** Line k of n across the whole width, as y = a + b x; inner lines tilt by s at each end. */
    private static float[] line(int k, int n, float s) {
        float y = (float) k / n;
        if (k == 0 || k == n) s = 0;
        return new float[]{y - s, 2 * s};
    }

    /** Divider k of n between top and bottom, as x = p + q y; inner ones tilt by s at each end. */
    private static float[] divider(int k, int n, float top, float bottom, float s) {
        float x = (float) k / n;
        if (k == 0 || k == n) s = 0;
        float q = 2 * s / (bottom - top);
        return new float[]{x - s - q * top, q};
    }

    /** Puts the crossing of a line and a divider into corner c of the area, turned if asked. */
    private static void corner(float[] area, int c, float[] line, float[] divider, boolean turned) {
        float x = (divider[0] + divider[1] * line[0]) / (1 - divider[1] * line[1]);
        float y = line[0] + line[1] * x;
        area[2 * c] = turned ? y : x;
        area[2 * c + 1] = turned ? x : y;
    }
}
