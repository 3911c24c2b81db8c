package com.torsano.photomaker.extra;

/**
 * A pair of ints. The collage editor keeps a gradient's start colour in rowIndex and its end
 * colour in columnIndex.
 */
public class PointInfo {
    public int rowIndex;
    public int columnIndex;
}
