package com.torsano.photomaker.treeframe.extra;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the collage's photos on a background thread.
 */
public class BitmapLoader {

    /**
     * Decodes the file path of each Uri, sampled toward targetSize, and hands the bitmaps, in the
     * order of the Uris, to the listener on the main thread; onLoadError if any cannot be decoded.
     */
    public static void loadBitmaps(final List<Uri> uris, final int targetSize, final BitmapLoadListener listener) {
        listener.onLoadStart();
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            final List<Bitmap> bitmaps = new ArrayList<>();
            for (Uri uri : uris) {
                Bitmap bitmap = decode(uri.toString(), targetSize);
                if (bitmap == null) {
                    handler.post(listener::onLoadError);
                    return;
                }
                bitmaps.add(bitmap);
            }
            handler.post(() -> listener.onBitmapsLoaded(bitmaps));
        }).start();
    }

    /**
     * Decodes the file as a software ARGB_8888 bitmap, sampled down by the largest power of two
     * that keeps its shorter side at least targetSize. Null when the file cannot be decoded.
     */
    static Bitmap decode(String path, int targetSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        while (Math.min(options.outWidth, options.outHeight) / (sample * 2) >= targetSize) {
            sample *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        return BitmapFactory.decodeFile(path, options);
    }
}
