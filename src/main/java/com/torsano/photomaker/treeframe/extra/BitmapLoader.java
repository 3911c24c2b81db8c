package com.torsano.photomaker.treeframe.extra;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Loads the collage's photos on a background thread; also the bitmap helpers of the photo editor,
 * the text screen and the cropper.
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

    /**
     * Loads the photo at path, sampled toward 1024 px.
     *
     * @throws IOException when the file cannot be decoded
     */
    public static Bitmap load(String path) throws IOException {
        Bitmap bitmap = decode(path, 1024);
        if (bitmap == null) {
            throw new IOException("Cannot decode " + path);
        }
        return bitmap;
    }

    /**
     * Cuts the bitmap down to the bounds of its non-transparent pixels; a bitmap with none is
     * returned as it is.
     */
    public static Bitmap process(Bitmap bitmap) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        int left = w, top = h, right = -1, bottom = -1;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                if (pixels[y * w + x] >>> 24 != 0) {
                    left = Math.min(left, x);
                    right = Math.max(right, x);
                    top = Math.min(top, y);
                    bottom = Math.max(bottom, y);
                }
            }
        }
        if (right < 0) {
            return bitmap;
        }
        return Bitmap.createBitmap(bitmap, left, top, right - left + 1, bottom - top + 1);
    }

    /**
     * Centres the bitmap on a square of the colour, as wide as the bitmap's longer side.
     */
    public static Bitmap padBitmap(Bitmap bitmap, int color) {
        int side = Math.max(bitmap.getWidth(), bitmap.getHeight());
        Bitmap padded = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(padded);
        canvas.drawColor(color);
        canvas.drawBitmap(bitmap, (side - bitmap.getWidth()) / 2f, (side - bitmap.getHeight()) / 2f, null);
        return padded;
    }

    /**
     * Scales the bitmap to the width, keeping its aspect; the same bitmap when it has that width.
     */
    public static Bitmap scaleToWidth(Bitmap bitmap, int width) {
        if (bitmap.getWidth() == width) {
            return bitmap;
        }
        int height = Math.max(1, Math.round((float) bitmap.getHeight() * width / bitmap.getWidth()));
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
}
