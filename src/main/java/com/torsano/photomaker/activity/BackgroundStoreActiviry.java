/*
 * Lists one background pack in a four-column grid and locks it behind a rewarded video that
 * unlocks it for a day. The pack list, title and cover image come from the starting Intent, and
 * the title keys the unlock time kept in the "uvs_background" preferences. Tapping a background
 * opens TestAdActivity for request 1000, and its result shows that image full size in an overlay,
 * which back hides before leaving. The unlock dialog loads the shared Glob.mRewardedVideoAd, and
 * getRewardAds forwards that ad's callbacks here after a delay. An ad closed after onRewarded
 * stores the time and swaps the unlock button for use.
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
import com.google.android.gms.ads.reward.RewardedVideoAd;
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

public class BackgroundStoreActiviry extends AppCompatActivity implements StickerAdapter.StickerClick, View.OnClickListener, OnRewardAdListner {
    protected static final String TAG = "TAG";

    List<Sticker> stickerList;
    StickerAdapter stickerAdapter;
    TextView txt_main_title, txt_total;
    ImageView img_sticker, img_back;
    RecyclerView recycler_main;
    String title, titleImage;
    TextView img_title;
    public ImageView img_views;
    public RelativeLayout img_views_views;
    LinearLayout lin_use, lin_unloack;
    public SharedPreferences.Editor editor;
    public SharedPreferences sharedPreferences;
    /**
     * Set by onRewarded, then read and cleared by onRewardedVideoAdClosed, so only an ad that
     * granted a reward before closing unlocks the pack.
     */
    public boolean isreward = false;
    /**
     * True means the unlock button shows. It stays true when no unlock time is stored, and is
     * false only while the stored time is within a day of now.
     */
    boolean isavilable = true;
    String oldtime;
    SpinKitView loadding;
    RelativeLayout relative_header;
    String imageurl;
    /**
     * When set, the use button reports back through preferences and closes this screen instead of
     * opening the collage screen.
     */
    boolean isfromEditscreen = false;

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
    private ViewGroup mNativeAdContainer_fads;
    private LinearLayout adView_gads;
    private NativeBannerAdView.Type mViewType = NativeBannerAdView.Type.HEIGHT_120;

    LinearLayout linearLayout;
    Dialog dialog;
    ProgressBar progressBar;
    ImageView imageView2;
    ImageView imageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sticker_store);

        sharedPreferences = getSharedPreferences("uvs_background", MODE_PRIVATE);
        editor = sharedPreferences.edit();

        // The adapter and the count text read this list, so the Intent must carry "StickerList".
        stickerList = getIntent().getParcelableArrayListExtra("StickerList");
        title = getIntent().getStringExtra("title");
        titleImage = getIntent().getStringExtra("titleImage");
        isfromEditscreen = getIntent().getBooleanExtra("isfromEditscreen", false);

        lin_use = findViewById(R.id.lin_use);
        lin_unloack = findViewById(R.id.lin_unloack);
        img_title = findViewById(R.id.img_title);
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
        // Four columns per row; the adapter reports taps through onStickerItemClick.
        recycler_main.setLayoutManager(new GridLayoutManager(this, 4));
        stickerAdapter = new StickerAdapter(this, this, stickerList);
        recycler_main.setAdapter(stickerAdapter);

        // For example, a list of 12 items shows "12 Backgrounds".
        txt_total.setText(String.valueOf(stickerList.size()) + " Backgrounds");
        txt_main_title.setText(title);
        Glide.with(this).load(titleImage).placeholder(R.drawable.free_a).into(img_sticker);

        //BackClick
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Back closes the preview overlay first and leaves the screen only when no preview
                // shows; onBackPressed keeps the same rule.
                if (img_views_views.getVisibility() == View.VISIBLE) {
                    img_views_views.setVisibility(View.GONE);
                } else {
                    finish();
                }

            }
        });
        img_title.setText("Backgrounds");

        // The key is "back_" plus the pack title, the same key setSharedPreferance writes after a
        // reward, so each title keeps its own unlock time. Example: a time stored 3 hours ago
        // makes compareTime false and shows use; one stored 30 hours ago makes it true and shows
        // unlock again.
        String getoldtime = sharedPreferences.getString("back_" + title, null);
        oldtime = getoldtime;
        if (getoldtime != null) {
            isavilable = compareTime(oldtime);
        }

        if (!isavilable) {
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

    @Override
    public void onBackPressed() {
        if (img_views_views.getVisibility() == View.VISIBLE) {
            img_views_views.setVisibility(View.GONE);
        } else {
            finish();
        }
    }

    /**
     * One day in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000; the L suffix keeps the product in
     * long arithmetic.
     */
    public static final long MILLIS_PER_DAY = 24 * 60 * 60 * 1000L;

    // True when more than a day lies between the stored time and now
    public boolean compareTime(String oldDate) {
        // Now is formatted and parsed back in the same pattern as the stored string, so both times
        // drop milliseconds alike and compare at whole-second precision.
        String currentTimeString = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(Calendar.getInstance().getTime());
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        Date olddate = null;
        Date date = null;
        try {
            olddate = dateFormat.parse(oldDate);
            date = dateFormat.parse(currentTimeString);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        long diff = olddate.getTime() - date.getTime();
        // abs makes the order of the two times irrelevant; a gap of exactly 86,400,000 ms is not
        // greater, so it still counts as within the day.
        return Math.abs(diff) > MILLIS_PER_DAY;
    }

    /**
     * Written by FUnctionAd_Load so onActivityResult still has a value when the ad screen returns
     * no data.
     */
    String where = " ";

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request 1000, started by FUnctionAd_Load, opens the preview. The result code is not
        // checked, so the preview shows however the ad screen closes, with or without data.
        String where = data != null ? data.getStringExtra("where") : this.where;
        if (requestCode == 1000) {
            initCall(where);
        }
    }

    @Override
    public void onStickerItemClick(String stickerImage, int pos) {
        // The tapped image is held until the ad screen returns; onSaveClick then loads it into the
        // preview.
        imageurl = stickerImage;
        FUnctionAd_Load("imageclick");
    }

    /**
     * Loads imageurl into the overlay image with a placeholder, makes the overlay visible, and
     * plays the scale animation on the image.
     */
    public void onSaveClick() {
        Animation anim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.scale_zoom_out);
        Glide.with(this).load(imageurl).placeholder(R.drawable.picmix2).into(img_views);
        img_views_views.setVisibility(View.VISIBLE);
        img_views.startAnimation(anim);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The shared ad outlives this screen; its listener must not keep reporting to it.
        if (Glob.mRewardedVideoAd != null) {
            Glob.mRewardedVideoAd.setRewardedVideoAdListener(null);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lin_use:
                // From the editor, the choice is reported by setting "isbackshow" in the
                // "uvs_recycleview" preferences before closing; otherwise the collage screen opens
                // and this one stays on the back stack.
                if (isfromEditscreen) {
                    SharedPreferences sharedPreferences = getSharedPreferences("uvs_recycleview", MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putBoolean("isbackshow", true);
                    editor.apply();
                    finish();
                } else {
                    startActivity((new Intent(BackgroundStoreActiviry.this, CollageDataShowActivity.class)));
                }
                break;

            case R.id.lin_unloack:

                // Each tap builds a new dialog and keeps it and its views in fields, which the
                // reward callbacks later update and dismiss.
                View sheetView = LayoutInflater.from(this).inflate(R.layout.dialog_reword, null);
                dialog = new Dialog(this);
                dialog.setCancelable(true);
                dialog.setContentView(sheetView);
                dialog.getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;
                imageView = dialog.findViewById(R.id.img_view_cancel);
                imageView2 = dialog.findViewById(R.id.img_view_logo);
                linearLayout = dialog.findViewById(R.id.lin_unloack);
                progressBar = dialog.findViewById(R.id.progress_loading);

                // This lin_use is the dialog's own button; it shadows the activity field of the
                // same name.
                LinearLayout lin_use = dialog.findViewById(R.id.lin_use);
                lin_use.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Toast.makeText(getApplicationContext(), "Comming Soon", Toast.LENGTH_SHORT).show();
                    }
                });

                linearLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The button stays unclickable, with the spinner showing, until the ad
                        // loads, fails or completes, which blocks repeated requests in the
                        // meantime.
                        linearLayout.setClickable(false);
                        progressBar.setVisibility(View.VISIBLE);
                        imageView2.setVisibility(View.INVISIBLE);
                        Toast.makeText(getApplicationContext(), "Please Wait", Toast.LENGTH_SHORT).show();
                        // Loading starts first; getRewardAds attaches the listener a second later
                        // and also reports an ad that is already loaded by then.
                        RewardAd(BackgroundStoreActiviry.this);
                        getRewardAds(BackgroundStoreActiviry.this, BackgroundStoreActiviry.this);
                    }
                });
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });

                dialog.show();
                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                break;
        }
    }


    /**
     * Stores true under name plus "isavilable" and the current time under name itself, in the
     * pattern compareTime parses, then shows use in place of unlock at once.
     */
    public void setSharedPreferance(String name) {
        editor.putBoolean(name + "isavilable", true);
        String mydate = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(Calendar.getInstance().getTime());
        editor.putString(name, mydate);
        editor.commit();
        editor.apply();

        lin_use.setVisibility(View.VISIBLE);
        lin_unloack.setVisibility(View.GONE);
    }

    @Override
    public void onRewardedVideoAdOpened() {

    }

    @Override
    public void onRewardedVideoStarted() {

    }

    @Override
    public void onRewardedVideoAdLeftApplication() {

    }

    @Override
    public void onRewardedVideoAdLoaded() {
        // Restores the dialog button and shows the ad as soon as it is ready; both the listener
        // and the delayed check in getRewardAds lead here.
        linearLayout.setClickable(true);
        progressBar.setVisibility(View.INVISIBLE);
        imageView2.setVisibility(View.VISIBLE);
        Glob.mRewardedVideoAd.show();
    }

    @Override
    public void onRewardedVideoAdClosed() {
        // A close without an earlier onRewarded, such as a skipped video, only shows the toast and
        // leaves the pack locked.
        if (isreward) {
            isreward = false;
            setSharedPreferance("back_" + title);
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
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
    public void onRewardedVideoAdFailedToLoad(int errorCode) {
        // The button is enabled again so the user can retry; no message is shown on failure.
        linearLayout.setClickable(true);
        progressBar.setVisibility(View.INVISIBLE);
        imageView2.setVisibility(View.VISIBLE);
    }

    @Override
    public void onRewardedVideoCompleted() {
        linearLayout.setClickable(true);
    }

    public void initCall(String where) {
        onSaveClick();
    }

    private void FUnctionAd_Load(String where) {
        // Kept in the field as well, for results that come back without data.
        this.where = where;
        Intent in = new Intent(BackgroundStoreActiviry.this, TestAdActivity.class);
        in.putExtra("where", where);
        in.putExtra("issplash", false);
        in.putExtra("isexit", false);
        // Request code 1000 is the one onActivityResult checks before opening the preview.
        startActivityForResult(in, 1000);
    }

    /**
     * Fetches the shared rewarded instance into Glob.mRewardedVideoAd and starts a load with the
     * Glob.Rewarded_Video unit only when none is loaded yet; an ad that is already loaded is
     * reused.
     */
    public static void RewardAd(Context context) {
        Glob.mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(context);
        if (!Glob.mRewardedVideoAd.isLoaded()) {
            System.out.println("Glob.Rewarded_Video:: " + Glob.Rewarded_Video);
            Glob.mRewardedVideoAd.loadAd(Glob.Rewarded_Video, new AdRequest.Builder().build());
        }
    }

    /**
     * After 1000 ms, this attaches a listener that passes every rewarded-video callback on to
     * onRewardAdListner, and reports an ad that has loaded by then. Nothing is attached when
     * Glob.mRewardedVideoAd is null. A null onRewardAdListner drops all callbacks.
     */
    public void getRewardAds(final Context context, final OnRewardAdListner onRewardAdListner) {
        // This Handler is created on the thread that calls getRewardAds, here the click handler's
        // UI thread, so the delayed run also happens there.
        new Handler().postDelayed(new Runnable() {
            public final void run() {
                RewardedVideoAd mRewardedVideoAd = Glob.mRewardedVideoAd;
                if (mRewardedVideoAd != null) {
                    mRewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
                        public void onRewardedVideoAdLeftApplication() {
                            if (onRewardAdListner != null) {
                                onRewardAdListner.onRewardedVideoAdLeftApplication();
                            }
                        }

                        public void onRewardedVideoAdLoaded() {
                            if (onRewardAdListner != null) {
                                onRewardAdListner.onRewardedVideoAdLoaded();
                            }
                        }

                        public void onRewardedVideoAdOpened() {
                            if (onRewardAdListner != null) {
                                onRewardAdListner.onRewardedVideoAdOpened();
                            }
                        }

                        public void onRewardedVideoStarted() {
                            if (onRewardAdListner != null) {
                                onRewardAdListner.onRewardedVideoStarted();
                            }

                        }

                        public void onRewardedVideoAdClosed() {
                            if (onRewardAdListner != null) {
                                onRewardAdListner.onRewardedVideoAdClosed();
                            }

                        }

                        public void onRewarded(RewardItem rewardItem) {
                            if (onRewardAdListner != null) {
                                onRewardAdListner.onRewarded(rewardItem);
                            }
                        }

                        public void onRewardedVideoAdFailedToLoad(int errorCode) {
                            if (onRewardAdListner != null) {
                                onRewardAdListner.onRewardedVideoAdFailedToLoad(errorCode);
                            }
                        }

                        public void onRewardedVideoCompleted() {
                            if (onRewardAdListner != null) {
                                onRewardAdListner.onRewardedVideoCompleted();
                            }
                        }
                    });
                    // An ad that was already loaded, or loaded during the delay, reported it to no
                    // listener; it is passed on now.
                    if (mRewardedVideoAd.isLoaded() && onRewardAdListner != null) {
                        onRewardAdListner.onRewardedVideoAdLoaded();
                    }
                }
            }
        }, 1000);
    }

}
