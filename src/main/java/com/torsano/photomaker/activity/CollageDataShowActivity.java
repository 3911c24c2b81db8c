/*
 * Shows collage pages from PageAdapter in a ViewPager with a dots indicator and loads one native
 * banner ad below them. Glob.inner_native picks the network: "1" or any unknown value picks
 * Facebook, "2" picks Google, and "3" alternates between the two using Glob.NtiveCheck. A Facebook
 * error falls back to Google, and a Google failure retries Facebook once, with googleFailed ending
 * the chain. The Facebook ad is rendered into one container and the Google ad is inflated into
 * another.
 */
package com.torsano.photomaker.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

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
import com.torsano.photomaker.adapter.PageAdapter;
import com.torsano.photomaker.extra.MediaUtils;
import com.tbuonomo.viewpagerdotsindicator.DotsIndicator;

import java.util.ArrayList;

public class CollageDataShowActivity extends AppCompatActivity implements View.OnClickListener {

    protected static final String TAG = "TAG";
    public ViewPager viewpager;
    public DotsIndicator dots_indicator;
    public PageAdapter pageAdapter;
    public ImageView img_back;
    public TextView txt_app_name;
    public Context context;
    //Facebook
    private static final int COLOR_DARK_GRAY = -11643291;
    private static final int COLOR_LIGHT_GRAY = -7301988;
    private static final int COLOR_CTA_BLUE_BG = -12549889;
    private int mAdBackgroundColor;
    private int mTitleColor;
    private int mLinkColor;
    private int mContentColor;
    private int mCtaBgColor;

