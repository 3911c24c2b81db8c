package com.torsano.photomaker.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One sticker or pattern category: its name, its cover image's URL and its images.
 */
public class Datum {
    @SerializedName("category_name")
    private String categoryName;
    @SerializedName("category_img_url")
    private String categoryImgUrl;
    @SerializedName("stickers")
    private List<Sticker> stickers;

    public String getCategoryName() {
        return categoryName;
    }

    public String getCategoryImgUrl() {
        return categoryImgUrl;
    }

    public List<Sticker> getStickers() {
        return stickers;
    }
}
