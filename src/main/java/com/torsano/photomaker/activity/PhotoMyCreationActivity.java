/*
 * Shows the images saved in the app's picture folder on external storage as a two-column grid and
 * keeps one native banner ad on screen. Each onResume rescans the folder and swaps between the
 * grid and the relative_hide placeholder. The banner comes from Facebook or Google, chosen by the
 * shared Glob.inner_native setting, and a load failure on one network falls back to the other.
 * Tapping an image stores its path in MediaUtils and launches TestAdActivity for a result; when
 * that result returns with request code 1000, CreationShareActivity opens.
 */
package com.torsano.photomaker.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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
import com.torsano.photomaker.adapter.PhotoCreationAdapter;
import com.torsano.photomaker.extra.MediaUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class PhotoMyCreationActivity extends AppCompatActivity implements PhotoCreationAdapter.CreationClick {

    /**
     * Raw result of the last folder listing, replaced on every onResume.
     */
    public File[] creationFiles;
    /**
     * Absolute paths in grid order; onCreationItemClick indexes it with the adapter position, so
     * it must be the same list handed to PhotoCreationAdapter.
     */
    public ArrayList<String> imageList;
    PhotoCreationAdapter photoCreationAdapter;
    RecyclerView recyclerview;
    /**
     * Last tag passed to FUnctionAd_Load, kept so onActivityResult still has a value when the
     * returned Intent is null.
     */
    String where = " ";
    public Context context;
    public RelativeLayout relative_hide;
    protected static final String TAG = "TAG";
    private ViewGroup mNativeAdContainer_fads;
    private LinearLayout adView_gads;

    /**
     * Layout size that NativeBannerAdView.render uses for the Facebook banner.
     */
    private NativeBannerAdView.Type mViewType = NativeBannerAdView.Type.HEIGHT_120;
    private NativeBannerAd mNativeBannerAd;
    /**
     * Set once the Google banner has failed, so the next Facebook failure tries no network again.
     */
    private boolean googleFailed;
    /**
     * Colour fields set in createAndLoadFBSmallNativeAd and read later by reloadAdContainer, so
     * they must be assigned before a Facebook ad renders.
     */
    private int mAdBackgroundColor;
    private int mTitleColor;
    private int mContentColor;
    private int mLinkColor;
    private int mCtaBgColor;

    private static final int COLOR_CTA_BLUE_BG = 0xFF4080FF;
    private static final int COLOR_LIGHT_GRAY = 0xFF90949C;
    private static final int COLOR_DARK_GRAY = 0xFF4E5665;

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_custome_gallery);

        mNativeAdContainer_fads = findViewById(R.id.adView_fads);
        adView_gads = findViewById(R.id.adView_gads);
        // A missing or empty setting is treated as "1", the Facebook-only case.
        if (Glob.inner_native == null || Glob.inner_native.equals("")) {
            Glob.inner_native = "1";
        }

        if (Glob.isOnline(PhotoMyCreationActivity.this)) {
            // "2" loads only Google, "1" and any unknown value load only Facebook, and "3"
            // alternates between networks.
            switch (Glob.inner_native) {
                // Glob.NtiveCheck is static and is flipped on every visit, so successive openings
                // of this screen take turns: "fb" loads Facebook now and Google next time, and
                // anything else does the reverse.
                case "3": {
                    if (Glob.NtiveCheck.equals("fb")) {
                        Glob.NtiveCheck = "Google";
                        createAndLoadFBSmallNativeAd();
                    } else {
                        Glob.NtiveCheck = "fb";
                        google_native_banner();
                    }
                    break;
                }
                case "2": {
                    google_native_banner();
                    break;
                }
                case "1": {
                    createAndLoadFBSmallNativeAd();
                    break;
                }
                default:
                    createAndLoadFBSmallNativeAd();
                    break;
            }

        }


        relative_hide = findViewById(R.id.relative_hide);
        recyclerview = findViewById(R.id.recyclerview);

        // The back arrow and the system back button both just finish this screen.
        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Opens the collage listing screen on top of this one.
        findViewById(R.id.txt_bols).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(PhotoMyCreationActivity.this, CollageDataShowActivity.class));
            }
        });
    }

    /**
     * Joins the two strings with no separator added.
     */
    public static String combinePath(String path1, String path2) {
        String file = path1 + path2;
        return file;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Rebuilt on every resume so images saved while another screen was in front show up when
        // the user returns.
        imageList = new ArrayList<>();
        imageList.clear();
        String str_path = Environment.getExternalStorageDirectory().toString();
        String app_name = MediaUtils.getAppName(this);
        // With storage "/sdcard" and app name "Foo", the string becomes "/sdcard/Foo//picture/",
        // and java.io.File normalises that to "/sdcard/Foo/picture".
        File file = new File(combinePath(str_path + "/" + app_name + "/", "/picture/"));
        // A missing folder and an empty one both end in the placeholder view instead of the grid.
        if (file.exists()) {
            relative_hide.setVisibility(View.GONE);
            recyclerview.setVisibility(View.VISIBLE);
            creationFiles = file.listFiles();
            // listFiles gives null when the folder cannot be listed; that shows as an empty one.
            if (creationFiles == null) {
                creationFiles = new File[0];
            }
            int length = creationFiles.length;
            // An empty listing, including the null case turned into an empty array above, falls
            // through to the placeholder branch.
            if (creationFiles.length > 0) {
                try {
                    for (int i = 0; i < creationFiles.length; i++) {
                        imageList.add(creationFiles[i].getAbsolutePath());
                    }
                } catch (Exception e) {
                    e.getMessage();
                    return;
                }
                // The grid shows files in reverse of listFiles order: a listing of a, b, c
                // displays as c, b, a.
                Collections.reverse(imageList);
                // A new manager and adapter are attached on each resume, replacing the previous
                // ones.
                GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
                photoCreationAdapter = new PhotoCreationAdapter(this, this, imageList);
                recyclerview.setLayoutManager(gridLayoutManager);
                recyclerview.setAdapter(photoCreationAdapter);

            } else {
                recyclerview.setVisibility(View.GONE);
                relative_hide.setVisibility(View.VISIBLE);
            }

        } else {
            // No folder yet, so the placeholder is shown in place of the grid.
            recyclerview.setVisibility(View.GONE);
            relative_hide.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onCreationItemClick(int position) {
        // Both shared paths point at the tapped image before the ad screen opens.
        MediaUtils.imagePathOne = imageList.get(position);
        MediaUtils.imagePathTwo = imageList.get(position);
        // The share screen opens only after TestAdActivity returns, through onActivityResult.
        FUnctionAd_Load("itemclick");
    }

    /**
     * Opens the share screen, which reads the path stored in MediaUtils.
     */
    private void onSaveClick() {

        startActivity(new Intent(PhotoMyCreationActivity.this, CreationShareActivity.class));

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Builds a Facebook native banner, using the Glob placement id when set and the local one
     * otherwise. Any exception while building or requesting the banner is printed and swallowed,
     * so this screen keeps working without an ad.
     */
    private void createAndLoadFBSmallNativeAd() {
        try {
            // These colours are applied later, when reloadAdContainer renders the banner.
            mAdBackgroundColor = Color.WHITE;
            mTitleColor = COLOR_DARK_GRAY;
            mLinkColor = Color.WHITE;
            mContentColor = COLOR_LIGHT_GRAY;
            mCtaBgColor = COLOR_CTA_BLUE_BG;

            if (Glob.fb_Native_Banner != null && !Glob.fb_Native_Banner.equals("")) {
                mNativeBannerAd = new NativeBannerAd(getApplicationContext(), Glob.fb_Native_Banner);
            } else {
                mNativeBannerAd = new NativeBannerAd(getApplicationContext(), Glob.local_fb_Native_Banner);
            }

            NativeAdListener nativeAdListener = new NativeAdListener() {
                @Override
                public void onMediaDownloaded(Ad ad) {
                    // Native ad finished downloading all assets
                    Log.d(TAG, "onMediaDownloaded");
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    // Native ad failed to load
                    Log.d(TAG, "onError");
                    // Each network's load failure requests the other network, until Google has
                    // failed once; the Facebook failure after that ends the fallbacks.
                    if (!googleFailed) {
                        google_native_banner();
                    }
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    // Native ad is loaded and ready to be displayed
                    if (mNativeBannerAd == null || mNativeBannerAd != ad) {
                        // Ignores callbacks for any ad other than the current mNativeBannerAd,
                        // since a fallback retry replaces that field with a new request.
                        return;
                    }
                    reloadAdContainer();
                }

                @Override
                public void onAdClicked(Ad ad) {
                    // Native ad clicked
                    Log.d(TAG, "onAdClicked");
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                    // Native ad impression
                    Log.d(TAG, "onLoggingImpression");
                }
            };

            // Request an ad
            mNativeBannerAd.loadAd(mNativeBannerAd.buildLoadAdConfig().withAdListener(nativeAdListener).build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void reloadAdContainer() {

        // Renders only when the current banner has actually finished loading.
        if (mNativeBannerAd == null || !mNativeBannerAd.isAdLoaded()) {
            return;
        }


        // Clearing first keeps at most one Facebook banner in the container.
        mNativeAdContainer_fads.removeAllViews();
        NativeAdViewAttributes attribs = new NativeAdViewAttributes()
                .setBackgroundColor(mAdBackgroundColor)
                .setTitleTextColor(mTitleColor)
                .setDescriptionTextColor(mContentColor)
                .setButtonBorderColor(mCtaBgColor)
                .setButtonTextColor(mLinkColor)
                .setButtonColor(mCtaBgColor);

        // The banner is drawn from the colours chosen in createAndLoadFBSmallNativeAd and the
        // HEIGHT_120 type.
        View adView = NativeBannerAdView.render(this, mNativeBannerAd, mViewType, attribs);

        mNativeAdContainer_fads.addView(adView, 0);
        // Transparent, so only the rendered banner's own white background shows.
        mNativeAdContainer_fads.setBackgroundColor(Color.TRANSPARENT);


    }

    private void google_native_banner() {
        AdLoader.Builder builder;
        // Uses the Glob ad unit when it is non-empty, otherwise the local fallback id.
        if (Glob.Native_Banner != null && !Glob.Native_Banner.equals("")) {
            builder = new AdLoader.Builder(this, Glob.Native_Banner);
        } else {
            builder = new AdLoader.Builder(this, Glob.local_Native_Banner);
        }
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                        // Inflated with no parent and then placed in adView_gads, replacing any
                        // earlier Google banner there.
                        UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater()
                                .inflate(R.layout.google_native_banner, null);
                        populateAppInstallAdView(unifiedNativeAd, adView);
                        adView_gads.removeAllViews();
                        adView_gads.addView(adView);

                    }
                }).withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError adError) {
                        super.onAdFailedToLoad(adError);
                        // Set before the Facebook retry, so that retry's failure will not request
                        // Google again.
                        googleFailed = true;
                        createAndLoadFBSmallNativeAd();
                    }
                }).build()
                .loadAd(new AdRequest.Builder().build());
    }

    private void populateAppInstallAdView(UnifiedNativeAd nativeAd,
                                          UnifiedNativeAdView adView) {

        // The asset views must be registered before setNativeAd at the end.
        adView.setHeadlineView(adView.findViewById(R.id.tvHeader));

        adView.setBodyView(adView.findViewById(R.id.tvDescription));

        adView.setCallToActionView(adView.findViewById(R.id.btnAction));

        adView.setIconView(adView.findViewById(R.id.ivLogo));

        try {
            ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());

            if (nativeAd.getBody() == null) {
                // A missing body or call to action is made INVISIBLE, which keeps its space in the
                // layout, while a missing icon uses GONE and collapses.
                adView.getBodyView().setVisibility(View.INVISIBLE);
            } else {
                adView.getBodyView().setVisibility(View.VISIBLE);
                ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
            }

            if (nativeAd.getCallToAction() == null) {
                adView.getCallToActionView().setVisibility(View.INVISIBLE);
            } else {
                adView.getCallToActionView().setVisibility(View.VISIBLE);
                ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
            }


            if (nativeAd.getIcon() == null) {
                adView.getIconView().setVisibility(View.GONE);
            } else {
                ((ImageView) adView.getIconView()).setImageDrawable(
                        nativeAd.getIcon().getDrawable());
                adView.getIconView().setVisibility(View.VISIBLE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }


        // Outside the try block, so the ad is attached even if filling one of the asset views
        // threw.
        adView.setNativeAd(nativeAd);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The "where" extra from the returned Intent wins; the stored field is used only when no
        // Intent came back.
        String where = data != null ? data.getStringExtra("where") : this.where;
        // Only the ad screen's request code is handled, and the result code is not checked, so any
        // return from TestAdActivity opens the share screen.
        if (requestCode == 1000) {
            initCall(where);
        }
    }

    public void initCall(String where) {
        onSaveClick();
    }

    private void FUnctionAd_Load(String where) {

        // Stored for onActivityResult in case the ad screen returns no data.
        this.where = where;


        // Runs TestAdActivity as an in-app ad step, not as the splash or exit one, and waits for
        // its result under request code 1000.
        Intent intent = new Intent(this, TestAdActivity.class);
        intent.putExtra("where", where);
        intent.putExtra("issplash", false);
        intent.putExtra("isexit", false);
        startActivityForResult(intent, 1000);
    }


}
