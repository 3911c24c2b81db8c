package com.torsano.photomaker.extra;

import android.content.Context;
import android.net.Uri;

import com.torsano.photomaker.model.Datum;

import java.util.ArrayList;
import java.util.List;

/**
 * Process-wide state shared by the gallery, the collage screens, the stores and the share screen.
 */
public class MediaUtils {
    /** Paths of the photos picked in the gallery. */
    public static ArrayList<String> backgroundPaths = new ArrayList<>();
    /** How many photos the gallery lets the user pick. */
    public static int spanCount;
    /** Which screen opened the gallery. */
    public static String posKey = "";
    /** Folder name the gallery was opened for. */
    public static String albumFolder = "";
    /** Cleared before a single pick; nothing fills it. */
    public static ArrayList<Uri> selectedUris = new ArrayList<>();
    /** Set to "not" when the editor opens the picker for a background; nothing reads it. */
    public static String shopViewsKey = "";
    /** Path of the image the share screen shows. */
    public static String imagePathOne;
    /** Second copy of the last saved image path. */
    public static String imagePathTwo;
    /** Uri of the last saved collage. */
    public static Uri collageUri;
    /** Sticker categories home loaded from the server. */
    public static List<Datum> globalStickerList = new ArrayList<>();
    /** Background (pattern) categories loaded from the server. */
    public static List<Datum> globalBackgroundList = new ArrayList<>();

    /** Returns the app's label, the name of the folder saved creations go in. */
    public static String getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }
}
