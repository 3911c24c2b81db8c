package com.torsano.photomaker.model;

/**
 * A magazine category, shown by CategoryMagazineAdapter through its image's URL.
 */
public class MagazineList {
    private String categoryImg;

    public String getCategoryImg() {
        return categoryImg;
    }
}
