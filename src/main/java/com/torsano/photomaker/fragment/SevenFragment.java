package com.torsano.photomaker.fragment;

/**
 * The collage layouts for 8 photos.
 */
public class SevenFragment extends LayoutsFragment {

    @Override
    protected int photoCount() {
        return 8;
    }
}
