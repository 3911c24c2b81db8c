/*
 * Drives the creations list and the single-creation screen under Robolectric, with two shadows
 * replacing the media scanner and the wallpaper manager so that share and wallpaper actions can be
 * observed. Each test gets storage access and the creations folder from setUp, writes images there
 * with AppRun.putImages, launches PhotoMyCreationActivity and reaches CreationShareActivity
 * through openFirst, which taps row 0 and passes the ad gate. The shadows keep what they receive
 * in static fields, scanned and wallpaper. Tests read those fields only after starting the action
 * that sets them.
 */
package com.torsano.photomaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.torsano.photomaker.activity.CreationShareActivity;
import com.torsano.photomaker.activity.PhotoMyCreationActivity;
import com.torsano.photomaker.extra.MediaUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** My creations and the creation screen, on images saved in the creations folder. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {CreationTest.ScannerShadow.class, CreationTest.WallpaperShadow.class})
public class CreationTest {
    /** The media scanner as a device runs it: it calls back with the file's content Uri. */
    @Implements(MediaScannerConnection.class)
    public static class ScannerShadow {
        /**
         * Fixed Uri the shadow reports back. The share test compares the send intent's
         * EXTRA_STREAM with it, so the stream must come from this scan callback.
         */
        static final Uri SCANNED = Uri.parse("content://media/external/images/media/7");
        static String scanned;

        @Implementation
        protected static void scanFile(Context context, String[] paths, String[] mimeTypes,
                                       MediaScannerConnection.OnScanCompletedListener callback) {
            // Only the first path is recorded. The callback runs at once on the calling thread, so
            // scanned and the share intent are already set when performClick and passGate return.
            scanned = paths[0];
            // One callback per scanFile call, always for paths[0]; any further paths in the array
            // get none.
            callback.onScanCompleted(paths[0], SCANNED);
        }
    }

    /**
     * Keeps the bitmap handed to the WallpaperManager. Robolectric's own shadow of it names a class
     * SDK 35 lacks (android.app.wallpaper.WallpaperDescription) and fails to load.
     */
    @Implements(WallpaperManager.class)
    public static class WallpaperShadow {
        static Bitmap wallpaper;

        @Implementation
        protected int setBitmap(Bitmap bitmap, Rect visibleCrop, boolean allowBackup, int which) {
            // Keeps a reference to the bitmap and returns a fixed 1 without calling into the
            // framework.
            wallpaper = bitmap;
            return 1;
        }
    }

    /** The creations folder under external storage. */
    private String folder;

    @Before
    public void setUp() {
        // Storage access is granted before any test writes images or launches a screen.
        AppRun.grantStorage();
        // The path is relative to external storage; the last test resolves it against
        // getExternalStorageDirectory.
        folder = MediaUtils.getAppName(RuntimeEnvironment.getApplication()) + "/picture";
    }

    /** Opens my creations' first item: the creation screen, through the ad gate. */
    private CreationShareActivity openFirst(PhotoMyCreationActivity creations) {
        // Lets the RecyclerView lay out so that findViewHolderForAdapterPosition(0) finds a holder
        // instead of returning null.
        AppRun.idle(0);
        RecyclerView list = creations.findViewById(R.id.recyclerview);
        // The row click first starts the ad gate. passGate lets it through, and AppRun.next then
        // yields the creation screen started after it.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        AppRun.passGate(creations);
        return (CreationShareActivity) AppRun.next();
    }

    @Test
    public void myCreationsListsSavedImagesAndOpensOne() throws Exception {
        ActivityController<PhotoMyCreationActivity> controller =
                Robolectric.buildActivity(PhotoMyCreationActivity.class).setup();
        PhotoMyCreationActivity creations = controller.get();
        // With no saved images the empty view shows and the list stays hidden.
        assertEquals(View.VISIBLE, creations.findViewById(R.id.relative_hide).getVisibility());
        assertEquals(View.GONE, creations.findViewById(R.id.recyclerview).getVisibility());

        // Images are written after setup, so they only appear if pause and resume make the screen
        // reload its list.
        File saved = AppRun.putImages(folder, 2);
        controller.pause().resume();
        RecyclerView list = creations.findViewById(R.id.recyclerview);
        // After the reload, two files mean two items and the empty view is gone.
        assertEquals(View.GONE, creations.findViewById(R.id.relative_hide).getVisibility());
        assertEquals(2, list.getAdapter().getItemCount());
        AppRun.idle(0);
        ImageView first = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.img_custome);
        // Thumbnails load asynchronously, so the test waits until the first row has a drawable
        // before the screenshot.
        AppRun.waitFor(() -> first.getDrawable() != null);
        AppRun.screenshot(creations, "my_creations");

