/*
 * Robolectric tests that drive the collage flow through its real screens (the layout chooser, the
 * photo picker and the editor) and check what they draw by rendering views into bitmaps and
 * sampling colours. Most tests start from editor(), which writes coloured photos to storage
 * through AppRun.putImages, fills MediaUtils.backgroundPaths and spanCount as the picker would,
 * and launches TempActivity. The photos field keeps that folder, so a test can later overwrite a
 * photo or add a new one beside it. The helpers click, touch, pick and find work the UI, and pixel
 * with assertColor compares drawn colours within a tolerance. Tests that read backgrounds or
 * stickers from a server call AppRun.serve before the editor opens; one test runs its own slow
 * HttpServer instead.
 */
package com.torsano.photomaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.flask.colorpicker.ColorPickerView;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;
import com.torsano.photomaker.Utils.view.PanZoomViewDraw;
import com.torsano.photomaker.activity.BackgroundActivity;
import com.torsano.photomaker.activity.BackgroundStoreActiviry;
import com.torsano.photomaker.activity.CollageDataShowActivity;
import com.torsano.photomaker.activity.CollageGalleryActivity;
import com.torsano.photomaker.activity.CreationShareActivity;
import com.torsano.photomaker.adapter.NewFragment;
import com.torsano.photomaker.extra.MediaUtils;
import com.torsano.photomaker.model.Datum;
import com.torsano.photomaker.model.StickerList;
import com.torsano.photomaker.sticker.StickerTextView;
import com.xiaopo.flying.puzzle.PuzzleView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** The collage: the layout chooser and the collage editor (TempActivity) on photos in storage. */
@RunWith(RobolectricTestRunner.class)
public class CollageTest {
    /**
     * Folder that putImages last filled; it stays null in a test that never calls putImages, so
     * only tests that opened photos may write into it.
     */
    private File photos;

    @Before
    public void setUp() {
        // Runs before every test, since photos are read from external storage and saved collages
        // are written back to it.
        AppRun.grantStorage();
    }

    /** Photo i of n as AppRun.putImages colours it. */
    private static int photo(int i, int n) {
        // Hues are spread evenly round the colour circle at saturation 0.8 and value 0.9: with n =
        // 2, photo 0 has hue 0 and photo 1 has hue 180, which keeps neighbouring pieces far apart
        // in colour.
        return Color.HSVToColor(new float[]{i * 360f / n, 0.8f, 0.9f});
    }

    /** Puts count photos into storage and opens the editor on them as the picker does. */
    private TempActivity editor(int count, int themeId) throws Exception {
        TempActivity editor = AppRun.launch(editorIntent(count, themeId));
        AppRun.idle(0);
        return editor;
    }

