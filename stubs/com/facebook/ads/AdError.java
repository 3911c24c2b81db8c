// Stand-in for Facebook Audience Network's com.facebook.ads.AdError (no ad server is reachable here).
package com.facebook.ads;

/**
 * Why an ad failed to load.
 */
public class AdError {
    private int errorCode;
    private String errorMessage;

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