    private NativeBannerAd mNativeBannerAd;
    /**
     * Set once the Google banner has failed, so the next Facebook failure tries no network again.
     */
    private boolean googleFailed;
    private ViewGroup mNativeAdContainer_fads;
    private LinearLayout adView_gads;
    private NativeBannerAdView.Type mViewType = NativeBannerAdView.Type.HEIGHT_120;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collage_data_show);

        context = this;
        // Each opening of this screen starts the shared static list of background paths empty.
        MediaUtils.backgroundPaths = new ArrayList<>();
        img_back = findViewById(R.id.img_back);
        txt_app_name = findViewById(R.id.txt_app_name);
        viewpager = findViewById(R.id.viewpager);
        dots_indicator = findViewById(R.id.dots_indicator);

        txt_app_name.setText(getResources().getString(R.string.collagec)+"(85)");

        pageAdapter = new PageAdapter(getSupportFragmentManager());
        viewpager.setAdapter(pageAdapter);
        dots_indicator.setViewPager(viewpager);

        img_back.setOnClickListener(this);

        //Facebook and Google
        mNativeAdContainer_fads = findViewById(R.id.adView_fads);
        adView_gads = findViewById(R.id.adView_gads);

        // A missing or empty setting is replaced with "1", the Facebook banner.
        if (Glob.inner_native == null || Glob.inner_native.equals("")) {
            Glob.inner_native = "1";
        }

        // When offline, no ad is requested and both containers stay as laid out.
        if (Glob.isOnline(this)) {
            switch (Glob.inner_native) {
                case "1":
                    createAndLoadFBSmallNativeAd();
                    break;
                case "2":
                    google_native_banner();
                    break;
                case "3":
                    // Each opening flips Glob.NtiveCheck, so successive openings alternate: with
                    // "fb" stored, Facebook loads and "Google" is stored for the next one.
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

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
        }
    }


    //Method To Load FB Small Native Ad
    private void createAndLoadFBSmallNativeAd() {
        try {
            // These colors are kept in fields because reloadAdContainer reads them when it renders
            // the loaded ad.
            mAdBackgroundColor = Color.WHITE;
            mTitleColor = COLOR_DARK_GRAY;
            mLinkColor = Color.WHITE;
            mContentColor = COLOR_LIGHT_GRAY;
            mCtaBgColor = COLOR_CTA_BLUE_BG;


            // A configured unit id is used when present; otherwise the local one is.
            if (Glob.fb_Native_Banner != null && !Glob.fb_Native_Banner.equals("")) {
                mNativeBannerAd = new NativeBannerAd(getApplicationContext(), Glob.fb_Native_Banner);
            } else {
                mNativeBannerAd = new NativeBannerAd(getApplicationContext(), Glob.local_fb_Native_Banner);
            }

            mNativeBannerAd.loadAd(mNativeBannerAd.buildLoadAdConfig().withAdListener(new NativeAdListener() {
                @Override
                public void onMediaDownloaded(Ad ad) {
                    Log.d(TAG, "onMediaDownloaded");
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    Log.d(TAG, "onError");
                    // A Facebook error falls back to the Google banner. The Google failure handler
                    // calls back here in turn, and then the fallbacks end.
                    if (!googleFailed) {
                        google_native_banner();
                    }
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    // A fallback can replace mNativeBannerAd while an older ad is still loading,
                    // so a late callback from any ad but the current one is ignored.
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

            }).build());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void reloadAdContainer() {

        if (mNativeBannerAd == null || !mNativeBannerAd.isAdLoaded()) {
            return;
        }
        // Clearing first keeps one ad in the container when a new load completes.
        mNativeAdContainer_fads.removeAllViews();


        NativeAdViewAttributes viewAttributes = new NativeAdViewAttributes()
                .setBackgroundColor(mAdBackgroundColor)
                .setTitleTextColor(mTitleColor)
                .setDescriptionTextColor(mContentColor)
                .setButtonBorderColor(mCtaBgColor)
                .setButtonTextColor(mLinkColor)
                .setButtonColor(mCtaBgColor);

        View adView = NativeBannerAdView.render(this, mNativeBannerAd, mViewType, viewAttributes);

        // The transparent container lets only the rendered ad show.
        mNativeAdContainer_fads.addView(adView, 0);
        mNativeAdContainer_fads.setBackgroundColor(Color.TRANSPARENT);
    }

    //Method To Load Admob Small Native Ad
    private void google_native_banner() {

        AdLoader.Builder builder;
        if (Glob.Native_Banner != null && !Glob.Native_Banner.equals("")) {
            builder = new AdLoader.Builder(this, Glob.Native_Banner);
        } else {
            builder = new AdLoader.Builder(this, Glob.local_Native_Banner);
        }
        // Runs when a Google ad arrives: inflates the banner layout, fills it, and replaces
        // whatever adView_gads held.
        builder.forUnifiedNativeAd(ad -> {
            UnifiedNativeAdView adView = (UnifiedNativeAdView)
                    getLayoutInflater()
                            .inflate(R.layout.google_native_banner, null);
            populateAppInstallAdView(ad, adView);

            adView_gads.removeAllViews();
            adView_gads.addView(adView);
        });


        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                // Marking the failure before retrying Facebook stops the chain. Example: Facebook
                // errors, Google fails and sets the flag, Facebook errors again, and nothing more
                // is tried.
                googleFailed = true;
                createAndLoadFBSmallNativeAd();
            }
        }).build();
        adLoader.loadAd(new AdRequest.Builder().build());

    }

    private void populateAppInstallAdView(UnifiedNativeAd nativeAd,
                                          UnifiedNativeAdView adView) {

        // The asset views are registered before setNativeAd so the ad binds to these views.
        adView.setHeadlineView(adView.findViewById(R.id.tvHeader));
        adView.setBodyView(adView.findViewById(R.id.tvDescription));
        adView.setCallToActionView(adView.findViewById(R.id.btnAction));
        adView.setIconView(adView.findViewById(R.id.ivLogo));

        try {
            ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());

            // INVISIBLE keeps the body's space in the layout, while a missing icon below uses GONE
            // and gives its space up.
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

        adView.setNativeAd(nativeAd);

    }

}
