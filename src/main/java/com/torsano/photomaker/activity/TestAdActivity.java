package com.torsano.photomaker.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.torsano.photomaker.Glob;
import com.torsano.photomaker.R;

/**
 * The ad gate every screen passes through (request code 1000). It loads the interstitial Glob
 * names for the splash, the exit or any other screen, shows it once it has loaded, and waits at
 * most Glob.Timer ms. On close, failure, timeout and Back alike it finishes with RESULT_OK and
 * the "where" it was given; the caller opens the target itself.
 */
public class TestAdActivity extends AppCompatActivity {
    /** Wait in ms when Glob.Timer is not set. */
    private static final long DEFAULT_WAIT = 3000;

    private final Handler handler = new Handler();
    private String where;
    private boolean shown;
    private com.google.android.gms.ads.InterstitialAd googleAd;
    private com.facebook.ads.InterstitialAd fbAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_ad);
        where = getIntent().getStringExtra("where");
        boolean issplash = getIntent().getBooleanExtra("issplash", false);
        boolean isexit = getIntent().getBooleanExtra("isexit", false);

        if (issplash) {
            load(Glob.spalsh_interstial_type, pick(Glob.fb_Interstitial_splash, Glob.local_fb_Interstitial_splash),
                    pick(Glob.google_interstial_splash, Glob.local_google_interstial_splash));
        } else if (isexit) {
            load(Glob.exit_interstial_type, pick(Glob.fb_interstial_exit, Glob.local_fb_interstial_exit),
                    pick(Glob.google_interstial_exit, Glob.local_google_interstial_exit));
        } else {
            load(Glob.interstitial_priority, pick(Glob.fb_Intestitial, Glob.local_fb_Intestitial),
                    pick(Glob.Interstitial, Glob.local_Interstitial));
        }

        long wait = DEFAULT_WAIT;
        try {
            wait = Long.parseLong(Glob.Timer);
        } catch (NumberFormatException e) {
            // Glob.Timer is null or not a number: keep the default.
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!shown) {
                    done();
                }
            }
        }, wait);
    }

    /** The remote id, or its local twin when the remote one is null or empty. */
    private static String pick(String id, String localId) {
        return id != null && !id.equals("") ? id : localId;
    }

    /** Loads the Facebook interstitial when type is "1", else the Google one. */
    private void load(String type, String fbId, String googleId) {
        if ("1".equals(type)) {
            fbAd = new com.facebook.ads.InterstitialAd(this, fbId);
            fbAd.loadAd(fbAd.buildLoadAdConfig().withAdListener(new InterstitialAdListener() {
                @Override
                public void onInterstitialDisplayed(Ad ad) {
                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
                    done();
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    done();
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    if (!isFinishing()) {
                        shown = true;
                        fbAd.show();
                    }
                }

                @Override
                public void onAdClicked(Ad ad) {
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                }
            }).build());
        } else {
            googleAd = new com.google.android.gms.ads.InterstitialAd(this);
            googleAd.setAdUnitId(googleId);
            googleAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    if (!isFinishing()) {
                        shown = true;
                        googleAd.show();
                    }
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    done();
                }

                @Override
                public void onAdClosed() {
                    done();
                }
            });
            googleAd.loadAd(new AdRequest.Builder().build());
        }
    }

    @Override
    public void onBackPressed() {
        done();
    }

    /** Finishes once with RESULT_OK and the same "where". */
    private void done() {
        if (isFinishing()) {
            return;
        }
        handler.removeCallbacksAndMessages(null);
        Intent data = new Intent();
        data.putExtra("where", where);
        setResult(RESULT_OK, data);
        finish();
    }
}
