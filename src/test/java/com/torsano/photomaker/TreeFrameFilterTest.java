package com.torsano.photomaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.ImageView;

import com.torsano.photomaker.activity.CreationShareActivity;
import com.torsano.photomaker.activity.ImageEditorActivity;
import com.torsano.photomaker.activity.TreeFrameActivity;
import com.torsano.photomaker.extra.MediaUtils;
import com.torsano.photomaker.treeframe.extra.BitmapLoadListener;
import com.torsano.photomaker.treeframe.extra.BitmapLoader;
import com.torsano.photomaker.treeframe.extra.FilterList;
import com.torsano.photomaker.treeframe.extra.OverlayResources;
import com.torsano.photomaker.treeframe.extra.SaveCollageTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The rules the photo editor and the tree collage rest on: the filters, overlays and sharpening
 * change the photo (and only when they should), the loader's bitmaps, and the save into the
 * creations folder.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TreeFrameFilterTest {

    /** A 64x48 photo whose colour changes across it. */
    private static Bitmap photo() {
        Bitmap photo = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 48; y++) {
            for (int x = 0; x < 64; x++) {
                photo.setPixel(x, y, Color.rgb(60 + x * 2, 40 + y * 3, 150));
            }
        }
        return photo;
    }

    private static Bitmap shown(ImageEditorActivity editor) {
        return ((BitmapDrawable) ((ImageView) editor.findViewById(R.id.iv_editor)).getDrawable()).getBitmap();
    }

    /**
     * Every filter of the list and every overlay gives a new picture that differs from the photo
     * and from the other filters, and leaves the photo itself as it was; the list does not grow
     * when the editor prepares it again.
     */
    @Test
    public void filtersAndOverlaysChangeThePhotoOnly() {
        Bitmap photo = photo();
        Bitmap before = photo.copy(Bitmap.Config.ARGB_8888, false);
        TreeFrameActivity.selectedBitmap = photo;
        ImageEditorActivity editor = AppRun.launch(ImageEditorActivity.class);
        int count = FilterList.Types.types.size();
        FilterList.prepare();
        assertEquals(count, FilterList.Types.types.size());
        assertTrue(count >= 6);

        editor.findViewById(R.id.ll_effect_3d).performClick();
        List<Bitmap> results = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            editor.onFilterClick(i);
            Bitmap result = shown(editor);
            assertFalse("filter " + FilterList.Types.types.get(i), result.sameAs(photo));
            for (Bitmap other : results) assertFalse(result.sameAs(other));
            results.add(result);
        }
        assertTrue(photo.sameAs(before));

        // overlay 0 is a circle: it lightens the middle and leaves the corners
        editor.findViewById(R.id.ll_reset_3d).performClick();
        editor.findViewById(R.id.ll_overlay_3d).performClick();
        for (int i = OverlayResources.overlayIds.length - 1; i >= 0; i--) {
            editor.onOverlayItemClick(i);
            assertFalse("overlay " + i, shown(editor).sameAs(photo));
        }
        Bitmap overlaid = shown(editor);
        int middle = overlaid.getPixel(32, 24);
        assertTrue(Color.red(middle) > Color.red(photo.getPixel(32, 24)) + 40 && Color.blue(middle) >= 150);
        assertEquals(photo.getPixel(0, 0), overlaid.getPixel(0, 0));
        assertTrue(photo.sameAs(before));
    }

    /** Strength 0 (slider below 10) keeps every pixel; a full slider steepens an edge. */
    @Test
    public void sharpenKeepsPixelsAtZeroAndSteepensEdges() {
        TreeFrameActivity.selectedBitmap = photo();
        ImageEditorActivity editor = AppRun.launch(ImageEditorActivity.class);
        Bitmap edge = Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888);
        edge.eraseColor(Color.rgb(100, 100, 100));
        for (int y = 0; y < 10; y++) {
            for (int x = 10; x < 20; x++) edge.setPixel(x, y, Color.rgb(160, 160, 160));
        }
        Bitmap same = editor.sharpen(edge, 9);
        assertTrue(same.sameAs(edge));

        Bitmap sharp = editor.sharpen(edge, 100);
        assertTrue(Color.red(sharp.getPixel(9, 5)) < 100);
        assertTrue(Color.green(sharp.getPixel(10, 5)) > 160);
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
        for (int i : new int[]{2, 0, 1}) uris.add(Uri.parse(new File(dir, "photo" + i + ".jpg").getPath()));
        Listener listener = new Listener();
        BitmapLoader.loadBitmaps(uris, 100, listener);
        assertTrue(listener.started);
        assertNull(listener.bitmaps);
        AppRun.waitFor(() -> listener.bitmaps != null);
        assertTrue(listener.onMain);
        assertEquals(3, listener.bitmaps.size());
        for (int k = 0; k < 3; k++) {
            Bitmap bitmap = listener.bitmaps.get(k);
            assertEquals(160, bitmap.getWidth());
            assertEquals(120, bitmap.getHeight());
            assertEquals(Bitmap.Config.ARGB_8888, bitmap.getConfig());
            Bitmap file = BitmapFactory.decodeFile(uris.get(k).getPath());
            int expected = file.getPixel(100, 100), got = bitmap.getPixel(50, 50);
            assertTrue(Math.abs(Color.red(expected) - Color.red(got)) < 12 && Math.abs(Color.blue(expected) - Color.blue(got)) < 12);
        }
        assertNotEquals(listener.bitmaps.get(0).getPixel(5, 5), listener.bitmaps.get(1).getPixel(5, 5));

        Listener failing = new Listener();
        BitmapLoader.loadBitmaps(Arrays.asList(uris.get(0), Uri.parse(dir + "/none.jpg")), 100, failing);
        AppRun.waitFor(() -> failing.error);
        assertNull(failing.bitmaps);
    }

    /** Saving writes the JPEG into <storage>/<app name>//picture/ and opens the creation screen on it. */
    @Test
    public void saveWritesIntoCreationsFolderAndOpensIt() {
        AppRun.grantStorage();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Bitmap collage = Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888);
        collage.eraseColor(Color.RED);
        new SaveCollageTask(activity, collage).execute();
        AppRun.waitFor(() -> AppRun.started() != null);

        Intent intent = AppRun.started();
        assertEquals(CreationShareActivity.class.getName(), intent.getComponent().getClassName());
        File file = new File(MediaUtils.imagePathOne);
        assertEquals(MediaUtils.imagePathOne, MediaUtils.imagePathTwo);
        File folder = new File(Environment.getExternalStorageDirectory(), MediaUtils.getAppName(activity) + "/picture");
        assertEquals(folder.getAbsoluteFile(), file.getParentFile().getAbsoluteFile());
        assertTrue(file.getName().endsWith(".jpg"));
        Bitmap saved = BitmapFactory.decodeFile(file.getPath());
        assertEquals(120, saved.getWidth());
        assertEquals(90, saved.getHeight());
        assertTrue(Color.red(saved.getPixel(60, 45)) > 240 && Color.green(saved.getPixel(60, 45)) < 20);
    }

    private static class Listener implements BitmapLoadListener {
        boolean started, error, onMain;
        List<Bitmap> bitmaps;

        public void onLoadStart() {
            started = true;
        }

        public void onBitmapsLoaded(List<Bitmap> loaded) {
            onMain = Looper.myLooper() == Looper.getMainLooper();
            bitmaps = loaded;
        }

        public void onLoadError() {
            error = true;
        }
    }
}
