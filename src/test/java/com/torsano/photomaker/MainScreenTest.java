/*
 * Robolectric checks of MainActivity, plus one of StickerViewActivity, on a 400 x 800 dp xxhdpi
 * screen. setUp writes a solid frame PNG to external storage and fills the five SharedImageStore
 * bitmaps with distinct colours, then launches the activity. Each test drives the screen by
 * clicking views by id, calling AppRun.idle(0) before reading state back. That state is panel
 * visibility, children of the sticker canvas, pixels of the centre view drawn into a bitmap, the
 * latest toast, or the saved file.
 */
package com.torsano.photomaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.torsano.photomaker.activity.SharedImageStore;
import com.torsano.photomaker.activity.StickerViewActivity;
import com.torsano.photomaker.extra.MediaUtils;
import com.torsano.photomaker.sticker.StickerTextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/** MainActivity (five masked images over a frame, stickers, save) and StickerViewActivity. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h800dp-xxhdpi")
public class MainScreenTest {
    /**
     * The frame colour differs from every entry of COLORS, so one sampled pixel tells frame from
     * mask image.
     */
    private static final int FRAME = Color.rgb(20, 60, 200);
    /**
     * Entry k goes into savedBitmap(k+1). The mask test expects ivMaskImage1..4 to show entries
     * 1..4, so red from savedBitmap1 is never sampled.
     */
    private static final int[] COLORS = {Color.RED, Color.GREEN, Color.YELLOW, Color.MAGENTA, Color.CYAN};
    private MainActivity main;

    /** Solid bitmap of one colour. */
    private static Bitmap solid(int width, int height, int color) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    /** Puts the frame into external storage, fills SharedImageStore as a caller would and opens the screen. */
    @Before
    public void setUp() throws Exception {
        AppRun.grantStorage();
        // PNG is lossless, so the frame decodes back to exactly FRAME and pixel checks can use
        // assertEquals with no tolerance.
        try (OutputStream out = new FileOutputStream(new File(Environment.getExternalStorageDirectory(), "defaultfram.png"))) {
            solid(640, 350, FRAME).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The store's fields are static and outlive a test, so setUp sets all five again before
        // each launch.
        SharedImageStore.savedBitmap1 = solid(200, 200, COLORS[0]);
        SharedImageStore.savedBitmap2 = solid(200, 200, COLORS[1]);
        SharedImageStore.savedBitmap3 = solid(200, 200, COLORS[2]);
        SharedImageStore.savedBitmap4 = solid(200, 200, COLORS[3]);
        SharedImageStore.savedBitmap5 = solid(200, 200, COLORS[4]);
        main = AppRun.launch(MainActivity.class);
        AppRun.idle(0);
    }

    private void click(int id) {
        main.findViewById(id).performClick();
        AppRun.idle(0);
    }

    /** Visibility of the text, sticker and colour panels. */
    private String panels() {
        // The id order sets the digit order as text, sticker, colour; "010" means only the sticker
        // panel is visible.
        int[] ids = {R.id.text_view_layout, R.id.relative_sticker, R.id.rlative_color};
        StringBuilder shown = new StringBuilder();
        for (int id : ids) {
            shown.append(main.findViewById(id).getVisibility() == View.VISIBLE ? "1" : "0");
        }
        return shown.toString();
    }

    @Test
    public void masksShowTheirImagesOverTheFrame() throws Exception {
        AppRun.screenshot(main, "main_masks");
        FrameLayout center = main.findViewById(R.id.center);
        Bitmap drawn = Bitmap.createBitmap(center.getWidth(), center.getHeight(), Bitmap.Config.ARGB_8888);
        center.draw(new Canvas(drawn));
        // Pixel (20, 20) is near the corner, where the frame rather than a mask is expected.
        assertEquals(FRAME, drawn.getPixel(20, 20));
        int[] ids = {R.id.ivMaskImage1, R.id.ivMaskImage2, R.id.ivMaskImage3, R.id.ivMaskImage4};
        for (int i = 0; i < ids.length; i++) {
            View mask = main.findViewById(ids[i]);
            // The centre of each mask view comes from its bounds; for example, left 40 and right
            // 240 give x 140. The drawn colour there must be that mask's image.
            int x = (mask.getLeft() + mask.getRight()) / 2;
            int y = (mask.getTop() + mask.getBottom()) / 2;
            assertEquals("mask " + (i + 1), COLORS[i + 1], drawn.getPixel(x, y));
        }
    }

    @Test
    public void toolbarOpensPanelsAndCloseButtonsCloseThem() {
        // linear_back opens the colour panel. Each later toolbar click shows only its own panel,
        // so text hides colour ("100") and sticker hides text ("010").
        click(R.id.linear_back);
        assertEquals("001", panels());
        click(R.id.linear_text);
        assertEquals("100", panels());
        click(R.id.linear_sticker);
        assertEquals("010", panels());
        // Both the close and the done buttons of the colour panel must hide every panel.
        click(R.id.linear_back);
        click(R.id.img_color_close);
        assertEquals("000", panels());
        click(R.id.linear_back);
        click(R.id.img_color_done);
        assertEquals("000", panels());
        click(R.id.linear_text);
        ((EditText) main.findViewById(R.id.txtContent)).setText("draft");
        // Backing out of the text panel discards the draft: the field is emptied and vg_canvas
        // gets no sticker.
        click(R.id.backtext);
        assertEquals("000", panels());
        assertEquals("", ((EditText) main.findViewById(R.id.txtContent)).getText().toString());
        assertEquals(0, ((FrameLayout) main.findViewById(R.id.vg_canvas)).getChildCount());
    }

    @Test
    public void doneAddsTheTypedTextAsASticker() {
        click(R.id.linear_text);
        ((EditText) main.findViewById(R.id.txtContent)).setText("  Hello  ");
        click(R.id.backDone);
        FrameLayout canvas = main.findViewById(R.id.vg_canvas);
        assertEquals(1, canvas.getChildCount());
        assertTrue(canvas.getChildAt(0) instanceof StickerTextView);
        ArrayList<View> found = new ArrayList<>();
        canvas.getChildAt(0).findViewsWithText(found, "Hello", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, found.size());
        assertEquals("000", panels());
        assertEquals("", ((EditText) main.findViewById(R.id.txtContent)).getText().toString());
    }

    @Test
    public void colourItemsToggleTheBackground() {
        click(R.id.linear_back);
        RecyclerView colours = main.findViewById(R.id.recycler_color_view);
        // findViewHolderForAdapterPosition returns null for items not yet laid out, so the list
        // must be laid out before the lookups.
        AppRun.idle(0);
        // Item 0 hides ivBackImage and item 2 shows it again, so the second click must undo the
        // first.
        colours.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(View.GONE, main.ivBackImage.getVisibility());
        colours.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertEquals(View.VISIBLE, main.ivBackImage.getVisibility());
    }

    @Test
    public void saveWritesTheCentreFrameIntoTheCreationsFolder() {
        click(R.id.linear_save);
        assertEquals("Saved Successfully", ShadowToast.getTextOfLatestToast());
        File saved = new File(MediaUtils.imagePathTwo);
        // The file must sit in a picture folder inside a folder named after the app, at the root
        // of external storage.
        assertEquals(new File(Environment.getExternalStorageDirectory(),
                MediaUtils.getAppName(main) + "/picture"), saved.getParentFile());
        Bitmap image = BitmapFactory.decodeFile(saved.getPath());
        assertNotNull(image);
        View center = main.findViewById(R.id.center);
        // The saved image must have the centre view's pixel size, with the frame colour at the
        // spot the mask test samples.
        assertEquals(center.getWidth(), image.getWidth());
        assertEquals(center.getHeight(), image.getHeight());
        assertEquals(FRAME, image.getPixel(20, 20));
    }

    @Test
    public void saveThatCannotWriteSaysSo() throws Exception {
        // A file where the app's folder belongs: the picture folder cannot be made.
        new File(Environment.getExternalStorageDirectory(), MediaUtils.getAppName(main)).createNewFile();
        click(R.id.linear_save);
        assertEquals("Save Failed!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void stickerViewScreenOpens() {
        StickerViewActivity stickers = AppRun.launch(StickerViewActivity.class);
        // The content container holds exactly one child once the screen has set its content view.
        assertEquals(1, ((FrameLayout) stickers.findViewById(android.R.id.content)).getChildCount());
    }
}
