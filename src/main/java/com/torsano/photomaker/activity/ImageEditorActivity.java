/*
 * Shows one photo and lets the user change it with tool buttons: rotate, mirror, contrast, blur,
 * sharpen, GPU filter effects, translucent overlays, reset and picking another photo from the
 * gallery. onCreate binds the views and the back and done buttons, and setupEditor loads the
 * starting image. commonClick then switches between tool panels, and each tool reads a source
 * bitmap and puts its output into the ImageView, which holds the current state of the edit. Two
 * fields decide what stacks: filters, contrast and reset start from originalBitmap, while blur,
 * sharpen and overlay start from baseBitmap, captured from the view when their panel opens. Done
 * stores the displayed bitmap in the static editedBitmap and returns RESULT_OK.
 */
package com.torsano.photomaker.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.provider.MediaStore;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torsano.photomaker.R;
import com.torsano.photomaker.interfaces.FilterClickListener;
import com.torsano.photomaker.treeframe.FilterAdapter;
import com.torsano.photomaker.treeframe.OverlayAdapter;
import com.torsano.photomaker.treeframe.extra.BitmapLoader;
import com.torsano.photomaker.treeframe.extra.OverlayResources;
import com.torsano.photomaker.treeframe.extra.FilterList;
import com.torsano.photomaker.treeframe.extra.FilterFactory;
import com.torsano.photomaker.treeframe.gpu.GpuFilterRenderer;
import com.torsano.photomaker.treeframe.gpu.OverlayGpuFilter;
import com.torsano.photomaker.treeframe.gpu.SharpenGpuFilter;
import com.torsano.photomaker.treeframe.gpu.OverlayFilterBase;
import com.torsano.photomaker.treeframe.gpu.GpuFilterBase;

/**
 * Editor screen for a single photo. It reads its input from TreeFrameActivity.selectedBitmap and
 * hands the result back through the static editedBitmap.
 */
public class ImageEditorActivity extends AppCompatActivity implements FilterClickListener, OverlayAdapter.OnOverlay {

    /**
     * Photo as first loaded or last picked from the gallery; reset, contrast and filter effects
     * start from it, so they discard any rotation, flip or earlier effect shown at the time.
     */
    public Bitmap originalBitmap;
    /**
     * Snapshot of the displayed bitmap, taken when the blur, sharpen or overlay panel opens, so
     * moving a slider or choosing another overlay replaces the previous result instead of stacking
     * on it.
     */
    public Bitmap baseBitmap;

    ImageView mPhotoEditor;
    LinearLayout llChangePhoto, llReset, llEffect, llRotate, llFlip, llContrast, llOverlay, llBlur, llSharpen, llSeekBarContrast, llSeekBarBlur, llSeekBarSharpen;
    RecyclerView mRvFilter, mRvOverlay;
    SeekBar mSeekBarContrast, mSeekBarBlur, mSeekBarSharpen;
    FrameLayout fl_back_editor;
    FrameLayout fl_done_editor;

    /**
     * Drawable resource of the chosen overlay; it is static because the static createOverlayFilter
     * reads it, so overlayEvent3D must set it before building the filter.
     */
    private static int overlayResId;



