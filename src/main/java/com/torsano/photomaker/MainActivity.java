/*
 * Runs an editing screen that places five masked photo views over a frame image, lets the user add
 * text and image stickers, and saves the composed area as a PNG. onCreate binds views and click
 * handlers, then init fills the mask views from bitmaps held in SharedImageStore. Clicks switch
 * among three panels: text entry, sticker picker and colour list. Each sticker view is added to
 * the canvas layout and is also kept in a list, so saving can hide its control handles first.
 * decodeSampledBitmap, doFilter and trim are bitmap helpers, and only decodeSampledBitmap is
 * called here.
 */
package com.torsano.photomaker;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torsano.photomaker.Utils.view.PanZoomViewDraw;
import com.torsano.photomaker.activity.SharedImageStore;
import com.torsano.photomaker.adapter.ColorFilterAdapter;
import com.torsano.photomaker.adapter.FragmentTab;
import com.torsano.photomaker.adapter.NewFragment;
import com.torsano.photomaker.extra.MediaUtils;
import com.torsano.photomaker.sticker.StickerImageView;
import com.torsano.photomaker.sticker.StickerTextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the click listener for its own views, as the item callback for the colour list, and as
 * the sticker panel callback through NewFragment.StickerClose.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener, ColorFilterAdapter.ColorFilterCLick, NewFragment.StickerClose {

    public Toolbar toolbar_edit;
    public EditText txtContent;
    public FrameLayout center;
    public RelativeLayout text_view_layout, relative_sticker, rlative_color;
    public LinearLayout toolbar, linear_back, linear_text, linear_sticker, linear_save;
    public ImageView backtext, backDone;
    public Context context;
    ColorFilterAdapter colorFilterAdapter;
    FrameLayout canvas;
    StickerTextView tv_sticker;
    /**
     * Every text sticker created in backDone is kept here so the save step can hide its controls
     * before capture; nothing in this class removes entries.
     */
    List<StickerTextView> stickerTextViewList = new ArrayList<>();
    List<StickerImageView> stickerImageViewList = new ArrayList<>();
    Bitmap bitmapSave;
    ImageView testImage;
    public ImageView ivBackImage;
    /**
     * Five mask views: ivMaskImage keeps its layout from XML, while init places the other four in
     * code.
     */
    PanZoomViewDraw ivMaskImage, ivMaskImage1, ivMaskImage2, ivMaskImage3, ivMaskImage4;
    public ImageView img_color_close, img_color_done;
    public RecyclerView recycler_color_view;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        toolbar_edit = findViewById(R.id.toolbar_edit);
        txtContent = findViewById(R.id.txtContent);
        center = findViewById(R.id.center);
        text_view_layout = findViewById(R.id.text_view_layout);
        relative_sticker = findViewById(R.id.relative_sticker);
        rlative_color = findViewById(R.id.rlative_color);
        toolbar = findViewById(R.id.toolbar);
        linear_back = findViewById(R.id.linear_back);
        linear_text = findViewById(R.id.linear_text);
        linear_sticker = findViewById(R.id.linear_sticker);
        linear_save = findViewById(R.id.linear_save);
        backtext = findViewById(R.id.backtext);
        backDone = findViewById(R.id.backDone);
        ivBackImage = findViewById(R.id.ivBackImage);
        ivMaskImage1 = findViewById(R.id.ivMaskImage1);
        ivMaskImage2 = findViewById(R.id.ivMaskImage2);
        ivMaskImage3 = findViewById(R.id.ivMaskImage3);
        ivMaskImage4 = findViewById(R.id.ivMaskImage4);
        ivMaskImage = findViewById(R.id.ivMaskImage);
        img_color_close = findViewById(R.id.img_color_close);
        img_color_done = findViewById(R.id.img_color_done);
        recycler_color_view = findViewById(R.id.recycler_color_view);

        // Stickers are added to this layout, while saving captures center instead.
        canvas = findViewById(R.id.vg_canvas);


        img_color_close.setOnClickListener(this);
        img_color_done.setOnClickListener(this);
        rlative_color.setOnClickListener(this);
        linear_back.setOnClickListener(this);
        linear_text.setOnClickListener(this);
        linear_sticker.setOnClickListener(this);
        linear_save.setOnClickListener(this);
        backtext.setOnClickListener(this);
        backDone.setOnClickListener(this);

        recycler_color_view.setLayoutManager(new LinearLayoutManager(MainActivity.this, RecyclerView.HORIZONTAL, false));
        colorFilterAdapter = new ColorFilterAdapter(MainActivity.this, this);
        recycler_color_view.setAdapter(colorFilterAdapter);


        // init runs only after every view is bound, because it configures the mask and frame views
        // found above.
        init();


    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.linear_back:
                // Each panel switch sets all three panels, so the chosen one becomes visible and
                // the other two are hidden, whatever was showing before.
                text_view_layout.setVisibility(View.GONE);
                relative_sticker.setVisibility(View.GONE);
                rlative_color.setVisibility(View.VISIBLE);
                break;
            case R.id.linear_text:
                text_view_layout.setVisibility(View.VISIBLE);
                relative_sticker.setVisibility(View.GONE);
                rlative_color.setVisibility(View.GONE);

                break;
            case R.id.linear_sticker:
                text_view_layout.setVisibility(View.GONE);
                relative_sticker.setVisibility(View.VISIBLE);
                rlative_color.setVisibility(View.GONE);
                break;
            case R.id.linear_save:

                // Control handles are hidden first so they do not appear in the captured image.
                for (int i = 0; i < stickerTextViewList.size(); i++)
                    stickerTextViewList.get(i).setControlItemsHidden(true);

                for (int i = 0; i < stickerImageViewList.size(); i++) {
                    stickerImageViewList.get(i).setControlItemsHidden(true);

                }

                // The drawing cache has to be enabled before getDrawingCache returns the rendered
                // view; it is turned off again only after a successful write.
                center.setDrawingCacheEnabled(true);
                bitmapSave = center.getDrawingCache();

                @SuppressLint("SdCardPath") String root = Environment.getExternalStorageDirectory().toString();
                String appName = MediaUtils.getAppName(MainActivity.this);
                String rootDir;
                // The target is a picture subfolder inside a folder named by
                // MediaUtils.getAppName, under the root of external storage.
                rootDir = (((root + "/" + appName) + "/") + "/picture/");

                File myDir = new File(rootDir);
                myDir.mkdirs();
                String fname = "picmix " + System.currentTimeMillis() + ".png";
                File file = new File(myDir, fname);
                String path = file.getPath();
                // The path and its Uri are stored in MediaUtils static fields before anything is
                // written, so they are set even when the write later fails.
                MediaUtils.imagePathTwo = path;
                Uri uri = Uri.parse(path);
                MediaUtils.collageUri = uri;


                if (!myDir.mkdirs()) {
                    myDir.mkdirs();
                }
                try {
                    if (!file.exists()) {
                        file.createNewFile();
                    }
                    FileOutputStream out = new FileOutputStream(file);
                    // PNG is lossless, so the quality value of 100 has no effect on the output.
                    bitmapSave.compress(Bitmap.CompressFormat.PNG, 100, out);
                    out.close();
                    center.setDrawingCacheEnabled(false);
                    Toast.makeText(getApplicationContext(), "Saved Successfully", Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "Save Failed!", Toast.LENGTH_SHORT).show();
                }

                break;

            case R.id.img_color_close:
                text_view_layout.setVisibility(View.GONE);
                relative_sticker.setVisibility(View.GONE);
                rlative_color.setVisibility(View.GONE);

                break;

            case R.id.img_color_done:
                text_view_layout.setVisibility(View.GONE);
                relative_sticker.setVisibility(View.GONE);
                rlative_color.setVisibility(View.GONE);

                break;

            case R.id.backtext:
                // Cancel path: the typed text is cleared and discarded, and no sticker is created.
                txtContent.setText("");
                text_view_layout.setVisibility(View.GONE);
                relative_sticker.setVisibility(View.GONE);
                rlative_color.setVisibility(View.GONE);
                hideKeyboard(v);
                break;

            case R.id.backDone:
                // Done path: the trimmed text, which may be empty, becomes a new text sticker on
                // canvas and in stickerTextViewList; the input is then cleared for the next
                // sticker.
                String text = txtContent.getText().toString().trim();
                tv_sticker = new StickerTextView(MainActivity.this);
                tv_sticker.setText(text);
                canvas.addView(tv_sticker);
                stickerTextViewList.add(tv_sticker);
                text_view_layout.setVisibility(View.GONE);
                relative_sticker.setVisibility(View.GONE);
                rlative_color.setVisibility(View.GONE);
                txtContent.setText("");
                hideKeyboard(v);

                break;
        }
    }

    /**
     * Closes the soft keyboard through the window token of the given view; any exception is
     * swallowed, so a failure here does not stop the click handler.
     */
    public void hideKeyboard(View view) {
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        } catch (Exception e) {
        }
    }


    @Override
    public void onColorFilterItemCLick(int position) {
        Toast.makeText(getApplicationContext(), "SSS", Toast.LENGTH_SHORT).show();
        if (ivBackImage.getVisibility() == View.VISIBLE) {
            ivBackImage.setVisibility(View.GONE);
        } else {
            ivBackImage.setVisibility(View.VISIBLE);

        }
    }

    @Override
    public void onFragupdate(FragmentTab fragmentTab) {

    }


    @Override
    public void onStickerCloseClick() {
        text_view_layout.setVisibility(View.GONE);
        relative_sticker.setVisibility(View.GONE);
        rlative_color.setVisibility(View.GONE);
    }

    @Override
    public void onStickerItemClk(String stkImgPath) {
        StickerImageView tv_sticker_image = new StickerImageView(MainActivity.this);
        tv_sticker_image.setImageResource(R.drawable.logo);
        canvas.addView(tv_sticker_image);
        stickerImageViewList.add(tv_sticker_image);

    }

    /**
     * Decodes an image file at reduced size. A bounds-only pass reads the dimensions, then the
     * largest power-of-two sample size is chosen that still keeps both sides at or above the
     * requested size. The argument order is height, then width. Returns null if the file cannot be
     * opened or read.
     */
    public static Bitmap decodeSampledBitmap(File file, int reqHeight,
                                             int reqWidth) {
        try {

            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            try (FileInputStream in = new FileInputStream(file)) {
                BitmapFactory.decodeStream(in, null, options);
            }

            // Calculate inSampleSize
            int scale = 1;
            // Doubles scale while one more halving would still meet both targets. Example: a
            // 4000x3000 image with reqWidth 1280 and reqHeight 700 ends at scale 2, because
            // 4000/2/2 = 1000 falls below 1280, so the decode gives 2000x1500.
            while (options.outWidth / scale / 2 >= reqWidth
                    && options.outHeight / scale / 2 >= reqHeight) {
                scale *= 2;
            }

            // Decode bitmap with inSampleSize set
            BitmapFactory.Options finalOptions = new BitmapFactory.Options();
            finalOptions.inSampleSize = scale;

            // The file is opened a second time because the bounds pass has already consumed the
            // first stream.
            try (FileInputStream in = new FileInputStream(file)) {
                return BitmapFactory.decodeStream(in, null, finalOptions);
            }

        } catch (IOException e) {
            return null;
        }
    }


    public void init() {

        // All five mask views are made visible and given their masks from SharedImageStore before
        // four of them are repositioned.
        ivMaskImage.setVisibility(View.VISIBLE);
        ivMaskImage1.setVisibility(View.VISIBLE);
        ivMaskImage2.setVisibility(View.VISIBLE);
        ivMaskImage3.setVisibility(View.VISIBLE);
        ivMaskImage4.setVisibility(View.VISIBLE);


        ivMaskImage.setMask(SharedImageStore.savedBitmap1);
        ivMaskImage1.setMask(SharedImageStore.savedBitmap2);
        ivMaskImage2.setMask(SharedImageStore.savedBitmap3);
        ivMaskImage3.setMask(SharedImageStore.savedBitmap4);
        ivMaskImage4.setMask(SharedImageStore.savedBitmap5);


        // Sizes and margins here are raw pixels, not dp, so the same pixel layout is used on every
        // screen density; each of these views is also rotated 45 degrees about its centre.
        FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams(432, 484);
        params1.topMargin = 600;
        params1.leftMargin = 600;

        ivMaskImage1.setRotation(45);
        ivMaskImage1.setLayoutParams(params1);

        ivMaskImage1.setImageBitmap(SharedImageStore.savedBitmap2);
        ivMaskImage1.invalidate();

        FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(310, 307);
        params2.leftMargin = 770;
        params2.topMargin = 70;
        ivMaskImage2.setRotation(45);
        ivMaskImage2.setLayoutParams(params2);

        ivMaskImage2.setImageBitmap(SharedImageStore.savedBitmap3);
        ivMaskImage2.invalidate();


        FrameLayout.LayoutParams params3 = new FrameLayout.LayoutParams(310, 307);
        params3.leftMargin = 505;
        params3.topMargin = 280;
        ivMaskImage3.setRotation(45);
        ivMaskImage3.setLayoutParams(params3);

        ivMaskImage3.setImageBitmap(SharedImageStore.savedBitmap4);
        ivMaskImage3.invalidate();


        FrameLayout.LayoutParams params4 = new FrameLayout.LayoutParams(310, 307);
        params4.leftMargin = 318;
        params4.topMargin = 490;
        ivMaskImage4.setRotation(45);
        ivMaskImage4.setLayoutParams(params4);

        ivMaskImage4.setImageBitmap(SharedImageStore.savedBitmap5);
        ivMaskImage4.invalidate();

        // Reads defaultfram.png from the root of external storage; if the file is missing,
        // decodeSampledBitmap returns null and the frame view shows no image. The call passes 700
        // as reqHeight and 1280 as reqWidth.
        File frameFile = new File(Environment.getExternalStorageDirectory(), "defaultfram.png");

        Bitmap frameBitmap = decodeSampledBitmap(frameFile, 700, 1280);
        ivBackImage.setImageBitmap(frameBitmap);
        ivBackImage.setScaleType(ImageView.ScaleType.FIT_XY);

    }

    /**
     * Masks src with shape: src is drawn first, then shape is drawn with DST_IN, which scales each
     * src pixel by the alpha of the shape pixel over it, so opaque parts of shape keep src and
     * transparent parts clear it. Both bitmaps are drawn at the top-left corner without scaling,
     * and the result has the width, height and config of src.
     */
    public Bitmap doFilter(Bitmap src, Bitmap shape) {
        Bitmap result = Bitmap.createBitmap(src.getWidth(), src.getHeight(),
                src.getConfig());

        Paint paint = new Paint();
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(src, 0, 0, paint);
        // Here we set Xfermode to paint

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        canvas.drawBitmap(shape, 0, 0, paint);
        return result;
    }

    // Crops the bitmap to the bounding box of its zero-valued (fully transparent) pixels.
    static Bitmap trim(Bitmap src) {
        // Each scan stops at its first match, and later scans start from the bounds already found.
        // If no pixel is zero, the bounds stay at 0 and the full width and height, and the whole
        // bitmap is returned. maxX and maxY end one past the last matching column and row.
        int minX = 0;
        int minY = 0;
        int maxX = src.getWidth();
        int maxY = src.getHeight();
        // All pixels are copied once into a row-major array, so pixel (x, y) sits at index x + y *
        // width.
        int[] pixels = new int[src.getWidth() * src.getHeight()];
        src.getPixels(pixels, 0, src.getWidth(), 0, 0, src.getWidth(),
                src.getHeight());
        boolean found = false;

        for (int x = 0; x < src.getWidth() && !found; x++) {
            for (int y = 0; y < src.getHeight(); y++) {
                if (pixels[x + y * src.getWidth()] == 0) {
                    minX = x;
                    found = true;
                    break;
                }
            }
        }
        found = false;
        // Only columns from minX rightward are checked, since the first scan already showed that
        // no zero pixel lies to the left of minX.
        for (int y = 0; y < src.getHeight() && !found; y++) {
            for (int x = minX; x < src.getWidth(); x++) {
                if (pixels[x + y * src.getWidth()] == 0) {
                    minY = y;
                    found = true;
                    break;
                }
            }
        }
        found = false;
        // Example for the scans: in a 4x3 bitmap whose only zero pixels are at (1,1) and (2,2),
        // the bounds come out as minX 1, minY 1, maxX 3 and maxY 3, so the result is a 2x2 crop
        // starting at (1,1).
        for (int x = src.getWidth() - 1; x >= minX && !found; x--) {
            for (int y = src.getHeight() - 1; y >= minY; y--) {
                if (pixels[x + y * src.getWidth()] == 0) {
                    maxX = x + 1;
                    found = true;
                    break;
                }
            }
        }
        found = false;
        for (int y = src.getHeight() - 1; y >= minY && !found; y--) {
            for (int x = src.getWidth() - 1; x >= minX; x--) {
                if (pixels[x + y * src.getWidth()] == 0) {
                    maxY = y + 1;
                    found = true;
                    break;
                }
            }
        }
        return Bitmap.createBitmap(src, minX, minY, maxX - minX, maxY - minY);
    }

}
