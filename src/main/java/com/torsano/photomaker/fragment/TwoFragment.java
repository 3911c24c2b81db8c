package com.torsano.photomaker.fragment;

/**
 * The collage layouts for 3 photos.
 */
public class TwoFragment extends LayoutsFragment {

    @Override
    protected int photoCount() {
        return 3;
    }
}
