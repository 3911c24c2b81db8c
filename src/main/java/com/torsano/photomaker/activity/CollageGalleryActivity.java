/*
 * Lets the user pick photos from the device's albums, keeps the picks both in a horizontal strip
 * and in the shared GalleryUtils.backgroundPaths list, then sends them through an ad screen to a
 * frame or collage editor. onCreate wires the views and calls loadBuckets, which fills the album
 * list and, through loadSubList, the photo grid of the current album. Grid taps add or remove a
 * photo in both lists, and strip taps remove one. Done checks the count, FUnctionAd_Load starts
 * TestAdActivity for result, and onActivityResult passes the returned tag to initCall, which opens
 * the next screen. A native banner loads alongside, from Facebook or Google, with one handover to
 * the other network on failure.
 */
package com.torsano.photomaker.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeAdViewAttributes;
import com.facebook.ads.NativeBannerAd;
import com.facebook.ads.NativeBannerAdView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.torsano.photomaker.Glob;
import com.torsano.photomaker.R;
import com.torsano.photomaker.TempActivity;
import com.torsano.photomaker.adapter.GalleryHorizontalListAdapter;
import com.torsano.photomaker.adapter.GalleryListAdapter;
import com.torsano.photomaker.adapter.GallerySubListAdapter;
import com.torsano.photomaker.extra.GalleryUtils;
import com.torsano.photomaker.model.GalleryImage;

import java.util.ArrayList;
import java.util.List;

/**
 * The three adapters report album taps, grid check changes and strip taps back to this activity
 * through the interfaces it implements.
 */
