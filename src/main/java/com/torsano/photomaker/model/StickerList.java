package com.torsano.photomaker.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The server's category list, mapped by Gson. Callers read "status" from the raw JSON themselves.
 */
public class StickerList {
    @SerializedName("data")
    private List<Datum> data;

    public List<Datum> getData() {
        return data;
    }
}
