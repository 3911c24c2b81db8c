package com.torsano.photomaker.treeframe.extra;

import com.torsano.photomaker.R;

/**
 * Styleables the treeframe views read.
 */
public class ResourceIds {
    public static class CropperStyleable {
        /**
         * Index 3 is the cropper's padding colour.
         */
        public static final int[] CropperImageView = R.styleable.CropperImageView;
    }
}
