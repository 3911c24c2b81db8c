/*
 * Exercises the collage photo picker, CollageGalleryActivity, on real image files. setUp writes 2
 * photos into DCIM/Camera and 10 into Pictures/Trip, then sets the static MediaUtils fields the
 * picker reads. Tests launch it through open with extras that choose its mode: plain multi-pick, a
 * layout needing an exact count (type, piece_size, theme_id), or the tree collage (is_start 444).
 * One test sets spanCount to 1 and picks a single photo. The album list, the photo grid and the
 * strip of picked photos are then driven by taps. Picks are checked in the shared static
 * MediaUtils.backgroundPaths and album data in GalleryUtils.stickerItems and albumList, so
 * assertions read state that the activity and its adapters share.
 */
package com.torsano.photomaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torsano.photomaker.activity.CollageGalleryActivity;
import com.torsano.photomaker.activity.TreeFrameActivity;
import com.torsano.photomaker.extra.GalleryUtils;
import com.torsano.photomaker.extra.MediaUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/** The photo picker (CollageGalleryActivity) on photos put into external storage. */
@RunWith(RobolectricTestRunner.class)
public class GalleryTest {
    /**
     * Folders returned by putImages. Expected paths are built from them, such as new File(camera,
     * "photo0.jpg").
     */
    private File camera;
    private File trip;

    @Before
    public void setUp() throws Exception {
        AppRun.grantStorage();
        // Camera, with 2 photos, is the album the picker opens first; Trip's 10 photos fill the
        // second album row.
        camera = AppRun.putImages("DCIM/Camera", 2);
        trip = AppRun.putImages("Pictures/Trip", 10);
        // These statics are set before every launch; the single-pick test overrides spanCount
        // before calling open.
        MediaUtils.posKey = "gallery";
        MediaUtils.albumFolder = "Collage";
        MediaUtils.spanCount = 3;
    }

    /** Starts the picker as the layout pages or home start it. */
    private CollageGalleryActivity open(Intent extras) {
        // The caller's extras are copied into a fresh explicit intent for the picker.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CollageGalleryActivity.class);
        intent.putExtras(extras);
        CollageGalleryActivity gallery = AppRun.launch(intent);
        // Lets the grid lay out so that AppRun.tap finds view holders.
        AppRun.idle(0);
        return gallery;
    }

    @Test
    public void listsAlbumsAndSwitchesBetweenThem() throws Exception {
        CollageGalleryActivity gallery = open(new Intent());
        RecyclerView albums = gallery.findViewById(R.id.recyclerview_main);
        RecyclerView grid = gallery.findViewById(R.id.recyclerview_sub);
        // The title shows the open album's name with its photo count.
        assertEquals("Camera(2)", AppRun.text(gallery, R.id.txt_app_name));
        assertEquals(2, grid.getAdapter().getItemCount());
        assertEquals(View.GONE, gallery.findViewById(R.id.txt_no_imageSelect).getVisibility());

        // Tapping the title toggles the album list relCat; a second tap hides it again.
        gallery.findViewById(R.id.txt_app_name).performClick();
        assertEquals(View.VISIBLE, gallery.relCat.getVisibility());
        AppRun.idle(500);
        AppRun.screenshot(gallery, "gallery_albums");
        assertEquals(2, albums.getAdapter().getItemCount());
        // Row 1 is the Trip album, and its count label reads "10".
        assertEquals("10", ((TextView) albums.findViewHolderForAdapterPosition(1).itemView
                .findViewById(R.id.imgname_pic)).getText().toString());
        gallery.findViewById(R.id.txt_app_name).performClick();
        assertEquals(View.GONE, gallery.relCat.getVisibility());

        gallery.findViewById(R.id.txt_app_name).performClick();
        // Choosing album 1 closes the list and switches both the title and the grid to Trip.
        AppRun.tap(albums, 1);
        assertEquals(View.GONE, gallery.relCat.getVisibility());
        assertEquals("Trip(10)", AppRun.text(gallery, R.id.txt_app_name));
        assertEquals(10, grid.getAdapter().getItemCount());
        // stickerItems holds the open album's photos, and each uri is the plain absolute file
        // path.
        assertEquals(new File(trip, "photo0.jpg").getAbsolutePath(),
                GalleryUtils.stickerItems.get(0).uri.toString());
    }

    @Test
    public void saysSoWhenThereAreNoImages() throws Exception {
        // Every photo in both folders is deleted; assertTrue fails the test if any delete fails.
        for (File dir : new File[]{camera, trip}) {
            for (File file : dir.listFiles()) {
                assertTrue(file.delete());
            }
        }
        CollageGalleryActivity gallery = open(new Intent());
        assertEquals(View.VISIBLE, gallery.findViewById(R.id.txt_no_imageSelect).getVisibility());
        // With no images the album list is empty and the no-image message shows.
        assertTrue(GalleryUtils.albumList.isEmpty());
    }