    /** Puts count photos into storage and the picker's choice of them, and returns the editor's intent. */
    private Intent editorIntent(int count, int themeId) throws Exception {
        photos = AppRun.putImages("DCIM/Camera", count);
        // A new list replaces whatever an earlier test left in this static field; the paths follow
        // putImages' photoN.jpg naming in order, so piece i gets photo i.
        MediaUtils.backgroundPaths = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            MediaUtils.backgroundPaths.add(new File(photos, "photo" + i + ".jpg").getPath());
        }
        // spanCount, the size of backgroundPaths and the piece_size extra all carry the same
        // count, as they do when the picker opens the editor.
        MediaUtils.spanCount = count;
        // With theme 0 and two photos the editor stacks them, photo 0 above photo 1, which the
        // two-photo tests sample at a quarter and three quarters of the height.
        return new Intent(RuntimeEnvironment.getApplication(), TempActivity.class)
                .putExtra("type", 1).putExtra("piece_size", count).putExtra("theme_id", themeId);
    }

    /** Taps the sticker button and waits for the panel; returns its tabs. */
    private static TabLayout stickers(TempActivity editor) {
        click(editor, R.id.linear_sticker);
        // The panel is not visible right after the click, so its visibility is polled; the further
        // 100 ms idle lets the tabs fill before they are returned.
        AppRun.waitFor(() -> visibility(editor, R.id.relative_sticker) == View.VISIBLE);
        AppRun.idle(100);
        // The tabs are looked up inside fragmentParent, the container that holds the sticker
        // fragment.
        return editor.findViewById(R.id.fragmentParent).findViewById(R.id.tabs);
    }

    private static void click(Activity activity, int id) {
        // performClick runs the listener at once; the idle after it lets any work the listener
        // posted complete before the caller checks the result.
        activity.findViewById(id).performClick();
        AppRun.idle(0);
    }

    /** In the single-photo picker the caller started, picks photo i and hands the result back. */
    private static void pick(Activity caller, int i) {
        Activity gallery = AppRun.next();
        assertTrue(gallery instanceof CollageGalleryActivity);
        // A spanCount of 1 shows the caller opened the picker for one photo rather than for a
        // whole layout.
        assertEquals(1, MediaUtils.spanCount);
        AppRun.tap((RecyclerView) gallery.findViewById(R.id.recyclerview_sub), i);
        click(gallery, R.id.txt_done);
        // The picker's result goes back to the caller, which loads the chosen photo from it.
        AppRun.finishResult(gallery, caller);
    }

    /** The colour the view draws at the given fractions of its width and height. */
    private static int pixel(View view, float fx, float fy) {
        // Renders the whole view, background included, into a bitmap of its own size; fractions
        // scale by width - 1 and height - 1, so 1.0 lands on the last pixel, e.g. fx 0.25 on a
        // 1080 px view samples x = (int) (0.25 * 1079) = 269.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap.getPixel((int) (fx * (view.getWidth() - 1)), (int) (fy * (view.getHeight() - 1)));
    }

    private static void assertColor(int expected, int actual) {
        String message = Integer.toHexString(expected) + " != " + Integer.toHexString(actual);
        // Each of red, green and blue may differ by up to 39, since JPEG compression and scaling
        // shift colours; alpha is not compared.
        assertTrue(message, Math.abs(Color.red(expected) - Color.red(actual)) < 40
                && Math.abs(Color.green(expected) - Color.green(actual)) < 40
                && Math.abs(Color.blue(expected) - Color.blue(actual)) < 40);
    }

    private static void touch(View view, int action, float fx, float fy) {
        long now = SystemClock.uptimeMillis();
        // Coordinates are in the view's own pixels, so the fractions are scaled by its current
        // size; down time and event time are both now.
        MotionEvent event = MotionEvent.obtain(now, now, action, fx * view.getWidth(), fy * view.getHeight(), 0);
        view.dispatchTouchEvent(event);
        // The event comes from the MotionEvent pool, so it is recycled once dispatched.
        event.recycle();
    }

    private static int visibility(Activity activity, int id) {
        return activity.findViewById(id).getVisibility();
    }

    private static int background(TempActivity editor) {
        // Only valid while the background is a solid colour: a gradient or image background fails
        // this cast with ClassCastException.
        return ((ColorDrawable) editor.findViewById(R.id.puzzle_view).getBackground()).getColor();
    }

    @Test
    public void chooserOpensThePickerForALayoutAndThenTheEditorWithThosePhotos() throws Exception {
        photos = AppRun.putImages("DCIM/Camera", 3);
        CollageDataShowActivity chooser = AppRun.launch(CollageDataShowActivity.class);
        AppRun.idle(100);
        assertEquals("Collage(85)", AppRun.text(chooser, R.id.txt_app_name));
        // The dots indicator's first child holds one dot per page, so its count matches the
        // adapter's.
        assertEquals(8, chooser.pageAdapter.getCount());
        assertEquals(8, ((ViewGroup) chooser.dots_indicator.getChildAt(0)).getChildCount());
        AppRun.screenshot(chooser, "collage_chooser");

        // The page is made current first so that instantiateItem can hand back its fragment and
        // its view exists.
        chooser.viewpager.setCurrentItem(1);
        AppRun.idle(0);
        Fragment page = (Fragment) chooser.pageAdapter.instantiateItem(chooser.viewpager, 1);
        RecyclerView layouts = page.getView().findViewById(R.id.recycler_data);
        assertEquals(6, layouts.getAdapter().getItemCount());
        // Layout 1 of this page starts the picker and sets spanCount to 3, the number of photos
        // the layout takes.
        AppRun.tap(layouts, 1);
        Intent picker = AppRun.started();
        assertEquals(CollageGalleryActivity.class.getName(), picker.getComponent().getClassName());
        assertEquals(3, MediaUtils.spanCount);

        Activity gallery = AppRun.next();
        RecyclerView grid = gallery.findViewById(R.id.recyclerview_sub);
        for (int i = 0; i < 3; i++) {
            // All three photos are chosen in order, so photo i goes to piece i of the layout.
            AppRun.tap(grid, i);
        }
        click(gallery, R.id.txt_done);
        TempActivity editor = (TempActivity) AppRun.passAdGate(gallery);
        AppRun.idle(100);
        AppRun.screenshot(editor, "collage_editor");
        // The second straight layout for 3 photos: two side by side over one.
        View puzzle = editor.findViewById(R.id.puzzle_view);
        // Each sample sits in the middle of a cell: a quarter and three quarters across the top
        // half, and the centre of the bottom half.
        assertColor(photo(0, 3), pixel(puzzle, 0.25f, 0.25f));
        assertColor(photo(1, 3), pixel(puzzle, 0.75f, 0.25f));
        assertColor(photo(2, 3), pixel(puzzle, 0.5f, 0.75f));
        // Every editing panel starts hidden, leaving only the collage and the toolbar.
        for (int id : new int[]{R.id.rlative_layout, R.id.rlative_color, R.id.rlative_blur, R.id.hard_view,
                R.id.text_view_layout, R.id.relative_sticker}) {
            assertEquals(View.GONE, visibility(editor, id));
        }
    }

    @Test
    public void layoutPanelListsTheLayoutsOfTheCountAndReLaysThePhotos() throws Exception {
        TempActivity editor = editor(2, 0);
        View puzzle = editor.findViewById(R.id.puzzle_view);
        // Photo 0 fills the top half and photo 1 the bottom half before any layout change.
        assertColor(photo(0, 2), pixel(puzzle, 0.5f, 0.25f));
        assertColor(photo(1, 2), pixel(puzzle, 0.5f, 0.75f));

        // A camera-sized photo 0: the layout's new pieces are decoded down toward the screen's size.
        Bitmap large = Bitmap.createBitmap(2880, 2160, Bitmap.Config.ARGB_8888);
        large.eraseColor(photo(0, 2));
        // The file is replaced after the editor has drawn, so only the pieces that the layout
        // change makes read the 2880 × 2160 version.
        try (OutputStream out = new FileOutputStream(new File(photos, "photo0.jpg"))) {
            large.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }

        // The layout panel takes the toolbar's place and lists the layouts for the current photo
        // count.
        click(editor, R.id.linear_layout);
        assertEquals(View.VISIBLE, visibility(editor, R.id.recycler_layout));
        assertEquals(View.GONE, visibility(editor, R.id.toolbar));
        assertEquals("LAYOUT", AppRun.text(editor, R.id.tab_layout_title));
        RecyclerView layouts = editor.findViewById(R.id.recycler_layout);
        assertEquals(4, layouts.getAdapter().getItemCount());
        AppRun.tap(layouts, 1);
        AppRun.idle(100);
        // Layout 1 for two photos sets them side by side, so the samples move to the left and
        // right halves.
        assertColor(photo(0, 2), pixel(puzzle, 0.25f, 0.5f));
        assertColor(photo(1, 2), pixel(puzzle, 0.75f, 0.5f));
        assertEquals(2, editor.bitmapList.size());
        // 1440 is half of 2880, so the large photo was decoded at a reduced size rather than at
        // full resolution.
        assertEquals(1440, editor.bitmapList.get(0).getWidth());
    }

    @Test
    public void borderSlidersSetTheSpacingAndTheCornersAndShowTheirValues() throws Exception {
        TempActivity editor = editor(2, 0);
        PuzzleView puzzle = editor.findViewById(R.id.puzzle_view);
        click(editor, R.id.linear_border);
        assertEquals(View.VISIBLE, visibility(editor, R.id.rel_border));
        assertEquals("BORDER", AppRun.text(editor, R.id.tab_layout_title));
        // A point 20 px in from the left edge, still inside photo 0 while the spacing is 0.
        float edge = 20f / puzzle.getWidth();
        assertColor(photo(0, 2), pixel(puzzle, edge, 0.25f));

        ((SeekBar) editor.findViewById(R.id.seekBar_Border)).setProgress(60);
        assertEquals("60", AppRun.text(editor, R.id.txt_Border_point));
        // At progress 60 the same point 20 px in shows white, so the spacing has grown past it and
        // the view's background shows there.
        assertColor(Color.WHITE, pixel(puzzle, edge, 0.25f));
        // A point 40 px in on both axes, which still falls on the photo while its corners are
        // square.
        float corner = 40f / puzzle.getWidth();
        assertColor(photo(0, 2), pixel(puzzle, corner, corner));

        ((SeekBar) editor.findViewById(R.id.seekBar_cave)).setProgress(100);
        assertEquals("100", AppRun.text(editor, R.id.txt_cave_point));
        // The corner slider's value becomes the piece radius unchanged; at 100 the rounded corner
        // leaves the 40 px point outside the piece, so it shows white.
        assertEquals(100f, puzzle.getPieceRadian(), 0);
        assertColor(Color.WHITE, pixel(puzzle, corner, corner));
    }

    @Test
    public void tappedPieceIsReplacedFlippedRotatedAndSwappedByLongPress() throws Exception {
        TempActivity editor = editor(2, 0);
        // A new photo, first in the album, red on the left half and green on the right (a new
        // path, so that no image cache holds it).
        Bitmap halves = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
        // Red fill first, then green drawn only inside the clip over x 160 to 320, the right half.
        halves.eraseColor(Color.RED);
        Canvas right = new Canvas(halves);
        right.clipRect(160, 0, 320, 240);
        right.drawColor(Color.GREEN);
        try (OutputStream out = new FileOutputStream(new File(photos, "halves.jpg"))) {
            // Quality 95 keeps both halves close to pure red and green for the tolerance check.
            halves.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        View puzzle = editor.findViewById(R.id.puzzle_view);
        // A down and up at the centre of the top piece select it, which brings up the piece tools
        // in hard_view.
        touch(puzzle, MotionEvent.ACTION_DOWN, 0.5f, 0.25f);
        touch(puzzle, MotionEvent.ACTION_UP, 0.5f, 0.25f);
        assertEquals(View.VISIBLE, visibility(editor, R.id.hard_view));

        click(editor, R.id.img_albumb);
        pick(editor, 0);
        // Picasso batches its results on a delay: the clock has to move for them to arrive.
        AppRun.waitFor(() -> {
            AppRun.idle(100);
            // A red level under 80 at the right of the top piece means the green half of the new
            // photo has been drawn.
            return Color.red(pixel(puzzle, 0.75f, 0.25f)) < 80;
        });
        assertColor(Color.RED, pixel(puzzle, 0.25f, 0.25f));
        assertColor(Color.GREEN, pixel(puzzle, 0.75f, 0.25f));

        // A horizontal flip swaps the left and right halves.
        click(editor, R.id.img_horizontal);
        assertColor(Color.GREEN, pixel(puzzle, 0.25f, 0.25f));
        assertColor(Color.RED, pixel(puzzle, 0.75f, 0.25f));
        // After rotation the colours lie above and below each other inside the top piece, green
        // above red.
        click(editor, R.id.img_rotate);
        assertColor(Color.GREEN, pixel(puzzle, 0.5f, 0.1f));
        assertColor(Color.RED, pixel(puzzle, 0.5f, 0.4f));
        // A vertical flip then swaps top and bottom, putting red above.
        click(editor, R.id.img_vertical);
        assertColor(Color.RED, pixel(puzzle, 0.5f, 0.1f));
        assertColor(Color.GREEN, pixel(puzzle, 0.5f, 0.4f));

        // Swap mode only shows this hint; the exchange itself needs a long press and a drag.
        click(editor, R.id.img_swap);
        assertEquals("Long Press to swap Image", ShadowToast.getTextOfLatestToast());
        touch(puzzle, MotionEvent.ACTION_DOWN, 0.5f, 0.75f);
        // Holding for 1000 ms makes the press on the bottom piece a long press; dragging it onto
        // the top piece exchanges the two photos, so photo 1 shows at the top.
        AppRun.idle(1000);
        touch(puzzle, MotionEvent.ACTION_MOVE, 0.5f, 0.25f);
        touch(puzzle, MotionEvent.ACTION_UP, 0.5f, 0.25f);
        assertColor(photo(1, 2), pixel(puzzle, 0.5f, 0.25f));
    }

    @Test
    public void backgroundSwatchesGradientsWheelAndWhite() throws Exception {
        TempActivity editor = editor(2, 0);
        click(editor, R.id.linear_bg);
        assertEquals(View.VISIBLE, visibility(editor, R.id.rel_bg));
        assertEquals("BACKGROUND", AppRun.text(editor, R.id.tab_layout_title));

        click(editor, R.id.lin_color);
        assertEquals("Color", AppRun.text(editor, R.id.tab_color));
        RecyclerView swatches = editor.findViewById(R.id.recycler_color_view);
        // Colour and gradient choices share this one list, whose item count shows which set it
        // holds.
        assertEquals(49, swatches.getAdapter().getItemCount());
        AppRun.tap(swatches, 7);
        // Swatch 7 sets the collage background to a plain ColorDrawable of that colour.
        assertEquals(Color.parseColor("#ED5C61"), background(editor));
        AppRun.screenshot(editor, "collage_colors");

        click(editor, R.id.lin_gradiant);
        assertEquals("Gradient", AppRun.text(editor, R.id.tab_color));
        assertEquals(60, swatches.getAdapter().getItemCount());
        AppRun.tap(swatches, 1);
        // A gradient item replaces the ColorDrawable with a two-colour GradientDrawable, read back
        // through getColors.
        GradientDrawable gradient = (GradientDrawable) editor.findViewById(R.id.puzzle_view).getBackground();
        assertEquals(Color.parseColor("#2193b0"), gradient.getColors()[0]);
        assertEquals(Color.parseColor("#6dd5ed"), gradient.getColors()[1]);
        // Choosing the gradient tab a second time keeps 60 items rather than adding the gradients
        // again.
        click(editor, R.id.lin_gradiant);
        assertEquals(60, swatches.getAdapter().getItemCount());
        click(editor, R.id.img_color_done);
        assertEquals(View.GONE, visibility(editor, R.id.rlative_color));

        click(editor, R.id.linear_bg);
        click(editor, R.id.lin_select);
        // lin_select opens the colour wheel as a dialog, and its ColorPickerView is found by
        // searching the dialog's view tree.
        Dialog wheel = ShadowDialog.getLatestDialog();
        ColorPickerView picker = find(wheel.getWindow().getDecorView(), ColorPickerView.class);
        // Lifting a touch at 90% of the wheel's width and half its height selects a colour on its
        // right side, which the check below expects to hold more red than blue.
        touch(picker, MotionEvent.ACTION_UP, 0.9f, 0.5f);
        ((androidx.appcompat.app.AlertDialog) wheel).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.idle(0);
        assertEquals(picker.selectedColor, background(editor));
        assertTrue(Color.red(picker.selectedColor) > Color.blue(picker.selectedColor));

        click(editor, R.id.lin_white);
        assertEquals(Color.WHITE, background(editor));
    }

    private static <T extends View> T find(View view, Class<T> type) {
        // Depth-first search: the view itself if it is of the type, else the first match among its
        // children in order, else null.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void backgroundCustomImageAndBlurThumbnails() throws Exception {
        TempActivity editor = editor(2, 0);
        View puzzle = editor.findViewById(R.id.puzzle_view);
        click(editor, R.id.linear_bg);
        click(editor, R.id.lin_custom);
        // The photo picked for a custom background replaces the solid colour, and the sample near
        // the top edge reads it.
        pick(editor, 1);
        assertColor(photo(1, 2), pixel(puzzle, 0.5f, 0.01f));

        click(editor, R.id.lin_blur);
        assertEquals(View.VISIBLE, visibility(editor, R.id.rlative_blur));
        RecyclerView thumbs = editor.findViewById(R.id.recycler_blur_view);
        assertEquals(3, thumbs.getAdapter().getItemCount());
        SeekBar blur = editor.findViewById(R.id.seekbar_blur);
        assertEquals(25, blur.getMax());
        // With no thumbnail chosen there is no blur source: the slider leaves the background.
        Drawable custom = puzzle.getBackground();
        // The slider moves while no thumbnail has been chosen, to show the custom background
        // object stays the same one.
        blur.setProgress(10);
        assertSame(custom, puzzle.getBackground());

        // Choosing thumbnail 0 sets photo 0 as the background and stores the same drawable in
        // editor.drawabledata.
        AppRun.tap(thumbs, 0);
        assertColor(photo(0, 2), pixel(puzzle, 0.5f, 0.01f));
        assertSame(puzzle.getBackground(), editor.drawabledata);

        // img_blur_s adds a newly picked photo to the thumbnails, raising the count from 3 to 4,
        // and makes it the background.
        editor.findViewById(R.id.img_blur_s).performClick();
        pick(editor, 1);
        assertEquals(4, thumbs.getAdapter().getItemCount());
        assertColor(photo(1, 2), pixel(puzzle, 0.5f, 0.01f));
    }

    @Test
    public void moreBackgroundsListsTheServersPatternsAndTheirStoreStaysLocked() throws Exception {
        AppRun.serve();
        TempActivity editor = editor(2, 0);
        click(editor, R.id.linear_bg);
        click(editor, R.id.lin_more);
        BackgroundActivity more = (BackgroundActivity) AppRun.next();
        assertEquals("BACKGROUND", AppRun.text(more, R.id.txt_app_name));
        // The category adapter is set only once the list has loaded, so the test polls for it.
        AppRun.waitFor(() -> more.rv_cat_list.getAdapter() != null);
        assertEquals(3, more.rv_cat_list.getAdapter().getItemCount());
        // The loaded categories are kept in MediaUtils.globalBackgroundList, from which the store
        // takes its title.
        assertEquals(3, MediaUtils.globalBackgroundList.size());
        AppRun.idle(100);
        AppRun.screenshot(more, "collage_more_backgrounds");
        // Choosing a category finishes this screen and opens the store for that category.
        AppRun.tap(more.rv_cat_list, 0);
        assertTrue(more.isFinishing());

        BackgroundStoreActiviry store = (BackgroundStoreActiviry) AppRun.next();
        assertEquals(MediaUtils.globalBackgroundList.get(0).getCategoryName(), AppRun.text(store, R.id.txt_main_title));
        assertEquals("3 Backgrounds", AppRun.text(store, R.id.txt_total));
        // The pack starts locked: the unlock button shows and the use button is hidden.
        assertEquals(View.VISIBLE, visibility(store, R.id.lin_unloack));
        assertEquals(View.GONE, visibility(store, R.id.lin_use));

        // Asking for the reward video leaves the pack locked: no video ever rewards here.
        click(store, R.id.lin_unloack);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog's own unlock button, which shares its id with the store's.
        dialog.findViewById(R.id.lin_unloack).performClick();
        AppRun.idle(3000);
        assertEquals(View.VISIBLE, visibility(store, R.id.lin_unloack));
        // The uvs_background preferences stay empty, so no unlock was recorded for any pack.
        assertTrue(store.getSharedPreferences("uvs_background", 0).getAll().isEmpty());
    }

    @Test
    public void rewardAdLoadedBeforeTheEditorListensIsShown() throws Exception {
        TempActivity editor = editor(2, 0);
        // onRewardDialog opens the unlock dialog; AppRun then has the reward ad load before the
        // screen's listener is attached, and the ad counts as ready when the spinner is hidden and
        // the unlock button can be clicked.
        editor.onRewardDialog();
        Dialog dialog = AppRun.rewardAdLoadsBeforeTheScreenListens();
        assertEquals(View.INVISIBLE, dialog.findViewById(R.id.progress_loading).getVisibility());
        assertTrue(dialog.findViewById(R.id.lin_unloack).isClickable());
    }

    @Test
    public void typedTextBecomesAMovableTextSticker() throws Exception {
        TempActivity editor = editor(2, 0);
        click(editor, R.id.linear_text);
        assertEquals(View.VISIBLE, visibility(editor, R.id.text_view_layout));
        ((TextView) editor.findViewById(R.id.txtContent)).setText("  Hello  ");
        click(editor, R.id.backDone);
        assertEquals(View.GONE, visibility(editor, R.id.text_view_layout));
        assertEquals(View.VISIBLE, visibility(editor, R.id.toolbar));
        assertEquals("", AppRun.text(editor, R.id.txtContent));

        ViewGroup canvas = editor.findViewById(R.id.canvas);
        assertEquals(1, canvas.getChildCount());
        StickerTextView sticker = (StickerTextView) canvas.getChildAt(0);
        assertEquals("Hello", find(sticker, TextView.class).getText().toString());
        AppRun.idle(100);
        AppRun.screenshot(editor, "collage_text");
        float x = sticker.getX();
        // The sticker's centre as fractions of the canvas, since touch takes fractions of the view
        // it is sent to.
        float cx = (x + sticker.getWidth() / 2f) / canvas.getWidth();
        float cy = (sticker.getY() + sticker.getHeight() / 2f) / canvas.getHeight();
        touch(canvas, MotionEvent.ACTION_DOWN, cx, cy);
        // A drag of a tenth of the canvas width to the right; the check below allows 2 px of
        // difference in the sticker's new x.
        touch(canvas, MotionEvent.ACTION_MOVE, cx + 0.1f, cy);
        touch(canvas, MotionEvent.ACTION_UP, cx + 0.1f, cy);
        assertEquals(x + 0.1f * canvas.getWidth(), sticker.getX(), 2);
    }

    @Test
    public void stickerPanelShowsTheServersCategoriesAsTabsEachBehindItsUnlockPanel() throws Exception {
        AppRun.serve();
        TempActivity editor = editor(2, 0);
        click(editor, R.id.linear_sticker);
        AppRun.waitFor(() -> visibility(editor, R.id.relative_sticker) == View.VISIBLE);
        AppRun.idle(100);
        AppRun.screenshot(editor, "collage_stickers");
        View panel = editor.findViewById(R.id.fragmentParent);
        TabLayout tabLayout = panel.findViewById(R.id.tabs);
        // One tab for each of the three sticker categories the server returns.
        assertEquals(3, tabLayout.getTabCount());
        ViewPager pager = panel.findViewById(R.id.viewpager);
        PagerAdapter tabs = pager.getAdapter();
        for (int i = 0; i < 3; i++) {
            pager.setCurrentItem(i);
            AppRun.idle(0);
            View tab = ((Fragment) tabs.instantiateItem(pager, i)).getView();
            // Every page starts locked: its unlock panel shows and its sticker grid is hidden.
            assertEquals(View.VISIBLE, tab.findViewById(R.id.lin_unloack).getVisibility());
            assertEquals(View.GONE, tab.findViewById(R.id.recycler_view).getVisibility());
        }
    }

    @Test
    public void stickerPanelKeepsItsTabsWhenItsViewOrTheEditorIsMadeAgain() throws Exception {
        AppRun.serve();
        // setup takes the activity through create, start and resume; the controller is kept so the
        // same editor can be recreated later.
        ActivityController<TempActivity> controller = Robolectric.buildActivity(TempActivity.class, editorIntent(2, 0)).setup();
        assertEquals(3, stickers(controller.get()).getTabCount());
        // The panel's view made again, as when it comes back from the back stack.
        FragmentManager manager = controller.get().getSupportFragmentManager();
        Fragment panel = manager.findFragmentById(R.id.fragmentParent);
        // Detach and attach destroy and rebuild only the fragment's view, and commitNow applies
        // each step at once.
        manager.beginTransaction().detach(panel).commitNow();
        manager.beginTransaction().attach(panel).commitNow();
        AppRun.idle(100);
        assertEquals(3, ((TabLayout) panel.getView().findViewById(R.id.tabs)).getTabCount());
        // The pages are the panel's own: the editor's manager holds the panel alone.
        assertEquals(1, manager.getFragments().size());

        // The editor made again (e.g. turned) restores the panel, and the sticker button loads it anew.
        controller.recreate();
        AppRun.idle(100);
        assertEquals(3, stickers(controller.get()).getTabCount());
    }

    @Test
    public void stickerTabsShowBeforeTheirIconsArriveFromASlowServer() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // An 8 × 8 PNG that the slow server returns as the sticker icon.
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        // Port 0 lets the system pick a free port, read back through getAddress.
        HttpServer slow = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        slow.createContext("/", exchange -> {
            try {
                // Every response waits 2 s, longer than the time limit the fragment must open
                // within.
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
            exchange.sendResponseHeaders(200, png.size());
            exchange.getResponseBody().write(png.toByteArray());
            exchange.close();
        });
        slow.start();
        try {
            String icon = "http://127.0.0.1:" + slow.getAddress().getPort() + "/icon.png";
            // Gson builds one category named Slow with one sticker whose image is served by the
            // slow server.
            List<Datum> data = new Gson().fromJson("{\"data\":[{\"category_name\":\"Slow\",\"stickers\":"
                    + "[{\"sticker_img_url\":\"" + icon + "\"}]}]}", StickerList.class).getData();
            TempActivity editor = editor(2, 0);
            long start = System.currentTimeMillis();
            // commitNow builds the fragment's view before returning; under 1000 ms shows the tabs
            // were made without waiting 2 s for the icon.
            editor.getSupportFragmentManager().beginTransaction().replace(R.id.fragmentParent, new NewFragment(data)).commitNow();
            assertTrue(System.currentTimeMillis() - start < 1000);
            TabLayout tabs = editor.findViewById(R.id.fragmentParent).findViewById(R.id.tabs);
            assertEquals(1, tabs.getTabCount());
            // The icon is set on the tab once the download completes.
            AppRun.waitFor(() -> tabs.getTabAt(0).getIcon() != null);
        } finally {
            // stop(0) shuts the server down without waiting for open exchanges to finish.
            slow.stop(0);
        }
    }

    @Test
    public void saveWritesTheCollageAsJpegAndOpensTheCreationScreen() throws Exception {
        TempActivity editor = editor(2, 0);
        click(editor, R.id.linear_save);
        Activity shown = AppRun.passAdGate(editor);
        assertTrue(shown instanceof CreationShareActivity);

        // The collage is saved under the app's name on external storage, in its picture folder.
        File folder = new File(Environment.getExternalStorageDirectory(),
                MediaUtils.getAppName(editor) + "/picture");
        File[] saved = folder.listFiles();
        assertEquals(1, saved.length);
        assertEquals(saved[0].getAbsolutePath(), MediaUtils.imagePathOne);
        // One JPEG named PICMIX_Image- and digits, whose path the editor also stores in
        // MediaUtils.imagePathOne.
        assertTrue(saved[0].getName().matches("PICMIX_Image-\\d+\\.jpg"));
        BitmapFactory.Options options = new BitmapFactory.Options();
        Bitmap jpeg = BitmapFactory.decodeFile(saved[0].getPath(), options);
        // decodeFile fills outMimeType from the file's content, so this checks the format rather
        // than the extension.
        assertEquals("image/jpeg", options.outMimeType);
        View layout = editor.findViewById(R.id.save_layout);
        // The JPEG has the same width as save_layout, the view it was drawn from.
        assertEquals(layout.getWidth(), jpeg.getWidth());
        assertColor(photo(0, 2), jpeg.getPixel(jpeg.getWidth() / 2, jpeg.getHeight() / 4));
        assertColor(photo(1, 2), jpeg.getPixel(jpeg.getWidth() / 2, jpeg.getHeight() * 3 / 4));
    }

    @Test
    public void saveThatCannotWriteSaysSoAndOpensNoShareScreen() throws Exception {
        TempActivity editor = editor(2, 0);
        // A file where the app's folder belongs: the picture folder cannot be made.
        new File(Environment.getExternalStorageDirectory(), MediaUtils.getAppName(editor)).createNewFile();
        click(editor, R.id.linear_save);
        // passGate returning null means no screen followed the save; the toast reports the failure
        // instead.
        assertNull(AppRun.passGate(editor));
        assertEquals("Save Failed!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void panZoomViewKeepsTheImageWhereItsMaskCoversTheView() {
        PanZoomViewDraw view = new PanZoomViewDraw(RuntimeEnvironment.getApplication());
        // Measuring and laying out give the view a 200 × 100 size without a window.
        view.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 200, 100);
        // A square image fills the view's width and overflows its height; the mask keeps the
        // view's left half.
        Bitmap image = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.RED);
        Bitmap mask = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        // A default Paint draws opaque black, so the mask is opaque over the left 100 px and
        // transparent on the right.
        new Canvas(mask).drawRect(0, 0, 100, 100, new Paint());
        view.setMask(mask);
        view.setImageBitmap(image);
        Bitmap drawn = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(drawn));
        for (int y : new int[]{5, 95}) {
            // Rows 5 and 95 lie near the top and bottom: the image covers the full height on the
            // masked half and nothing is drawn on the other.
            assertEquals(Color.RED, drawn.getPixel(50, y));
            assertEquals(Color.TRANSPARENT, drawn.getPixel(150, y));
        }
    }

    @Test
    public void backClosesOpenPanelsFirstThenTheExitDialogAsks() throws Exception {
        TempActivity editor = editor(2, 0);
        click(editor, R.id.linear_border);
        // The first back closes the open panel and brings the toolbar back without asking.
        editor.onBackPressed();
        assertEquals(View.GONE, visibility(editor, R.id.rlative_layout));
        assertEquals(View.VISIBLE, visibility(editor, R.id.toolbar));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        editor.onBackPressed();
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(exit.isShowing());
        AppRun.screenshot(editor, "collage_exit");
        // Cancel dismisses the exit dialog and the editor stays open.
        exit.findViewById(R.id.button_cancel).performClick();
        assertFalse(exit.isShowing());
        assertFalse(editor.isFinishing());

        editor.onBackPressed();
        exit = ShadowAlertDialog.getLatestAlertDialog();
        // The check button finishes the editor.
        exit.findViewById(R.id.button_check).performClick();
        assertTrue(editor.isFinishing());
    }

    @Test
    public void anUnlockExpiresOnceMoreThanADayLiesBetweenEitherWay() throws Exception {
        TempActivity editor = editor(2, 0);
        // The stored format keeps whole seconds, so each case sits 2 s from the one-day limit to
        // stay clear of rounding.
        SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        long now = System.currentTimeMillis();
        // true means the unlock has expired: just under a day ago is still valid, while more than
        // a day before or after now is expired.
        assertFalse(editor.compareTime(format.format(new Date(now - TempActivity.MILLIS_PER_DAY + 2000))));
        assertTrue(editor.compareTime(format.format(new Date(now - TempActivity.MILLIS_PER_DAY - 2000))));
        assertTrue(editor.compareTime(format.format(new Date(now + TempActivity.MILLIS_PER_DAY + 2000))));
    }
}
