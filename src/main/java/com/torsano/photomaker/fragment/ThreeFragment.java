package com.torsano.photomaker.fragment;

/**
 * The collage layouts for 4 photos.
 */
public class ThreeFragment extends LayoutsFragment {

    @Override
    protected int photoCount() {
        return 4;
    }
}