    @Test
    public void tickingAddsToTheStripAndUntickingOrCloseRemoves() throws Exception {
        CollageGalleryActivity gallery = open(new Intent());
        RecyclerView grid = gallery.findViewById(R.id.recyclerview_sub);
        RecyclerView strip = gallery.findViewById(R.id.recyclerview_main_horizontal);
        // Two ticks show the picked card, set the count to 2 and fill the strip. backgroundPaths
        // keeps the tap order.
        AppRun.tap(grid, 0);
        AppRun.tap(grid, 1);
        assertEquals(View.VISIBLE, gallery.findViewById(R.id.card_show).getVisibility());
        assertEquals("2", AppRun.text(gallery, R.id.txt_set));
        assertEquals(2, strip.getAdapter().getItemCount());
        AppRun.screenshot(gallery, "gallery_picked");
        assertEquals(Arrays.asList(new File(camera, "photo0.jpg").getAbsolutePath(),
                new File(camera, "photo1.jpg").getAbsolutePath()), MediaUtils.backgroundPaths);

        // Tapping a ticked photo again unticks it and removes only its path, leaving photo1.
        AppRun.tap(grid, 0);
        assertEquals("1", AppRun.text(gallery, R.id.txt_set));
        assertEquals(Arrays.asList(new File(camera, "photo1.jpg").getAbsolutePath()), MediaUtils.backgroundPaths);

        // The strip changed, so it is laid out again before its first holder, now photo1, is
        // looked up.
        AppRun.idle(0);
        strip.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.imageView_close).performClick();
        AppRun.idle(0);
        // Closing the strip item clears the last pick: the count becomes 0 and the strip and
        // backgroundPaths empty.
        assertEquals("0", AppRun.text(gallery, R.id.txt_set));
        assertEquals(0, strip.getAdapter().getItemCount());
        assertTrue(MediaUtils.backgroundPaths.isEmpty());
    }

    @Test
    public void layoutTakesExactlyItsCountThenOpensTheEditor() throws Exception {
        // Layout mode: piece_size 3 means Done needs exactly three picks. type and theme_id must
        // pass through to the editor.
        Intent extras = new Intent().putExtra("type", 1).putExtra("piece_size", 3).putExtra("theme_id", 2);
        CollageGalleryActivity gallery = open(extras);
        RecyclerView grid = gallery.findViewById(R.id.recyclerview_sub);
        AppRun.tap(grid, 0);
        AppRun.tap(grid, 1);
        // With only two picks Done shows a toast and starts nothing.
        gallery.findViewById(R.id.txt_done).performClick();
        assertEquals("Please Select 3 Images", ShadowToast.getTextOfLatestToast());
        assertEquals(null, AppRun.started());

        gallery.findViewById(R.id.txt_app_name).performClick();
        AppRun.tap((RecyclerView) gallery.findViewById(R.id.recyclerview_main), 1);
        // Picks carry across albums: Camera photos 0 and 1 plus Trip photo 5 make three, so photo5
        // is the third path.
        AppRun.tap(grid, 5);
        // A copy is taken before Done so that the last check shows Done left the list unchanged.
        ArrayList<String> picked = new ArrayList<>(MediaUtils.backgroundPaths);
        gallery.findViewById(R.id.txt_done).performClick();
        // After the gate the editor is TempActivity with the same three extras, and the picker
        // finishes.
        Intent editor = AppRun.passGate(gallery);
        assertEquals(TempActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(1, editor.getIntExtra("type", -1));
        assertEquals(3, editor.getIntExtra("piece_size", -1));
        assertEquals(2, editor.getIntExtra("theme_id", -1));
        assertEquals(3, picked.size());
        assertEquals(new File(trip, "photo5.jpg").getAbsolutePath(), picked.get(2));
        assertEquals(picked, MediaUtils.backgroundPaths);
        assertTrue(gallery.isFinishing());
    }

    @Test
    public void treeCollageTakesOneToNine() throws Exception {
        // Tree mode: Done with no picks shows the at-least-one toast.
        CollageGalleryActivity gallery = open(new Intent().putExtra("is_start", 444));
        gallery.findViewById(R.id.txt_done).performClick();
        assertEquals("Please select atlest 1 photo.", ShadowToast.getTextOfLatestToast());

        gallery.findViewById(R.id.txt_app_name).performClick();
        AppRun.tap((RecyclerView) gallery.findViewById(R.id.recyclerview_main), 1);
        RecyclerView grid = gallery.findViewById(R.id.recyclerview_sub);
        // Ten Trip photos are ticked, one over the limit, so Done shows the max toast and starts
        // nothing.
        for (int i = 0; i < 10; i++) {
            AppRun.tap(grid, i);
        }
        gallery.findViewById(R.id.txt_done).performClick();
        assertEquals("You can select 9 photos max.", ShadowToast.getTextOfLatestToast());
        assertEquals(null, AppRun.started());

        // Unticking the tenth leaves photo0 to photo8. After the gate, TreeFrameActivity receives
        // those nine paths in order, so index 8 is photo8.
        AppRun.tap(grid, 9);
        gallery.findViewById(R.id.txt_done).performClick();
        Intent tree = AppRun.passGate(gallery);
        assertEquals(TreeFrameActivity.class.getName(), tree.getComponent().getClassName());
        ArrayList<String> paths = tree.getStringArrayListExtra("key_list_path");
        assertEquals(9, paths.size());
        assertEquals(new File(trip, "photo8.jpg").getAbsolutePath(), paths.get(8));
    }

    @Test
    public void singlePickReturnsOkAndBackClosesTheAlbumListFirst() throws Exception {
        // spanCount 1 is set before open so that this launch reads it.
        MediaUtils.spanCount = 1;
        CollageGalleryActivity gallery = open(new Intent());
        AppRun.tap((RecyclerView) gallery.findViewById(R.id.recyclerview_sub), 1);
        gallery.findViewById(R.id.txt_done).performClick();
        // One tick and Done finish the picker with RESULT_OK and leave that single path in
        // backgroundPaths.
        assertTrue(gallery.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(gallery).getResultCode());
        assertEquals(Arrays.asList(new File(camera, "photo1.jpg").getAbsolutePath()), MediaUtils.backgroundPaths);

        gallery = open(new Intent());
        gallery.findViewById(R.id.txt_app_name).performClick();
        // Back while the album list is open only closes the list; img_back then finishes the
        // picker.
        gallery.onBackPressed();
        assertEquals(View.GONE, gallery.relCat.getVisibility());
        assertFalse(gallery.isFinishing());
        gallery.findViewById(R.id.img_back).performClick();
        assertTrue(gallery.isFinishing());
    }

    @Test
    public void picksOutliveLeavingTheScreenAndComingBack() throws Exception {
        // Launched without extras through a controller so that the full stop and restart cycle can
        // be run.
        ActivityController<CollageGalleryActivity> controller =
                Robolectric.buildActivity(CollageGalleryActivity.class).setup();
        CollageGalleryActivity gallery = controller.get();
        RecyclerView grid = gallery.findViewById(R.id.recyclerview_sub);
        RecyclerView strip = gallery.findViewById(R.id.recyclerview_main_horizontal);
        AppRun.tap(grid, 0);
        AppRun.tap(grid, 1);
        // The picks survive a trip through stop and restart because they live in the static
        // backgroundPaths.
        controller.pause().stop().restart().start().resume();
        assertEquals(Arrays.asList(new File(camera, "photo0.jpg").getAbsolutePath(),
                new File(camera, "photo1.jpg").getAbsolutePath()), MediaUtils.backgroundPaths);

        AppRun.idle(0);
        // After the restart, closing strip item 0 still removes photo0 and updates the count to 1,
        // so the strip, list and counter stay in step.
        strip.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.imageView_close).performClick();
        assertEquals(Arrays.asList(new File(camera, "photo1.jpg").getAbsolutePath()), MediaUtils.backgroundPaths);
        assertEquals("1", AppRun.text(gallery, R.id.txt_set));
    }

    @Test
    public void aTickStaysAfterScrollingAwayAndBack() throws Exception {
        // Enough Camera photos that position 59 lies beyond the first screen of the grid.
        AppRun.putImages("DCIM/Camera", 60);
        CollageGalleryActivity gallery = open(new Intent());
        RecyclerView grid = gallery.findViewById(R.id.recyclerview_sub);
        AppRun.tap(grid, 0);
        // Position 59 is tapped away from position 0 before 0 is tapped again. The second tap on 0
        // must untick it, leaving only item 59's path and a count of 1.
        AppRun.tap(grid, 59);
        AppRun.tap(grid, 0);
        assertEquals(Arrays.asList(GalleryUtils.stickerItems.get(59).uri.toString()), MediaUtils.backgroundPaths);
        assertEquals("1", AppRun.text(gallery, R.id.txt_set));
    }
}
