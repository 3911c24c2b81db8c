/*
 * Holds one image URL, filled by Gson from "sticker_img_url". The URL is written to and read from
 * a Parcel so a category's list can travel in an intent.
 */
package com.torsano.photomaker.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * One image of a category, given by its URL. Parcelable, so a category's list travels in an intent.
 */
public class Sticker implements Parcelable {
    @SerializedName("sticker_img_url")
    private String stickerImgUrl;

    public static final Creator<Sticker> CREATOR = new Creator<Sticker>() {
        @Override
        public Sticker createFromParcel(Parcel in) {
            Sticker sticker = new Sticker();
            // Reads back the single string that writeToParcel writes. Both must keep the same
            // fields in the same order.
            sticker.stickerImgUrl = in.readString();
            return sticker;
        }

        @Override
        public Sticker[] newArray(int size) {
            return new Sticker[size];
        }
    };

    public String getStickerImgUrl() {
        return stickerImgUrl;
    }

    @Override
    public int describeContents() {
        // The parcel carries no file descriptors, so no content flags are set.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(stickerImgUrl);
    }
}