        CreationShareActivity share = openFirst(creations);
        // The click stores the chosen path in MediaUtils.imagePathOne. It must equal item 0 of the
        // list and lie in the folder putImages returned.
        String shown = creations.imageList.get(0);
        assertEquals(shown, MediaUtils.imagePathOne);
        assertEquals(saved, new File(shown).getParentFile());
        ImageView image = share.findViewById(R.id.img_show);
        // The drawable shown first is kept so the wait can detect when the real image replaces it.
        Drawable placeholder = image.getDrawable();
        AppRun.waitFor(() -> image.getDrawable() != placeholder);
        AppRun.screenshot(share, "creation_share");
    }

    @Test
    public void deleteAsksAndRemovesTheFile() throws Exception {
        AppRun.putImages(folder, 2);
        ActivityController<PhotoMyCreationActivity> controller =
                Robolectric.buildActivity(PhotoMyCreationActivity.class).setup();
        // Two images are written so that one remains after the delete.
        CreationShareActivity share = openFirst(controller.get());
        File file = new File(MediaUtils.imagePathOne);

        // Delete goes through the ad gate before the confirm dialog appears.
        share.findViewById(R.id.img_delete).performClick();
        AppRun.passGate(share);
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        // Cancel closes the dialog and leaves the file on disk.
        ask.findViewById(R.id.tv_cancel).performClick();
        assertFalse(ask.isShowing());
        assertTrue(file.exists());

        share.findViewById(R.id.img_delete).performClick();
        AppRun.passGate(share);
        // tv_save confirms. The file is removed and the creation screen finishes.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_save).performClick();
        assertFalse(file.exists());
        assertTrue(share.isFinishing());

        // Resuming reloads the list: two files minus the deleted one leave one entry, and it is
        // not the deleted path.
        controller.pause().resume();
        assertEquals(1, controller.get().imageList.size());
        assertFalse(controller.get().imageList.contains(file.getAbsolutePath()));
    }

    @Test
    public void setsTheCreationAsWallpaper() throws Exception {
        AppRun.putImages(folder, 1);
        CreationShareActivity share = openFirst(AppRun.launch(PhotoMyCreationActivity.class));
        // Wallpaper also passes the ad gate first. The toast text and the shadow's kept bitmap
        // then show that setBitmap ran.
        share.findViewById(R.id.img_setWallpeper).performClick();
        AppRun.passGate(share);
        assertEquals("Set Wallpaper SuccessFully", ShadowToast.getTextOfLatestToast());
        Bitmap wallpaper = WallpaperShadow.wallpaper;
        assertNotNull(wallpaper);
        // The bitmap handed to the manager must be 320 pixels wide; a different decode size fails
        // here.
        assertEquals(320, wallpaper.getWidth());
    }

    @Test
    public void shareScansTheFileAndOffersItToAChooser() throws Exception {
        AppRun.putImages(folder, 1);
        CreationShareActivity share = openFirst(AppRun.launch(PhotoMyCreationActivity.class));
        share.findViewById(R.id.Share).performClick();
        // passGate returns the intent started after the gate, which here is the share chooser.
        Intent chooser = AppRun.passGate(share);
        assertEquals(MediaUtils.imagePathOne, ScannerShadow.scanned);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps an ACTION_SEND whose stream is the Uri from the scan callback, not a
        // path.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(ScannerShadow.SCANNED, send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void aCreationsFolderThatCannotBeListedShowsNone() throws Exception {
        File picture = new File(Environment.getExternalStorageDirectory(), folder);
        // The parent is created first so that createNewFile can succeed. Its true result shows
        // that nothing existed at that path before.
        picture.getParentFile().mkdirs();
        // A plain file stands where the folder should be. File.listFiles returns null for a
        // non-directory, and the screen must treat that as no creations.
        assertTrue(picture.createNewFile());
        PhotoMyCreationActivity creations = AppRun.launch(PhotoMyCreationActivity.class);
        assertEquals(View.VISIBLE, creations.findViewById(R.id.relative_hide).getVisibility());
        assertEquals(View.GONE, creations.findViewById(R.id.recyclerview).getVisibility());
    }
}
