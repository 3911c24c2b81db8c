// Stand-in for Facebook Audience Network's com.facebook.ads.NativeAdViewAttributes (no ad server is reachable here).
package com.facebook.ads;

/**
 * The colours of a rendered native ad. No ad is ever rendered here, so the setters only chain.
 */
public class NativeAdViewAttributes {

    public NativeAdViewAttributes setBackgroundColor(int color) {
        return this;
    }

    public NativeAdViewAttributes setTitleTextColor(int color) {
        return this;
    }

    public NativeAdViewAttributes setDescriptionTextColor(int color) {
        return this;
    }

    public NativeAdViewAttributes setButtonBorderColor(int color) {
        return this;
    }

    public NativeAdViewAttributes setButtonTextColor(int color) {
        return this;
    }

    public NativeAdViewAttributes setButtonColor(int color) {
        return this;
    }
}
