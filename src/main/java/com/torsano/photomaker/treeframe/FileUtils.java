package com.torsano.photomaker.treeframe;

/**
 * Sizes for loading the tree-frame collage's photos.
 */
public class FileUtils {

    /**
     * Returns the side each of count photos is loaded at when they share a collage base pixels
     * wide: base divided by the number of columns of the smallest square grid that holds them.
     */
    public static int getTargetSize(int base, int count) {
        return base / (int) Math.ceil(Math.sqrt(Math.max(count, 1)));
    }
}
