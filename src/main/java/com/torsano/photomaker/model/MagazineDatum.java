package com.torsano.photomaker.model;

/**
 * One magazine image, shown by SingleCategoryAdapter: its file name and its JPEG's URL.
 */
public class MagazineDatum {
    private String imgName;
    private String imgUrlJpg;

    public String getImgName() {
        return imgName;
    }

    public String getImgUrlJpg() {
        return imgUrlJpg;
    }
}
