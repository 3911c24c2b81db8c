/*
 * Shows one sticker pack as a four-column grid and lets the user unlock it for a day by watching a
 * rewarded video. The pack's list, title and cover come from the launching Intent. The unlock time
 * is kept in the "uvs_sticker" preferences under "back_" plus the title, and compareTime decides
 * on each start whether the use or the unlock button shows. Tapping a sticker first opens
 * TestAdActivity for request 1000, and the full-size preview overlay opens from its result. The
 * rewarded ad lives in the shared Glob field, and its callbacks reach this activity through the
 * listener attached by getRewardAds.
 */
package com.torsano.photomaker.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.facebook.ads.NativeBannerAd;
import com.facebook.ads.NativeBannerAdView;
import com.github.ybq.android.spinkit.SpinKitView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.torsano.photomaker.Glob;
import com.torsano.photomaker.R;
import com.torsano.photomaker.adapter.StickerAdapter;
import com.torsano.photomaker.interfaces.OnRewardAdListner;
import com.torsano.photomaker.model.Sticker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class StickerStoreActiviry extends AppCompatActivity implements StickerAdapter.StickerClick, View.OnClickListener, OnRewardAdListner {

    protected static final String TAG = "TAG";
    StickerAdapter stickerAdapter;
    RecyclerView recycler_main;
    TextView txt_total;
    ImageView img_back, img_sticker;
    RelativeLayout relative_header, img_views_views;
    public ImageView img_views;

    /**
     * Set by onRewarded, then read and cleared by onRewardedVideoAdClosed, so the unlock is stored
     * only when the reward callback came before the close.
     */
    public boolean isreward = false;
    LinearLayout lin_use, lin_unloack;
    List<Sticker> stickerList;
    public SharedPreferences sharedPreferences;
    public SharedPreferences.Editor editor;
    TextView txt_main_title;
    String title, titleImage;
    /**
     * Starts true, which shows the unlock button; it becomes false only when a stored unlock time
     * is at most one day away from now.
     */
    boolean isavilable = true;
    String oldtime;
    SpinKitView loadding;
    /**
     * Read from the Intent; when true, the use button finishes this screen instead of opening
     * CollageDataShowActivity.
     */
    boolean isfromeEditscreen = false;
    int fragmentposition = 0;

    /**
     * The unlock dialog and its views are kept as fields because the ad callbacks reset the
     * button, spinner and logo after the dialog was built.
     */
    Dialog dialog;
    ImageView imageView, imageView2;
    LinearLayout linearLayout;
    ProgressBar progressBar;

    /**
     * 86,400,000 ms; once the stored time is more than this far from now, compareTime makes the
     * pack show as locked again.
     */
    public static final long MILLIS_PER_DAY = 24 * 60 * 60 * 1000L;
    private static final int COLOR_LIGHT_GRAY = -7301988;
    private static final int COLOR_DARK_GRAY = -11643291;
    private static final int COLOR_CTA_BLUE_BG = -12549889;

    private NativeBannerAd mNativeBannerAd;
    private ViewGroup mNativeAdContainer_fads;
    private LinearLayout adView_gads;

    private int mAdBackgroundColor;
    private int mContentColor;
    private int mCtaBgColor;
    private int mLinkColor;
    private int mTitleColor;

    private NativeBannerAdView.Type mViewType = NativeBannerAdView.Type.HEIGHT_120;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sticker_store);

        // Private store shared with setSharedPreferance, which writes the unlock time that is read
        // back below.
        sharedPreferences = getSharedPreferences("uvs_sticker", MODE_PRIVATE);
        editor = sharedPreferences.edit();

        lin_use = findViewById(R.id.lin_use);
        lin_unloack = findViewById(R.id.lin_unloack);

        // The launching Intent must supply StickerList; its size fills the count label below.
        stickerList = getIntent().getParcelableArrayListExtra("StickerList");
        title = getIntent().getStringExtra("title");
        titleImage = getIntent().getStringExtra("titleImage");
        isfromeEditscreen = getIntent().getBooleanExtra("isfromeEditscreen", false);
        fragmentposition = getIntent().getIntExtra("fragmentposition", 0);

        img_views = findViewById(R.id.img_views);
        img_views_views = findViewById(R.id.img_views_views);
        relative_header = findViewById(R.id.relative_header);

        img_back = findViewById(R.id.img_back);
        img_sticker = findViewById(R.id.img_sticker);
        txt_total = findViewById(R.id.txt_total);
        txt_main_title = findViewById(R.id.txt_main_title);
        loadding = findViewById(R.id.loadding);


        loadding.setVisibility(View.GONE);
        recycler_main = findViewById(R.id.recycler_main);
        recycler_main.setHasFixedSize(true);
        recycler_main.setLayoutManager(new GridLayoutManager(this, 4));
        stickerAdapter = new StickerAdapter(this, this, stickerList);
        recycler_main.setAdapter(stickerAdapter);
        txt_total.setText(String.valueOf(stickerList.size()) + " Stickers");
        txt_main_title.setText(title);
        Glide.with(this)
                .load(titleImage)
                .placeholder(R.drawable.free_a)
                .into(img_sticker);
        // Works like the system back key: an open preview is hidden first, otherwise the activity
        // finishes.
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (img_views_views.getVisibility() == View.VISIBLE) {
                    img_views_views.setVisibility(View.GONE);
                } else {
                    finish();
                }
            }
        });

        // With no stored time isavilable stays true, so a pack never unlocked shows the unlock
        // button. Example: a time stored 25 hours ago differs by 90,000,000 ms, above
        // MILLIS_PER_DAY, so the pack is locked again; one stored 2 hours ago shows the use
        // button.
        oldtime = sharedPreferences.getString("back_" + title, null);

        if (oldtime != null) {
            isavilable = compareTime(oldtime);
        }
        if (isavilable == false) {
            lin_use.setVisibility(View.VISIBLE);
            lin_unloack.setVisibility(View.GONE);
        } else {
            lin_use.setVisibility(View.GONE);
            lin_unloack.setVisibility(View.VISIBLE);
        }
        lin_unloack.setOnClickListener(this);
        lin_use.setOnClickListener(this);

        mNativeAdContainer_fads = findViewById(R.id.adView_fads);
        adView_gads = findViewById(R.id.adView_gads);

    }

    /**
     * Same rule as the back arrow, so an open preview closes before the screen does.
     */
    @Override
    public void onBackPressed() {
        if (img_views_views.getVisibility() == View.VISIBLE) {
            img_views_views.setVisibility(View.GONE);
        } else {
            finish();
        }
    }

    String imageurl;

    @Override
    public void onStickerItemClick(String sticker, int value) {
        imageurl = sticker;

        FUnctionAd_Load("imageclick");


    }

    /**
     * Loads imageurl into the preview overlay, makes the overlay visible and plays the zoom-out
     * animation on the image.
     */
    public void onSaveClick() {

        Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.scale_zoom_out);
        Glide.with(this)
                .load(imageurl)
                .placeholder(R.drawable.picmix2)
                .into(img_views);
        img_views_views.setVisibility(View.VISIBLE);
        img_views.startAnimation(animation);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The shared ad outlives this screen; its listener must not keep reporting to it.
        if (Glob.mRewardedVideoAd != null) {
            Glob.mRewardedVideoAd.setRewardedVideoAdListener(null);
        }
    }


    /**
     * Formats now and parses it back with the same pattern, so both times carry whole seconds.
     * Math.abs makes a stored time in the future count by its distance too. Returns true when the
     * two lie more than a day apart.
     */
    public boolean compareTime(String oldtimes) {
        String currenttime;

        currenttime = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(Calendar.getInstance().getTime());
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        Date startDate = null;
        Date endDate = null;
        try {
            startDate = simpleDateFormat.parse(oldtimes);
            endDate = simpleDateFormat.parse(currenttime);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        long difference = Math.abs(startDate.getTime() - endDate.getTime());

        boolean b = difference > MILLIS_PER_DAY;
        return b;

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Builds a new dialog on every tap; its lin_unloack starts the rewarded ad and its
            // lin_use only shows a toast.
            case R.id.lin_unloack: {
                View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_reword, null);

                dialog = new Dialog(this);
                dialog.setCancelable(true);
                dialog.setContentView(dialogView);
                dialog.getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;

                imageView = dialog.findViewById(R.id.img_view_cancel);
                imageView2 = dialog.findViewById(R.id.img_view_logo);
                linearLayout = dialog.findViewById(R.id.lin_unloack);
                progressBar = dialog.findViewById(R.id.progress_loading);

                ((LinearLayout) dialog.findViewById(R.id.lin_use)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Toast.makeText(getApplicationContext(), "Comming Soon", Toast.LENGTH_SHORT).show();
                    }
                });

                linearLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The button is disabled and a spinner replaces the logo until a loaded or
                        // failed callback restores them, so further taps are ignored meanwhile.
                        // RewardAd must run first so that getRewardAds finds the ad in Glob.
                        linearLayout.setClickable(false);
                        progressBar.setVisibility(View.VISIBLE);
                        imageView2.setVisibility(View.INVISIBLE);
                        Toast.makeText(getApplicationContext(), "Please Wait", Toast.LENGTH_SHORT).show();
                        RewardAd(StickerStoreActiviry.this);

                        getRewardAds(StickerStoreActiviry.this, StickerStoreActiviry.this);

                    }
                });

                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
                dialog.show();

                // Clears the window's default background so only the dialog layout is drawn.
                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                break;
            }
            // Finishing returns to the editing screen that launched this one; otherwise the
            // collage screen opens.
            case R.id.lin_use: {
                if (isfromeEditscreen) {
                    finish();
                } else {
                    startActivity(new Intent(StickerStoreActiviry.this, CollageDataShowActivity.class));
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Called with "back_" plus the title, the key onCreate reads. It stores the current time there
     * and a true flag under that key plus "isavilable", then swaps to the use button and sets
     * Glob.tempStickeravialble.
     */
    public void setSharedPreferance(String titles) {
        editor.putBoolean(titles + "isavilable", true);
        editor.putString(titles, new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(Calendar.getInstance().getTime()));
        editor.commit();
        editor.apply();
        lin_use.setVisibility(View.VISIBLE);
        lin_unloack.setVisibility(View.GONE);
        Glob.tempStickeravialble = true;
    }


    /**
     * Runs once getRewardAds has attached its listener; it restores the dialog button and shows
     * the ad at once.
     */
    @Override
    public void onRewardedVideoAdLoaded() {
        linearLayout.setClickable(true);
        progressBar.setVisibility(View.INVISIBLE);
        imageView2.setVisibility(View.VISIBLE);
        Glob.mRewardedVideoAd.show();

    }

    @Override
    public void onRewardedVideoAdOpened() {

    }

    @Override
    public void onRewardedVideoStarted() {

    }

    /**
     * Unlocks only if onRewarded fired earlier; closing early leaves the pack locked and the
     * dialog open for another try.
     */
    @Override
    public void onRewardedVideoAdClosed() {

        if (isreward) {
            isreward = false;
            setSharedPreferance("back_" + title);
            if (dialog != null) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        } else {
            Toast.makeText(getApplicationContext(), "Please Watch Full Video To Enjoy This Function.", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onRewarded(RewardItem rewardItem) {
        isreward = true;

    }

    @Override
    public void onRewardedVideoAdLeftApplication() {

    }

    /**
     * Restores the button and logo so the user can tap again; nothing is stored.
     */
    @Override
    public void onRewardedVideoAdFailedToLoad(int errorCode) {
        linearLayout.setClickable(true);
        progressBar.setVisibility(View.INVISIBLE);
        imageView2.setVisibility(View.VISIBLE);

    }

    /**
     * Re-enables the dialog button; the unlock itself still waits for onRewarded and the close.
     */
    @Override
    public void onRewardedVideoCompleted() {
        linearLayout.setClickable(true);

    }

    public void initCall(String newWhere) {
        onSaveClick();
    }

    String where = " ";

    /**
     * Only request code 1000 opens the preview, whether or not TestAdActivity returned an Intent.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without returned data the value falls back to the where last set by FUnctionAd_Load.
        String result = data != null ? data.getStringExtra("where") : where;
        if (requestCode == 1000) {
            initCall(result);
        }

    }

    /**
     * Stores where_ in the field used as that fallback and opens TestAdActivity as a screen that
     * is neither splash nor exit, for request 1000.
     */
    private void FUnctionAd_Load(String where_) {
        where = where_;
        Intent intent = new Intent(this, TestAdActivity.class);
        intent.putExtra("where", where);
        intent.putExtra("issplash", false);
        intent.putExtra("isexit", false);
        startActivityForResult(intent, 1000);
    }

    /**
     * Puts the platform's rewarded video instance into the shared Glob field and requests an ad
     * for the Glob.Rewarded_Video unit; getRewardAds reads the same field.
     */
    public static void RewardAd(Context context) {
        Glob.mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(context);
        if (!Glob.mRewardedVideoAd.isLoaded()) {
            System.out.println("Glob.Rewarded_Video:: " + Glob.Rewarded_Video);
            Glob.mRewardedVideoAd.loadAd(Glob.Rewarded_Video, new AdRequest.Builder().build());
        }
        Glob.mRewardedVideoAd.loadAd(Glob.Rewarded_Video, new AdRequest.Builder().build());

    }

    public void getRewardAds(Context context, OnRewardAdListner onRewardAdListener) {
        // The Handler binds to the calling thread's looper, which is the main thread when called
        // from a click. After 1000 ms every ad callback is forwarded to onRewardAdListener, and
        // skipped when it is null; an ad that has loaded by then is reported at once.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (Glob.mRewardedVideoAd != null) {
                    Glob.mRewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
                        @Override
                        public void onRewardedVideoAdLoaded() {
                            if (onRewardAdListener != null) onRewardAdListener.onRewardedVideoAdLoaded();
                        }

                        @Override
                        public void onRewardedVideoAdOpened() {
                            if (onRewardAdListener != null) onRewardAdListener.onRewardedVideoAdOpened();

                        }

                        @Override
                        public void onRewardedVideoStarted() {
                            if (onRewardAdListener != null) onRewardAdListener.onRewardedVideoStarted();


                        }

                        @Override
                        public void onRewardedVideoAdClosed() {
                            if (onRewardAdListener != null) onRewardAdListener.onRewardedVideoAdClosed();


                        }

                        @Override
                        public void onRewarded(RewardItem rewardItem) {
                            if (onRewardAdListener != null) onRewardAdListener.onRewarded(rewardItem);


                        }

                        @Override
                        public void onRewardedVideoAdLeftApplication() {
                            if (onRewardAdListener != null) onRewardAdListener.onRewardedVideoAdLeftApplication();


                        }

                        @Override
                        public void onRewardedVideoAdFailedToLoad(int errorCode) {
                            if (onRewardAdListener != null) onRewardAdListener.onRewardedVideoAdFailedToLoad(errorCode);
                        }

                        @Override
                        public void onRewardedVideoCompleted() {
                            if (onRewardAdListener != null) onRewardAdListener.onRewardedVideoCompleted();
                        }
                    });
                    // An ad that loaded during the delay reported it to no listener; it is passed
                    // on now.
                    if (Glob.mRewardedVideoAd.isLoaded() && onRewardAdListener != null) onRewardAdListener.onRewardedVideoAdLoaded();
                }
            }
        }, 1000);

    }
}