    /**
     * Result for the calling screen; only doneEditor sets it.
     */
    public static Bitmap editedBitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_editor);

        mPhotoEditor = findViewById(R.id.iv_editor);
        llChangePhoto = findViewById(R.id.ll_change_photo_3d);
        llReset = findViewById(R.id.ll_reset_3d);
        llEffect = findViewById(R.id.ll_effect_3d);
        llRotate = findViewById(R.id.ll_rotate_3d);
        llFlip = findViewById(R.id.ll_flip_3d);
        llContrast = findViewById(R.id.ll_contrast_3d);
        llOverlay = findViewById(R.id.ll_overlay_3d);
        llBlur = findViewById(R.id.ll_blur_3d);
        llSharpen = findViewById(R.id.ll_sharpen_3d);

        llSeekBarContrast = findViewById(R.id.ll_sb_contrast);
        llSeekBarBlur = findViewById(R.id.ll_sb_blur);
        llSeekBarSharpen = findViewById(R.id.ll_sb_sharpen);

        mSeekBarContrast = findViewById(R.id.sb_contrast);
        mSeekBarBlur = findViewById(R.id.sb_blur);
        mSeekBarSharpen = findViewById(R.id.sb_sharpen);


        mRvFilter = findViewById(R.id.rv_filter);
        mRvOverlay = findViewById(R.id.rv_overlay);

        fl_back_editor = findViewById(R.id.fl_back_editor);
        fl_done_editor = findViewById(R.id.fl_done_editor);

        fl_back_editor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                backEditor();
            }
        });

        fl_done_editor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                doneEditor();
            }
        });

        // Runs after the views are bound because setupEditor writes into mPhotoEditor.
        setupEditor();
    }

    @Override
    public void onOverlayItemClick(int position) {
        // The position comes from the overlay list and indexes OverlayResources.overlayIds.
        overlayEvent3D(position);
    }

    public void setupEditor() {
        // Runs before any filter click can arrive, since onFilterClick looks up
        // FilterList.Types.types by index.
        FilterList.prepare();

        originalBitmap = TreeFrameActivity.selectedBitmap;
        mPhotoEditor.setImageBitmap(originalBitmap);
    }

    public void overlayEvent3D(Integer position) {
        // Stored before createOverlayFilter runs, because that method reads the static field
        // rather than taking the id as a parameter.
        overlayResId = OverlayResources.overlayIds[position];
        GpuFilterBase filter = createOverlayFilter(ImageEditorActivity.this, OverlayGpuFilter.class);
        GpuFilterRenderer renderer = new GpuFilterRenderer(ImageEditorActivity.this);
        renderer.setFilter(filter);
        // Renders onto baseBitmap, captured when the overlay panel opened, so picking a second
        // overlay replaces the first rather than layering on it.
        mPhotoEditor.setImageBitmap(renderer.render(baseBitmap));
    }

    /**
     * Each case starts with deselectAll and hideAllPanels, so at most one tool is highlighted and
     * one panel shown; panel tools then slide their view up from 50 pixels below over 300 ms.
     */
    public void commonClick(View view) {
        switch (view.getId()) {
            case R.id.ll_change_photo_3d:
                deselectAll();
                hideAllPanels();
                Intent gallery = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                // Request code 706 is matched in onActivityResult.
                startActivityForResult(gallery, 706);
                break;
            case R.id.ll_contrast_3d:
                deselectAll();
                hideAllPanels();
                llContrast.setSelected(true);
                llSeekBarContrast.setVisibility(View.VISIBLE);
                // Contrast reads originalBitmap, so unlike blur and sharpen it takes no snapshot
                // of the displayed image.
                mSeekBarContrast.setOnSeekBarChangeListener(new EditorSeekListener());
                TranslateAnimation animContrast = new TranslateAnimation(0.0f, 0.0f, 50.0f, 0.0f);
                animContrast.setDuration(300L);
                llSeekBarContrast.startAnimation(animContrast);
                break;
            case R.id.ll_blur_3d:
                deselectAll();
                hideAllPanels();
                llBlur.setSelected(true);
                llSeekBarBlur.setVisibility(View.VISIBLE);
                // Taken before the slider moves, so every blur radius is applied to the same
                // input.
                baseBitmap = ((BitmapDrawable) mPhotoEditor.getDrawable()).getBitmap();
                mSeekBarBlur.setOnSeekBarChangeListener(new EditorSeekListener());
                TranslateAnimation animBlur = new TranslateAnimation(0.0f, 0.0f, 50.0f, 0.0f);
                animBlur.setDuration(300L);
                llSeekBarBlur.startAnimation(animBlur);
                break;
            case R.id.ll_sharpen_3d:
                deselectAll();
                hideAllPanels();
                llSharpen.setSelected(true);
                llSeekBarSharpen.setVisibility(View.VISIBLE);
                baseBitmap = ((BitmapDrawable) mPhotoEditor.getDrawable()).getBitmap();
                mSeekBarSharpen.setOnSeekBarChangeListener(new EditorSeekListener());
                TranslateAnimation anim_sb_sharpen = new TranslateAnimation(0.0f, 0.0f, 50.0f, 0.0f);
                anim_sb_sharpen.setDuration(300L);
                mSeekBarSharpen.startAnimation(anim_sb_sharpen);
                break;

            case R.id.ll_reset_3d:
                deselectAll();
                hideAllPanels();
                mPhotoEditor.setImageBitmap(null);
                // Restores originalBitmap, which is the last gallery pick if one was made, not
                // necessarily the photo the screen opened with.
                mPhotoEditor.setImageBitmap(originalBitmap);
                break;
            case R.id.ll_effect_3d:
                deselectAll();
                hideAllPanels();
                llEffect.setSelected(true);
                mRvFilter.setVisibility(View.VISIBLE);
                mRvFilter.setHasFixedSize(true);
                mRvFilter.setLayoutManager(new LinearLayoutManager(ImageEditorActivity.this, LinearLayoutManager.HORIZONTAL, false));
                FilterAdapter adapter = new FilterAdapter(this, ImageEditorActivity.this);
                mRvFilter.setAdapter(adapter);
                adapter.notifyDataSetChanged();
                // The adapter reports the chosen item to onFilterClick through this listener.
                adapter.setFilterListener(this);
                TranslateAnimation animFilter = new TranslateAnimation(0.0f, 0.0f, 50.0f, 0.0f);
                animFilter.setDuration(300L);
                mRvFilter.startAnimation(animFilter);
                break;

            case R.id.ll_overlay_3d:
                deselectAll();
                hideAllPanels();
                llOverlay.setSelected(true);
                mRvOverlay.setVisibility(View.VISIBLE);
                // Snapshot of the current image, which may already be rotated, blurred or
                // filtered; every overlay is drawn on it.
                baseBitmap = ((BitmapDrawable) mPhotoEditor.getDrawable()).getBitmap();
                mRvOverlay.setHasFixedSize(true);
                mRvOverlay.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
                OverlayAdapter mAdapter = new OverlayAdapter(this,ImageEditorActivity.this);
                mRvOverlay.setAdapter(mAdapter);
                mAdapter.notifyDataSetChanged();
                TranslateAnimation animOverlay = new TranslateAnimation(0.0f, 0.0f, 50.0f, 0.0f);
                animOverlay.setDuration(300L);
                mRvOverlay.startAnimation(animOverlay);
                break;
            case R.id.ll_rotate_3d:
                deselectAll();
                hideAllPanels();
                Matrix matrix_rotate = new Matrix();
                matrix_rotate.postRotate(90);
                Bitmap bitmap = ((BitmapDrawable) mPhotoEditor.getDrawable()).getBitmap();
                // Copies the bitmap at its own size, then rotates the copy 90 degrees clockwise;
                // width and height swap, so a 400x300 photo becomes 300x400.
                bitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth(), bitmap.getHeight(), true);
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix_rotate, true);
                mPhotoEditor.setImageBitmap(bitmap);
                break;
            case R.id.ll_flip_3d:
                deselectAll();
                hideAllPanels();
                bitmap = ((BitmapDrawable) mPhotoEditor.getDrawable()).getBitmap();
                bitmap = flipHorizontal(bitmap);
                mPhotoEditor.setImageBitmap(bitmap);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only gallery picks started by commonClick with code 706 are handled; a cancelled pick
        // leaves the current image untouched.
        if (requestCode == 706 && resultCode == Activity.RESULT_OK && data != null) {
            try {
                String[] projection = new String[]{MediaStore.Images.Media.DATA};
                // The DATA column gives a file path that BitmapLoader loads. A null cursor, a
                // missing column or a load failure all end in the catch and show the toast.
                Cursor cursor = getContentResolver().query(data.getData(), projection, null, null, null);
                if (!assertionsEnabled && cursor == null) {
                    throw new AssertionError();
                }
                String path;
                try {
                    cursor.moveToFirst();
                    path = cursor.getString(cursor.getColumnIndex(projection[0]));
                } finally {
                    cursor.close();
                }
                Bitmap picked = BitmapLoader.load(path);
                mPhotoEditor.setImageBitmap(picked);
                // Replacing originalBitmap makes reset, contrast and filters work from the new
                // photo.
                originalBitmap = picked;
            } catch (Exception e) {
                Toast.makeText(this, "Something went wrong", Toast.LENGTH_SHORT).show();
            }
        }
    }

    public void backEditor() {
        finish();
    }

    public void doneEditor() {
        // Takes whatever the view displays, so every edit applied so far is kept; the empty Intent
        // only signals success, while the bitmap travels through the static field.
        editedBitmap  = ((BitmapDrawable) mPhotoEditor.getDrawable()).getBitmap();
        setResult(Activity.RESULT_OK, new Intent());
        finish();
    }

    private Bitmap flipHorizontal(Bitmap bitmap) {
        Matrix matrix = new Matrix();
        // Scaling x by -1 mirrors left to right; createBitmap shifts the transformed bounds back
        // to the origin, so the output has the input's size.
        matrix.preScale(-1.0f, 1.0f);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
    }

    /**
     * Hides every tool panel; commonClick calls it before showing the one it needs.
     */
    private void hideAllPanels() {
        mRvFilter.setVisibility(View.GONE);
        mRvOverlay.setVisibility(View.GONE);
        llSeekBarContrast.setVisibility(View.GONE);
        llSeekBarBlur.setVisibility(View.GONE);
        llSeekBarSharpen.setVisibility(View.GONE);
    }

    /**
     * Clears the highlight on the tool buttons before commonClick marks the new one.
     */
    private void deselectAll() {
        llChangePhoto.setSelected(false);
        llReset.setSelected(false);
        llEffect.setSelected(false);
        llReset.setSelected(false);
        llFlip.setSelected(false);
        llContrast.setSelected(false);
        llOverlay.setSelected(false);
        llBlur.setSelected(false);
        llSharpen.setSelected(false);
    }

    @Override
    public void onFilterClick(int filterID) {
        GpuFilterBase filter;
        GpuFilterRenderer renderer = null;

        // filterID indexes FilterList.Types.types; the filter always renders from originalBitmap,
        // so a new choice replaces the last one instead of stacking.
        filter = FilterFactory.create(this, FilterList.Types.types.get(filterID));

        renderer = new GpuFilterRenderer(this);
        renderer.setFilter(filter);

        mPhotoEditor.setImageBitmap(renderer.render(originalBitmap));
    }

    /**
     * A new instance is attached each time a panel opens; it reacts by seek bar id, applying
     * contrast live while dragging but blur and sharpen only when the touch ends.
     */
    private class EditorSeekListener implements SeekBar.OnSeekBarChangeListener {
        private EditorSeekListener() {
        }


        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            switch (seekBar.getId()) {
                case R.id.sb_contrast:
                    // progress / 10 sets the scale: progress 15 gives 1.5, multiplying red, green
                    // and blue by 1.5; progress 10 leaves the image unchanged and 0 turns it
                    // black.
                    mPhotoEditor.setImageBitmap(contrast(originalBitmap, ((float) progress) / 10.0f, 0.0f));
                    return;
                default:
                    return;
            }
        }

        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        public void onStopTrackingTouch(SeekBar seekBar) {
            switch (seekBar.getId()) {
                case R.id.sb_blur:
                    mPhotoEditor.setDrawingCacheEnabled(true);
                    int seekBarProgress = seekBar.getProgress();
                    // Progress 0 shows the untouched snapshot, since the blur intrinsic accepts
                    // only radii above 0, up to 25.
                    if (seekBarProgress == 0) {
                        mPhotoEditor.setImageBitmap(baseBitmap);
                        return;
                    }
                    // The blur radius equals the progress value in pixels.
                    mPhotoEditor.setImageBitmap(ImageEditorActivity.this.blur(baseBitmap, seekBar.getProgress()));
                    mPhotoEditor.invalidate();
                    return;
                case R.id.sb_sharpen:
                    // Sharpen also starts from baseBitmap, so each release replaces the previous
                    // sharpening.
                    mPhotoEditor.setImageBitmap(sharpen(baseBitmap, seekBar.getProgress()));
                    return;
                default:
                    return;
            }
        }
    }

    public static Bitmap contrast(Bitmap bmp, float scale, float translate) {
        // Row-major 4x5 matrix: each of R, G and B becomes scale times itself plus translate, and
        // alpha is kept; with translate 0 only scale matters.
        ColorMatrix cm = new ColorMatrix(new float[]{scale, 0, 0, 0, translate, 0, scale, 0, 0, translate, 0, 0, scale, 0, translate, 0, 0, 0, 1, 0});
        // The output has the source's size and config, and the colour filter is applied while the
        // source is drawn onto it.
        Bitmap ret = Bitmap.createBitmap(bmp.getWidth(), bmp.getHeight(), bmp.getConfig());
        Canvas canvas = new Canvas(ret);

        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(cm));
        canvas.drawBitmap(bmp, 0, 0, paint);

        return ret;
    }

    static final boolean assertionsEnabled = true;


    public Bitmap blur(Bitmap selectedBitmap, int progress) {

        Bitmap rgba = selectedBitmap;
        try {
            // Copies into ARGB_8888 to match the U8_4 element the blur uses; if the copy throws,
            // the original bitmap is used as it is.
            rgba = copyPixels(selectedBitmap);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Bitmap outputBitmap = Bitmap.createBitmap(
                rgba.getWidth(), rgba.getHeight(), Bitmap.Config.ARGB_8888);

        // A RenderScript context is created for each call and destroyed once the result has been
        // copied back.
        RenderScript rs = RenderScript.create(this);
        //Intrinsic Gausian blur filter
        ScriptIntrinsicBlur theIntrinsic = null;
        Allocation tmpIn;
        Allocation tmpOut;

        theIntrinsic = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
        tmpIn = Allocation.createFromBitmap(rs, rgba);
        tmpOut = Allocation.createFromBitmap(rs, outputBitmap);
        theIntrinsic.setInput(tmpIn);
        theIntrinsic.setRadius(progress);

        // Runs the blur over every pixel into tmpOut, and copyTo then writes that data into
        // outputBitmap.
        theIntrinsic.forEach(tmpOut);
        tmpOut.copyTo(outputBitmap);
        rs.destroy();

        return outputBitmap;
    }

    private Bitmap copyPixels(Bitmap bm) throws Exception {

        // Reads all pixels as packed ARGB ints, one per pixel, then writes them into a new
        // ARGB_8888 bitmap of the same size; a 1000x800 photo needs an 800000-entry array.
        int[] pixels = new int[bm.getWidth() * bm.getHeight()];
        bm.getPixels(pixels, 0, bm.getWidth(), 0, 0, bm.getWidth(), bm.getHeight());
        Bitmap bitmap = Bitmap.createBitmap(bm.getWidth(), bm.getHeight(), Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return bitmap;
    }

    public Bitmap sharpen(Bitmap bitmap, int progress) {
        SharpenGpuFilter sharpnessGpuFilter = new SharpenGpuFilter();
        // Integer division: progress 25 gives strength 2, and any progress below 10 gives 0.
        sharpnessGpuFilter.setStrength(progress / 10);
        GpuFilterRenderer sharpnessrenderer = new GpuFilterRenderer(this);
        sharpnessrenderer.setFilter(sharpnessGpuFilter);
        return sharpnessrenderer.render(bitmap);
    }

    private static GpuFilterBase createOverlayFilter(Context context, Class<? extends OverlayFilterBase> overlayClass) {
        try {
            // newInstance needs a public no-argument constructor; any failure here or while
            // decoding prints the trace and returns null.
            OverlayFilterBase overlayFilter = overlayClass.newInstance();

            Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), overlayResId);
            // 127 out of 255 draws the overlay at about half opacity.
            int alpha = 127;
            bitmap = applyAlpha(bitmap, alpha);
            overlayFilter.setOverlay(bitmap);
            return overlayFilter;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static Bitmap applyAlpha(Bitmap bitmap, int alpha) {
        Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(result);
        // Alpha 0 fills the canvas with transparent pixels, so only the faded overlay shows.
        canvas.drawARGB(0, 0, 0, 0);

        Paint paint = new Paint();
        paint.setAlpha(alpha);

        canvas.drawBitmap(bitmap, 0, 0, paint);
        return result;
    }

    @Override
    public void onBackPressed() {
        // Closes the screen without setting a result, leaving editedBitmap as it was.
        finish();
    }
}
