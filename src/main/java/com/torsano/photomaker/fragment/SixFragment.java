package com.torsano.photomaker.fragment;

/**
 * The collage layouts for 7 photos.
 */
public class SixFragment extends LayoutsFragment {

    @Override
    protected int photoCount() {
        return 7;
    }
}
