package com.torsano.photomaker.extra;

import android.content.Context;
import android.os.Environment;

import com.torsano.photomaker.activity.ImageBucket;
import com.torsano.photomaker.model.GalleryImage;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The photo picker's state: the albums, the open album's folder and its images. The picks and the
 * picker's settings are MediaUtils's fields, reached through this class as well.
 */
public class GalleryUtils extends MediaUtils {
    /** The albums the picker lists; index 0 is preselected. */
    public static List<ImageBucket> albumList;
    /** Folder of the album shown in the grid. */
    public static String tempPath;
    /** Images of the album shown in the grid, in grid order. */
    public static List<GalleryImage> stickerItems = new ArrayList<>();

    /** One bucket per folder under external storage that holds images; empty when there is none. */
    public static List<ImageBucket> getImageFolders(Context context) {
        List<ImageBucket> buckets = new ArrayList<>();
        addFolders(Environment.getExternalStorageDirectory(), buckets);
        return buckets;
    }

    /** Adds a bucket for this folder if it holds images, then looks through its subfolders. */
    private static void addFolders(File folder, List<ImageBucket> buckets) {
        List<File> images = listImages(folder);
        if (images.size() > 0) {
            ImageBucket bucket = new ImageBucket();
            bucket.bucket_display_name = folder.getName();
            bucket.bucketPath = folder.getAbsolutePath();
            bucket.data = images.get(0).getAbsolutePath();
            bucket.count = images.size();
            buckets.add(bucket);
        }
        File[] files = folder.listFiles();
        if (files == null) {
            return;
        }
        Arrays.sort(files);
        for (File file : files) {
            if (file.isDirectory() && !file.isHidden()) {
                addFolders(file, buckets);
            }
        }
    }

    /** The images directly inside this folder. */
    public static List<GalleryImage> getImagesContaining(String folder, Context context) {
        List<GalleryImage> result = new ArrayList<>();
        for (File file : listImages(new File(folder))) {
            result.add(new GalleryImage(file.getAbsolutePath()));
        }
        return result;
    }

    /** Image files directly inside the folder, by name. */
    private static List<File> listImages(File folder) {
        List<File> images = new ArrayList<>();
        File[] files = folder.listFiles();
        if (files == null) {
            return images;
        }
        Arrays.sort(files);
        for (File file : files) {
            String name = file.getName().toLowerCase();
            if (file.isFile() && name.matches(".*\\.(jpe?g|png|webp|gif|bmp)")) {
                images.add(file);
            }
        }
        return images;
    }
}
