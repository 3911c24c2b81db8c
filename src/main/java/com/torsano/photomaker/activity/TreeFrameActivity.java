/*
 * Builds a photo collage from image paths handed in by the launching intent, then lets the user
 * swap, edit, decorate and save it. setupCollage picks template thumbnails and layouts by photo
 * count, inflates the first layout and asks BitmapLoader to decode the photos. CollageLoadCallback
 * stores the photos in collageBitmaps and binds them to the slot views, and onTemplateSelected
 * rebinds from that list after inflating another layout. Sticker URLs are fetched at start and
 * parsed in onResponse; a chosen sticker, or text rendered by TextActivity, lands on the
 * StickerCanvasView through addSticker. Slot edits go to ImageEditorActivity through static bitmap
 * fields, and saving passes through TestAdActivity before the container is captured and handed to
 * SaveCollageTask.
 */
package com.torsano.photomaker.activity;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.DragEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.torsano.photomaker.Glob;
import com.torsano.photomaker.R;
import com.torsano.photomaker.model.Datum;
import com.torsano.photomaker.model.StickerList;
import com.torsano.photomaker.treeframe.FileUtils;
import com.torsano.photomaker.treeframe.StickerFragment;
import com.torsano.photomaker.treeframe.TemplateAdapter3D;
import com.torsano.photomaker.treeframe.custom.PorterShapeImageView;
import com.torsano.photomaker.treeframe.custom.StickerCanvasView;
import com.torsano.photomaker.treeframe.custom.TextViewPlus;
import com.torsano.photomaker.treeframe.custom.TouchImageView;
import com.torsano.photomaker.treeframe.extra.BitmapLoadListener;
import com.torsano.photomaker.treeframe.extra.TemplateClickListener;
import com.torsano.photomaker.treeframe.extra.StickerListener;
import com.torsano.photomaker.treeframe.extra.StickerItem;
import com.torsano.photomaker.treeframe.extra.BitmapLoader;
import com.torsano.photomaker.treeframe.extra.SaveCollageTask;
import com.torsano.photomaker.treeframe.extra.OverlayResources;
import com.torsano.photomaker.webservice.WebCallType;
import com.torsano.photomaker.webservice.WebRequest;
import com.torsano.photomaker.webservice.WebResponseListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TreeFrameActivity extends AppCompatActivity implements TemplateClickListener, StickerListener, StickerFragment.OnClickSticker, WebResponseListener {
    /**
     * Shaped slot view, bound only by the second two-image template (position 1), where it holds
     * collageBitmaps.get(0).
     */
    private PorterShapeImageView porterImage1;
    /**
     * Shaped view last sent to the editor; onActivityResult puts the edited bitmap into it when
     * isPorterTarget is true.
     */
    private PorterShapeImageView porterTarget;
    /**
     * Index into collageBitmaps of the slot being edited, so onActivityResult can store the edited
     * bitmap back at the same position.
     */
    public int selectedImageIndex;
    /**
     * Ids of the last two distinct slots opened for editing, where 0 means a position is still
     * empty; opening slots 1, 2 and then 3 leaves first at slot 2 and second at slot 3.
     */
    private int firstSlotId, secondSlotId;
    /**
     * Bitmaps of the stickers added through addSticker, kept so onStickerDeleted can match a
     * deleted sticker's bitmap by identity and recycle it.
     */
    private List<Bitmap> stickerBitmaps;
    /**
     * Decoded photos in the order of the intent's paths; slot iv_ImageN shows entry N-1, and
     * edited results replace entries in place.
     */
    public List<Bitmap> collageBitmaps;
    /**
     * Thumbnail ids for the template picker and layout ids for the collage, chosen together by
     * photo count; one adapter position indexes both arrays.
     */
    private int[] templateThumbs;
    private int[] templateLayoutIds;
    /**
     * Sticker currently selected on the canvas, set by the selection and change callbacks and
     * cleared on deselect or delete.
     */
    private StickerItem currentSticker;
    /**
     * Listeners that receive the canvas events this activity gets as the canvas's StickerListener;
     * the list is created empty in initViews.
     */
    private List<StickerListener> stickerListeners;
    public TouchImageView imageView1;
    public TouchImageView imageView2;
    public TouchImageView imageView3;
    public TouchImageView imageView4;
    public TouchImageView imageView5;
    public TouchImageView imageView6;
    public TouchImageView imageView7;
    public TouchImageView imageView8;
    public TouchImageView imageView9;
    /**
     * Plain slot view last sent to the editor; together with isPorterTarget it decides which view
     * shows the edited bitmap.
     */
    public TouchImageView touchTarget;
    public boolean isPorterTarget;
    /**
     * Uris parsed from photoPaths; the list's size selects the template set and the slot-binding
     * branch throughout the class.
     */
    public List<Uri> imageUris;
    private List<String> photoPaths;
    /**
     * Number of save requests made; any nonzero value lets back navigation go straight to
     * CollageGalleryActivity instead of showing the exit dialog.
     */
    private int saveCount;
    StickerCanvasView mStickerView;
    FrameLayout mFrameLayout;
    FrameLayout mMainContainer;
    RecyclerView mRvTemplate, mRvSticker;
    FrameLayout main;
    TextViewPlus mTvTopBar;
    LinearLayout mLLTemplateUnique, mLLTextUnique, mLLStickerUnique;
    WebRequest webRequest;
    Gson gson;
    /**
     * Sticker-list endpoint that init requests when the device is online.
     */
    String weburl = Glob.sticker_url;
    /**
     * Flattened sticker image URLs from the last GET_STICKER_LIST response; the list stays empty
     * until that response parses, and while it is empty the sticker panel adds no fragment.
     */
    List<String> sticker_list = new ArrayList<>();
    /**
     * Static hand-off of the slot bitmap to ImageEditorActivity; the edited result comes back
     * through ImageEditorActivity.editedBitmap, not through the result intent.
     */
    public static Bitmap selectedBitmap;
    /**
     * Action name last sent to TestAdActivity by FUnctionAd_Load.
     */
    String where = " ";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tree_frame);

        // Permits every operation on the main thread, network access included.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        // The activity itself is the WebResponseListener, so responses arrive in onResponse and
        // onError.
        webRequest = new WebRequest(this);
        gson = new Gson();

        mStickerView = findViewById(R.id.sticker_canvas_view_unique);
        mFrameLayout = findViewById(R.id.image_unique);
        mRvTemplate = findViewById(R.id.rv_template_unique);
        mRvSticker = findViewById(R.id.rv_sticker_unique);
        mMainContainer = findViewById(R.id.main_container_unique);
        mTvTopBar = findViewById(R.id.tv_title_topbar);
        mLLTemplateUnique = findViewById(R.id.ll_template_3d);
        mLLTextUnique = findViewById(R.id.ll_text_3d);
        mLLStickerUnique = findViewById(R.id.ll_sticker_3d);
        main = findViewById(R.id.main);

        // Order matters here: initViews creates imageUris and stickerListeners before setupCollage
        // fills imageUris, and setupCollage uses mFrameLayout and mStickerView found above. init
        // starts the sticker-list request last.
        initViews();
        setupCollage();
        init();
    }


    public void init() {

        // When offline, no request is made and sticker_list stays empty, so the sticker panel
        // opens without a fragment.
        if (Glob.isOnline(this)) {
            webRequest.GET_METHOD(weburl, this, "", WebCallType.GET_STICKER_LIST, true);
        }
    }

    @Override
    public void onclicksticker(String link) {
        // The sticker image is fetched on a worker thread and added on the UI thread.
        // getBitmapFromURL returns null when the connection or read fails; then nothing is added.
        new Thread(() -> {
            Bitmap bitmap = getBitmapFromURL(link);
            runOnUiThread(() -> {
                if (bitmap != null) addStickerView(this, bitmap);
            });
        }).start();
        // The sticker panel made main visible, so this call takes the first branch of
        // onBackPressed and hides the panel while the download runs.
        onBackPressed();
    }

    public Bitmap getBitmapFromURL(String src) {
        try {
            // A malformed link throws MalformedURLException, a subclass of IOException, so it also
            // ends in the null return below.
            URL url = new URL(src);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            // The connection is opened and read synchronously; decodeStream returns null if the
            // data isn't a decodable image. The stream is closed and the connection let go after.
            try (InputStream in = connection.getInputStream()) {
                return BitmapFactory.decodeStream(in);
            } finally {
                connection.disconnect();
            }
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Passes only the bitmap on to addSticker.
     */
    public void addStickerView(Context context, Bitmap bitmap) {
        addSticker(bitmap);
    }

    @Override
    public void onResponse(Object obj, WebCallType wcType) {
        // A null response is ignored and the previous sticker_list is kept.
        if (obj == null) return;
        if (wcType == WebCallType.GET_STICKER_LIST) {
            try {
                // The list is reset before parsing, so a status other than 1, or a JSON error,
                // leaves it empty rather than holding older entries.
                sticker_list = new ArrayList<>();
                JSONObject jObj = new JSONObject(obj.toString());
                // The payload is read twice: once as a JSONObject to check status, then by Gson
                // into StickerList for the typed sticker data. A missing status key throws
                // JSONException, which is caught below.
                String status = jObj.getString("status");
                if (status.equals("1")) {
                    StickerList reference = gson.fromJson(obj.toString(), StickerList.class);
                    List<Datum> data = new ArrayList<>();
                    data = reference.getData();
                    // Flattens all categories into one list in category order; two categories with
                    // 3 and 2 stickers give 5 URLs, with the first category's three first.
                    for (int j = 0; j < data.size(); j++) {
                        for (int k = 0; k < data.get(j).getStickers().size(); k++) {
                            sticker_list.add(data.get(j).getStickers().get(k).getStickerImgUrl());

                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Request failures are not reported, and sticker_list keeps whatever it held.
     */
    @Override
    public void onError(String msg) {

    }

    /**
     * Called by CollageLoadCallback when decoding starts; with an empty body, nothing is shown.
     */
    public void showProgress() {

    }

    /**
     * Called by CollageLoadCallback after loading either succeeds or fails.
     */
    public void hideProgress() {

    }

    /**
     * Sets the title and creates the lists that setupCollage and the sticker callbacks rely on, so
     * it must run before setupCollage.
     */
    public void initViews() {
        mTvTopBar.setText(getResources().getString(R.string.home_tree));
        stickerListeners = new ArrayList<>();
        imageUris = new ArrayList<>();
    }

    public void setupCollage() {
        Intent intent = getIntent();
        // The paths arrive as strings under key_list_path, one per photo.
        photoPaths = intent.getStringArrayListExtra("key_list_path");

        // Each path string becomes one Uri, and the list keeps the intent's order, which sets the
        // mapping from photos to slots.
        for (int i = 0; i < photoPaths.size(); i++) {
            imageUris.add(Uri.parse(photoPaths.get(i)));
        }
        stickerBitmaps = new ArrayList<>();

        // Counts from 1 to 9 each select a matching pair of thumbnail and layout arrays, and both
        // arrays of a pair are indexed by the same template position.
        switch (imageUris.size()) {
            case 1:
                templateThumbs = OverlayResources.templateThumbs1;
                templateLayoutIds = OverlayResources.templateLayouts1;
                break;
            case 2:
                templateThumbs = OverlayResources.templateThumbs2;
                templateLayoutIds = OverlayResources.templateLayouts2;
                break;
            case 3:
                templateThumbs = OverlayResources.templateThumbs3;
                templateLayoutIds = OverlayResources.templateLayouts3;
                break;
            case 4:
                templateThumbs = OverlayResources.templateThumbs4;
                templateLayoutIds = OverlayResources.templateLayouts4;
                break;
            case 5:
                templateThumbs = OverlayResources.templateThumbs5;
                templateLayoutIds = OverlayResources.templateLayouts5;
                break;
            case 6:
                templateThumbs = OverlayResources.templateThumbs6;
                templateLayoutIds = OverlayResources.templateLayouts6;
                break;
            case 7:
                templateThumbs = OverlayResources.templateThumbs7;
                templateLayoutIds = OverlayResources.templateLayouts7;
                break;
            case 8:
                templateThumbs = OverlayResources.templateThumbs8;
                templateLayoutIds = OverlayResources.templateLayouts8;
                break;
            case 9:
                templateThumbs = OverlayResources.templateThumbs9;
                templateLayoutIds = OverlayResources.templateLayouts9;
                break;
        }
        // Decoding goes through BitmapLoader with a target size from FileUtils.getTargetSize for
        // 960 and the photo count; the results reach CollageLoadCallback, which binds them to the
        // slot views.
        BitmapLoader.loadBitmaps(imageUris, FileUtils.getTargetSize(960, imageUris.size()), new CollageLoadCallback());

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Shows template 0 of the chosen set; CollageLoadCallback looks up the slot ids inside
        // this inflated layout, and onTemplateSelected later swaps it for another.
        mFrameLayout.addView(inflater.inflate(templateLayoutIds[0], null));
        // Prepares the sticker canvas, allows editing and registers this activity for the canvas's
        // selection, change and delete callbacks.
        mStickerView.initCanvas();
        mStickerView.enableEditing();
        mStickerView.setStickerCallBack(this);
    }

    /**
     * Dispatches the top bar and tool buttons by view id; the template, sticker and text tools
     * also update which tool tab looks selected.
     */
    public void commonClick(View v) {
        switch (v.getId()) {
            case R.id.fl_back_collage:
                // After at least one save, back leaves for the gallery; before any save, the exit
                // dialog asks first.
                if (saveCount != 0) {
                    finish();
                    startActivity(new Intent(this, CollageGalleryActivity.class));
                } else {
                    showExitDialog();
                }
                break;
            case R.id.fl_save_collage:
                // Save first opens TestAdActivity; the collage is saved in onClickmethod once that
                // screen returns with request code 1000.
                inserAdsinClick("save");
                break;
            case R.id.ll_template_3d:
                mRvTemplate.setVisibility(View.VISIBLE);
                mRvSticker.setVisibility(View.GONE);
                mLLTemplateUnique.setSelected(true);
                mLLStickerUnique.setSelected(false);
                // The template adapter is rebuilt on every tap with the thumbnails for the current
                // photo count, and this activity receives onTemplateSelected.
                mRvTemplate.setHasFixedSize(true);
                mRvTemplate.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
                TemplateAdapter3D templateAdapter = new TemplateAdapter3D(this, templateThumbs);
                mRvTemplate.setAdapter(templateAdapter);
                templateAdapter.setOnTemplateClickListener(this);
                // Slides the list up 50 pixels into place over 300 ms.
                TranslateAnimation animate = new TranslateAnimation(0, 0, 50, 0);
                animate.setDuration(300);
                mRvTemplate.startAnimation(animate);
                break;
            case R.id.ll_sticker_3d:
                mLLTemplateUnique.setSelected(false);
                mLLStickerUnique.setSelected(true);
                mRvSticker.setVisibility(View.VISIBLE);
                mRvTemplate.setVisibility(View.GONE);
                showStickerPanel();
                break;
            case R.id.ll_text_3d:
                mLLTemplateUnique.setSelected(false);
                mLLStickerUnique.setSelected(false);
                // TextActivity returns the file path of its rendered text under key_text, which
                // onActivityResult handles as request 480.
                startActivityForResult(new Intent(this, TextActivity.class), 480);
                break;
        }
    }

    /**
     * Makes the panel container visible even when no URLs have loaded, but adds the fragment only
     * when sticker_list has entries; the fragment replaces whatever is in main and goes on the
     * back stack.
     */
    private void showStickerPanel() {
        this.main.setVisibility(View.VISIBLE);
        if (sticker_list.size() > 0) {
            StickerFragment stickerFragment = new StickerFragment(sticker_list, this);
            getSupportFragmentManager().beginTransaction().replace(R.id.main, stickerFragment, stickerFragment.getClass().getSimpleName()).addToBackStack(null).commit();
        }
    }

    public void inserAdsinClick(String where) {

        FUnctionAd_Load(where);
    }

    /**
     * Carries out an action once the ad screen returns; only the save action is handled.
     */
    public void onClickmethod(String where) {
        switch (where) {
            case "save":
                if (mStickerView != null) {
                    // Applies pending sticker changes and redraws first, so the capture below
                    // draws the stickers in their current state.
                    mStickerView.applyChanges();
                    mStickerView.invalidate();
                }
                // The count rises before the save is attempted, so back navigation changes even if
                // the save throws.
                saveCount++;
                try {
                    saveCollage(captureCollage());
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    private void saveCollage(Bitmap bitmap) throws FileNotFoundException {
        // SaveCollageTask receives the activity and the captured bitmap and does the writing once
        // executed.
        SaveCollageTask mSaveImage = new SaveCollageTask(TreeFrameActivity.this, bitmap);
        mSaveImage.execute();
    }

    private Bitmap captureCollage() {
        // The bitmap has the container's current size in pixels at 4 bytes each, so a 1080 by 1080
        // container takes about 4.7 MB; createBitmap throws IllegalArgumentException for a zero
        // size.
        Bitmap b = Bitmap.createBitmap(mMainContainer.getWidth(), mMainContainer.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        // Draws the container and its child views into the bitmap instead of reading pixels from
        // the screen.
        mMainContainer.draw(c);
        return b;
    }

    public void addSticker(Bitmap bitmap) {
        StickerItem stickerItem = new StickerItem(720);
        stickerItem.setBitmap(bitmap);
        float width = (float) (stickerItem.getWidth());
        // The width cancels out, leaving 1/1.5, about 0.667, for any sticker; a 300 px wide
        // sticker gives 200 / 300.
        float scaleFactor = (width / 1.5f) / width;
        Matrix rotation = new Matrix();
        Matrix translation = new Matrix();
        Matrix scale = new Matrix();
        scale.postScale(scaleFactor, scaleFactor);
        // Offset is two thirds of the sticker's own size. A 300x200 sticker starts at (200,
        // 133.3). The rotation stays identity.
        translation.postTranslate(((float) stickerItem.getWidth()) / 1.5f, ((float) stickerItem.getHeight()) / 1.5f);
        // Recorded so onStickerDeleted can find and recycle this bitmap.
        stickerBitmaps.add(bitmap);
        // The canvas takes the three matrices separately; applyChanges and invalidate then make
        // the new sticker appear.
        mStickerView.addStickerItem(stickerItem, rotation, translation, scale);
        mStickerView.applyChanges();
        mStickerView.invalidate();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are dropped for every request code, including the ad screen's, so
        // cancelling the ad screen means no save happens.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == 480) {
            // The text screen renders the text to an image file; the decoded image becomes a
            // sticker and the file is deleted, since only the bitmap is kept.
            String textPath = data.getStringExtra("key_text");
            if (textPath != null) {
                addSticker(BitmapFactory.decodeFile(textPath));
                new File(textPath).delete();
            }
        } else if (requestCode == 496) {
            // The edited bitmap is read from ImageEditorActivity's static field; both it and
            // collageBitmaps must exist before the list is updated.
            if (!(collageBitmaps == null || ImageEditorActivity.editedBitmap == null)) {
                // Stores the edited result at selectedImageIndex, the index of the edited slot
                // (iv_Image1 is 0). Template switches rebind slots from that list.
                collageBitmaps.set(selectedImageIndex, ImageEditorActivity.editedBitmap);
            }
            // isPorterTarget, set by whichever editor launcher ran last, chooses whether the
            // shaped view or the plain view gets the result.
            if (isPorterTarget) {
                if (!(ImageEditorActivity.editedBitmap == null || porterTarget == null)) {
                    porterTarget.setImageBitmap(ImageEditorActivity.editedBitmap);
                }
            } else if (!(ImageEditorActivity.editedBitmap == null || touchTarget == null)) {
                touchTarget.setImageBitmap(ImageEditorActivity.editedBitmap);
            }
        }

        // The where extra is read before the request code is checked, and it is used only for
        // request 1000.
        String where = data.getStringExtra("where");
        // The ad screen's return triggers the action the screen was opened for, which for save
        // captures and stores the collage.
        if (requestCode == 1000) {
            initCall(where);
        }
    }

    @Override
    public void onTemplateSelected(int position) {
        // The old template's views are removed, and the slot fields are found again in the new
        // layout. Drag swaps change only drawables, not collageBitmaps, so switching template
        // shows the photos in list order again.
        mFrameLayout.removeAllViews();
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mFrameLayout.addView(inflater.inflate(templateLayoutIds[position], null));
        // The photo count picks the binding routine; only the two-image set varies its binding by
        // template position.
        switch (imageUris.size()) {
            case 1:
                setupSingleImage();
                return;
            case 2:
                setupTwoImages(position);
                return;
            case 3:
                setupThreeImages();
                return;
            case 4:
                setupFourImages();
                return;
            case 5:
                setupFiveImages();
                return;
            case 6:
                setupSixImages();
                return;
            case 7:
                setupSevenImages();
                return;
            case 8:
                setupEightImages();
                return;
            case 9:
                setupNineImages();
                return;
        }
    }

    /**
     * Decodes the stream straight into a sticker; the stream is not closed here.
     */
    public void addStickerFromStream(InputStream inputStream) {
        addSticker(BitmapFactory.decodeStream(inputStream));
    }

    public void openEditorForImage(int viewId, TouchImageView imageView) {
        isPorterTarget = false;
        // keep track of the last two distinct slots opened for editing
        if (firstSlotId == 0) {
            firstSlotId = viewId;
        } else if (secondSlotId == 0) {
            if (firstSlotId != viewId) {
                secondSlotId = viewId;
            }
        } else if (firstSlotId != viewId) {
            firstSlotId = secondSlotId;
            secondSlotId = viewId;
        }
        // Maps the slot id to its list index, so iv_Image3 gives 2; an id outside the nine gives
        // -1.
        selectedImageIndex = Arrays.asList(R.id.iv_Image1, R.id.iv_Image2, R.id.iv_Image3, R.id.iv_Image4, R.id.iv_Image5,
                R.id.iv_Image6, R.id.iv_Image7, R.id.iv_Image8, R.id.iv_Image9).indexOf(viewId);
        Bitmap bitmap = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
        touchTarget = imageView;
        // The bitmap now shown in the slot goes to the editor through the static selectedBitmap.
        selectedBitmap = bitmap;
        Intent intent = new Intent(this, ImageEditorActivity.class);
        // Each editor launch in this class passes COMMON as 198 and uses request code 496, which
        // onActivityResult handles.
        intent.putExtra("COMMON", 198);
        startActivityForResult(intent, 496);
    }

    /**
     * Same launch as openEditorForImage but for the shaped slot, with the result routed to
     * porterTarget.
     */
    public void openEditorForPorterImage(int viewId, PorterShapeImageView imageView) {
        isPorterTarget = true;
        if (firstSlotId == 0) {
            firstSlotId = viewId;
        } else if (secondSlotId == 0) {
            if (firstSlotId != viewId) {
                secondSlotId = viewId;
            }
        } else if (firstSlotId != viewId) {
            firstSlotId = secondSlotId;
            secondSlotId = viewId;
        }
        // Fixed at 0 because the one shaped slot, iv_Image1 in the second two-image template,
        // shows collageBitmaps.get(0).
        selectedImageIndex = 0;
        Bitmap bitmap = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
        porterTarget = imageView;
        selectedBitmap = bitmap;
        Intent intent = new Intent(this, ImageEditorActivity.class);
        intent.putExtra("COMMON", 198);
        startActivityForResult(intent, 496);
    }

    /**
     * One-photo templates use the id iv_Image rather than iv_Image1, so this binding differs from
     * the numbered helpers.
     */
    private void setupSingleImage() {
        imageView1 = findViewById(R.id.iv_Image);
        imageView1.setImageBitmap(collageBitmaps.get(0));
        imageView1.setOnClickListener(new ImageClickListener());
        imageView1.setOnLongClickListener(new ImageLongClickListener());
        imageView1.setOnDragListener(new ImageDragListener());
    }

    /**
     * Opens the editor for the tapped slot; numbered slots go through openEditorForImage with the
     * matching field.
     */
    private class ImageClickListener implements View.OnClickListener {
        public void onClick(View v) {
            switch (v.getId()) {
                // The lone slot is handled inline, with index 0 and without touching firstSlotId
                // or secondSlotId.
                case R.id.iv_Image:
                    isPorterTarget = false;
                    selectedImageIndex = 0;
                    Bitmap bitmap = ((BitmapDrawable) imageView1.getDrawable()).getBitmap();
                    touchTarget = imageView1;
                    selectedBitmap = bitmap;
                    Intent intent = new Intent(TreeFrameActivity.this, ImageEditorActivity.class);
                    intent.putExtra("COMMON", 198);
                    startActivityForResult(intent, 496);
                    return;
                case R.id.iv_Image1:
                    openEditorForImage(R.id.iv_Image1, imageView1);
                    return;
                case R.id.iv_Image2:
                    openEditorForImage(R.id.iv_Image2, imageView2);
                    return;
                case R.id.iv_Image3:
                    openEditorForImage(R.id.iv_Image3, imageView3);
                    return;
                case R.id.iv_Image4:
                    openEditorForImage(R.id.iv_Image4, imageView4);
                    return;
                case R.id.iv_Image5:
                    openEditorForImage(R.id.iv_Image5, imageView5);
                    return;
                case R.id.iv_Image6:
                    openEditorForImage(R.id.iv_Image6, imageView6);
                    return;
                case R.id.iv_Image7:
                    openEditorForImage(R.id.iv_Image7, imageView7);
                    return;
                case R.id.iv_Image8:
                    openEditorForImage(R.id.iv_Image8, imageView8);
                    return;
                case R.id.iv_Image9:
                    openEditorForImage(R.id.iv_Image9, imageView9);
            }
        }
    }

    /**
     * Positions 0 and 2 use two plain slots, while position 1 makes the first slot a shaped view
     * with its own listeners; other positions bind nothing.
     */
    public void setupTwoImages(int position) {
        switch (position) {
            case 0:
                setupTwoImagesLayout();
                return;
            case 1:
                imageView2 = findViewById(R.id.iv_Image2);
                imageView2.setImageBitmap(collageBitmaps.get(1));
                imageView2.setOnClickListener(new ImageClickListener());
                imageView2.setOnLongClickListener(new ImageLongClickListener());
                imageView2.setOnDragListener(new ImageDragListener());
                porterImage1 = findViewById(R.id.iv_Image1);
                porterImage1.setImageBitmap(collageBitmaps.get(0));
                porterImage1.setOnClickListener(new PorterClickListener());
                porterImage1.setOnLongClickListener(new PorterLongClickListener());
                porterImage1.setOnDragListener(new PorterDragListener());
                return;
            case 2:
                setupTwoImagesLayout();
                return;
        }
    }

    /**
     * From three photos up, template position plays no part, so each template of a set must carry
     * the ids iv_Image1 up to the photo count.
     */
    public void setupThreeImages() {
        setupThreeImagesLayout();
    }

    public void setupFourImages() {
        setupFourImagesLayout();
    }

    public void setupFiveImages() {
        setupFiveImagesLayout();
    }

    public void setupSixImages() {
        setupSixImagesLayout();
    }

    public void setupSevenImages() {
        setupSevenImagesLayout();
    }

    public void setupEightImages() {
        setupEightImagesLayout();
    }

    public void setupNineImages() {
        setupNineImagesLayout();
    }

    /**
     * Binds collageBitmaps entries 0 and 1 to iv_Image1 and iv_Image2, and attaches tap,
     * long-press and drop handling to both.
     */
    private void setupTwoImagesLayout() {
        imageView1 = findViewById(R.id.iv_Image1);
        imageView1.setImageBitmap(collageBitmaps.get(0));
        imageView1.setOnClickListener(new ImageClickListener());
        imageView2 = findViewById(R.id.iv_Image2);
        imageView2.setImageBitmap(collageBitmaps.get(1));
        imageView2.setOnClickListener(new ImageClickListener());
        imageView1.setOnLongClickListener(new ImageLongClickListener());
        imageView1.setOnDragListener(new ImageDragListener());
        imageView2.setOnLongClickListener(new ImageLongClickListener());
        imageView2.setOnDragListener(new ImageDragListener());
    }

    /**
     * Each numbered helper binds entry i to iv_Image(i+1) and attaches tap, long-press and drop
     * listeners; collageBitmaps needs at least as many entries as there are slots, or get throws
     * IndexOutOfBoundsException.
     */
    private void setupThreeImagesLayout() {
        imageView1 = findViewById(R.id.iv_Image1);
        imageView2 = findViewById(R.id.iv_Image2);
        imageView3 = findViewById(R.id.iv_Image3);
        imageView1.setImageBitmap(collageBitmaps.get(0));
        imageView2.setImageBitmap(collageBitmaps.get(1));
        imageView3.setImageBitmap(collageBitmaps.get(2));
        imageView1.setOnClickListener(new ImageClickListener());
        imageView2.setOnClickListener(new ImageClickListener());
        imageView3.setOnClickListener(new ImageClickListener());
        imageView1.setOnLongClickListener(new ImageLongClickListener());
        imageView2.setOnLongClickListener(new ImageLongClickListener());
        imageView3.setOnLongClickListener(new ImageLongClickListener());
        imageView1.setOnDragListener(new ImageDragListener());
        imageView2.setOnDragListener(new ImageDragListener());
        imageView3.setOnDragListener(new ImageDragListener());
    }

    private void setupFourImagesLayout() {
        imageView1 = findViewById(R.id.iv_Image1);
        imageView2 = findViewById(R.id.iv_Image2);
        imageView3 = findViewById(R.id.iv_Image3);
        imageView4 = findViewById(R.id.iv_Image4);
        imageView1.setImageBitmap(collageBitmaps.get(0));
        imageView2.setImageBitmap(collageBitmaps.get(1));
        imageView3.setImageBitmap(collageBitmaps.get(2));
        imageView4.setImageBitmap(collageBitmaps.get(3));
        imageView1.setOnClickListener(new ImageClickListener());
        imageView2.setOnClickListener(new ImageClickListener());
        imageView3.setOnClickListener(new ImageClickListener());
        imageView4.setOnClickListener(new ImageClickListener());
        imageView1.setOnLongClickListener(new ImageLongClickListener());
        imageView2.setOnLongClickListener(new ImageLongClickListener());
        imageView3.setOnLongClickListener(new ImageLongClickListener());
        imageView4.setOnLongClickListener(new ImageLongClickListener());
        imageView1.setOnDragListener(new ImageDragListener());
        imageView2.setOnDragListener(new ImageDragListener());
        imageView3.setOnDragListener(new ImageDragListener());
        imageView4.setOnDragListener(new ImageDragListener());
    }

    private void setupFiveImagesLayout() {
        imageView1 = findViewById(R.id.iv_Image1);
        imageView2 = findViewById(R.id.iv_Image2);
        imageView3 = findViewById(R.id.iv_Image3);
        imageView4 = findViewById(R.id.iv_Image4);
        imageView5 = findViewById(R.id.iv_Image5);
        imageView1.setImageBitmap(collageBitmaps.get(0));
        imageView2.setImageBitmap(collageBitmaps.get(1));
        imageView3.setImageBitmap(collageBitmaps.get(2));
        imageView4.setImageBitmap(collageBitmaps.get(3));
        imageView5.setImageBitmap(collageBitmaps.get(4));
        imageView1.setOnClickListener(new ImageClickListener());
        imageView2.setOnClickListener(new ImageClickListener());
        imageView3.setOnClickListener(new ImageClickListener());
        imageView4.setOnClickListener(new ImageClickListener());
        imageView5.setOnClickListener(new ImageClickListener());
        imageView1.setOnLongClickListener(new ImageLongClickListener());
        imageView2.setOnLongClickListener(new ImageLongClickListener());
        imageView3.setOnLongClickListener(new ImageLongClickListener());
        imageView4.setOnLongClickListener(new ImageLongClickListener());
        imageView5.setOnLongClickListener(new ImageLongClickListener());
        imageView1.setOnDragListener(new ImageDragListener());
        imageView2.setOnDragListener(new ImageDragListener());
        imageView3.setOnDragListener(new ImageDragListener());
        imageView4.setOnDragListener(new ImageDragListener());
        imageView5.setOnDragListener(new ImageDragListener());
    }

    private void setupSixImagesLayout() {
        imageView1 = findViewById(R.id.iv_Image1);
        imageView2 = findViewById(R.id.iv_Image2);
        imageView3 = findViewById(R.id.iv_Image3);
        imageView4 = findViewById(R.id.iv_Image4);
        imageView5 = findViewById(R.id.iv_Image5);
        imageView6 = findViewById(R.id.iv_Image6);
        imageView1.setImageBitmap(collageBitmaps.get(0));
        imageView2.setImageBitmap(collageBitmaps.get(1));
        imageView3.setImageBitmap(collageBitmaps.get(2));
        imageView4.setImageBitmap(collageBitmaps.get(3));
        imageView5.setImageBitmap(collageBitmaps.get(4));
        imageView6.setImageBitmap(collageBitmaps.get(5));
        imageView1.setOnClickListener(new ImageClickListener());
        imageView2.setOnClickListener(new ImageClickListener());
        imageView3.setOnClickListener(new ImageClickListener());
        imageView4.setOnClickListener(new ImageClickListener());
        imageView5.setOnClickListener(new ImageClickListener());
        imageView6.setOnClickListener(new ImageClickListener());
        imageView1.setOnLongClickListener(new ImageLongClickListener());
        imageView2.setOnLongClickListener(new ImageLongClickListener());
        imageView3.setOnLongClickListener(new ImageLongClickListener());
        imageView4.setOnLongClickListener(new ImageLongClickListener());
        imageView5.setOnLongClickListener(new ImageLongClickListener());
        imageView6.setOnLongClickListener(new ImageLongClickListener());
        imageView1.setOnDragListener(new ImageDragListener());
        imageView2.setOnDragListener(new ImageDragListener());
        imageView3.setOnDragListener(new ImageDragListener());
        imageView4.setOnDragListener(new ImageDragListener());
        imageView5.setOnDragListener(new ImageDragListener());
        imageView6.setOnDragListener(new ImageDragListener());
    }

    private void setupSevenImagesLayout() {
        imageView1 = findViewById(R.id.iv_Image1);
        imageView2 = findViewById(R.id.iv_Image2);
        imageView3 = findViewById(R.id.iv_Image3);
        imageView4 = findViewById(R.id.iv_Image4);
        imageView5 = findViewById(R.id.iv_Image5);
        imageView6 = findViewById(R.id.iv_Image6);
        imageView7 = findViewById(R.id.iv_Image7);
        imageView1.setImageBitmap(collageBitmaps.get(0));
        imageView2.setImageBitmap(collageBitmaps.get(1));
        imageView3.setImageBitmap(collageBitmaps.get(2));
        imageView4.setImageBitmap(collageBitmaps.get(3));
        imageView5.setImageBitmap(collageBitmaps.get(4));
        imageView6.setImageBitmap(collageBitmaps.get(5));
        imageView7.setImageBitmap(collageBitmaps.get(6));
        imageView1.setOnClickListener(new ImageClickListener());
        imageView2.setOnClickListener(new ImageClickListener());
        imageView3.setOnClickListener(new ImageClickListener());
        imageView4.setOnClickListener(new ImageClickListener());
        imageView5.setOnClickListener(new ImageClickListener());
        imageView6.setOnClickListener(new ImageClickListener());
        imageView7.setOnClickListener(new ImageClickListener());
        imageView1.setOnLongClickListener(new ImageLongClickListener());
        imageView2.setOnLongClickListener(new ImageLongClickListener());
        imageView3.setOnLongClickListener(new ImageLongClickListener());
        imageView4.setOnLongClickListener(new ImageLongClickListener());
        imageView5.setOnLongClickListener(new ImageLongClickListener());
        imageView6.setOnLongClickListener(new ImageLongClickListener());
        imageView7.setOnLongClickListener(new ImageLongClickListener());
        imageView1.setOnDragListener(new ImageDragListener());
        imageView2.setOnDragListener(new ImageDragListener());
        imageView3.setOnDragListener(new ImageDragListener());
        imageView4.setOnDragListener(new ImageDragListener());
        imageView5.setOnDragListener(new ImageDragListener());
        imageView6.setOnDragListener(new ImageDragListener());
        imageView7.setOnDragListener(new ImageDragListener());
    }

    private void setupEightImagesLayout() {
        imageView1 = findViewById(R.id.iv_Image1);
        imageView2 = findViewById(R.id.iv_Image2);
        imageView3 = findViewById(R.id.iv_Image3);
        imageView4 = findViewById(R.id.iv_Image4);
        imageView5 = findViewById(R.id.iv_Image5);
        imageView6 = findViewById(R.id.iv_Image6);
        imageView7 = findViewById(R.id.iv_Image7);
        imageView8 = findViewById(R.id.iv_Image8);
        imageView1.setImageBitmap(collageBitmaps.get(0));
        imageView2.setImageBitmap(collageBitmaps.get(1));
        imageView3.setImageBitmap(collageBitmaps.get(2));
        imageView4.setImageBitmap(collageBitmaps.get(3));
        imageView5.setImageBitmap(collageBitmaps.get(4));
        imageView6.setImageBitmap(collageBitmaps.get(5));
        imageView7.setImageBitmap(collageBitmaps.get(6));
        imageView8.setImageBitmap(collageBitmaps.get(7));
        imageView1.setOnClickListener(new ImageClickListener());
        imageView2.setOnClickListener(new ImageClickListener());
        imageView3.setOnClickListener(new ImageClickListener());
        imageView4.setOnClickListener(new ImageClickListener());
        imageView5.setOnClickListener(new ImageClickListener());
        imageView6.setOnClickListener(new ImageClickListener());
        imageView7.setOnClickListener(new ImageClickListener());
        imageView8.setOnClickListener(new ImageClickListener());
        imageView1.setOnLongClickListener(new ImageLongClickListener());
        imageView2.setOnLongClickListener(new ImageLongClickListener());
        imageView3.setOnLongClickListener(new ImageLongClickListener());
        imageView4.setOnLongClickListener(new ImageLongClickListener());
        imageView5.setOnLongClickListener(new ImageLongClickListener());
        imageView6.setOnLongClickListener(new ImageLongClickListener());
        imageView7.setOnLongClickListener(new ImageLongClickListener());
        imageView8.setOnLongClickListener(new ImageLongClickListener());
        imageView1.setOnDragListener(new ImageDragListener());
        imageView2.setOnDragListener(new ImageDragListener());
        imageView3.setOnDragListener(new ImageDragListener());
        imageView4.setOnDragListener(new ImageDragListener());
        imageView5.setOnDragListener(new ImageDragListener());
        imageView6.setOnDragListener(new ImageDragListener());
        imageView7.setOnDragListener(new ImageDragListener());
        imageView8.setOnDragListener(new ImageDragListener());
    }

    private void setupNineImagesLayout() {
        imageView1 = findViewById(R.id.iv_Image1);
        imageView2 = findViewById(R.id.iv_Image2);
        imageView3 = findViewById(R.id.iv_Image3);
        imageView4 = findViewById(R.id.iv_Image4);
        imageView5 = findViewById(R.id.iv_Image5);
        imageView6 = findViewById(R.id.iv_Image6);
        imageView7 = findViewById(R.id.iv_Image7);
        imageView8 = findViewById(R.id.iv_Image8);
        imageView9 = findViewById(R.id.iv_Image9);
        imageView1.setImageBitmap(collageBitmaps.get(0));
        imageView2.setImageBitmap(collageBitmaps.get(1));
        imageView3.setImageBitmap(collageBitmaps.get(2));
        imageView4.setImageBitmap(collageBitmaps.get(3));
        imageView5.setImageBitmap(collageBitmaps.get(4));
        imageView6.setImageBitmap(collageBitmaps.get(5));
        imageView7.setImageBitmap(collageBitmaps.get(6));
        imageView8.setImageBitmap(collageBitmaps.get(7));
        imageView9.setImageBitmap(collageBitmaps.get(8));
        imageView1.setOnClickListener(new ImageClickListener());
        imageView2.setOnClickListener(new ImageClickListener());
        imageView3.setOnClickListener(new ImageClickListener());
        imageView4.setOnClickListener(new ImageClickListener());
        imageView5.setOnClickListener(new ImageClickListener());
        imageView6.setOnClickListener(new ImageClickListener());
        imageView7.setOnClickListener(new ImageClickListener());
        imageView8.setOnClickListener(new ImageClickListener());
        imageView9.setOnClickListener(new ImageClickListener());
        imageView1.setOnLongClickListener(new ImageLongClickListener());
        imageView2.setOnLongClickListener(new ImageLongClickListener());
        imageView3.setOnLongClickListener(new ImageLongClickListener());
        imageView4.setOnLongClickListener(new ImageLongClickListener());
        imageView5.setOnLongClickListener(new ImageLongClickListener());
        imageView6.setOnLongClickListener(new ImageLongClickListener());
        imageView7.setOnLongClickListener(new ImageLongClickListener());
        imageView8.setOnLongClickListener(new ImageLongClickListener());
        imageView9.setOnLongClickListener(new ImageLongClickListener());
        imageView1.setOnDragListener(new ImageDragListener());
        imageView2.setOnDragListener(new ImageDragListener());
        imageView3.setOnDragListener(new ImageDragListener());
        imageView4.setOnDragListener(new ImageDragListener());
        imageView5.setOnDragListener(new ImageDragListener());
        imageView6.setOnDragListener(new ImageDragListener());
        imageView7.setOnDragListener(new ImageDragListener());
        imageView8.setOnDragListener(new ImageDragListener());
        imageView9.setOnDragListener(new ImageDragListener());
    }

    private class ImageLongClickListener implements View.OnLongClickListener {

        /**
         * Starts a drag with the pressed view as local state, which the drop listeners read to
         * find the source of the swap.
         */
        public boolean onLongClick(View view) {
            // The drop listeners read only the local state, never this clip text.
            ClipData clipDataText = ClipData.newPlainText("1.0", "1.0");
            View.DragShadowBuilder myShadow = new View.DragShadowBuilder(view);
            // The shadow copies the view's own drawing; returning true marks the long press as
            // consumed, so no click follows.
            view.startDrag(clipDataText, myShadow, view, 0);
            return true;
        }
    }

    private class ImageDragListener implements View.OnDragListener {

        // swaps the images of the drop target and the dragged view
        public boolean onDrag(View view, DragEvent dragEvent) {
            // Every event returns true, including the drag start, which keeps this view registered
            // to receive the later drop.
            if (dragEvent.getAction() == DragEvent.ACTION_DROP) {
                ImageView targetView = (ImageView) view;
                ImageView draggedView = (ImageView) dragEvent.getLocalState();
                Drawable drawable = targetView.getDrawable();
                targetView.setImageDrawable(draggedView.getDrawable());
                // Dropping a slot onto itself swaps a drawable with itself and leaves the slot
                // unchanged.
                draggedView.setImageDrawable(drawable);
            }
            return true;
        }
    }

    /**
     * Starts a drag from the shaped slot just as ImageLongClickListener does, but with empty clip
     * text.
     */
    private class PorterLongClickListener implements View.OnLongClickListener {
        private PorterLongClickListener() {
        }


        public boolean onLongClick(View view) {
            view.startDrag(ClipData.newPlainText("", ""), new View.DragShadowBuilder(view), view, 0);
            return true;
        }
    }

    private class PorterDragListener implements View.OnDragListener {
        private PorterDragListener() {
        }


        public boolean onDrag(View view, DragEvent dragEvent) {
            if (dragEvent.getAction() == DragEvent.ACTION_DROP) {
                try {
                    // The shaped view and a plain one swap drawables like two plain ones.
                    ImageView targetView = (ImageView) view;
                    ImageView draggedView = (ImageView) dragEvent.getLocalState();
                    Drawable drawable = targetView.getDrawable();
                    targetView.setImageDrawable(draggedView.getDrawable());
                    draggedView.setImageDrawable(drawable);
                } catch (ClassCastException e) {
                    e.printStackTrace();
                }
            }
            return true;
        }
    }

    /**
     * Receives BitmapLoader's progress and results, and binds the decoded photos to the template
     * shown at start.
     */
    private class CollageLoadCallback implements BitmapLoadListener {
        private CollageLoadCallback() {
        }


        @Override
        public void onLoadStart() {
            showProgress();
        }


        @Override
        public void onBitmapsLoaded(List<Bitmap> bitmaps) {
            hideProgress();
            // The loader's list is kept as is; later edits replace its entries.
            collageBitmaps = bitmaps;
            ArrayList bitmapCopies = new ArrayList();
            for (int i = 0; i < collageBitmaps.size(); i++) {
                bitmapCopies.add(collageBitmaps.get(i).copy(collageBitmaps.get(i).getConfig(), true));
            }
            if (collageBitmaps != null && collageBitmaps.size() >= 1) {
                // Binding follows the number of Uris rather than of bitmaps, and uses template
                // position 0 to match the layout inflated in setupCollage.
                switch (imageUris.size()) {
                    case 1:
                        // Same binding as setupSingleImage, for the iv_Image slot.
                        imageView1 = findViewById(R.id.iv_Image);
                        imageView1.setImageBitmap(collageBitmaps.get(0));
                        imageView1.setOnClickListener(new ImageClickListener());
                        imageView1.setOnLongClickListener(new ImageLongClickListener());
                        imageView1.setOnDragListener(new ImageDragListener());
                        return;
                    case 2:
                        setupTwoImages(0);
                        return;
                    case 3:
                        setupThreeImages();
                        return;
                    case 4:
                        setupFourImages();
                        return;
                    case 5:
                        setupFiveImages();
                        return;
                    case 6:
                        setupSixImages();
                        return;
                    case 7:
                        setupSevenImages();
                        return;
                    case 8:
                        setupEightImages();
                        return;
                    case 9:
                        setupNineImages();
                        return;
                    default:
                        return;
                }
            }
        }


        /**
         * On failure the progress hook is closed and the slots are left without images.
         */
        @Override
        public void onLoadError() {
            hideProgress();
        }
    }

    /**
     * Handles taps on the shaped slot that the second two-image template uses for iv_Image1.
     */
    private class PorterClickListener implements View.OnClickListener {
        private PorterClickListener() {
        }


        public void onClick(View view) {
            if (view.getId() == R.id.iv_Image1) {
                openEditorForPorterImage(R.id.iv_Image1, porterImage1);
            }
        }
    }

    @Override
    public void onStickerDeleted() {
        // With no selected sticker, only the listeners are notified.
        if (currentSticker != null) {
            mStickerView.clearSelection();
            Bitmap bitmap = currentSticker.getBitmap();
            int i = 0;
            while (i < stickerBitmaps.size()) {
                // Matches by reference, since stickerBitmaps holds the same objects that were
                // passed to addSticker.
                if (bitmap == stickerBitmaps.get(i)) {
                    stickerBitmaps.remove(bitmap);
                    // Recycling frees the pixel memory, and the bitmap can't be drawn after this.
                    bitmap.recycle();
                    bitmap = null;
                }
                i++;
            }
            currentSticker = null;
        }
        // Canvas events are passed on to every registered listener after local state is updated.
        if (stickerListeners != null) {
            for (StickerListener stickerListener : stickerListeners) {
                stickerListener.onStickerDeleted();
            }
        }
    }

    @Override
    public void onStickerDeselected() {
        // Clears the selection held here before forwarding the event.
        currentSticker = null;
        if (stickerListeners != null) {
            for (StickerListener stickerListener : stickerListeners) {
                stickerListener.onStickerDeselected();
            }
        }
    }

    @Override
    public void onStickerUpdated() {
        if (stickerListeners != null) {
            for (StickerListener stickerListener : stickerListeners) {
                stickerListener.onStickerUpdated();
            }
        }
    }

    @Override
    public void onStickerSelected(StickerItem stickerItem) {
        // Selection is only recorded here and is not passed on to stickerListeners, unlike change
        // and delete.
        currentSticker = stickerItem;
    }

    @Override
    public void onStickerChanged(StickerItem stickerItem) {
        // A change also makes the changed sticker the current one, so a later delete acts on it.
        currentSticker = stickerItem;
        if (stickerListeners != null) {
            for (StickerListener stickerListener : stickerListeners) {
                stickerListener.onStickerChanged(stickerItem);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // An open sticker panel is closed first; back leaves the screen only when the panel is
        // hidden.
        if (main.getVisibility() == View.VISIBLE) {
            main.setVisibility(View.GONE);
        } else {
            if (saveCount != 0) {
                Intent upIntent = new Intent(this, CollageGalleryActivity.class);

                // CLEAR_TOP brings an existing gallery activity in the task forward and removes
                // the activities above it, and this screen then finishes.
                upIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(upIntent);
                finish();
            } else {
                showExitDialog();
            }
        }
    }

    /**
     * Entry point used by onActivityResult when the ad screen returns.
     */
    public void initCall(String where) {
        onClickmethod(where);

    }

    private void FUnctionAd_Load(String where) {
        // Remembers the action and opens the ad screen for request 1000; onActivityResult reads
        // where from the returned intent to resume the action.
        this.where = where;
        Intent intent = new Intent(TreeFrameActivity.this, TestAdActivity.class);
        intent.putExtra("where", where);
        intent.putExtra("issplash", false);
        intent.putExtra("isexit", false);
        startActivityForResult(intent, 1000);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    private void showExitDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Not cancelable, so back or an outside tap won't close it; only the two buttons do.
        builder.setCancelable(false);
        View viewInflated = getLayoutInflater().inflate(R.layout.dialog_exit, null);
        builder.setView(viewInflated);

        final Button btnCancel = viewInflated.findViewById(R.id.button_cancel);
        final Button btnCheck = viewInflated.findViewById(R.id.button_check);

        final AlertDialog check = builder.create();
        // The window background is cleared so the dialog_exit layout supplies the visible shape,
        // and PauseDialogAnimation sets how the window animates in and out.
        check.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        check.getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;
        check.show();

        // Cancel closes the dialog and keeps the collage open.
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                check.dismiss();
            }
        });
        btnCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                check.dismiss();
                // Confirming finishes the activity directly, unlike the post-save path, which
                // opens the gallery.
                finish();
            }
        });
    }
}
