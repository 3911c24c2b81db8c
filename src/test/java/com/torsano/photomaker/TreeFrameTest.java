/*
 * Robolectric tests that drive the tree collage with native graphics, using photos written to
 * external storage before each test. Each test starts with open(), which launches the collage on a
 * list of photo paths and waits for it to load. Small helpers then read back the bitmap a slot
 * shows and compare centre colours with a tolerance. The tests cover template switching, drag
 * swaps, the editor and text screens, stickers from the server and their touch handles, the
 * cropper's zoom limits, saving, and the back button. PickedImages.path is static state that
 * pick() must set before the editor queries that provider.
 */
package com.torsano.photomaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.torsano.photomaker.activity.CollageGalleryActivity;
import com.torsano.photomaker.activity.CreationShareActivity;
import com.torsano.photomaker.activity.ImageEditorActivity;
import com.torsano.photomaker.activity.TextActivity;
import com.torsano.photomaker.activity.TreeFrameActivity;
import com.torsano.photomaker.extra.MediaUtils;
import com.torsano.photomaker.treeframe.custom.CropperImageView;
import com.torsano.photomaker.treeframe.custom.PorterShapeImageView;
import com.torsano.photomaker.treeframe.custom.TouchImageView;
import com.torsano.photomaker.treeframe.extra.OverlayResources;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.DragEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/** The tree collage (TreeFrameActivity) on photos put into external storage. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TreeFrameTest {
    /**
     * Slot view ids by photo index for collages of two to nine photos; a single photo uses
     * R.id.iv_Image instead, which slot() handles.
     */
    static final int[] SLOTS = {R.id.iv_Image1, R.id.iv_Image2, R.id.iv_Image3, R.id.iv_Image4, R.id.iv_Image5,
            R.id.iv_Image6, R.id.iv_Image7, R.id.iv_Image8, R.id.iv_Image9};
    /**
     * Folder filled in setUp; open() and photoColour() read the files photo0.jpg to photo8.jpg
     * from it.
     */
    File photos;

    /**
     * Runs before every test, so each test gets fresh storage permission and nine photos in
     * Pictures/Tree.
     */
    @Before
    public void setUp() throws Exception {
        AppRun.grantStorage();
        AppRun.serve();
        photos = AppRun.putImages("Pictures/Tree", 9);
    }

    /** Opens the tree collage on the first {@code count} photos, as the picker does, and waits for them. */
    TreeFrameActivity open(int count) {
        // Paths go in the same order as the slots, so photo i is expected in slot i.
        ArrayList<String> paths = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            paths.add(new File(photos, "photo" + i + ".jpg").getPath());
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TreeFrameActivity.class);
        intent.putStringArrayListExtra("key_list_path", paths);
        TreeFrameActivity tree = AppRun.launch(intent);
        // A non-null collageBitmaps is taken as the sign that the photos are decoded; the short
        // idle then lets the layout settle before slots are read.
        AppRun.waitFor(() -> tree.collageBitmaps != null);
        AppRun.idle(100);
        return tree;
    }

    static ImageView slot(Activity activity, int count, int i) {
        // count 1 maps to the single-image view, whatever i is; for other counts, i must be below
        // 9.
        return activity.findViewById(count == 1 ? R.id.iv_Image : SLOTS[i]);
    }

    static Bitmap shown(ImageView view) {
        // Works only while the slot holds a BitmapDrawable; any other drawable throws
        // ClassCastException here.
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    /** The colour in the middle of photo {@code i} as the file holds it. */
    int photoColour(int i) {
        // Decoded from the file again rather than taken from the slot, so it is an independent
        // reference for the colour a slot should show.
        Bitmap b = BitmapFactory.decodeFile(new File(photos, "photo" + i + ".jpg").getPath());
        return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
    }

    static boolean near(int a, int b) {
        // JPEG drifts a little, so colours match when each RGB channel differs by less than 12;
        // alpha is ignored. For example, (120, 40, 20) and (130, 35, 20) match, but (120, 40, 20)
        // and (135, 40, 20) do not.
        return Math.abs(Color.red(a) - Color.red(b)) < 12 && Math.abs(Color.green(a) - Color.green(b)) < 12
                && Math.abs(Color.blue(a) - Color.blue(b)) < 12;
    }

    static boolean showsColour(ImageView view, int colour) {
        Bitmap b = shown(view);
        // Only the centre pixel is checked, which assumes the slot's bitmap keeps the photo's
        // middle in its own middle.
        return near(b.getPixel(b.getWidth() / 2, b.getHeight() / 2), colour);
    }

    static boolean touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now. The return value is whether the view consumed the
        // event, and the sticker tests use it as "this point hit a sticker".
        return view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    @Test
    public void showsPhotosInFirstTemplateAndTemplateListReLaysThem() throws Exception {
        // Each photo count from 1 to 9 gets its own collage, checked first in its opening template
        // and then in every other one.
        for (int count = 1; count <= 9; count++) {
            TreeFrameActivity tree = open(count);
            for (int i = 0; i < count; i++) {
                ImageView slot = slot(tree, count, i);
                assertTrue(slot instanceof TouchImageView);
                assertTrue("photo " + i + " of " + count, showsColour(slot, photoColour(i)));
            }
            if (count == 4) AppRun.screenshot(tree, "tree_collage_4");

            // Opens the template list, whose items re-lay the same photos.
            tree.findViewById(R.id.ll_template_3d).performClick();
            RecyclerView templates = tree.findViewById(R.id.rv_template_unique);
            assertEquals(View.VISIBLE, templates.getVisibility());
            int templateCount = templates.getAdapter().getItemCount();
            assertTrue(templateCount >= 2);
            Set<String> layouts = new HashSet<>();
            // Goes from the last template back to the first. Each template must leave exactly one
            // child in image_unique and keep photo i in slot i.
            for (int t = templateCount - 1; t >= 0; t--) {
                AppRun.tap(templates, t);
                assertEquals(1, ((ViewGroup) tree.findViewById(R.id.image_unique)).getChildCount());
                StringBuilder where = new StringBuilder();
                for (int i = 0; i < count; i++) {
                    ImageView slot = slot(tree, count, i);
                    assertTrue("template " + t + " photo " + i, showsColour(slot, photoColour(i)));
                    where.append(slot.getLeft()).append(',').append(slot.getTop()).append(',').append(slot.getWidth()).append(';');
                }
                // Each slot's left, top and width form a key for the layout, so equal layouts
                // collapse in the set.
                layouts.add(where.toString());
            }
            // As many distinct keys as templates means no two templates place the slots alike.
            assertEquals(templateCount, layouts.size());
            if (count == 2) {
                // With two photos, template 1 puts the first photo in a shaped view instead of a
                // TouchImageView.
                AppRun.tap(templates, 1);
                assertTrue(slot(tree, 2, 0) instanceof PorterShapeImageView);
            }
        }
    }

    @Test
    public void longPressDraggedOntoAnotherPhotoSwapsThem() {
        TreeFrameActivity tree = open(3);
        ImageView first = slot(tree, 3, 0), third = slot(tree, 3, 2);
        Bitmap a = shown(first), c = shown(third);
        // The long press starts the drag. The drop event then carries the dragged view as its
        // local state, and that is how the target knows which slot to swap with.
        assertTrue(first.performLongClick());
        DragEvent drop = DragEventBuilder.newBuilder().setAction(DragEvent.ACTION_DROP).setLocalState(first).build();
        third.dispatchDragEvent(drop);
        // assertSame checks that the bitmap objects themselves moved between the slots, not copies
        // of them.
        assertSame(c, shown(first));
        assertSame(a, shown(third));

        // the shaped first photo of template 1 of 2 and the plain second swap both ways
        TreeFrameActivity two = open(2);
        two.findViewById(R.id.ll_template_3d).performClick();
        AppRun.tap(two.findViewById(R.id.rv_template_unique), 1);
        ImageView shaped = slot(two, 2, 0), plain = slot(two, 2, 1);
        Bitmap s = shown(shaped), p = shown(plain);
        assertTrue(shaped.performLongClick());
        plain.dispatchDragEvent(DragEventBuilder.newBuilder().setAction(DragEvent.ACTION_DROP).setLocalState(shaped).build());
        assertSame(p, shown(shaped));
        assertSame(s, shown(plain));
        // The reverse drop, from plain onto shaped, has to restore both original bitmaps.
        shaped.dispatchDragEvent(DragEventBuilder.newBuilder().setAction(DragEvent.ACTION_DROP).setLocalState(plain).build());
        assertSame(s, shown(shaped));
        assertSame(p, shown(plain));
    }

    @Test
    public void photoEditedInThirdSlotStaysThereWhenTheTemplateChanges() {
        TreeFrameActivity tree = open(3);
        // Tapping a slot opens the editor for that photo; the rotation there turns the photo a
        // quarter.
        slot(tree, 3, 2).performClick();
        ImageEditorActivity editor = (ImageEditorActivity) AppRun.next();
        editor.findViewById(R.id.ll_rotate_3d).performClick();
        editor.findViewById(R.id.fl_done_editor).performClick();
        // finishResult hands the editor's result back to the collage, which has to put the edited
        // photo into slot 3 of 3.
        AppRun.finishResult(editor, tree);
        Bitmap edited = shown(slot(tree, 3, 2));
        // The edited width is compared with the untouched second photo's height, which detects the
        // quarter turn.
        assertEquals(shown(slot(tree, 3, 1)).getHeight(), edited.getWidth());
        tree.findViewById(R.id.ll_template_3d).performClick();
        AppRun.tap(tree.findViewById(R.id.rv_template_unique), 1);
        // After a template change, slot 3 still holds the same edited bitmap object, and slot 1
        // still shows photo 0.
        assertSame(edited, shown(slot(tree, 3, 2)));
        assertTrue(showsColour(slot(tree, 3, 0), photoColour(0)));
    }

    /** Opens the editor by tapping photo 2 of 2 and hands back the launched editor. */
    ImageEditorActivity editPhoto(TreeFrameActivity tree) {
        // Slot index 1 is photo 2 of 2. The intent is checked before AppRun.next() takes the
        // started editor.
        slot(tree, 2, 1).performClick();
        Intent intent = AppRun.started();
        assertEquals(ImageEditorActivity.class.getName(), intent.getComponent().getClassName());
        return (ImageEditorActivity) AppRun.next();
    }

    /** The media provider the gallery app's pick points into: every row's DATA is {@code path}. */
    public static class PickedImages extends ContentProvider {
        /**
         * Static, so it can be set from the test thread before the editor queries the provider;
         * pick() writes it just before the result is delivered.
         */
        static String path;

        public boolean onCreate() {
            return true;
        }

        /**
         * Ignores the URI, selection and order, and returns one row holding path.
         * MatrixCursor.addRow needs one value per column, so the projection must have exactly one
         * column.
         */
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{path});
            return cursor;
        }

        public String getType(Uri uri) {
            return null;
        }

        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Picks the image at {@code path} in the gallery the editor's "change" opened. */
    static void pick(ImageEditorActivity editor, String path) {
        // The "change" button has to start an ACTION_PICK intent. The faked result then points at
        // a content URI under the "media" authority, where PickedImages is registered.
        editor.findViewById(R.id.ll_change_photo_3d).performClick();
        Intent pick = shadowOf(editor).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        PickedImages.path = path;
        shadowOf(editor).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));
    }

    static void slide(Activity activity, int id, int progress) {
        SeekBar bar = activity.findViewById(id);
        // setProgress alone does not call onStopTrackingTouch, so it is called here by hand for
        // the seek bars that the editor reads when the drag ends.
        bar.setProgress(progress);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
    }

    @Test
    public void tappedPhotoIsEditedAndComesBackIntoItsPlace() throws Exception {
        Robolectric.setupContentProvider(PickedImages.class, "media");
        TreeFrameActivity tree = open(2);
        Bitmap first = shown(slot(tree, 2, 0)), photo = shown(slot(tree, 2, 1));
        ImageEditorActivity editor = editPhoto(tree);
        ImageView editing = editor.findViewById(R.id.iv_editor);
        assertSame(photo, shown(editing));

        // change photo: a file that is no image keeps the photo; a photo brown left, blue right replaces it
        int left = Color.rgb(120, 40, 20), right = Color.rgb(20, 40, 120);
        // The picture is 200 x 100 with brown in columns 0 to 99 and blue in columns 100 to 199,
        // so a flip or a turn shows up as the colours changing places.
        File split = new File(photos, "split.jpg");
        Bitmap halves = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        halves.eraseColor(left);
        for (int x = 100; x < 200; x++) for (int y = 0; y < 100; y++) halves.setPixel(x, y, right);
        try (FileOutputStream out = new FileOutputStream(split)) {
            halves.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        // none.jpg is never written, so the pick fails. The editor shows the error toast and keeps
        // the photo it had.
        pick(editor, new File(photos, "none.jpg").getPath());
        assertEquals("Something went wrong", ShadowToast.getTextOfLatestToast());
        assertSame(photo, shown(editing));
        pick(editor, split.getPath());
        Bitmap picked = shown(editing);
        assertEquals(200, picked.getWidth());
        // Pixel (20, 50) lies in the brown half and (180, 50) in the blue half.
        assertTrue(near(left, picked.getPixel(20, 50)) && near(right, picked.getPixel(180, 50)));

        editor.findViewById(R.id.ll_effect_3d).performClick();
        RecyclerView filters = editor.findViewById(R.id.rv_filter);
        assertEquals(View.VISIBLE, filters.getVisibility());
        Set<Integer> looks = new HashSet<>();
        // Each filter has to change the picked photo, and each has to give a different pixel at
        // (20, 50), which is what the size check below counts.
        for (int i = 0; i < filters.getAdapter().getItemCount(); i++) {
            AppRun.tap(filters, i);
            assertFalse(shown(editing).sameAs(picked));
            looks.add(shown(editing).getPixel(20, 50));
        }
        assertEquals(filters.getAdapter().getItemCount(), looks.size());
        AppRun.screenshot(editor, "tree_editor_filters");

        editor.findViewById(R.id.ll_overlay_3d).performClick();
        RecyclerView overlays = editor.findViewById(R.id.rv_overlay);
        // Opening overlays hides the filter list.
        assertEquals(View.GONE, filters.getVisibility());
        Bitmap base = shown(editing);
        assertEquals(OverlayResources.overlayIds.length, overlays.getAdapter().getItemCount());
        for (int i = 0; i < OverlayResources.overlayIds.length; i++) {
            AppRun.tap(overlays, i);
            // Each overlay is compared with the same filtered base, so every overlay has to change
            // it.
            assertFalse(shown(editing).sameAs(base));
        }

        editor.findViewById(R.id.ll_reset_3d).performClick();
        // Reset brings back the very bitmap object that was picked.
        assertSame(picked, shown(editing));
        editor.findViewById(R.id.ll_flip_3d).performClick();
        assertTrue(near(right, shown(editing).getPixel(20, 50)) && near(left, shown(editing).getPixel(180, 50)));
        editor.findViewById(R.id.ll_rotate_3d).performClick();
        assertEquals(100, shown(editing).getWidth());
        assertEquals(200, shown(editing).getHeight());
        // After the flip, brown fills the right half. Brown at (50, 180) in the 100 x 200 result
        // shows that the turn moved that half to the bottom.
        assertTrue(near(left, shown(editing).getPixel(50, 180)));

        // contrast 2.0 doubles each channel of the picked photo, whatever was shown
        editor.findViewById(R.id.ll_contrast_3d).performClick();
        ((SeekBar) editor.findViewById(R.id.sb_contrast)).setProgress(20);
        // Width 200 shows that contrast starts again from the unrotated picked photo. Brown (120,
        // 40, 20) doubled is (240, 80, 40).
        assertEquals(200, shown(editing).getWidth());
        assertTrue(near(Color.rgb(240, 80, 40), shown(editing).getPixel(20, 50)));

        // sharpen steepens the edge between the halves; blur at 0 shows the photo as it was
        editor.findViewById(R.id.ll_sharpen_3d).performClick();
        Bitmap before = shown(editing);
        slide(editor, R.id.sb_sharpen, 100);
        assertFalse(shown(editing).sameAs(before));
        editor.findViewById(R.id.ll_blur_3d).performClick();
        Bitmap unblurred = shown(editing);
        slide(editor, R.id.sb_blur, 0);
        // Blur at 0 has to leave the same bitmap object in place, and the bar's maximum is 25.
        assertSame(unblurred, shown(editing));
        assertEquals(25, ((SeekBar) editor.findViewById(R.id.sb_blur)).getMax());

        editor.findViewById(R.id.fl_done_editor).performClick();
        AppRun.finishResult(editor, tree);
        // The photo shown last in the editor becomes slot 2, and slot 1 keeps its original bitmap
        // object.
        assertSame(unblurred, shown(slot(tree, 2, 1)));
        assertSame(first, shown(slot(tree, 2, 0)));
    }

    @Test
    public void typedTextIsStyledAndComesBackAsASticker() throws Exception {
        TreeFrameActivity tree = open(1);
        tree.findViewById(R.id.ll_text_3d).performClick();
        // Text is started for a result with request code 480.
        assertEquals(480, shadowOf(tree).peekNextStartedActivityForResult().requestCode);
        TextActivity text = (TextActivity) AppRun.next();
        text.findViewById(R.id.ivDone).performClick();
        assertEquals("Please add text first!", ShadowToast.getTextOfLatestToast());
        // Done with no text shows a toast and keeps the screen open.
        assertFalse(text.isFinishing());

        EditText field = text.findViewById(R.id.edt_content);
        TextView preview = text.findViewById(R.id.txt_content);
        field.setText("Hello");
        // The preview follows the field as it is edited.
        assertEquals("Hello", preview.getText().toString());

        ViewGroup tabs = text.findViewById(R.id.segmentViewText);
        // Tab 1 is fonts, tab 2 is colour, tab 3 is shadow and tab 0 is the keyboard. Each tab
        // shows its own panel and hides the others.
        tabs.getChildAt(1).performClick();
        assertEquals(View.VISIBLE, text.findViewById(R.id.text_menu_font_view).getVisibility());
        AppRun.idle(100);
        ViewPager pager = text.findViewById(R.id.text_font_view_pager);
        Set<Float> widths = new HashSet<>();
        int samples = 0;
        // Goes through every font cell on every pager page. The cells have to add up to
        // OverlayResources.fonts, and the field and preview have to share each typeface.
        for (int page = 0; page < pager.getChildCount(); page++) {
            ViewGroup grid = (ViewGroup) pager.getChildAt(page);
            for (int i = 0; i < grid.getChildCount(); i++, samples++) {
                grid.getChildAt(i).performClick();
                assertSame(preview.getTypeface(), field.getTypeface());
                widths.add(preview.getPaint().measureText("Hello"));
            }
        }
        assertEquals(OverlayResources.fonts.length, samples);
        // At least three distinct widths for "Hello" show that the fonts really differ.
        assertTrue(widths.size() >= 3);

        tabs.getChildAt(2).performClick();
        assertEquals(View.VISIBLE, text.findViewById(R.id.text_menu_color_view).getVisibility());
        assertEquals(View.GONE, text.findViewById(R.id.text_menu_font_view).getVisibility());
        int colour = OverlayResources.colors[5];
        ((SeekBar) text.findViewById(R.id.text_seek_bar_color_temp)).setProgress(5);
        // Colour progress 5 picks colors[5].
        assertEquals(colour, preview.getCurrentTextColor());
        ((SeekBar) text.findViewById(R.id.text_seek_bar_color_opacity)).setProgress(50);
        assertEquals(Color.argb(100, Color.red(colour), Color.green(colour), Color.blue(colour)), preview.getCurrentTextColor());
        ((SeekBar) text.findViewById(R.id.text_seek_bar_size)).setProgress(40);
        // Opacity 50 has to give alpha 100 with the RGB unchanged. Size progress 40 is read as 40
        // sp, converted to pixels with the screen density.
        assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 40, text.getResources().getDisplayMetrics()), preview.getTextSize(), 0.01);

        tabs.getChildAt(3).performClick();
        assertEquals(View.VISIBLE, text.findViewById(R.id.text_menu_shadow_view).getVisibility());
        ((SeekBar) text.findViewById(R.id.text_seek_bar_shadow_color_temp)).setProgress(3);
        ((SeekBar) text.findViewById(R.id.text_seek_bar_shadow_offset)).setProgress(80);
        // Shadow offset 80 gives a radius of 20, and shadow colour progress 3 picks colors[3].
        assertEquals(20f, preview.getShadowRadius(), 0.01);
        assertEquals(OverlayResources.colors[3], preview.getShadowColor());
        AppRun.idle(100);
        AppRun.screenshot(text, "tree_text");

        tabs.getChildAt(0).performClick();
        assertEquals(View.GONE, text.findViewById(R.id.text_menu_shadow_view).getVisibility());
        assertTrue(text.findViewById(R.id.ivKeyboard).isSelected());
        text.findViewById(R.id.ivDone).performClick();
        assertTrue(text.isFinishing());
        // The result carries the path of a PNG of the styled text. It is decoded before the
        // collage takes the result, because the collage deletes the file.
        File png = new File(shadowOf(text).getResultIntent().getStringExtra("key_text"));
        Bitmap sticker = BitmapFactory.decodeFile(png.getPath());
        AppRun.finishResult(text, tree);
        assertFalse(png.exists());

        // the sticker lies 2/3 of its size from the corner, drawn at 2/3 size: its middle is at its size
        View canvas = tree.findViewById(R.id.sticker_canvas_view_unique);
        // A sticker w wide spans w*2/3 to w*4/3 across and is centred on (w, h), so (w, h) hits it
        // and (3w, h) misses it.
        assertTrue(touch(canvas, MotionEvent.ACTION_DOWN, sticker.getWidth(), sticker.getHeight()));
        touch(canvas, MotionEvent.ACTION_UP, sticker.getWidth(), sticker.getHeight());
        assertFalse(touch(canvas, MotionEvent.ACTION_DOWN, 3 * sticker.getWidth(), sticker.getHeight()));
    }

    @Test
    public void shadowColourAppliesAtOnceAndAFailedSaveKeepsTheText() throws Exception {
        // The text screen is launched on its own here. Shadow colour applies before the shadow tab
        // is opened, with a radius of 12.5 before the offset bar moves.
        TextActivity text = AppRun.launch(TextActivity.class);
        ((EditText) text.findViewById(R.id.edt_content)).setText("Hi");
        TextView preview = text.findViewById(R.id.txt_content);
        ((SeekBar) text.findViewById(R.id.text_seek_bar_shadow_color_temp)).setProgress(3);
        assertEquals(OverlayResources.colors[3], preview.getShadowColor());
        assertEquals(12.5f, preview.getShadowRadius(), 0.01);

        // a file where the text folder goes: the PNG cannot be written
        assertTrue(new File(Environment.getExternalStorageDirectory(), "MY_TEXT").createNewFile());
        // A plain file named MY_TEXT sits where the folder has to be created, so the save fails.
        // The screen stays open and sets no result.
        AppRun.idle(100);
        text.findViewById(R.id.ivDone).performClick();
        assertFalse(text.isFinishing());
        assertNull(shadowOf(text).getResultIntent());
    }

    @Test
    public void serverStickersAreListedAndOneAddedMovesScalesRotatesAndDeletes() throws Exception {
        TreeFrameActivity tree = open(2);
        // The sticker button is clicked again on each poll until its fragment is attached at
        // R.id.main.
        AppRun.waitFor(() -> {
            tree.findViewById(R.id.ll_sticker_3d).performClick();
            tree.getSupportFragmentManager().executePendingTransactions();
            return tree.getSupportFragmentManager().findFragmentById(R.id.main) != null;
        });
        View panel = tree.findViewById(R.id.main);
        assertEquals(View.VISIBLE, panel.getVisibility());
        // The fragment's root view is the sticker grid.
        RecyclerView grid = (RecyclerView) tree.getSupportFragmentManager().findFragmentById(R.id.main).getView();
        int served = 0;
        // One grid item is expected for each file in every category folder under
        // stubs/data/stickers.
        for (File category : new File("stubs/data/stickers").listFiles()) served += category.list().length;
        AppRun.idle(100);
        assertEquals(served, grid.getAdapter().getItemCount());
        List<Drawable> placeholders = new ArrayList<>();
        // The first drawable of each visible cell is kept, and the wait below ends once every cell
        // shows a different one, meaning the loaded images have replaced the placeholders.
        for (int i = 0; i < grid.getChildCount(); i++) placeholders.add(((ImageView) grid.getChildAt(i)).getDrawable());
        AppRun.waitFor(() -> {
            for (int i = 0; i < placeholders.size(); i++) {
                if (((ImageView) grid.getChildAt(i)).getDrawable() == placeholders.get(i)) return false;
            }
            return true;
        });
        AppRun.screenshot(tree, "tree_stickers");

        AppRun.tap(grid, 1); // Blocks/block2.png, 96 x 64
        // Picking a sticker hides the panel and keeps the collage open.
        assertEquals(View.GONE, panel.getVisibility());
        assertFalse(tree.isFinishing());
        View canvas = tree.findViewById(R.id.sticker_canvas_view_unique);
        // The sticker's middle (96, 64) is drawn once it has been fetched.
        AppRun.waitFor(() -> draws(canvas, 96, 64));
        // drawn at 2/3 size from (64, 42.7): middle (96, 64), handles at (64, 42.7) and (128, 85.3)
        assertTrue(touch(canvas, MotionEvent.ACTION_DOWN, 96, 64));
        // The drag moves it by (40, 40), so its middle goes to (136, 104) and its box to (104,
        // 82.7) to (168, 125.3). The old point (70, 50) then misses.
        touch(canvas, MotionEvent.ACTION_MOVE, 136, 104);
        touch(canvas, MotionEvent.ACTION_UP, 136, 104);
        assertFalse(touch(canvas, MotionEvent.ACTION_DOWN, 70, 50));
        assertTrue(touch(canvas, MotionEvent.ACTION_DOWN, 136, 104));
        touch(canvas, MotionEvent.ACTION_UP, 136, 104);
        // the scale handle dragged twice as far from the middle doubles it: 128 x 85.3 around (136, 104)
        assertTrue(touch(canvas, MotionEvent.ACTION_DOWN, 168, 125.3f));
        // The scale handle sits at (32, 21.3) from the middle and is dragged to (64, 42.7). That
        // distance doubles, so the sticker becomes 128 x 85.3, and (80, 104) now lies inside it.
        touch(canvas, MotionEvent.ACTION_MOVE, 200, 146.7f);
        touch(canvas, MotionEvent.ACTION_UP, 200, 146.7f);
        assertTrue(touch(canvas, MotionEvent.ACTION_DOWN, 80, 104));
        touch(canvas, MotionEvent.ACTION_UP, 80, 104);
        AppRun.screenshot(tree, "tree_sticker_selected");
        // turned a quarter clockwise it stands 85.3 x 128; its delete handle moves to (178.7, 40)
        touch(canvas, MotionEvent.ACTION_DOWN, 200, 146.7f);
        // The handle moves from (64, 42.7) to (-42.7, 64) around the middle. The sticker then runs
        // from y 40 to 168, so (136, 160) hits it.
        touch(canvas, MotionEvent.ACTION_MOVE, 93.3f, 168);
        touch(canvas, MotionEvent.ACTION_UP, 93.3f, 168);
        assertTrue(touch(canvas, MotionEvent.ACTION_DOWN, 136, 160));
        touch(canvas, MotionEvent.ACTION_UP, 136, 160);
        assertTrue(touch(canvas, MotionEvent.ACTION_DOWN, 178.7f, 40));
        // After the delete handle is pressed, its old middle no longer hits anything.
        assertFalse(touch(canvas, MotionEvent.ACTION_DOWN, 136, 104));

        // a tap where no sticker is reaches the photo beneath, which opens the editor
        View container = tree.findViewById(R.id.main_container_unique);
        // The tap goes through the container, whose photo under (136, 104) starts the editor.
        touch(container, MotionEvent.ACTION_DOWN, 136, 104);
        touch(container, MotionEvent.ACTION_UP, 136, 104);
        assertEquals(ImageEditorActivity.class.getName(), AppRun.started().getComponent().getClassName());
    }

    /** Whether the view draws anything at (x, y). */
    static boolean draws(View view, int x, int y) {
        // The whole view is drawn into an ARGB bitmap; any non-zero alpha at (x, y) counts as
        // drawn.
        Bitmap b = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(b));
        return Color.alpha(b.getPixel(x, y)) != 0;
    }

    @Test
    public void stickerIsFetchedOffTheScreenAndOneThatFailsAddsNothing() throws Exception {
        TreeFrameActivity tree = open(1);
        AtomicBoolean answered = new AtomicBoolean();
        CountDownLatch release = new CountDownLatch(1);
        // The socket takes an ephemeral port with a backlog of 1 on loopback. The thread accepts
        // one connection, waits up to 3 seconds for the test's release, then closes without
        // writing a reply.
        try (ServerSocket slow = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            Thread server = new Thread(() -> {
                try (Socket socket = slow.accept()) {
                    release.await(3, TimeUnit.SECONDS);
                    answered.set(true);
                    slow.close();
                } catch (Exception e) {
                    throw new AssertionError(e);
                }
            });
            server.start();
            // a sticker picked from a server that holds its answer back, then closes without one
            tree.findViewById(R.id.ll_sticker_3d).performClick();
            // The click must return, with the panel already hidden, while the server still holds
            // back its answer; otherwise the fetch would block the click.
            tree.onclicksticker("http://127.0.0.1:" + slow.getLocalPort() + "/sticker.png");
            assertFalse(answered.get());
            assertEquals(View.GONE, tree.findViewById(R.id.main).getVisibility());
            // The server is released, and joining it ensures the connection has closed before the
            // checks below.
            release.countDown();
            server.join();
        }
        long end = System.currentTimeMillis() + 500;
        // Half a second for the failed fetch to come back. After that the collage must still be
        // open, with no sticker at (20, 20).
        AppRun.waitFor(() -> System.currentTimeMillis() > end);
        assertFalse(tree.isFinishing());
        View canvas = tree.findViewById(R.id.sticker_canvas_view_unique);
        assertFalse(touch(canvas, MotionEvent.ACTION_DOWN, 20, 20));
    }

    static MotionEvent pinch(int action, float span) {
        MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[2];
        MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[2];
        for (int i = 0; i < 2; i++) {
            ids[i] = new MotionEvent.PointerProperties();
            ids[i].id = i;
            at[i] = new MotionEvent.PointerCoords();
            // The two fingers sit on y 200, symmetric about x 200. Span 400 puts them at 0 and
            // 400.
            at[i].x = 200 + (i == 0 ? -span : span) / 2;
            at[i].y = 200;
        }
        long now = SystemClock.uptimeMillis();
        // Two pointers with x and y precision 1, and meta, button, device, edge, source and flags
        // all 0.
        return MotionEvent.obtain(now, now, action, 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    /** Spreads (from 400 to 760 px) or closes two fingers on the view. */
    static void pinch(View view, boolean spread) {
        long now = SystemClock.uptimeMillis();
        // A spread goes from span 400 to 760 in six steps of 60; a close goes the other way. The
        // first finger goes down at 0 or -180, and the last up is at the first finger's final x.
        float from = spread ? 400 : 760;
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 200 - from / 2, 200, 0));
        // Pointer index 1 is shifted into the action bits, so the second finger comes down and
        // goes up as pointer 1.
        view.dispatchTouchEvent(pinch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), from));
        for (int i = 1; i <= 6; i++) view.dispatchTouchEvent(pinch(MotionEvent.ACTION_MOVE, spread ? 400 + 60 * i : 760 - 60 * i));
        view.dispatchTouchEvent(pinch(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), spread ? 760 : 400));
        touch(view, MotionEvent.ACTION_UP, 200 - (spread ? 380 : 200), 200);
    }

    static float zoom(ImageView view) {
        float[] values = new float[9];
        view.getImageMatrix().getValues(values);
        // values[0] is the matrix x scale, which equals the zoom while the image is not rotated.
        return values[0];
    }

    @Test
    public void cropperCropsAfterAPanAndKeepsItsZoomLimits() {
        CropperImageView cropper = new CropperImageView(RuntimeEnvironment.getApplication(), null);
        cropper.setImageBitmap(BitmapFactory.decodeFile(new File(photos, "photo0.jpg").getPath()));
        cropper.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        cropper.layout(0, 0, 400, 400);
        // A 400 x 400 view gives photo 0 a starting zoom of 1.25.
        assertEquals(1.25f, zoom(cropper), 0.001);

        // the photo's right edge dragged 40 px into the view
        touch(cropper, MotionEvent.ACTION_DOWN, 200, 200);
        touch(cropper, MotionEvent.ACTION_MOVE, 160, 200);
        touch(cropper, MotionEvent.ACTION_UP, 160, 200);
        Bitmap crop = cropper.getCroppedBitmap();
        // After the pan, the crop's centre still has to show photo 0's colour.
        assertTrue(near(photoColour(0), crop.getPixel(crop.getWidth() / 2, crop.getHeight() / 2)));

        cropper.setMaxZoom(2f);
        pinch(cropper, true);
        pinch(cropper, true);
        // One spread is a factor of 1.9, so 1.25 would pass 2 and must be capped at the new
        // maximum of 2.
        assertEquals(2f, zoom(cropper), 0.001);
        pinch(cropper, false);
        pinch(cropper, false);
        // Two closes would take the zoom to 2 / 1.9 / 1.9, about 0.55, but it stops at the
        // starting 1.25.
        assertEquals(1.25f, zoom(cropper), 0.001);
    }

    /** Saves through the ad gate and waits for the creation screen to be started. */
    static Intent save(TreeFrameActivity tree) {
        tree.findViewById(R.id.fl_save_collage).performClick();
        AppRun.passGate(tree);
        // The save finishes asynchronously, so this polls until something has been started.
        AppRun.waitFor(() -> AppRun.started() != null);
        return AppRun.started();
    }

    @Test
    public void saveWritesTheCollageAsJpegAndShowsIt() {
        TreeFrameActivity tree = open(3);
        assertEquals(CreationShareActivity.class.getName(), save(tree).getComponent().getClassName());
        File file = new File(MediaUtils.imagePathOne);
        File folder = new File(Environment.getExternalStorageDirectory(), MediaUtils.getAppName(tree) + "/picture");
        // The collage is written to <external storage>/<app name>/picture, with its path in
        // MediaUtils.imagePathOne.
        assertEquals(folder.getAbsoluteFile(), file.getParentFile().getAbsoluteFile());
        Bitmap jpeg = BitmapFactory.decodeFile(file.getPath());
        View container = tree.findViewById(R.id.main_container_unique);
        assertEquals(container.getWidth(), jpeg.getWidth());
        assertEquals(container.getHeight(), jpeg.getHeight());
        int[] at = new int[2], origin = new int[2];
        container.getLocationInWindow(origin);
        for (int i = 0; i < 3; i++) {
            ImageView slot = slot(tree, 3, i);
            slot.getLocationInWindow(at);
            // Each slot's window position minus the container's origin gives the slot's centre in
            // JPEG pixels.
            int x = at[0] - origin[0] + slot.getWidth() / 2, y = at[1] - origin[1] + slot.getHeight() / 2;
            assertTrue("photo " + i, near(photoColour(i), jpeg.getPixel(x, y)));
        }
        Activity creation = AppRun.next();
        assertEquals(MediaUtils.imagePathOne, file.getPath());
        assertFalse(creation.isFinishing());
    }

    @Test
    public void backClosesStickerListThenAsksUnlessSavedThenReturnsToPicker() {
        TreeFrameActivity tree = open(1);
        tree.findViewById(R.id.ll_sticker_3d).performClick();
        // Back first closes the sticker list, without a dialog and without finishing.
        tree.onBackPressed();
        assertEquals(View.GONE, tree.findViewById(R.id.main).getVisibility());
        assertFalse(tree.isFinishing());
        assertNull(ShadowDialog.getLatestDialog());

        // While unsaved, the back button asks first. Cancel dismisses the dialog, and confirming
        // finishes without starting anything.
        tree.findViewById(R.id.fl_back_collage).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        ask.findViewById(R.id.button_cancel).performClick();
        assertFalse(ask.isShowing());
        tree.onBackPressed();
        ask = ShadowDialog.getLatestDialog();
        ask.findViewById(R.id.button_check).performClick();
        assertTrue(tree.isFinishing());
        assertNull(AppRun.started());

        TreeFrameActivity saved = open(1);
        save(saved);
        // Removes the started creation screen, so that AppRun.started() below returns the picker
        // intent.
        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        saved.onBackPressed();
        Intent picker = AppRun.started();
        assertEquals(CollageGalleryActivity.class.getName(), picker.getComponent().getClassName());
        // Once saved, back goes straight to the picker with FLAG_ACTIVITY_CLEAR_TOP and finishes.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, picker.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
        assertTrue(saved.isFinishing());
    }
}