public class CollageGalleryActivity extends AppCompatActivity implements View.OnClickListener, GalleryListAdapter.OnGalleryItem,
        GallerySubListAdapter.OnGallerySubListClick, GalleryHorizontalListAdapter.OnHorizontalList {
    protected static final String TAG = "TAG";
    /**
     * Packed ARGB color ints, kept as signed int literals; reloadAdContainer applies them to the
     * Facebook banner's title, description and button.
     */
    private static final int COLOR_CTA_BLUE_BG = -12549889;
    private static final int COLOR_LIGHT_GRAY = -7301988;
    private static final int COLOR_DARK_GRAY = -11643291;
    /**
     * The count of selected photos shown above the strip.
     */
    public TextView txtSelectedCount;
    public boolean adsEnabled = true;
    public Context activityContext;
    public TextView txtDone;
    public TextView txtNoImageSelect;
    public TextView txtAppName;
    public RelativeLayout relCat;
    public ImageView imgBack;
    public ImageView imgUp;
    public RelativeLayout cardShow;
    public RecyclerView subRecycler;
    public RecyclerView horizontalRecycler;
    public RecyclerView mainRecycler;
    /**
     * This value and the next two come from the launching intent's extras, defaulting to 0, and
     * initCall forwards them unchanged to TempActivity.
     */
    public int pieceSize;
    public int themeId;
    public int type;
    GalleryHorizontalListAdapter galleryHorizontalListAdapter;
    /**
     * The selected photos in the order they were picked. The strip adapter is built on this same
     * list, and onResume rebuilds backgroundPaths from it, so its order and the order of
     * backgroundPaths must match.
     */
    List<GalleryImage> horizontal_image_List = new ArrayList<>();

    /**
     * Filled from the color constants at the start of each Facebook load, before any rendering
     * reads them.
     */
    private int mAdBackgroundColor;
    private int mTitleColor;
    private int mLinkColor;
    private int mContentColor;
    private int mCtaBgColor;

    /**
     * Fixed layout height passed to NativeBannerAdView.render.
     */
    private NativeBannerAdView.Type mViewType = NativeBannerAdView.Type.HEIGHT_120;
    /**
     * The current Facebook ad. onAdLoaded compares the reported ad to this field, so a callback
     * from an ad that has since been replaced is ignored.
     */
    private NativeBannerAd mNativeBannerAd;
    /**
     * Set once the Google banner has failed, so the next Facebook failure tries no network again.
     */
    private boolean googleFailed;

    /**
     * The container for the Facebook banner; the next field is the container for the Google view.
     */
    private ViewGroup mNativeAdContainer_fads;
    private LinearLayout adView_gads;
    /**
     * The destination tag from the last FUnctionAd_Load call. onActivityResult falls back on it
     * when the ad screen returns no data. The initial " " matches no case in initCall, so nothing
     * would open.
     */
    String where = " ";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_collage_custome_gallery);

        Intent intent = getIntent();
        this.type = intent.getIntExtra("type", 0);
        this.pieceSize = getIntent().getIntExtra("piece_size", 0);
        this.themeId = getIntent().getIntExtra("theme_id", 0);

        activityContext = CollageGalleryActivity.this;
        txtDone = findViewById(R.id.txt_done);
        txtNoImageSelect = findViewById(R.id.txt_no_imageSelect);
        txtAppName = findViewById(R.id.txt_app_name);
        relCat = findViewById(R.id.rel_cat);
        imgBack = findViewById(R.id.img_back);
        imgUp = findViewById(R.id.img_up);
        cardShow = findViewById(R.id.card_show);
        mainRecycler = findViewById(R.id.recyclerview_main);
        subRecycler = findViewById(R.id.recyclerview_sub);

        // Shows how many photos are in the strip. Grid taps and strip taps both refresh it.
        txtSelectedCount = findViewById(R.id.txt_set);

        horizontalRecycler = findViewById(R.id.recyclerview_main_horizontal);
        // The strip scrolls sideways and starts empty. Its adapter receives the activity twice:
        // once as a context and once as the click callback.
        horizontalRecycler.setHasFixedSize(true);
        horizontalRecycler.setLayoutManager(new LinearLayoutManager(CollageGalleryActivity.this, LinearLayoutManager.HORIZONTAL, false));
        galleryHorizontalListAdapter = new GalleryHorizontalListAdapter(horizontal_image_List, this, this);
        horizontalRecycler.setAdapter(galleryHorizontalListAdapter);

        // Tapping the title toggles the album panel with an animation and flips the arrow icon. In
        // both directions the title is first replaced with "Album".
        txtAppName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CollageGalleryActivity.this.txtAppName.setText("Album");
                if (CollageGalleryActivity.this.relCat.getVisibility() == View.VISIBLE) {
                    TopUp(relCat);
                    CollageGalleryActivity.this.imgUp.setImageResource(R.drawable.down);
                    return;
                }
                CollageGalleryActivity.this.imgUp.setImageResource(R.drawable.up);
                TopDown(relCat);
            }
        });

        // Any failure while loading albums is swallowed, so the screen still opens, possibly with
        // empty lists.
        try {
            loadBuckets();
        } catch (Exception ignored) {
        }

        txtDone.setOnClickListener(this);
        imgBack.setOnClickListener(this);

        // An unset or empty setting falls back to "1", which loads Facebook first.
        if (Glob.inner_native == null || Glob.inner_native.equals("")) {
            Glob.inner_native = "1";
        }
        mNativeAdContainer_fads = findViewById(R.id.adView_fads);
        adView_gads = findViewById(R.id.adView_gads);
        // Ads are only requested when online; offline, both ad containers stay empty.
        if (Glob.isOnline(CollageGalleryActivity.this)) {
            switch (Glob.inner_native) {
                case "1":
                    createAndLoadFBSmallNativeAd();
                    break;
                case "2":
                    google_native_banner();
                    break;
                // Mode "3" alternates networks across openings of this screen. NtiveCheck holds
                // the network for the next opening: "fb" loads Facebook now and stores "Google",
                // and any other value loads Google and stores "fb".
                case "3":
                    if (Glob.NtiveCheck.equals("fb")) {
                        Glob.NtiveCheck = "Google";
                        createAndLoadFBSmallNativeAd();
                    } else {
                        Glob.NtiveCheck = "fb";
                        google_native_banner();
                    }
                    break;
                default:
                    createAndLoadFBSmallNativeAd();
                    break;
            }
        }
        // Runs last in onCreate, so the selection always starts empty; later grid taps add to this
        // fresh list.
        GalleryUtils.backgroundPaths = new ArrayList<>();
    }

    /**
     * Queries the image folders and makes the first one current. Its path becomes tempPath, and
     * the title reads name plus count, for example "Camera(42)". With at least one album, the
     * album list and the first album's grid are filled; with none, the no-image message is shown
     * instead.
     */
    public final void loadBuckets() {
        try {
            GalleryUtils.albumList = GalleryUtils.getImageFolders(activityContext);
        } catch (Exception ignored) {
        }
        try {
            // With an empty album list, get(0) throws, the exception is caught, and tempPath keeps
            // its earlier value.
            GalleryUtils.tempPath = GalleryUtils.albumList.get(0).bucketPath;
        } catch (Exception ignored) {
        }
        // If getImageFolders threw, albumList still holds whatever it held before, so this check
        // reads that older list.
        if (GalleryUtils.albumList.size() > 0) {
            txtNoImageSelect.setVisibility(View.GONE);
            txtAppName.setText(GalleryUtils.albumList.get(0).bucket_display_name + "(" + GalleryUtils.albumList.get(0).count + ")");
            mainRecycler.setLayoutManager(new LinearLayoutManager(activityContext));
            GalleryListAdapter adapter = new GalleryListAdapter(this, this, GalleryUtils.albumList);
            mainRecycler.setAdapter(adapter);

            try {
                loadSubList();
            } catch (Exception ignored) {
            }
        } else {
            txtNoImageSelect.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The first back press while the album panel is open only hides it, without animation.
     * Otherwise the shared selection is cleared before the screen closes, so the next gallery
     * starts empty.
     */
    @Override
    public void onBackPressed() {
        if (relCat.getVisibility() == View.VISIBLE) {
            relCat.setVisibility(View.GONE);
            imgUp.setImageResource(R.drawable.down);
        } else {
            GalleryUtils.backgroundPaths = new ArrayList<>();
            finish();
        }
    }

    /**
     * Removes the tapped strip photo. backgroundPaths is trimmed by the same index, which works
     * because both lists are appended together and rebuilt in the same order. Example: strip [a,
     * b, c], tap 1 removes b from the strip and b's path from backgroundPaths, leaving [a, c] in
     * both.
     */
    @Override
    public void onHorizontalItemClick(int position) {
        if (position <= horizontal_image_List.size()) {
            // The grid's cell is unchecked too, so it shows unchecked once it is bound again.
            GallerySubListAdapter.uri_list.remove(horizontal_image_List.get(position).uri);
            horizontal_image_List.remove(position);
        }

        // The whole strip is rebound and the count text refreshed, for example from "3" to "2".
        galleryHorizontalListAdapter.notifyDataSetChanged();
        String imgCount = String.valueOf(horizontal_image_List.size());
        txtSelectedCount.setText(imgCount);
        GalleryUtils.backgroundPaths.remove(position);
    }

    /**
     * An "is_start" extra of 444 selects tree-frame mode, which accepts 1 to 9 photos. Any other
     * value uses the span-count check, and both remaining branches make the same call.
     */
    public void onTextDoneClick() {
        final Bundle extras = this.getIntent().getExtras();
        int is_start = 0;
        if (extras != null) {
            is_start = extras.getInt("is_start");
        }
        if (is_start == 444) {
            // Example: 0 photos shows the at-least-one toast, 10 shows the maximum toast, and 3
            // goes through the ad screen with the tag "treeframe".
            if (GalleryUtils.backgroundPaths.size() <= 9) {
                if (GalleryUtils.backgroundPaths.size() > 0) {
                    FUnctionAd_Load("treeframe");

                } else {
                    Toast.makeText(this, "Please select atlest 1 photo.", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(this, "You can select 9 photos max.", Toast.LENGTH_SHORT).show();
            }
        } else if (GalleryUtils.posKey.equals("gallery") && GalleryUtils.albumFolder.equals("Collage")) {
            checkSelectionAndProceed();
        } else {
            checkSelectionAndProceed();
        }
    }

    /**
     * Requires exactly GalleryUtils.spanCount selected photos. A span of 1 returns RESULT_OK
     * straight to the caller. Spans 2 to 9 go through the ad screen with the tag "collageframe". A
     * wrong count shows "Please Select N Images". Example: a span of 4 with 3 picked shows "Please
     * Select 4 Images"; with 4 picked it calls FUnctionAd_Load("collageframe").
     */
    public void checkSelectionAndProceed() {
        int num_item = GalleryUtils.spanCount;
        System.out.println("AAAA: " + GalleryUtils.backgroundPaths.size());
        if (num_item != 1) {
            if (num_item != 2) {
                if (num_item != 3) {
                    if (num_item != 4) {
                        if (num_item != 5) {
                            if (num_item != 6) {
                                if (num_item != 7) {
                                    if (num_item != 8) {
                                        // A spanCount outside 1 to 9 fails every test in this
                                        // chain, so pressing Done then does nothing.
                                        if (num_item == 9) {
                                            if (GalleryUtils.backgroundPaths.size() == 9) {
                                                if (GalleryUtils.posKey.equals("gallery") && GalleryUtils.albumFolder.equals("Collage")) {
                                                    Intent intent1 = new Intent(activityContext, TempActivity.class);
                                                }
                                                FUnctionAd_Load("collageframe");
                                            } else {
                                                Toast.makeText(getApplicationContext(), "Please Select " + GalleryUtils.spanCount + " Images", Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    } else if (GalleryUtils.backgroundPaths.size() == 8) {
                                        if (GalleryUtils.posKey.equals("gallery") && GalleryUtils.albumFolder.equals("Collage")) {
                                            Intent intent2 = new Intent(activityContext, TempActivity.class);
                                        }
                                        FUnctionAd_Load("collageframe");
                                    } else {
                                        Toast.makeText(getApplicationContext(), "Please Select " + GalleryUtils.spanCount + " Images", Toast.LENGTH_SHORT).show();
                                    }
                                } else if (GalleryUtils.backgroundPaths.size() == 7) {
                                    if (GalleryUtils.posKey.equals("gallery") && GalleryUtils.albumFolder.equals("Collage")) {
                                        Intent intent3 = new Intent(activityContext, TempActivity.class);
                                    }
                                    FUnctionAd_Load("collageframe");
                                } else {
                                    Toast.makeText(getApplicationContext(), "Please Select " + GalleryUtils.spanCount + " Images", Toast.LENGTH_SHORT).show();
                                }
                            } else if (GalleryUtils.backgroundPaths.size() == 6) {
                                if (GalleryUtils.posKey.equals("gallery") && GalleryUtils.albumFolder.equals("Collage")) {
                                    Intent intent4 = new Intent(activityContext, TempActivity.class);
                                }
                                FUnctionAd_Load("collageframe");
                            } else {
                                Toast.makeText(getApplicationContext(), "Please Select " + GalleryUtils.spanCount + " Images", Toast.LENGTH_SHORT).show();
                            }
                        } else if (GalleryUtils.backgroundPaths.size() == 5) {
                            if (GalleryUtils.posKey.equals("gallery") && GalleryUtils.albumFolder.equals("Collage")) {
                                Intent intent5 = new Intent(activityContext, TempActivity.class);
                            }
                            FUnctionAd_Load("collageframe");
                        } else {
                            Toast.makeText(getApplicationContext(), "Please Select " + GalleryUtils.spanCount + " Images", Toast.LENGTH_SHORT).show();
                        }
                    } else if (GalleryUtils.backgroundPaths.size() == 4) {
                        if (GalleryUtils.posKey.equals("gallery") && GalleryUtils.albumFolder.equals("Collage")) {
                            Intent intent6 = new Intent(activityContext, TempActivity.class);
                        }
                        FUnctionAd_Load("collageframe");
                    } else {
                        Toast.makeText(getApplicationContext(), "Please Select " + GalleryUtils.spanCount + " Images", Toast.LENGTH_SHORT).show();
                    }
                } else if (GalleryUtils.backgroundPaths.size() == 3) {
                    if (GalleryUtils.posKey.equals("gallery") && GalleryUtils.albumFolder.equals("Collage")) {
                        Intent intent7 = new Intent(activityContext, TempActivity.class);
                    }
                    FUnctionAd_Load("collageframe");
                } else {
                    Toast.makeText(getApplicationContext(), "Please Select " + GalleryUtils.spanCount + " Images", Toast.LENGTH_SHORT).show();
                }
            } else if (GalleryUtils.backgroundPaths.size() == 2) {
                if (GalleryUtils.posKey.equals("gallery") && GalleryUtils.albumFolder.equals("Collage")) {
                    Intent intent8 = new Intent(activityContext, TempActivity.class);
                }
                FUnctionAd_Load("collageframe");
            } else {
                Toast.makeText(getApplicationContext(), "Please Select " + GalleryUtils.spanCount + " Images", Toast.LENGTH_SHORT).show();
            }
        } else if (GalleryUtils.backgroundPaths.size() == 1) {
            // The calling screen receives success and reads the single path itself.
            setResult(RESULT_OK);
            finish();
        } else {
            Toast.makeText(getApplicationContext(), "Please Select " + GalleryUtils.spanCount + " Images", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Only the back icon and the Done text are handled; clicks from any other view id are ignored.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id != R.id.img_back) {
            if (id == R.id.txt_done) {
                onTextDoneClick();
            }
        } else {
            onBackPressed();
        }
    }

    @Override
    public void onGalleryListItemClick(View view, int position) {
        // The tapped album becomes current, the panel closes and the title shows its name and
        // count. The grid is then rebuilt for the new folder, while the strip keeps photos picked
        // in earlier albums.
        GalleryUtils.tempPath = GalleryUtils.albumList.get(position).bucketPath;
        relCat.setVisibility(View.GONE);
        imgUp.setImageResource(R.drawable.down);

        String name = GalleryUtils.albumList.get(position).bucket_display_name;
        int count = GalleryUtils.albumList.get(position).count;
        txtAppName.setText(name + "(" + count + ")");
        try {
            loadSubList();
        } catch (Exception ignored) {
        }
    }

    /**
     * Replaces the shared stickerItems with the photos under tempPath and builds a new four-column
     * staggered grid over them. onGallerySubListItemClick indexes stickerItems by grid position,
     * so positions always refer to the album loaded last.
     */
    private void loadSubList() {
        GalleryUtils.stickerItems = GalleryUtils.getImagesContaining(GalleryUtils.tempPath, this);
        subRecycler.setHasFixedSize(true);
        GallerySubListAdapter adapter = new GallerySubListAdapter(this, GalleryUtils.stickerItems, this);
        subRecycler.setLayoutManager(new StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL));
        subRecycler.setAdapter(adapter);
    }

    public void TopDown(View v) {
        // The visibility change takes effect at once, and the animation plays over the view. TopUp
        // does the same with the closing animation.
        v.startAnimation(AnimationUtils.loadAnimation(this, R.anim.top_down));
        v.setVisibility(View.VISIBLE);
    }

    public void TopUp(View v) {
        v.startAnimation(AnimationUtils.loadAnimation(this, R.anim.top_up));
        v.setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        // The paths are rebuilt from the strip, so a selection kept while the screen was away
        // (the screen turned off, another app) stays in step with what the strip shows.
        GalleryUtils.backgroundPaths = new ArrayList<>();
        // Each path is stored as the uri's string form, which is the same form that grid taps add.
        for (GalleryImage image : horizontal_image_List) {
            GalleryUtils.backgroundPaths.add(image.uri.toString());
        }
        super.onResume();
    }

    @Override
    public void onGallerySubListItemClick(boolean isChecked, int position) {
        cardShow.setVisibility(View.VISIBLE);
        if (isChecked) {
            horizontal_image_List.add(GalleryUtils.stickerItems.get(position));
            GalleryUtils.backgroundPaths.add(GalleryUtils.stickerItems.get(position).uri.toString());
        } else {
            horizontal_image_List.remove(GalleryUtils.stickerItems.get(position));
            GalleryUtils.backgroundPaths.remove(GalleryUtils.stickerItems.get(position).uri.toString());
        }

        // The adapter is handed the same list object it already holds, then rebound in full.
        galleryHorizontalListAdapter.UpdateList(horizontal_image_List);
        galleryHorizontalListAdapter.notifyDataSetChanged();
        String imgCount = String.valueOf(horizontal_image_List.size());
        txtSelectedCount.setText(imgCount);
    }

    /**
     * Only request 1000 is handled, and the result code is not checked, so any return from the ad
     * screen continues the flow. The "where" extra from returned data is preferred, and the stored
     * tag is used when no data comes back.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String res = data != null ? data.getStringExtra("where") : where;
        if (requestCode == 1000) {
            initCall(res);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Builds a Facebook native banner with the remote placement id, or the local id when the
     * remote one is empty. An exception while building is only printed and starts no fallback;
     * only onError hands over to Google.
     */
    private void createAndLoadFBSmallNativeAd() {

        try {
            mAdBackgroundColor = Color.WHITE;
            mTitleColor = COLOR_DARK_GRAY;
            mLinkColor = Color.WHITE;
            mContentColor = COLOR_LIGHT_GRAY;
            mCtaBgColor = COLOR_CTA_BLUE_BG;

            if (Glob.fb_Native_Banner != null && !Glob.fb_Native_Banner.equals("")) {
                mNativeBannerAd = new NativeBannerAd(this.getApplicationContext(), Glob.fb_Native_Banner);
            } else {
                mNativeBannerAd = new NativeBannerAd(this.getApplicationContext(), Glob.local_fb_Native_Banner);
            }
            NativeAdListener nativeAdListener = new NativeAdListener() {
                @Override
                public void onMediaDownloaded(Ad ad) {
                    Log.d(TAG, "onMediaDownloaded");
                }

                @Override
                public void onError(Ad ad, AdError error) {
                    Log.d(TAG, "onError");
                    // A Facebook failure starts the Google loader, and a Google failure starts
                    // Facebook again, once, so one failing network hands over to the other.
                    if (!googleFailed) {
                        google_native_banner();
                    }
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    // Skips callbacks for any ad object other than the one currently held,
                    // including when the field is null.
                    if (mNativeBannerAd == null || mNativeBannerAd != ad) {
                        return;
                    }
                    reloadAdContainer();
                }

                @Override
                public void onAdClicked(Ad ad) {
                    Log.d(TAG, "onAdClicked");
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                    // Native ad impression
                    Log.d(TAG, "onLoggingImpression");
                }
            };

            mNativeBannerAd.loadAd(mNativeBannerAd.buildLoadAdConfig().withAdListener(nativeAdListener).build());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Renders only a loaded ad. The container is cleared first, so repeated loads replace the
     * banner instead of stacking banners.
     */
    private void reloadAdContainer() {
        if (mNativeBannerAd == null || !mNativeBannerAd.isAdLoaded()) {
            return;
        }
        mNativeAdContainer_fads.removeAllViews();

        NativeAdViewAttributes attribs =
                new NativeAdViewAttributes().setBackgroundColor(mAdBackgroundColor).setTitleTextColor(mTitleColor)
                        .setDescriptionTextColor(mContentColor).setButtonBorderColor(mCtaBgColor)
                        .setButtonTextColor(mLinkColor).setButtonColor(mCtaBgColor);
        // Create native ad view.
        View adView = NativeBannerAdView.render(this, mNativeBannerAd, mViewType, attribs);
        mNativeAdContainer_fads.addView(adView, 0);
        // Transparent, so only the rendered banner's own white background shows.
        mNativeAdContainer_fads.setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * Loads one Google unified native ad, using the remote unit id or the local one when the
     * remote id is empty. On success a fresh view replaces whatever the Google container held. On
     * failure it sets googleFailed and tries Facebook. Example with mode "2": Google fails,
     * Facebook loads, Facebook fails, and onError sees googleFailed and stops, so at most one
     * handover in each direction occurs.
     */
    private void google_native_banner() {

        AdLoader.Builder builder;
        if (Glob.Native_Banner != null && !Glob.Native_Banner.equals("")) {
            builder = new AdLoader.Builder(this, Glob.Native_Banner);
        } else {
            builder = new AdLoader.Builder(this, Glob.local_Native_Banner);
        }
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater().inflate(R.layout.google_native_banner, null);
                populateAppInstallAdView(unifiedNativeAd, adView);
                adView_gads.removeAllViews();
                adView_gads.addView(adView);
            }
        });
        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                googleFailed = true;
                createAndLoadFBSmallNativeAd();
            }
        }).build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Links the layout's views to the ad's headline, body, button and icon roles, then fills them.
     * A missing body or button hides its view but keeps its space, while a missing icon collapses.
     * setNativeAd sits outside the try, so the ad is attached even if filling one field throws.
     */
    private void populateAppInstallAdView(UnifiedNativeAd unifiedNativeAd, UnifiedNativeAdView adView) {
        adView.setHeadlineView(adView.findViewById(R.id.tvHeader));
        adView.setBodyView(adView.findViewById(R.id.tvDescription));
        adView.setCallToActionView(adView.findViewById(R.id.btnAction));
        adView.setIconView(adView.findViewById(R.id.ivLogo));
        try {
            ((TextView) adView.getHeadlineView()).setText(unifiedNativeAd.getHeadline());
            if (unifiedNativeAd.getBody() == null) {
                adView.getBodyView().setVisibility(View.INVISIBLE);
            } else {
                adView.getBodyView().setVisibility(View.VISIBLE);
                ((TextView) adView.getBodyView()).setText(unifiedNativeAd.getBody());
            }
            if (unifiedNativeAd.getCallToAction() == null) {
                adView.getCallToActionView().setVisibility(View.INVISIBLE);
            } else {
                adView.getCallToActionView().setVisibility(View.VISIBLE);
                ((Button) adView.getCallToActionView()).setText(unifiedNativeAd.getCallToAction());
            }
            if (unifiedNativeAd.getIcon() == null) {
                adView.getIconView().setVisibility(View.GONE);
            } else {
                ((ImageView) adView.getIconView()).setImageDrawable(unifiedNativeAd.getIcon().getDrawable());
                adView.getIconView().setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        adView.setNativeAd(unifiedNativeAd);
    }

    /**
     * "treeframe" passes the selected paths as an extra to TreeFrameActivity. "collageframe"
     * forwards the launch values to TempActivity without the paths. Both finish this screen, and
     * any other tag does nothing.
     */
    public void initCall(String res) {
        switch (res) {
            case "treeframe":
                Intent intent = new Intent(this, TreeFrameActivity.class);
                intent.putStringArrayListExtra("key_list_path", GalleryUtils.backgroundPaths);
                startActivity(intent);
                finish();
                break;
            case "collageframe":
                Intent intent2 = new Intent(activityContext, TempActivity.class);
                intent2.putExtra("type", this.type);
                intent2.putExtra("piece_size", this.pieceSize);
                intent2.putExtra("theme_id", this.themeId);
                startActivity(intent2);
                finish();
                break;
        }
    }

    /**
     * Records the destination tag, then shows the ad screen with the tag and both flags false. The
     * result arrives in onActivityResult under the matching request code 1000.
     */
    private void FUnctionAd_Load(String where_ad1) {
        where = where_ad1;
        Intent i = new Intent(this, TestAdActivity.class);
        i.putExtra("where", where);
        i.putExtra("issplash", false);
        i.putExtra("isexit", false);
        startActivityForResult(i, 1000);
    }

    /**
     * When run, posts a second task 100 ms later on a Handler for the current thread's looper, so
     * it must run on a thread that has one, such as the main thread. That second task clears the
     * shared selection and finishes the screen.
     */
    public class DelayedFinishTask implements Runnable {
        @Override
        public void run() {
            // Add a slight delay before clearing data
            new Handler().postDelayed(new ClearAndFinishTask(), 100);
        }

        public class ClearAndFinishTask implements Runnable {
            @Override
            public void run() {
                // Here, clear collected data
                GalleryUtils.backgroundPaths = new ArrayList<>();

                finish();
            }
        }
    }
}
