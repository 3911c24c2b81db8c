/*
 * Shows a saved creation from MediaUtils.imagePathOne and lets the user delete it, set it as
 * wallpaper or share it, with each action held back until an ad screen returns. A button press
 * goes through FUnctionAd_Load, which remembers the action and starts TestAdActivity for request
 * 1000. onActivityResult recovers the action and runs it through initCall and onSaveClick.
 * Meanwhile onCreate picks a Facebook or Google native banner from the shared Glob settings, and
 * each network's failure handler can switch to the other. The loaded ad objects are kept in fields
 * so onDestroy can release them.
 */
package com.torsano.photomaker.activity;

import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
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
import com.torsano.photomaker.extra.MediaUtils;

import java.io.File;
import java.io.IOException;

public class CreationShareActivity extends AppCompatActivity {
    /**
     * Tag for the log lines written by the Facebook banner callbacks.
     */
    protected static final String TAG = "TAG";
    /**
     * Last action requested, kept as a fallback for onActivityResult; it starts as a single space,
     * which matches none of the actions onSaveClick handles.
     */
    String where = " ";

    /**
     * Deletes depth first: children go before their directory, because File.delete fails on a
     * non-empty directory. For a folder a holding b.jpg, b.jpg is removed first, then a. A null
     * argument does nothing, a null listFiles result skips the children, and the boolean from
     * delete is ignored, so failures pass silently.
     */
    public static void deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory != null) {
            if (fileOrDirectory.isDirectory()) {
                File[] children = fileOrDirectory.listFiles();
                if (children != null)
                    for (File child : children)
                        deleteRecursive(child);
            }

            fileOrDirectory.delete();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_creation_share);


        ImageView showImage;
        showImage = findViewById(R.id.img_show);
        // Glide loads the file off the main thread, and the placeholder drawable shows until the
        // image is ready.
        Glide.with(this).load(MediaUtils.imagePathOne).placeholder(R.drawable.picmix2).into(showImage);

        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();

            }
        });
        // None of the three actions runs here; each is handed to the ad screen first and only
        // carried out when that screen returns.
        findViewById(R.id.img_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FUnctionAd_Load("delete");
            }
        });

        findViewById(R.id.img_setWallpeper).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FUnctionAd_Load("wallpaper");
            }
        });


        findViewById(R.id.Share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FUnctionAd_Load("share");
            }
        });

        // A missing or empty setting falls back to mode 1, the Facebook banner, and is written
        // back to the shared Glob field, so later screens see it too.
        if (Glob.inner_native == null || Glob.inner_native.equals("")) {
            Glob.inner_native = "1";
        }
        // Both containers are looked up before any load starts, since the load callbacks write
        // straight into them.
        mNativeAdContainer_fads = findViewById(R.id.adView_fads);
        adView_gads = findViewById(R.id.adView_gads);
        // Offline, no ad request is made and both containers stay as inflated.
        if (Glob.isOnline(this)) {
            switch (Glob.inner_native) {
                case "1":
                    createAndLoadFBSmallNativeAd();
                    break;
                case "2":
                    google_native_banner();
                    break;
                // Mode 3 alternates networks across screens through the shared Glob.NtiveCheck: a
                // stored "fb" loads Facebook now and flips the value to "Google", so the next
                // screen using it loads Google, and any other value does the reverse.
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
    }

    /**
     * Runs the action named by where; the three checks are independent string comparisons, so any
     * other value, such as the initial single space, does nothing.
     */
    public void onSaveClick(String where) {


        if (where.equals("delete")) {
            final AlertDialog.Builder dialog = new AlertDialog.Builder(CreationShareActivity.this);
            // Back presses and outside taps cannot close the dialog, so only its two buttons do.
            dialog.setCancelable(false);
            View dialogLayout = getLayoutInflater().inflate(R.layout.dialog_delete, null);
            dialog.setView(dialogLayout);
            TextView txtCancel = dialogLayout.findViewById(R.id.tv_cancel);
            TextView txtDelete = dialogLayout.findViewById(R.id.tv_save);
            final android.app.AlertDialog alertDialog = dialog.create();
            // The window is styled after create and before show, so the dialog first appears with
            // the transparent background and the PauseDialogAnimation style, letting the
            // dialog_delete layout draw its own shape.
            alertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

            alertDialog.getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;
            alertDialog.show();

            txtCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    alertDialog.dismiss();
                }
            });

            txtDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removes the shown image, then closes this screen, since nothing is left to
                    // display.
                    deleteRecursive(new File(MediaUtils.imagePathOne));
                    alertDialog.dismiss();
                    finish();
                }
            });

        }

        if (where.equals("wallpaper")) {
            WallpaperManager wallpaperManager = WallpaperManager.getInstance(getApplicationContext());
            File file = new File(MediaUtils.imagePathOne);
            // Success is shown only once setBitmap returns. An IOException from it is only logged,
            // and the activity stays open.
            try {
                // The whole file is decoded into one full-size bitmap in memory before it is
                // handed to the wallpaper service.
                wallpaperManager.setBitmap(BitmapFactory.decodeFile(file.getAbsolutePath()));
                Toast.makeText(CreationShareActivity.this, "Set Wallpaper SuccessFully", Toast.LENGTH_SHORT).show();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }


        if (where.equals("share")) {
            // Scanning first adds the file to the media store, and the callback receives a content
            // Uri for it that other apps can open; that uri is null if the scan failed.
            MediaScannerConnection.scanFile(CreationShareActivity.this,
                    new String[]{MediaUtils.imagePathOne}, null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        public void onScanCompleted(String path,
                                                    Uri uri) {
                            Intent shareIntent = new Intent(
                                    Intent.ACTION_SEND);
                            // The wildcard type lets any app that accepts a send appear in the
                            // chooser, whatever the file type.
                            shareIntent.setType("*/*");
                            // Add additional text to send
                            shareIntent.putExtra(
                                    Intent.EXTRA_TEXT,
                                    "\n"
                                            + "Let me recommend you this application"
                                            + "\n\n"
                                            + "https://play.google.com/store/apps/details?id="
                                            + "com.torsano.photomaker"
                                            + "\n\n");
                            shareIntent
                                    .putExtra(Intent.EXTRA_STREAM, uri);
                            // The share target opens as its own task in recents rather than inside
                            // this one.
                            shareIntent
                                    .addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);

                            // Wrapping in a chooser titled Share With shows the app list every
                            // time, even when the user has a default app for this intent.
                            CreationShareActivity.this
                                    .startActivity(Intent.createChooser(
                                            shareIntent, "Share With"));
                        }
                    });

        }


    }


    @Override
    protected void onDestroy() {
        // The native ads hold their resources until they are destroyed.
        if (mNativeBannerAd != null) {
            mNativeBannerAd.destroy();
        }
        if (mUnifiedNativeAd != null) {
            mUnifiedNativeAd.destroy();
        }
        super.onDestroy();
    }


