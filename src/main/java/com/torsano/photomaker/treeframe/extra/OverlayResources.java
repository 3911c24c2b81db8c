package com.torsano.photomaker.treeframe.extra;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import com.torsano.photomaker.R;

/**
 * Resources of the tree-frame collage: the templates for 1 to 9 photos with their previews, the
 * photo editor's overlays, the text screen's colours and fonts.
 */
public class OverlayResources {
    /**
     * Templates for N photos hold slots iv_Image (N = 1) or iv_Image1..N; the second template for
     * two photos has iv_Image1 as a PorterShapeImageView.
     */
    public static int[] templateLayouts1 = {R.layout.tree_template_1_1, R.layout.tree_template_1_2};
    public static int[] templateLayouts2 = {R.layout.tree_template_2_1, R.layout.tree_template_2_2, R.layout.tree_template_2_3};
    public static int[] templateLayouts3 = {R.layout.tree_template_3_1, R.layout.tree_template_3_2};
    public static int[] templateLayouts4 = {R.layout.tree_template_4_1, R.layout.tree_template_4_2};
    public static int[] templateLayouts5 = {R.layout.tree_template_5_1, R.layout.tree_template_5_2};
    public static int[] templateLayouts6 = {R.layout.tree_template_6_1, R.layout.tree_template_6_2};
    public static int[] templateLayouts7 = {R.layout.tree_template_7_1, R.layout.tree_template_7_2};
    public static int[] templateLayouts8 = {R.layout.tree_template_8_1, R.layout.tree_template_8_2};
    public static int[] templateLayouts9 = {R.layout.tree_template_9_1, R.layout.tree_template_9_2};

    /**
     * Previews of the templates, in the same order.
     */
    public static int[] templateThumbs1 = {R.drawable.tree_thumb_1_1, R.drawable.tree_thumb_1_2};
    public static int[] templateThumbs2 = {R.drawable.tree_thumb_2_1, R.drawable.tree_thumb_2_2, R.drawable.tree_thumb_2_3};
    public static int[] templateThumbs3 = {R.drawable.tree_thumb_3_1, R.drawable.tree_thumb_3_2};
    public static int[] templateThumbs4 = {R.drawable.tree_thumb_4_1, R.drawable.tree_thumb_4_2};
    public static int[] templateThumbs5 = {R.drawable.tree_thumb_5_1, R.drawable.tree_thumb_5_2};
    public static int[] templateThumbs6 = {R.drawable.tree_thumb_6_1, R.drawable.tree_thumb_6_2};
    public static int[] templateThumbs7 = {R.drawable.tree_thumb_7_1, R.drawable.tree_thumb_7_2};
    public static int[] templateThumbs8 = {R.drawable.tree_thumb_8_1, R.drawable.tree_thumb_8_2};
    public static int[] templateThumbs9 = {R.drawable.tree_thumb_9_1, R.drawable.tree_thumb_9_2};

    /**
     * Overlay images of the photo editor (raster, for decodeResource).
     */
    public static int[] overlayIds = {R.drawable.tree_overlay_1, R.drawable.tree_overlay_2, R.drawable.tree_overlay_3,
            R.drawable.tree_overlay_4, R.drawable.tree_overlay_5, R.drawable.tree_overlay_6};

    /**
     * The palette of the text and shadow colour bars.
     */
    public static int[] colors = {0xFFFFFFFF, 0xFF9E9E9E, 0xFF000000, 0xFFF44336, 0xFFE91E63, 0xFF9C27B0, 0xFF3F51B5,
            0xFF2196F3, 0xFF00BCD4, 0xFF009688, 0xFF4CAF50, 0xFFCDDC39, 0xFFFFEB3B, 0xFFFF9800, 0xFF795548};

    /**
     * Font files under assets/fonts/.
     */
    public static String[] fonts = {"serif.ttf", "serif_bold.ttf", "serif_italic.ttf", "mono.ttf", "mono_bold_oblique.ttf", "sans_light.ttf"};

    /**
     * A round seek bar thumb, 24 dp wide, of colors[colorIndex] with a grey rim.
     */
    public static Drawable getThumb(Resources resources, int colorIndex) {
        float density = resources.getDisplayMetrics().density;
        GradientDrawable thumb = new GradientDrawable();
        thumb.setShape(GradientDrawable.OVAL);
        thumb.setColor(colors[colorIndex]);
        thumb.setStroke(Math.round(2 * density), 0xFF757575);
        thumb.setSize(Math.round(24 * density), Math.round(24 * density));
        return thumb;
    }
}
