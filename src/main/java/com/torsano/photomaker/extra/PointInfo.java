package com.torsano.photomaker.extra;

/**
 * A pair of ints: the start and end colours of a gradient in the collage editor.
 */
public class PointInfo {
    public int startColor;
    public int endColor;
}