//    native  banner


    private static final int COLOR_LIGHT_GRAY = 0xff90949c;
    /**
     * These colours style the Facebook banner only.
     */
    private static final int COLOR_DARK_GRAY = 0xff4e5665;
    private static final int COLOR_CTA_BLUE_BG = 0xff4080ff;
    /**
     * The colour fields are filled by createAndLoadFBSmallNativeAd before a load and read by
     * reloadAdContainer when the ad arrives.
     */
    private int mAdBackgroundColor;
    private int mTitleColor;
    private int mContentColor;
    private int mLinkColor;
    private int mCtaBgColor;
    private ViewGroup mNativeAdContainer_fads;
    private LinearLayout adView_gads;

    /**
     * Current Facebook banner; it is replaced on each load, which lets onAdLoaded tell a stale ad
     * from the current one, and it is destroyed in onDestroy.
     */
    private com.facebook.ads.NativeBannerAd mNativeBannerAd;
    /**
     * Set once the Google banner has failed, so the next Facebook failure tries no network again.
     */
    private boolean googleFailed;
    /**
     * Last Google ad delivered to the loader callback, kept so onDestroy can destroy it.
     */
    private UnifiedNativeAd mUnifiedNativeAd;
    /**
     * Render height of the Facebook banner view, passed to NativeBannerAdView.render.
     */
    private NativeBannerAdView.Type mViewType = NativeBannerAdView.Type.HEIGHT_120;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The action comes from the returned intent, or from the field set in FUnctionAd_Load
        // when the ad screen returned none.
        String where = data != null ? data.getStringExtra("where") : this.where;
        // Any result code from request 1000 runs the action, so it happens however the ad screen
        // closed.
        if (requestCode == 1000) {
            initCall(where);


        }
    }

    /**
     * Builds a Facebook native banner for the remote placement id, or for the local one when the
     * remote is null or empty, and starts loading it; rendering waits for onAdLoaded. An exception
     * while building or loading is only printed, so no switch to Google follows from it.
     */
    private void createAndLoadFBSmallNativeAd() {
        try {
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
                    Log.d(TAG, "onMediaDownloaded");
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    Log.d(TAG, "onError");
                    // A Facebook failure falls back to the Google banner, and a Google failure in
                    // turn loads the Facebook one once more; then the fallbacks end.
                    if (!googleFailed) {
                        google_native_banner();
                    }
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    // Once a fallback has created a newer banner, callbacks from the older one are
                    // ignored, so only the current ad is rendered.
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
                    Log.d(TAG, "onLoggingImpression");
                }
            };
            mNativeBannerAd.loadAd(mNativeBannerAd.buildLoadAdConfig().withAdListener(nativeAdListener).build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void reloadAdContainer() {
        // Does nothing unless the current banner has finished loading.
        if (mNativeBannerAd == null || !mNativeBannerAd.isAdLoaded()) {
            return;
        }
        // Clearing first keeps a reload from stacking two banners in the container.
        mNativeAdContainer_fads.removeAllViews();

        NativeAdViewAttributes attributes = new NativeAdViewAttributes()
                .setBackgroundColor(mAdBackgroundColor)
                .setTitleTextColor(mTitleColor)
                .setDescriptionTextColor(mContentColor)
                .setButtonBorderColor(mCtaBgColor)
                .setButtonTextColor(mLinkColor)
                .setButtonColor(mCtaBgColor);
        View adView = NativeBannerAdView.render(this, mNativeBannerAd, mViewType, attributes);
        mNativeAdContainer_fads.addView(adView, 0);
        // The container's own background is cleared once an ad fills it.
        mNativeAdContainer_fads.setBackgroundColor(Color.TRANSPARENT);

    }

    /**
     * Requests one Google native ad for the remote unit id, or for the local one when the remote
     * is null or empty. Success replaces the contents of adView_gads; failure sets googleFailed
     * and tries Facebook.
     */
    private void google_native_banner() {

        AdLoader.Builder adLoaderBuilder;
        if (Glob.Native_Banner != null && !Glob.Native_Banner.equals("")) {
            adLoaderBuilder = new AdLoader.Builder(CreationShareActivity.this, Glob.Native_Banner);
        } else {
            adLoaderBuilder = new AdLoader.Builder(CreationShareActivity.this, Glob.local_Native_Banner);
        }


        adLoaderBuilder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                mUnifiedNativeAd = unifiedNativeAd;
                // Inflated with a null parent because it is added to adView_gads by hand below,
                // after any earlier ad is cleared.
                UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater()
                        .inflate(R.layout.google_native_banner, null);
                populateAppInstallAdView(unifiedNativeAd, adView);
                adView_gads.removeAllViews();
                adView_gads.addView(adView);
            }
        });

        AdLoader adLoader = adLoaderBuilder.withAdListener(new AdListener() {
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
     * Registers the headline, body, call-to-action and icon views with the ad view, then fills
     * them from the ad. A missing body or call to action is made INVISIBLE, which keeps its space
     * in the layout, while a missing icon is GONE and frees its space.
     */
    private void populateAppInstallAdView(UnifiedNativeAd nativeAd,
                                          UnifiedNativeAdView adView) {

        adView.setHeadlineView(adView.findViewById(R.id.tvHeader));
        adView.setBodyView(adView.findViewById(R.id.tvDescription));
        adView.setCallToActionView(adView.findViewById(R.id.btnAction));
        adView.setIconView(adView.findViewById(R.id.ivLogo));

        // An exception while filling the views is only printed, and the ad is still attached
        // below.
        try {

            ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());

            if (nativeAd.getBody() == null) {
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


        // Called after the asset views are registered and outside the try, so the ad is attached
        // even when filling a view threw.
        adView.setNativeAd(nativeAd);
    }

    /**
     * Entry point used once the ad screen returns; it only forwards to onSaveClick.
     */
    public void initCall(String where) {

        onSaveClick(where);
    }

    /**
     * Stores the action in the field before starting TestAdActivity, so onActivityResult can still
     * run it if the screen returns no intent. The extras mark this launch as neither the splash
     * case nor the exit case.
     */
    private void FUnctionAd_Load(String where) {
        this.where = where;
        Intent intent = new Intent(CreationShareActivity.this, TestAdActivity.class);
        intent.putExtra("where", where);
        intent.putExtra("issplash", false);
        intent.putExtra("isexit", false);
        startActivityForResult(intent, 1000);
    }
}
