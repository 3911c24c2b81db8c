package com.torsano.photomaker.treeframe.extra;

import android.content.Context;
import android.graphics.ColorMatrix;

import com.torsano.photomaker.treeframe.gpu.GpuFilterBase;

/**
 * Makes the colour filter of a FilterList name.
 */
public class FilterFactory {

    /**
     * Returns the filter the name stands for; an unknown name gives a filter that leaves the
     * colours as they are.
     */
    public static GpuFilterBase create(Context context, String type) {
        ColorMatrix matrix = new ColorMatrix();
        switch (type) {
            case "Mono":
                matrix.setSaturation(0);
                break;
            case "Sepia":
                matrix.setSaturation(0);
                ColorMatrix tint = new ColorMatrix();
                tint.setScale(1.07f, 0.9f, 0.7f, 1);
                matrix.postConcat(tint);
                break;
            case "Vivid":
                matrix.setSaturation(1.8f);
                break;
            case "Warm":
                matrix.setScale(1.15f, 1.0f, 0.8f, 1);
                break;
            case "Cool":
                matrix.setScale(0.8f, 1.0f, 1.2f, 1);
                break;
            case "Bright":
                matrix.set(shift(1, 40));
                break;
            case "Fade":
                matrix.set(shift(0.7f, 60));
                break;
            case "Invert":
                matrix.set(shift(-1, 255));
                break;
        }
        return new GpuFilterBase(matrix);
    }

    /**
     * A colour matrix that scales R, G and B by scale and adds offset.
     */
    private static float[] shift(float scale, float offset) {
        return new float[]{scale, 0, 0, 0, offset, 0, scale, 0, 0, offset, 0, 0, scale, 0, offset, 0, 0, 0, 1, 0};
    }
}
