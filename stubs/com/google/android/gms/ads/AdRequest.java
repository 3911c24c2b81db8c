// Stand-in for Google Mobile Ads' com.google.android.gms.ads.AdRequest (no ad server is reachable here).
package com.google.android.gms.ads;

/**
 * The parameters of an ad request (none are used).
 */
public class AdRequest {

    /**
     * Builds an ad request.
     */
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
