// Stand-in for Facebook Audience Network's com.facebook.ads.Ad (no ad server is reachable here).
package com.facebook.ads;

/**
 * An ad unit; listeners receive it in their callbacks.
 */
public interface Ad {
}
