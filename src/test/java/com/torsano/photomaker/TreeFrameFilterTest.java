/*
 * Two Robolectric tests run with native graphics. The first launches ImageEditorActivity with a
 * gradient photo in TreeFrameActivity.selectedBitmap, then calls sharpen on a two-tone strip at
 * strengths 9 and 100. The second writes three photos and calls BitmapLoader.loadBitmaps, waiting
 * with AppRun.waitFor for the asynchronous result. The Listener class records which callbacks
 * arrived, on which thread, and with which bitmaps.
 */
package com.torsano.photomaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;

import com.torsano.photomaker.activity.ImageEditorActivity;
import com.torsano.photomaker.activity.TreeFrameActivity;
import com.torsano.photomaker.treeframe.extra.BitmapLoadListener;
import com.torsano.photomaker.treeframe.extra.BitmapLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The rules the photo editor and the tree collage rest on: sharpening changes the photo only
 * when it should, and the loader's bitmaps.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TreeFrameFilterTest {

    /** A 64x48 photo whose colour changes across it. */
    private static Bitmap photo() {
        Bitmap photo = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 48; y++) {
            for (int x = 0; x < 64; x++) {
                // For example, pixel (10, 5) is rgb(80, 55, 150); red follows x and green follows
                // y, so no two pixels share a colour.
                photo.setPixel(x, y, Color.rgb(60 + x * 2, 40 + y * 3, 150));
            }
        }
        return photo;
    }

    /** Strength 0 (slider below 10) keeps every pixel; a full slider steepens an edge. */
    @Test
    public void sharpenKeepsPixelsAtZeroAndSteepensEdges() {
        // The static is filled before the editor is launched; the checks below use their own
        // strip, not this photo.
        TreeFrameActivity.selectedBitmap = photo();
        ImageEditorActivity editor = AppRun.launch(ImageEditorActivity.class);
        // In this 20 x 10 strip, columns 0 to 9 are grey 100 and columns 10 to 19 are grey 160,
        // giving one vertical edge between columns 9 and 10.
        Bitmap edge = Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888);
        edge.eraseColor(Color.rgb(100, 100, 100));
        for (int y = 0; y < 10; y++) {
            for (int x = 10; x < 20; x++) edge.setPixel(x, y, Color.rgb(160, 160, 160));
        }
        Bitmap same = editor.sharpen(edge, 9);
        assertTrue(same.sameAs(edge));

        Bitmap sharp = editor.sharpen(edge, 100);
        // At full strength the dark side next to the edge must fall below 100 and the light side
        // rise above 160. Red and green are equal in grey, so either channel shows this.
        assertTrue(Color.red(sharp.getPixel(9, 5)) < 100);
        assertTrue(Color.green(sharp.getPixel(10, 5)) > 160);
        // Columns 2 and 17 lie far from the edge and must stay as they were, and alpha must remain
        // 255.
        assertEquals(edge.getPixel(2, 5), sharp.getPixel(2, 5));
        assertEquals(edge.getPixel(17, 5), sharp.getPixel(17, 5));
        assertEquals(255, Color.alpha(sharp.getPixel(9, 5)));
    }

    /**
     * The loader hands back, later and on the main thread, one software bitmap per path in the
     * order of the paths, sampled toward the target size; a path that is no image gives an error.
     */
    @Test
    public void loaderGivesOneSampledBitmapPerPathInOrder() throws Exception {
        AppRun.grantStorage();
        File dir = AppRun.putImages("tree", 3);
        List<Uri> uris = new ArrayList<>();
        // Paths are passed in the order 2, 0, 1, so results must follow list order, not file
        // names. Uri.parse keeps a plain path as the Uri's path, which getPath returns below.
        for (int i : new int[]{2, 0, 1}) uris.add(Uri.parse(new File(dir, "photo" + i + ".jpg").getPath()));
        Listener listener = new Listener();
        BitmapLoader.loadBitmaps(uris, 100, listener);
        // onLoadStart is expected before loadBitmaps returns, while the bitmaps arrive only later.
        assertTrue(listener.started);
        assertNull(listener.bitmaps);
        AppRun.waitFor(() -> listener.bitmaps != null);
        assertTrue(listener.onMain);
        assertEquals(3, listener.bitmaps.size());
        for (int k = 0; k < 3; k++) {
            Bitmap bitmap = listener.bitmaps.get(k);
            // For a target of 100, each bitmap is expected at 160 x 120.
            assertEquals(160, bitmap.getWidth());
            assertEquals(120, bitmap.getHeight());
            assertEquals(Bitmap.Config.ARGB_8888, bitmap.getConfig());
            Bitmap file = BitmapFactory.decodeFile(uris.get(k).getPath());
            // Comparing file pixel (100, 100) with bitmap pixel (50, 50) assumes each side was
            // halved; the tolerance of 12 allows for JPEG and sampling.
            int expected = file.getPixel(100, 100), got = bitmap.getPixel(50, 50);
            assertTrue(Math.abs(Color.red(expected) - Color.red(got)) < 12 && Math.abs(Color.blue(expected) - Color.blue(got)) < 12);
        }
        // Different photos must differ at the same spot, so one bitmap repeated three times would
        // fail.
        assertNotEquals(listener.bitmaps.get(0).getPixel(5, 5), listener.bitmaps.get(1).getPixel(5, 5));

        Listener failing = new Listener();
        // With one good path and one missing file, the whole load must report an error and deliver
        // no list.
        BitmapLoader.loadBitmaps(Arrays.asList(uris.get(0), Uri.parse(dir + "/none.jpg")), 100, failing);
        AppRun.waitFor(() -> failing.error);
        assertNull(failing.bitmaps);
    }

    private static class Listener implements BitmapLoadListener {
        boolean started, error, onMain;
        List<Bitmap> bitmaps;

        public void onLoadStart() {
            started = true;
        }

        public void onBitmapsLoaded(List<Bitmap> loaded) {
            // The check runs inside the callback, so the test can confirm the list was delivered
            // on the main looper.
            onMain = Looper.myLooper() == Looper.getMainLooper();
            bitmaps = loaded;
        }

        public void onLoadError() {
            error = true;
        }
    }
}
