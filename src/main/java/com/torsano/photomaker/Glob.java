/*
 * Holds process-wide static settings for the app: ad unit and placement ids, short string codes
 * that choose ad types and priorities, service endpoint addresses, and two Context helpers. Fields
 * with a local_ prefix carry initial values, while their unprefixed counterparts start as null and
 * are only filled by assignments made outside this class. Every field is public and static, and
 * most are mutable, so any screen can read or overwrite them, and the last write wins for the
 * whole process. The two helpers answer storage permission and connectivity questions and keep no
 * state.
 */
package com.torsano.photomaker;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.torsano.photomaker.model.InterAdsModel;

import java.util.ArrayList;

public class Glob {
    public static String Native_Large;
    public static String Native_Banner;
    public static String front_native = "1";
    public static String inner_native = "1";
    public static String Interstitial;
    public static String Timer;
    public static String Rewarded_Video;

    /**
     * Starts null, so a caller has to create the list before adding to it or reading its size.
     */
    public static ArrayList<InterAdsModel> Big_native;
    public static boolean tempStickeravialble = false;
    public static String privacy = "http://services.example/privacy";
    /**
     * AUTH_KEY repeats KEY with a key= prefix, so changing one without the other leaves them out
     * of step.
     */
    public static final String AUTH_KEY = "key=YOUR_FCM_SERVER_KEY";
    public static final String KEY = "YOUR_FCM_SERVER_KEY";
    public static String sticker_url = "http://services.example/collage_maker_pictmix/sticker_pictmix_material";
    public static String service_patten = "http://services.example/collage_maker_pictmix/pictmix_pattern";

    /**
     * A single rewarded video ad instance shared by whichever screens use it; it stays null until
     * something assigns it.
     */
    public static RewardedVideoAd mRewardedVideoAd;
    public static String Service_Link = "http://services.example/GetData/get_app_list";
    public static String _Start = "http://services.example/app_add_id/real_ad_data/28";

    /**
     * Ad choices are held as short text codes inside strings, so they have to be compared with
     * equals rather than ==, and a value such as 1 is the text 1, not a number.
     */
    public static String interstitial_priority = "1";
    public static String exit_interstial_type = "1";
    public static String spalsh_interstial_type = "2";
    public static String mLoadAds = "fb";
    public static String NtiveCheck = "fb";

    //facebook Localdata
    public static String local_fb_Interstitial_splash = "YOUR_FB_INTERSTITIAL_PLACEMENT_ID";
    public static String local_fb_Intestitial = "YOUR_FB_INTERSTITIAL_PLACEMENT_ID";
    public static String local_fb_Native = "YOUR_FB_NATIVE_PLACEMENT_ID";
    public static String local_fb_Native_Banner = "YOUR_FB_NATIVE_BANNER_PLACEMENT_ID";
    public static String local_fb_interstial_exit = "YOUR_FB_INTERSTITIAL_PLACEMENT_ID";

    public static String local_fb_interstial_exit_type = "0";
    public static String local_fb_interstial_spalsh_type = "1";
    public static String local_fb_Interstitial_type = "1";

    public static String local_fb_native_banner_exit_screen_first = "YOUR_FB_NATIVE_BANNER_PLACEMENT_ID";
    public static String local_fb_native_banner_exit_screen_second = "YOUR_FB_NATIVE_BANNER_PLACEMENT_ID";
    public static String local_fb_native_exit_screen_first = "YOUR_FB_NATIVE_PLACEMENT_ID";
    public static String local_fb_native_exit_screen_second = "YOUR_FB_NATIVE_PLACEMENT_ID";

    /**
     * These start null, unlike the local_fb fields above; nothing in this class copies the local
     * values into them, so reading one before it is assigned gives null.
     */
    public static String fb_Interstitial_splash;
    public static String fb_Intestitial;
    public static String fb_Native;
    public static String fb_Native_Banner;
    public static String fb_interstial_exit;

    public static String fb_interstial_exit_type;
    public static String fb_interstial_spalsh_type;
    public static String fb_Interstitial_type;


    public static String fb_native_banner_exit_screen_first;
    public static String fb_native_banner_exit_screen_second;
    public static String fb_native_exit_screen_first;
    public static String fb_native_exit_screen_second;

    //Google Localdata
    public static String local_Native_Large = "YOUR_ADMOB_NATIVE_AD_UNIT_ID";
    public static String local_Native_Banner = "YOUR_ADMOB_NATIVE_AD_UNIT_ID";
    public static String local_Interstitial = "";
    public static String local_Rewarded_Video = "YOUR_ADMOB_REWARDED_AD_UNIT_ID";
    public static String local_google_native_large_exit_screen_first = "YOUR_ADMOB_NATIVE_AD_UNIT_ID";
    public static String local_google_native_large_exit_screen_second = "YOUR_ADMOB_NATIVE_AD_UNIT_ID";

    public static String local_google_interstial_exit = "";
    public static String local_google_interstial_exit_type = "1";
    public static String local_google_interstial_splash = "";
    public static String local_google_interstial_splash_type = "1";
    public static String local_google_interstial_type = "1";


    public static String local_google_native_exit_screen_first = "YOUR_ADMOB_NATIVE_AD_UNIT_ID";
    public static String local_google_native_exit_screen_second = "YOUR_ADMOB_NATIVE_AD_UNIT_ID";

    /**
     * The same pattern as the fb fields: null until assigned elsewhere, with the local_ versions
     * above holding the initial values.
     */
    public static String google_native_large_exit_screen_first;
    public static String google_native_large_exit_screen_second;
    public static String google_interstial_exit;
    public static String google_interstial_exit_type;
    public static String google_interstial_splash;
    public static String google_interstial_splash_type;
    public static String google_interstial_type;
    public static String google_native_exit_screen_first;
    public static String google_native_exit_screen_second;

    /**
     * Returns true only when both the read and the write external storage permissions are granted;
     * if either is denied the result is false, and nothing here asks the user for them.
     */
    public static boolean isStoragePermissionGranted(Context context) {
        return (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) && (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
    }

    public static boolean isOnline(Context context) {
        // getActiveNetworkInfo returns null when no network is active, and the check below turns
        // that into false; a network that exists but is not yet connected also gives false.
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected()) {
            return true;
        } else {
            return false;
        }
    }
}
