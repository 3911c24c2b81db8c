/*
 * Runs the base colour matrix, then sharpens the red, green and blue channels of every pixel while
 * keeping alpha. Strength is held between calls.
 */
package com.torsano.photomaker.treeframe.gpu;

import android.graphics.Bitmap;

/**
 * Sharpens a photo with a 3x3 convolution: each pixel gains strength / 10 times its difference
 * from its four neighbours.
 */
public class SharpenGpuFilter extends GpuFilterBase {
    private int strength;

    /**
     * 0 leaves the photo as it is; 10 is the classic 5/-1 sharpen kernel.
     */
    public void setStrength(int strength) {
        this.strength = strength;
    }

    @Override
    public Bitmap apply(Bitmap src) {
        Bitmap out = super.apply(src);
        // Strength 0 skips the per-pixel pass entirely.
        if (strength == 0) {
            return out;
        }
        int w = out.getWidth();
        int h = out.getHeight();
        int[] in = new int[w * h];
        // Results go to a separate array, so each neighbour read is still the unsharpened value.
        int[] res = new int[w * h];
        out.getPixels(in, 0, w, 0, 0, w, h);
        float k = strength / 10f;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int c = in[y * w + x];
                // Neighbours past an edge clamp to the edge pixel itself.
                int up = in[Math.max(y - 1, 0) * w + x];
                int down = in[Math.min(y + 1, h - 1) * w + x];
                int left = in[y * w + Math.max(x - 1, 0)];
                int right = in[y * w + Math.min(x + 1, w - 1)];
                int pixel = c & 0xFF000000;
                // Shifts 0, 8 and 16 pick blue, green and red. Alpha at 24 is never altered.
                for (int shift = 0; shift < 24; shift += 8) {
                    int v = (c >> shift) & 0xFF;
                    int sum = ((up >> shift) & 0xFF) + ((down >> shift) & 0xFF) + ((left >> shift) & 0xFF) + ((right >> shift) & 0xFF);
                    // For example, v 100 with four neighbours of 80 (sum 320) at strength 10 (k 1)
                    // gives 100 + (400 - 320) = 180.
                    int s = Math.round(v + k * (4 * v - sum));
                    // Each channel is clamped to 0..255 before being packed back.
                    pixel |= Math.max(0, Math.min(255, s)) << shift;
                }
                res[y * w + x] = pixel;
            }
        }
        out.setPixels(res, 0, w, 0, 0, w, h);
        return out;
    }
}
