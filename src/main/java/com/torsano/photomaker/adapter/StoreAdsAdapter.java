/*
 * Shows the same category rows as the store list, except that position 3 gets a separate ad layout
 * filled with a native banner. Binding that row clears googleFailed and starts a Facebook native
 * banner load. A Facebook error falls back to a Google native ad, and a Google error sets
 * googleFailed and asks Facebook once more; googleFailed then ends the chain. A loaded Facebook
 * banner is rendered into llContainer, and a loaded Google ad is inflated into adView_gads. The
 * current ad object and googleFailed are adapter fields shared by every bind of the ad row.
 * Category rows use the same stored-time label logic and send taps to OnStoreClick with the
 * position from their last bind.
 */
package com.torsano.photomaker.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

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
import com.torsano.photomaker.model.Datum;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class StoreAdsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context context;
    OnStoreClick onStoreClick;
    boolean isfromFragment = false;

    List<Datum> stickerCatergoryList;
    public SharedPreferences sharedPreferences;
    public SharedPreferences.Editor editor;
    boolean isbackground = false;
    boolean isavilable = true;
    String oldtime;


    /**
     * Packed ARGB color ints, passed as they are into the Facebook view attributes by
     * fb_large_nativead_Interstitial.
     */
    private static final int COLOR_CTA_BLUE_BG = -12549889;
    private static final int COLOR_LIGHT_GRAY = -7301988;
    private static final int COLOR_DARK_GRAY = -11643291;

    /**
     * Copied into NativeAdViewAttributes by reloadAdContainer. Each Facebook load assigns them the
     * same values again.
     */
    private int mAdBackgroundColor;
    private int mLinkColor;
    private int mCtaBgColor;
    private int mTitleColor;
    private int mContentColor;
    protected static final String TAG = "TAG";

    /**
     * Fixed height variant passed to NativeBannerAdView.render.
     */
    private NativeBannerAdView.Type mViewType = NativeBannerAdView.Type.HEIGHT_120;


    public StoreAdsAdapter(Context context, OnStoreClick onStoreClick, List<Datum> stickerCatergoryList, boolean isbackground) {
        this.context = context;
        this.onStoreClick = onStoreClick;
        this.stickerCatergoryList = stickerCatergoryList;
        this.isbackground = isbackground;

        if (isbackground) {
            sharedPreferences = context.getSharedPreferences("uvs_background", 0);
        } else {
            sharedPreferences = context.getSharedPreferences("uvs_sticker", 0);
        }

        if (sharedPreferences != null) {
            editor = sharedPreferences.edit();
        }
    }

    public void setIsfromFragment(boolean isfromFragment) {
        this.isfromFragment = isfromFragment;
    }

    /**
     * getItemViewType returns this for position 3 only. Every other position gets the superclass
     * default of 0, which leads to the category layout.
     */
    private int adViewType = 3;

    /**
     * Holds the most recent Facebook request. Each load replaces it, and onAdLoaded ignores
     * callbacks from any earlier instance.
     */
    private NativeBannerAd mNativeBannerAd;

    /**
     * Set once the Google banner has failed in the current bind, so the next Facebook failure ends
     * the round instead of trying Google again.
     */
    private boolean googleFailed;

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Inflation errors are printed, and the method falls through to return null.
        try {
            if (viewType == adViewType) {
                return new AdViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ad_container, parent, false));
            } else {
                return new StoreViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_store, parent, false));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        try {
            // The holder's own view type, not the position, decides the cast, so each holder is
            // bound by the method that matches its layout. Exceptions during either bind are
            // printed, and the row stays as it was.
            if (holder.getItemViewType() == adViewType) {
                setAdOnbindViewHolder(((AdViewHolder) holder));    //To show Ad
            } else {
                setOnbindViewHolder(position, ((StoreViewHolder) holder));  //To show Items
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // The count is the category list size with no extra slot for the ad, so the category at
        // index 3 is not shown. A list of 3 or fewer items never reaches position 3 and shows no
        // ad.
        return stickerCatergoryList.size();
    }

    public static final long MILLIS_PER_DAY = 24 * 60 * 60 * 1000L;

    // True when the stored time is more than one day away from now
    public boolean compareTime(String date0) {

        // Same check as in StoreAdapter. The current time is round-tripped through the pattern to
        // drop milliseconds, then the absolute gap to the stored time is compared with 86,400,000
        // ms. A gap of 2 hours either way returns false, and a gap of 30 hours returns true.
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        String date2 = dateFormat.format(Calendar.getInstance().getTime());

        Date date = null;
        Date date1 = null;

        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");

        try {
            date1 = sdf.parse(date0);
            date = sdf.parse(date2);

        } catch (ParseException e) {
            e.printStackTrace();
        }
        long currentTime = date.getTime();
        long oneDayLaterTime = date1.getTime();

        long elapsedTime = Math.abs(oneDayLaterTime - currentTime);
        if (elapsedTime > MILLIS_PER_DAY) {
            return true;
        }
        return false;
    }

    /**
     * The click listener captures finalPos, so a tap reports the index from this row's most recent
     * bind.
     */
    public void setOnbindViewHolder(final int finalPos, StoreViewHolder holder) {
        // The key is "back_" plus the category name, in the preference file chosen by
        // isbackground. No entry means FREE, and a time within one day means USE.
        oldtime = sharedPreferences.getString("back_" + stickerCatergoryList.get(finalPos).getCategoryName(), null);

        if (oldtime != null) {
            isavilable = compareTime(oldtime);
        } else {
            isavilable = true;
        }

        System.out.println("position: " + finalPos);

        if (isfromFragment) {
            holder.txt_main_title.setTextColor(Color.WHITE);
            holder.txt_total.setTextColor(Color.WHITE);
        }


        // Both flag values map availability to the label in the same way.
        if (isbackground) {
            if (!isavilable) {
                holder.txt_click.setText("USE");
            } else {
                holder.txt_click.setText("FREE");
            }
        } else {
            if (!isavilable) {
                holder.txt_click.setText("USE");
            } else {
                holder.txt_click.setText("FREE");
            }
        }


        holder.txt_main_title.setText(stickerCatergoryList.get(finalPos).getCategoryName());
        holder.txt_total.setText(String.valueOf(stickerCatergoryList.get(finalPos).getStickers().size()) + " Stickers");
        Glide.with(context).load(stickerCatergoryList.get(finalPos).getCategoryImgUrl()).into(holder.img_sticker);


        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onStoreClick != null) {
                    onStoreClick.onStoreItemClick(finalPos);
                }
            }
        });

    }

    /**
     * Holds the views of item_store. Unlike the other adapter's holder it sets no listener itself,
     * because binding attaches one.
     */
    public class StoreViewHolder extends RecyclerView.ViewHolder {
        TextView txt_main_title, txt_total, txt_click;
        ImageView img_sticker;

        public StoreViewHolder(@NonNull View itemView) {
            super(itemView);
            txt_main_title = itemView.findViewById(R.id.txt_main_title);
            txt_total = itemView.findViewById(R.id.txt_total);
            txt_click = itemView.findViewById(R.id.txt_click);
            img_sticker = itemView.findViewById(R.id.img_sticker);

        }
    }

    public interface OnStoreClick {
        void onStoreItemClick(int pos);
    }

    /**
     * Called on each bind of the ad row. Clearing googleFailed lets the Facebook-then-Google
     * fallback start over from Facebook.
     */
    public void setAdOnbindViewHolder(final AdViewHolder holder) {
        googleFailed = false;
        fb_large_nativead_Interstitial(holder);
    }

    public void fb_large_nativead_Interstitial(final AdViewHolder holder) {

        try {
            mAdBackgroundColor = Color.WHITE;
            mTitleColor = COLOR_DARK_GRAY;
            mLinkColor = Color.WHITE;
            mContentColor = COLOR_LIGHT_GRAY;
            mCtaBgColor = COLOR_CTA_BLUE_BG;


            // A non-empty unit id from Glob is used; a null or empty id falls back to the local
            // id.
            if (Glob.fb_Native_Banner != null && !Glob.fb_Native_Banner.equals("")) {
                mNativeBannerAd = new NativeBannerAd(context, Glob.fb_Native_Banner);
            } else {
                mNativeBannerAd = new NativeBannerAd(context, Glob.local_fb_Native_Banner);
            }

            // The listener captures this holder, so results are drawn into the holder given to
            // this bind even if the row has since been recycled.
            mNativeBannerAd.loadAd(mNativeBannerAd.buildLoadAdConfig().withAdListener(new NativeAdListener() {
                @Override
                public void onMediaDownloaded(Ad ad) {
                    Log.d(TAG, "onMediaDownloaded");
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    Log.d(TAG, "onError" + adError.getErrorMessage());
                    Log.d(TAG, "onError" + adError.getErrorCode());

                    // On failure the other network is tried, and its failure calls back here
                    // once. While both fail, one round ends after Facebook, Google, Facebook.
                    if (!googleFailed) {
                        google_native_banner(holder);
                    }

                }

                @Override
                public void onAdLoaded(Ad ad) {

                    // Drops callbacks for any ad other than the current request, for example a
                    // slow load started by an earlier bind that has since been replaced.
                    if (mNativeBannerAd == null || mNativeBannerAd != ad) {
                        return;
                    }

                    reloadAdContainer(holder);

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

    private void reloadAdContainer(AdViewHolder holder) {

        // Skips rendering when no ad is loaded, or when the field was replaced before this call.
        if (mNativeBannerAd == null || !mNativeBannerAd.isAdLoaded()) {
            return;
        }

        // The container is cleared first, so rebinding the ad row swaps the banner instead of
        // adding a second one.
        holder.mNativeAdContainer_fads.removeAllViews();
        // 1. Create a NativeAdViewAttributes instance
        NativeAdViewAttributes viewAttributes = new NativeAdViewAttributes()
                .setBackgroundColor(mAdBackgroundColor)
                .setTitleTextColor(mTitleColor)
                .setDescriptionTextColor(mContentColor)
                .setButtonBorderColor(mCtaBgColor)
                .setButtonTextColor(mLinkColor)
                .setButtonColor(mCtaBgColor);
        // 2. Render the banner view with these attributes
        View adView = NativeBannerAdView.render(context, mNativeBannerAd, mViewType, viewAttributes);

        // The banner is inserted at index 0. The container background is then made transparent, so
        // only the rendered banner's own background shows.
        holder.mNativeAdContainer_fads.addView(adView, 0);
        holder.mNativeAdContainer_fads.setBackgroundColor(Color.TRANSPARENT);
    }

    public class AdViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout mNativeAdContainer_fads;
        public LinearLayout adView_gads;


        public AdViewHolder(View itemView) {
            super(itemView);

            // Facebook banners go into llContainer and Google ads into adView_gads. Each container
            // is cleared only by its own network's load, so content from an earlier bind can stay
            // in the other one.
            mNativeAdContainer_fads = itemView.findViewById(R.id.llContainer);
            adView_gads = itemView.findViewById(R.id.adView_gads);

        }
    }

    @Override
    public int getItemViewType(int position) {
        // Only the absolute position 3 is an ad; no further ad slots appear down the list.
        if (position == 3) {
            return adViewType;
        }
        return super.getItemViewType(position);
    }

    private void google_native_banner(AdViewHolder holder) {

        AdLoader.Builder builder;
        // Same choice as for Facebook: the Glob id if it is non-empty, otherwise the local
        // fallback.
        if (Glob.Native_Banner != null && !Glob.Native_Banner.equals("")) {
            builder = new AdLoader.Builder(context, Glob.Native_Banner);
        } else {
            builder = new AdLoader.Builder(context, Glob.local_Native_Banner);

        }
        // On success the google_native_banner layout is inflated without a parent, filled, and
        // placed into adView_gads after that container is cleared.
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {

                UnifiedNativeAdView adView = (UnifiedNativeAdView) LayoutInflater.from(context).inflate(R.layout.google_native_banner, null);
                populateAppInstallAdView(unifiedNativeAd, adView);
                holder.adView_gads.removeAllViews();
                holder.adView_gads.addView(adView);
            }
        });
        // The flag is set before the Facebook retry because the retry's onError reads it to decide
        // whether to stop.
        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                googleFailed = true;
                fb_large_nativead_Interstitial(holder);
            }
        }).build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    private void populateAppInstallAdView(UnifiedNativeAd nativeAppInstallAd,
                                          UnifiedNativeAdView adView) {

        // The asset views are registered with the ad view before any text or image is set, and
        // setNativeAd runs only after all of them.
        adView.setHeadlineView(adView.findViewById(R.id.tvHeader));
        adView.setBodyView(adView.findViewById(R.id.tvDescription));
        adView.setCallToActionView(adView.findViewById(R.id.btnAction));
        adView.setIconView(adView.findViewById(R.id.ivLogo));


        // A failed cast or lookup stops filling the remaining assets, but setNativeAd still runs
        // after the catch.
        try {
            ((TextView) adView.getHeadlineView()).setText(nativeAppInstallAd.getHeadline());

            // A missing body or call to action is hidden with INVISIBLE, so its space stays in the
            // layout. A missing icon uses GONE, which frees its space.
            if (nativeAppInstallAd.getBody() == null) {
                adView.getBodyView().setVisibility(View.INVISIBLE);
            } else {
                adView.getBodyView().setVisibility(View.VISIBLE);
                ((TextView) adView.getBodyView()).setText(nativeAppInstallAd.getBody());
            }

            if (nativeAppInstallAd.getCallToAction() == null) {
                adView.getCallToActionView().setVisibility(View.INVISIBLE);
            } else {
                adView.getCallToActionView().setVisibility(View.VISIBLE);
                ((Button) adView.getCallToActionView()).setText(nativeAppInstallAd.getCallToAction());
            }
            if (nativeAppInstallAd.getIcon() == null) {
                adView.getIconView().setVisibility(View.GONE);
            } else {
                ((ImageView) adView.getIconView()).setImageDrawable(
                        nativeAppInstallAd.getIcon().getDrawable());
                adView.getIconView().setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        adView.setNativeAd(nativeAppInstallAd);

    }
}
