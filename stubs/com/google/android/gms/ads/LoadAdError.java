// Stand-in for Google Mobile Ads' com.google.android.gms.ads.LoadAdError (no ad server is reachable here).
package com.google.android.gms.ads;

/**
 * Why an ad failed to load.
 */
public class LoadAdError {
}
