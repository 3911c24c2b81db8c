/*
 * Shows a splash screen that sets up the interstitial ad configuration, tries to show one splash
 * ad, and then opens CollageHomeActivity. When the device is online, getSplashData fetches remote
 * ad unit ids and flags into the static Glob fields and hands off to movetoAnother. When it is
 * offline, or the fetch or parse fails, offlinecall fills the same fields from Glob's bundled
 * local values. Both paths preload a Facebook or Google interstitial into the two instance fields,
 * wait 5000 ms, and then show the loaded ad, launch TestAdActivity for a result, or go straight to
 * init. Ad close and failure callbacks, the timer fallback and onActivityResult all lead to init.
 */
package com.torsano.photomaker.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.torsano.photomaker.Glob;
import com.torsano.photomaker.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps no saved state, so each creation of the activity starts the fetch-or-fallback sequence
 * again from onCreate.
 */
public class SpalshScreenActivity extends AppCompatActivity {
    /**
     * AdMob interstitial, created only when the Google network is chosen for the splash and its
     * type is not "1"; otherwise it stays null, which is why the timer checks it for null before
     * isLoaded.
     */
    private com.google.android.gms.ads.InterstitialAd interstitialAd;
    /**
     * Facebook interstitial, created only when spalsh_interstial_type is "1" and the Facebook
     * splash type is not "1"; otherwise it stays null and the timer's null check sends the flow to
     * init or TestAdActivity instead.
     */
    private com.facebook.ads.InterstitialAd fb_interstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spalsh_screen);
        // Glob.isOnline picks between the remote config fetch and the bundled fallback. The toast
        // appears only on this branch, because a failed fetch later falls back without any
        // message.
        if (Glob.isOnline(this)) {
            getSplashData();
        } else {
            Toast.makeText(getApplicationContext(), "No Internet Connection Available", Toast.LENGTH_SHORT).show();
            // Here the second isOnline check inside offlinecall is also expected to fail, so no ad
            // is requested and only the 5000 ms delay runs before init.
            offlinecall();
        }

    }

    private void init() {
        // Finishing the splash removes it from the back stack, so pressing back on the home screen
        // does not return here. An ad listener and the timer may both call this; only the first
        // opens the home screen.
        if (isFinishing()) {
            return;
        }
        Intent intent = new Intent(SpalshScreenActivity.this, CollageHomeActivity.class);
        startActivity(intent);
        finish();
    }


    /**
     * Hands the splash ad to TestAdActivity instead of showing an interstitial in place. Request
     * code 1000 is the value onActivityResult matches to continue to init, so the two must stay
     * equal. The type string goes out as the "where" extra, and the two boolean extras are fixed
     * for the splash case.
     */
    private void FUnctionAd_Load(String type) {
        Intent intent = new Intent(SpalshScreenActivity.this, TestAdActivity.class);
        intent.putExtra("where", type);
        intent.putExtra("issplash", true);
        intent.putExtra("isexit", false);
        startActivityForResult(intent, 1000);
    }

    // Falls back to the bundled ad unit ids when the remote config is unavailable
    private void offlinecall() {
        Glob.fb_Native = Glob.local_fb_Native;
        Glob.fb_Native_Banner = Glob.local_fb_Native_Banner;
        Glob.fb_native_banner_exit_screen_first = Glob.local_fb_native_banner_exit_screen_first;
        Glob.fb_native_banner_exit_screen_second = Glob.local_fb_native_banner_exit_screen_second;
        Glob.fb_Interstitial_splash = Glob.local_fb_Interstitial_splash;
        Glob.fb_Intestitial = Glob.local_fb_Intestitial;
        Glob.fb_interstial_exit = Glob.local_fb_interstial_exit;
        // Type "0" in these slots means an interstitial is preloaded directly, not delegated to
        // TestAdActivity; the 5000 ms timer checks the same flags.
        Glob.fb_interstial_spalsh_type = "0";
        Glob.fb_Interstitial_type = "0";
        Glob.fb_interstial_exit_type = "0";

        Glob.Native_Large = Glob.local_Native_Large;
        Glob.google_native_exit_screen_first = Glob.local_google_native_exit_screen_first;
        Glob.google_native_exit_screen_second = Glob.local_google_native_exit_screen_second;
        Glob.Native_Banner = Glob.local_Native_Banner;
        Glob.google_interstial_splash = Glob.local_google_interstial_splash;
        Glob.Interstitial = Glob.local_Interstitial;
        Glob.google_interstial_exit = Glob.local_google_interstial_exit;
        Glob.Rewarded_Video = Glob.local_Rewarded_Video;

        Glob.google_interstial_splash_type = "0";
        Glob.google_interstial_type = "0";
        Glob.google_interstial_exit_type = "0";

        Glob.google_native_large_exit_screen_first = Glob.local_google_native_large_exit_screen_first;
        Glob.google_native_large_exit_screen_second = Glob.local_google_native_large_exit_screen_second;
        Glob.fb_native_exit_screen_first = Glob.local_fb_native_exit_screen_first;
        Glob.fb_native_exit_screen_second = Glob.local_fb_native_exit_screen_second;

        // With spalsh_interstial_type set to "1" just below and fb_interstial_spalsh_type set to
        // "0" above, the online check further down takes the Facebook preload branch.
        Glob.front_native = "1";
        Glob.inner_native = "1";
        Glob.interstitial_priority = "1";

        Glob.exit_interstial_type = "1";
        Glob.spalsh_interstial_type = "1";

        // mLoadAds and NtiveCheck are set to "fb" on both paths; the remote path writes the same
        // value.
        Glob.mLoadAds = "fb";
        Glob.NtiveCheck = "fb";

        // Checked again because offlinecall is also reached from fetch and parse errors while the
        // device may still be online; in that case a bundled-id ad is still tried.
        if (Glob.isOnline(this)) {
            if (Glob.spalsh_interstial_type.equals("1")) {
                if (!Glob.fb_interstial_spalsh_type.equals("1")) {
                    // Uses the bundled id directly; it holds the same value assigned to
                    // Glob.fb_Interstitial_splash a few lines above.
                    fb_interstitialAd = new com.facebook.ads.InterstitialAd(this, Glob.local_fb_Interstitial_splash);
                    fb_interstitialAd.loadAd(fb_interstitialAd.buildLoadAdConfig().withAdListener(new InterstitialAdListener() {
                        @Override
                        public void onInterstitialDisplayed(Ad ad) {

                        }

                        @Override
                        public void onInterstitialDismissed(Ad ad) {
                            // Closing the ad or failing to load it both go to the home screen, so
                            // a load error does not leave the splash waiting for the full 5000 ms.
                            init();
                        }

                        @Override
                        public void onError(Ad ad, AdError adError) {
                            init();
                        }

                        @Override
                        public void onAdLoaded(Ad ad) {

                        }

                        @Override
                        public void onAdClicked(Ad ad) {

                        }

                        @Override
                        public void onLoggingImpression(Ad ad) {

                        }
                    }).build());
                }
            } else {
                if (!Glob.google_interstial_splash_type.equals("1")) {
                    // Mirrors the Facebook branch with AdMob and the bundled Google splash id:
                    // onAdClosed and onAdFailedToLoad both continue to init.
                    interstitialAd = new com.google.android.gms.ads.InterstitialAd(this);
                    interstitialAd.setAdUnitId(Glob.local_google_interstial_splash);
                    interstitialAd.loadAd(new AdRequest.Builder().build());
                    interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                            init();
                        }

                        @Override
                        public void onAdFailedToLoad(int errorCode) {
                            super.onAdFailedToLoad(errorCode);
                            init();
                        }

                        @Override
                        public void onAdOpened() {
                            super.onAdOpened();
                        }

                        @Override
                        public void onAdLoaded() {
                            super.onAdLoaded();
                        }
                    });
                }
            }
            // The 5000 ms wait gives the preloaded ad time to load. For example, a Facebook ad
            // that finishes loading after 2 s is still shown only at 5 s, and one still loading at
            // 5 s is skipped in favour of init.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (Glob.spalsh_interstial_type.equals("1")) {
                                // A type of "1" for the chosen network means no ad was preloaded
                                // above, so TestAdActivity takes over and init waits for its
                                // result in onActivityResult.
                                if (Glob.fb_interstial_spalsh_type.equals("1")) {
                                    FUnctionAd_Load("tttt");
                                } else {
                                    // isAdLoaded is false while the ad is still loading or after a
                                    // load error. In the error case init has already run from
                                    // onError, and this second call returns at its isFinishing
                                    // check.
                                    if (fb_interstitialAd != null && fb_interstitialAd.isAdLoaded()) {
                                        fb_interstitialAd.show();
                                    } else {
                                        init();
                                    }
                                }
                            } else {
                                if (Glob.google_interstial_splash_type.equals("1")) {
                                    FUnctionAd_Load("tttt");
                                } else {
                                    if (interstitialAd != null && interstitialAd.isLoaded()) {
                                        interstitialAd.show();
                                    } else {
                                        init();
                                    }
                                }
                            }
                        }
                    });
                }
            }, 5000);
        } else {
            // Offline branch: no ad is requested, just the same 5000 ms splash delay before the
            // home screen.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    init();
                }
            }, 5000);
        }
    }


    private void getSplashData() {
        // Fetches the remote ad configuration. A network error, an empty body or a malformed one
        // falls back to offlinecall.
        StringRequest request = new StringRequest(Request.Method.GET, Glob._Start, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Volley delivers this callback on the main thread, so the Glob writes and the
                // Handler created below belong to the UI thread.
                if (response != null && !response.equals("")) {
                    try {
                        JSONObject jsonObj = new JSONObject(response);

                        // A body that is not JSON, or one without a "data" array, throws here and
                        // goes to the catch, which falls back to the bundled ids.
                        JSONArray entries = jsonObj.getJSONArray("data");

                        for (int i = 0; i < entries.length(); i++) {
                            // getString throws JSONException when a key is missing. The entries
                            // after it are then skipped, and the bundled ids are used instead.
                            JSONObject entry = entries.getJSONObject(i);

                            // Every entry writes the same Glob fields, so with several entries the
                            // last one's values remain. For example, with three entries, entry 2
                            // overwrites what entries 0 and 1 set.
                            Glob.fb_native_banner_exit_screen_first = entry.getString("fb_native_banner_exit_screen_first");
                            Glob.fb_native_banner_exit_screen_second = entry.getString("fb_native_banner_exit_screen_second");
                            Glob.google_native_exit_screen_first = entry.getString("google_native_exit_screen_first");
                            Glob.google_native_exit_screen_second = entry.getString("google_native_exit_screen_second");
                            Glob.fb_interstial_exit = entry.getString("fb_interstial_exit");
                            Glob.google_interstial_exit = entry.getString("google_interstial_exit");
                            Glob.google_interstial_splash = entry.getString("google_interstial_splash");
                            Glob.Rewarded_Video = entry.getString("google_rewarded_video");

                            // These type strings are compared against "1" later. "1" routes that
                            // slot through TestAdActivity, and any other value preloads an
                            // interstitial.
                            Glob.fb_Interstitial_type = entry.getString("fb_Interstitial_type");
                            Glob.fb_interstial_exit_type = entry.getString("fb_interstial_exit_type");
                            Glob.google_interstial_splash_type = entry.getString("google_interstial_splash_type");
                            Glob.google_interstial_exit_type = entry.getString("google_interstial_exit_type");

                            Glob.google_interstial_type = entry.getString("google_interstial_type");

                            Glob.google_native_large_exit_screen_first = entry.getString("google_native_large_exit_screen_first");
                            Glob.google_native_large_exit_screen_second = entry.getString("google_native_large_exit_screen_second");
                            Glob.fb_native_exit_screen_first = entry.getString("fb_native_exit_screen_first");
                            Glob.fb_native_exit_screen_second = entry.getString("fb_native_exit_screen_second");

                            Glob.fb_Interstitial_splash = entry.getString("fb_Interstitial_splash");
                            Glob.fb_interstial_spalsh_type = entry.getString("fb_interstial_spalsh_type");

                            Glob.fb_Native = entry.getString("fb_native");
                            Glob.fb_Native_Banner = entry.getString("fb_native_banner");
                            Glob.fb_Intestitial = entry.getString("fb_Interstitial");

                            Glob.Interstitial = entry.getString("google_interstial");
                            // Native_Large and Native_Banner both read the "google_native" key, so
                            // on this path they end up with the same id.
                            Glob.Native_Large = entry.getString("google_native");
                            Glob.Native_Banner = entry.getString("google_native");
                            // Timer, mLoadAds and NtiveCheck take fixed values here instead of
                            // values from the response.
                            Glob.Timer = "1000";

                            Glob.front_native = entry.getString("front_native");
                            Glob.inner_native = entry.getString("inner_native");
                            Glob.interstitial_priority = entry.getString("interstitial_priority");
                            Glob.mLoadAds = "fb";

                            Glob.spalsh_interstial_type = entry.getString("spalsh_interstial_type");
                            Glob.exit_interstial_type = entry.getString("exit_interstial_type");

                            Glob.NtiveCheck = "fb";
                            // One delayed movetoAnother call is posted, after the last entry in
                            // "data", 1000 ms later.
                            if (i == entries.length() - 1) {
                                // The post is queued only after every getString of the last entry
                                // has succeeded, so a response that reaches it never also reaches
                                // offlinecall. The extra 1000 ms plus the 5000 ms timer in
                                // movetoAnother keep the splash up about 6 s after the response
                                // arrives.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        movetoAnother();
                                    }
                                }, 1000);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // offlinecall replaces any ids already copied from earlier entries with
                        // the bundled ones, and its own timer then drives the splash.
                        offlinecall();
                    }
                } else {
                    offlinecall();
                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network failures and HTTP error statuses take the same bundled-id path as an
                // empty or malformed body.
                offlinecall();
            }
        });
        // A new request queue is built on each call; onCreate calls getSplashData once per
        // activity creation.
        Volley.newRequestQueue(this).add(request);
    }


    private void movetoAnother() {
        // Same decision tree as the online part of offlinecall, but with the values taken from the
        // response. spalsh_interstial_type "1" selects Facebook and any other value selects
        // Google; within the chosen network a type of "1" skips the preload. For example, remote
        // values "0" and google type "0" load AdMob with Glob.google_interstial_splash.
        if (Glob.spalsh_interstial_type.equals("1")) {
            if (!Glob.fb_interstial_spalsh_type.equals("1")) {
                // Built from the Facebook splash id taken from the last response entry, not from
                // the bundled value used by offlinecall.
                fb_interstitialAd = new com.facebook.ads.InterstitialAd(this, Glob.fb_Interstitial_splash);
                fb_interstitialAd.loadAd(fb_interstitialAd.buildLoadAdConfig().withAdListener(new InterstitialAdListener() {
                    @Override
                    public void onInterstitialDisplayed(Ad ad) {
                    }

                    @Override
                    public void onInterstitialDismissed(Ad ad) {
                        init();
                    }

                    @Override
                    public void onError(Ad ad, AdError adError) {
                        init();
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                    }

                    @Override
                    public void onAdClicked(Ad ad) {

                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {

                    }
                }).build());
            }
        } else {
            if (!Glob.google_interstial_splash_type.equals("1")) {
                interstitialAd = new com.google.android.gms.ads.InterstitialAd(this);
                // The remote Google splash id is used here; offlinecall uses the bundled local id
                // for the same slot.
                interstitialAd.setAdUnitId(Glob.google_interstial_splash);
                interstitialAd.loadAd(new AdRequest.Builder().build());
                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        init();
                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        super.onAdFailedToLoad(errorCode);
                        // A load failure ends the splash early. The later timer call then finds
                        // interstitialAd not loaded, calls init again, and that call returns at
                        // once.
                        init();
                    }

                    @Override
                    public void onAdOpened() {
                        super.onAdOpened();
                    }

                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                    }
                });

            }
        }
        // After 5000 ms, the ad is shown if it has loaded. If it has not, the home screen opens
        // without it, as on the offline path.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The flags are read again from Glob, and only this activity writes them
                        // on the paths shown, so they match the choice made at preload. For
                        // example, spalsh "0" with google type "1" left interstitialAd null, and
                        // TestAdActivity is launched.
                        if (Glob.spalsh_interstial_type.equals("1")) {
                            if (Glob.fb_interstial_spalsh_type.equals("1")) {
                                FUnctionAd_Load("tttt");
                            } else {
                                if (fb_interstitialAd != null && fb_interstitialAd.isAdLoaded()) {
                                    fb_interstitialAd.show();
                                } else {
                                    System.out.println("AA: else-InternetON");
                                    init();
                                }
                            }
                        } else {
                            if (Glob.google_interstial_splash_type.equals("1")) {
                                FUnctionAd_Load("tttt");
                            } else {
                                // show() is used only when the ad has finished loading. The
                                // onAdClosed callback then opens the home screen once the user
                                // closes the ad.
                                if (interstitialAd != null && interstitialAd.isLoaded()) {
                                    interstitialAd.show();
                                } else {
                                    init();
                                }
                            }
                        }
                    }
                });
            }
        }, 5000);

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        // Only the splash ad request continues to the home screen. The result code and data are
        // ignored, so TestAdActivity returning for any reason leads to init.
        if (requestCode == 1000) {
            init();
        }


    }
}
