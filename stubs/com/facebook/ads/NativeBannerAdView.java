// Stand-in for Facebook Audience Network's com.facebook.ads.NativeBannerAdView (no ad server is reachable here).
package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * The view a native banner ad is rendered into: a plain, empty FrameLayout, as no ad ever loads.
 */
public class NativeBannerAdView extends FrameLayout {

    /**
     * The banner heights.
     */
    public enum Type {
        HEIGHT_120
    }

    private NativeBannerAdView(Context context) {
        super(context);
    }

    /**
     * Renders the ad into a new view; with nothing loaded the view stays empty.
     */
    public static NativeBannerAdView render(Context context, NativeBannerAd ad, Type type,
                                            NativeAdViewAttributes attributes) {
        return new NativeBannerAdView(context);
    }
}
