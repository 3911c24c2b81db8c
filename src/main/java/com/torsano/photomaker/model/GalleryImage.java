package com.torsano.photomaker.model;

/**
 * One image of the photo picker's grid.
 */
public class GalleryImage {
    /** The image's absolute file path. */
    public String uri;

    public GalleryImage(String uri) {
        this.uri = uri;
    }
}
